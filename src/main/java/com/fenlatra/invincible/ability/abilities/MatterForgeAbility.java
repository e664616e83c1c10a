package com.fenlatra.invincible.ability.abilities;

import com.fenlatra.invincible.ability.Ability;
import com.fenlatra.invincible.ability.AbilityAnimation;
import com.fenlatra.invincible.ability.AbilityData;
import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.matter.MatterAccess;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Matter Forge ability slot for Atom Eve, usable only with a matter access tier above zero.
 * It does nothing when executed on the server.
 */
public class MatterForgeAbility extends Ability {

    /**
     * 30 ticks, but execute() does nothing, so this cooldown only takes effect if the base class
     * applies it.
     */
    private static final int COOLDOWN_TICKS = 30;

    public MatterForgeAbility() {
        super(loadData("matter_forge", new AbilityData(
                "matter_forge",
                "Matter Forge",
                "Restructure matter into anything you have analysed. Costs energy.",
                COOLDOWN_TICKS, List.of("ATOM_EVE")
        )));
    }

    @Override
    protected boolean extraCanUse(ServerPlayer player, PlayerDataComponent data) {
        // The ability is usable only at a tier of 1 or higher; a tier of zero or below blocks it.
        return MatterAccess.tier(player) > 0;
    }

    @Override
    public AbilityAnimation getAnimation() {
        return AbilityAnimation.MATTER_FORGE;
    }

    @Override
    public void execute(ServerPlayer player, ServerLevel level) {
        // Nothing to do server-side; access is gated in extraCanUse().
    }
}
