/*
 * Gives the caster five seconds of Resistance II and then starts the cooldown.
 */
package com.fenlatra.invincible.ability.abilities;

import com.fenlatra.invincible.ability.Ability;
import com.fenlatra.invincible.ability.AbilityAnimation;
import com.fenlatra.invincible.ability.AbilityData;
import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.mojang.logging.LogUtils;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

import org.slf4j.Logger;

public class EnergyShieldAbility extends Ability {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * 100 ticks is 5 seconds at 20 ticks per second; the 120-tick cooldown is longer, so the
     * effect lapses before the ability can be used again.
     */
    private static final int DURATION_TICKS = 100;
    private static final int COOLDOWN_TICKS = 120;

    public EnergyShieldAbility() {
        super(loadData("energy_shield", new AbilityData(
            "energy_shield",
            "Energy Shield",
            "Absorb incoming damage with an energy barrier",
            COOLDOWN_TICKS,
            List.of("ATOM_EVE")
        )));
    }

    @Override
    public AbilityAnimation getAnimation() {
        return AbilityAnimation.ENERGY_SHIELD;
    }

    @Override
    public void execute(ServerPlayer player, ServerLevel level) {
        PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());
        // Amplifier 1 is Resistance II; the false and true flags make the effect non-ambient with
        // visible particles.
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, DURATION_TICKS, 1, false, true));
        applyCooldown(player, data);
        LOGGER.debug("EnergyShieldAbility executed by {}", player.getName().getString());
    }
}
