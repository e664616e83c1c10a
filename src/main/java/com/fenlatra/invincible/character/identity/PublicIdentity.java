package com.fenlatra.invincible.character.identity;

import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.character.HeroReputationState;
import com.fenlatra.invincible.character.reputation.ReputationTier;
import com.fenlatra.invincible.config.InvincibleConfig;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.suit.SuitAccess;
import com.fenlatra.invincible.suit.SuitPart;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;

/**
 * What others see of a player's hero persona: whether they are recognised as the hero, their
 * reputation tier and score, and their alias.
 *
 * @param recognised whether the player is currently identified as their hero persona. Otherwise the
 *                   reputation is withheld.
 */
public record PublicIdentity(
        boolean recognised,
        ReputationTier tier,
        int reputation,
        @Nullable String alias) {

    /** The tier others react to; {@link ReputationTier#NEUTRAL} unless recognised. */
    public ReputationTier socialTier() {
        // Unrecognised players read as neutral whatever their real tier, so others cannot learn
        // it.
        return recognised ? tier : ReputationTier.NEUTRAL;
    }

    /** As {@link #socialTier()} — the raw score is 0 unless recognised. */
    public int socialReputation() {
        return recognised ? reputation : 0;
    }

    public boolean hasAlias() {
        // An alias of only whitespace counts as having none.
        return alias != null && !alias.isBlank();
    }

    /**
     * Reads the identity from {@code player}'s own attachments.
     */
    public static PublicIdentity of(ServerPlayer player) {
        HeroReputationState reputation = player.getData(ModDataComponents.REPUTATION_STATE.get());
        String alias = player.getData(ModDataComponents.HERO_ALIAS.get()).alias();

        return new PublicIdentity(
                isRecognised(player),
                reputation.tier(),
                reputation.reputation(),
                alias);
    }

    /**
     * Whether {@code player} is identified as their hero: always when the identity mask is disabled,
     * otherwise when their face is covered or they were witnessed within the recognition window.
     */
    public static boolean isRecognised(ServerPlayer player) {
        // The mask setting is read first, so disabling it makes everyone recognised whether or not
        // they are covered or seen.
        return RecognitionRules.recognised(
                InvincibleConfig.identityMaskEnabled(),
                hidesItsFace(player),
                RecognitionRules.withinWindow(
                        RecognitionTracker.lastSeen(player.getUUID()),
                        System.currentTimeMillis(),
                        InvincibleConfig.identityRecognitionMillis()));
    }

    /**
     * Whether anything is over the player's face: any item in the head slot, worn robot armour for a
     * robot, or the suit helmet for a tech jacket.
     */
    public static boolean hidesItsFace(ServerPlayer player) {
        // A real helmet is worn by anyone, of any form.
        if (!player.getItemBySlot(EquipmentSlot.HEAD).isEmpty()) return true;

        CharacterType type = player.getData(ModDataComponents.PLAYER_DATA.get()).characterType();

        if (type == CharacterType.ROBOT) {
            // For a robot, any worn fleet armour counts as a mask even with an empty head slot.
            return !player.getData(ModDataComponents.ARMOR_FLEET.get()).worn().isEmpty();
        }

        if (type == CharacterType.TECH_JACKET) {
            return SuitAccess.get(player).isUp(SuitPart.HELMET);
        }

        // Other character types are masked only by a head-slot item.
        return false;
    }
}
