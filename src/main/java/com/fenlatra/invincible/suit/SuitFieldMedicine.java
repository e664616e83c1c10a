package com.fenlatra.invincible.suit;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;

/**
 * What closing the suit does for the wearer: removes harmful effects and mends
 * missing health at 90 energy per half-heart, up to {@link #MAX_HALF_HEARTS}.
 */
public final class SuitFieldMedicine {

    /** Most half-hearts mended per closing. */
    static final int MAX_HALF_HEARTS = 8;

    private SuitFieldMedicine() {}

    /**
     * Half-hearts to mend: the missing health rounded up, limited by what the
     * energy pays for (90 per half-heart) and by {@link #MAX_HALF_HEARTS}.
     */
    public static int halfHeartsToMend(float missingHealth, long energy) {
        if (missingHealth <= 0.0F || energy <= 0L) return 0;
        // Missing health is in half-hearts; example: 3.2 missing rounds up to 4.
        long wanted = (long) Math.ceil(missingHealth);
        // Example: 350 energy pays for 3 half-hearts; the leftover 80 is not spent.
        long affordable = energy / 90L;
        return (int) Math.min(MAX_HALF_HEARTS, Math.min(wanted, affordable));
    }

    /** Purges harmful effects, then heals what the charge can pay for. */
    public static void closeOnTheWearer(ServerPlayer player) {
        purge(player);
        int halfHearts = halfHeartsToMend(player.getMaxHealth() - player.getHealth(),
                SuitAccess.get(player).energy());
        if (halfHearts <= 0) return;
        // Energy is spent before healing, for exactly the half-hearts granted.
        SuitAccess.spendEnergy(player, halfHearts * 90L);
        player.heal(halfHearts);
    }

    private static void purge(ServerPlayer player) {
        // Copy first: removing effects changes the live collection.
        for (MobEffectInstance effect : List.copyOf(player.getActiveEffects())) {
            if (effect.getEffect().value().getCategory() == MobEffectCategory.HARMFUL) {
                player.removeEffect(effect.getEffect());
            }
        }
    }
}
