package com.fenlatra.invincible.quest;

import com.fenlatra.invincible.character.identity.PublicIdentity;
import com.fenlatra.invincible.config.InvincibleConfig;
import com.fenlatra.invincible.npc.DialogueAudience;
import com.fenlatra.invincible.npc.DialogueCondition;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/**
 * Which repeatable contracts are posted today for a given player. Eligibility
 * uses each quest's {@code available} condition, and the daily draw goes
 * through {@link ContractRoster}.
 */
public final class ContractBoard {

    /**
     * One in-game day is 24000 ticks, so tick 50000 falls on day 2.
     */
    private static final long TICKS_PER_DAY = 24000L;

    private ContractBoard() {}

    /**
     * The contracts on the board for this player today, resolved from the
     * {@link QuestDataManager} registry and filtered by availability. Empty
     * when contracts are disabled.
     */
    public static List<String> postedFor(ServerPlayer player) {
        if (!InvincibleConfig.contractsEnabled()) return List.of();
        DialogueCondition.Context context = DialogueAudience.of(player, PublicIdentity.of(player));

        List<String> pool = new ArrayList<>();
        QuestDataManager.getAll().forEach((id, quest) -> {
            if (!quest.repeatable()) return;
            if (!QuestDataManager.isAvailable(id, context)) return;
            pool.add(id);
        });
        // The board changes only when the day number or the world seed changes; every player
        // sharing a day and seed draws from the same ordering, though each player's pool is
        // filtered by their own availability.
        return ContractRoster.forDay(pool, dayOf(player.level()), seedOf(player.level()),
                InvincibleConfig.contractsPerDay());
    }

    /** Whether a specific contract id is in today's offered set. */
    public static boolean isPosted(ServerPlayer player, String questId) {
        // Recomputes the whole board, so a contract drops out of this check the moment its
        // availability condition stops matching.
        return postedFor(player).contains(questId);
    }

    private static long dayOf(Level level) {
        // Integer division floors for non-negative game time, so ticks 0 to 23999 are all day 0.
        return level.getGameTime() / TICKS_PER_DAY;
    }

    private static long seedOf(Level level) {
        // A level that is not a ServerLevel gets seed 0, so such boards depend on the day alone.
        return level instanceof ServerLevel server ? server.getSeed() : 0L;
    }
}
