package com.fenlatra.invincible.ability.abilities;

import com.fenlatra.invincible.ability.Ability;
import com.fenlatra.invincible.ability.AbilityAnimation;
import com.fenlatra.invincible.ability.AbilityData;
import com.fenlatra.invincible.registry.ModDataComponents;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/**
 * Robot: locks the worn armour into its combat configuration for a while — heavier plating
 * (Resistance II) and driven servos (Strength I). Not innate: only armour types that list it in
 * their granted abilities allow it (see ArmorGrants).
 */
public class TacticalArmorAbility extends Ability {

    /**
     * 200 ticks is 10 seconds of effect. The 400-tick cooldown is 20 seconds, so after the effect
     * ends there are 10 more seconds before it can be used again.
     */
    private static final int DURATION_TICKS = 200;
    private static final int COOLDOWN_TICKS = 400;

    public TacticalArmorAbility() {
        super(loadData("tactical_armor", new AbilityData(
                "tactical_armor",
                "Tactical Armor",
                "Lock your worn armour into combat mode: tougher plating and stronger blows.",
                COOLDOWN_TICKS,
                List.of("ROBOT")
        )));
    }

    @Override
    public AbilityAnimation getAnimation() {
        return AbilityAnimation.SUIT_UP;
    }

    @Override
    public void execute(ServerPlayer player, ServerLevel level) {
        // Amplifiers start at zero: 1 is Resistance II and 0 is Strength I. Not ambient, with
        // particles shown.
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, DURATION_TICKS, 1, false, true));
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, DURATION_TICKS, 0, false, true));
        applyCooldown(player, player.getData(ModDataComponents.PLAYER_DATA.get()));
    }
}
