package com.fenlatra.invincible.matter;

import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.character.SkillNodeState;
import com.fenlatra.invincible.config.InvincibleConfig;
import com.fenlatra.invincible.matter.core.MatterTier;
import com.fenlatra.invincible.registry.ModDataComponents;

import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.attachment.AttachmentType;

/** Reads the Matter attachment and derives tier / energy-cap from the player's skill nodes. */
public final class MatterAccess {

    /** Tier-N requires nodes [0, N). */
    private static final String[] TIER_NODES = {
            "eve_matter_forge", "eve_matter_alloys", "eve_matter_noble", "eve_matter_crystal", "eve_matter_unbound"};

    private MatterAccess() {}

    /**
     * Returns whatever the player's Matter attachment holds; changes made to the returned state
     * are kept only through set.
     */
    public static MatterState get(Player player) {
        return player.getData(ModDataComponents.MATTER_STATE.get());
    }

    /**
     * Replaces the whole attachment value, so callers build a new state with the with-methods and
     * pass it here.
     */
    public static void set(Player player, MatterState state) {
        player.setData(ModDataComponents.MATTER_STATE.get(), state);
    }

    /** Matter access requires both the system switch AND an allowed character type. */
    public static boolean isAllowed(Player player) {
        if (!InvincibleConfig.matterSystemEnabled()) return false;
        CharacterType type = player.getData(ModDataComponents.PLAYER_DATA.get()).characterType();
        return InvincibleConfig.isMatterCharacterAllowed(type);
    }

    /** The Matter tier unlocked by the player's skill nodes (0 = locked). */
    public static int tier(Player player) {
        if (!isAllowed(player)) return 0;
        SkillNodeState nodes = player.getData(ModDataComponents.SKILL_NODE_STATE.get());
        int tier = 0;
        // The loop stops at the first missing node, so nodes must be owned in order: owning nodes
        // 0, 1 and 3 gives tier 2.
        for (int i = 0; i < TIER_NODES.length && nodes.hasNode(TIER_NODES[i]); i++) {
            tier = i + 1;
        }
        return tier;
    }

    /** Energy cap for the player's current tier and puissance. */
    public static long energyCap(Player player) {
        int tier = tier(player);
        // A locked player has cap 0, which makes addEnergy absorb nothing.
        if (tier <= 0) return 0L;
        PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());
        return MatterTier.fromLevel(tier).energyCap(data.puissance());
    }

    /** Adds energy clamped to the tier cap; returns the amount actually absorbed. */
    public static long addEnergy(Player player, long amount) {
        if (amount <= 0) return 0L;
        MatterState state = get(player);
        // Clamped at 0 so that a stored amount above a lowered cap never produces negative room.
        long room = Math.max(0L, energyCap(player) - state.energy());
        // Example: cap 100, stored 90, amount 25 gives room 10, so only 10 is stored and returned.
        long stored = Math.min(amount, room);
        if (stored <= 0) return 0L;
        set(player, state.withEnergy(state.energy() + stored));
        return stored;
    }
}
