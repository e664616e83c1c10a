package com.fenlatra.invincible.combat;

import com.fenlatra.invincible.registry.ModTags;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Viltrumite kin-response: when a Viltrumite is hurt by a non-Viltrumite living attacker,
 * nearby Viltrumite mobs without a current target turn on the attacker.
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public final class ViltrumitePack {

    private ViltrumitePack() {}

    /** Kin respond within this multiple of the struck mob's follow range. */
    private static final double CALL_RANGE_FACTOR = 1.5;

    @SubscribeEvent
    public static void onHurt(LivingIncomingDamageEvent event) {
        LivingEntity hurt = event.getEntity();
        if (!hurt.getType().is(ModTags.VILTRUMITE)) return;

        if (!(event.getSource().getEntity() instanceof LivingEntity attacker)) return;
        // Kin don't start kin-squabbles; everything else alerts the pack.
        if (ViltrumiteBiology.of(attacker)) return;

        alertKin(hurt, attacker);
    }

    private static void alertKin(LivingEntity hurt, LivingEntity attacker) {
        // With a follow range of 32, kin answer within 48 blocks; the square box reaches farther
        // at its corners.
        double range = hurt.getAttributeValue(Attributes.FOLLOW_RANGE) * CALL_RANGE_FACTOR;
        List<Mob> kin = hurt.level().getEntitiesOfClass(Mob.class,
                hurt.getBoundingBox().inflate(range),
                other -> other != hurt
                        && other.isAlive()
                        && other.getType().is(ModTags.VILTRUMITE)
                        && other.getTarget() == null);
        for (Mob mob : kin) {
            // Players that can't be taken as an enemy are never targeted.
            if (attacker instanceof Player player && !player.canBeSeenAsEnemy()) continue;
            mob.setTarget(attacker);
        }
    }
}
