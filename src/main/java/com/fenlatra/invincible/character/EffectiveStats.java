package com.fenlatra.invincible.character;

import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.suit.SuitPart;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;

/**
 * The stats a character currently has, which are not always the stats stored
 * in their data component. The stored data is never modified here.
 *
 * <ul>
 *   <li><b>Suppression</b> ({@link CharacterType#ROBOT}): with no armor worn,
 *       the stats drop to the human baseline.</li>
 *   <li><b>Amplification</b> ({@link CharacterType#TECH_JACKET}): with the
 *       torso piece up, the stats are amplified.</li>
 * </ul>
 */
public final class EffectiveStats {

    /** Percentage passed to {@link PlayerDataComponent#withAmplifiedStats}. */
    private static final int AMPLIFICATION_PERCENT = 900;

    private EffectiveStats() {}

    /**
     * What this player is capable of right now.
     */
    public static PlayerDataComponent of(ServerPlayer player) {
        PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());

        // Suppression is checked first; it applies only to robots and amplification only to tech
        // jackets, so at most one applies.
        if (suppressed(player, data.characterType())) {
            return data.withHumanBaselineStats();
        }

        if (amplified(player, data.characterType())) {
            return amplify(data);
        }

        // Returned unchanged when neither applies, so callers must not modify it.
        return data;
    }

    // ---- States ----

    /** A robot with no armor worn. */
    public static boolean suppressed(ServerPlayer player, @Nullable CharacterType type) {
        if (type != CharacterType.ROBOT) return false;
        // Only an empty worn list counts as unarmored; any one piece lifts the suppression.
        return player.getData(ModDataComponents.ARMOR_FLEET.get()).worn().isEmpty();
    }

    /** A tech jacket with the torso piece up. */
    public static boolean amplified(ServerPlayer player, @Nullable CharacterType type) {
        if (type != CharacterType.TECH_JACKET) return false;
        return player.getData(ModDataComponents.SUIT_STATE.get()).isUp(SuitPart.TORSO);
    }

    public static PlayerDataComponent amplify(PlayerDataComponent data) {
        return data.withAmplifiedStats(AMPLIFICATION_PERCENT);
    }
}
