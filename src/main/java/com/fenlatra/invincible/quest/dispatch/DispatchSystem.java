package com.fenlatra.invincible.quest.dispatch;

import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.character.identity.PublicIdentity;
import com.fenlatra.invincible.config.InvincibleConfig;
import com.fenlatra.invincible.network.ModNetwork;
import com.fenlatra.invincible.npc.DialogueAudience;
import com.fenlatra.invincible.npc.DialogueCondition;
import com.fenlatra.invincible.quest.PlayerQuestState;
import com.fenlatra.invincible.quest.QuestData;
import com.fenlatra.invincible.quest.QuestDataManager;
import com.fenlatra.invincible.quest.QuestStart;
import com.fenlatra.invincible.registry.ModDataComponents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Server-side core of the dispatcher (GDA) loop.
 *
 * <p>Driven from the {@link PlayerTickEvent} on the server: on first contact the player is
 * introduced and pointed to the nearest GDA post, after which random crisis calls may ring.</p>
 */
public class DispatchSystem {

    /** Poll every five seconds. */
    private static final int CHECK_INTERVAL_TICKS = 100;

    /** Chunk radius searched for the first-contact office. */
    private static final int SEARCH_CHUNKS = 48;

    /** Structure tag of the GDA posts. */
    private static final TagKey<Structure> GDA_POSTS = TagKey.create(Registries.STRUCTURE,
            ResourceLocation.fromNamespaceAndPath("invincible", "gda_post"));

    /** How often to roll for a random call, in ticks (30 seconds). */
    private static final int ROLL_INTERVAL_TICKS = 600;

    /** Last game time a call was issued, per player — drives the minimum interval. */
    private static final Map<UUID, Long> LAST_CALL = new HashMap<>();

    @SubscribeEvent
    public void onPlayerTick(PlayerTickEvent.Post event) {
        // Client-side ticks are ignored; all dispatch state lives on the server.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Both intervals are checked against the same tickCount, so the roll interval must stay a
        // multiple of this one. With 100 and 600 every sixth poll rolls; a value like 650 would
        // only roll every 1300 ticks, when both checks line up.
        if (player.tickCount % CHECK_INTERVAL_TICKS != 0) return;
        if (!player.level().dimension().equals(Level.OVERWORLD)) return;

        PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());
        // A player without a chosen character gets nothing yet, so first contact waits until one
        // is picked.
        if (data.characterType() == null) return;

        PlayerQuestState state = player.getData(ModDataComponents.QUEST_STATE.get());
        if (!state.firstContact()) {
            // Once per character: mark the first contact, sync, and introduce.
            player.setData(ModDataComponents.QUEST_STATE.get(), state.withFirstContact());
            // The quest state is synced to the client at the same moment it is stored.
            ModNetwork.sendQuestSync(state.withFirstContact(), player);
            introduce(player);
            return;
        }

        // From first contact on, a player may be called at random. The config
        // switch switches the whole random-dispatch off without touching quests.
        if (player.tickCount % ROLL_INTERVAL_TICKS == 0) {
            // The roll only runs after first contact, because the first-contact branch above
            // returns.
            maybeCall(player, state);
        }
    }

    /**
     * Possibly rings the dispatcher with a random repeatable crisis. Respects the
     * enable switch, the minimum interval between calls, a roll chance, a window in
     * which the player may answer ({@link PendingCall}), and never stacks on an
     * already-taken quest or a pending call.
     */
    private static void maybeCall(ServerPlayer player, PlayerQuestState state) {
        // Checked on every roll, so toggling the config takes effect without a restart.
        if (!InvincibleConfig.dispatchEnabled()) return;
        // Expired calls are dropped by this check, so a lapsed call frees the player for a new
        // one.
        if (PendingCall.isWaitingOn(player)) return;

        long now = player.level().getGameTime();
        Long last = LAST_CALL.get(player.getUUID());
        // The first call can therefore come no sooner than the minimum interval after the first
        // eligible roll. LAST_CALL is a static in-memory map, so a server restart starts this
        // delay again.
        if (last == null) {
            // Start the minimum interval counting from the first eligible moment.
            LAST_CALL.put(player.getUUID(), now);
            return;
        }
        if (now - last < InvincibleConfig.dispatchIntervalMinTicks()) return;

        // Randomly offerable crises: repeatable with a limit, not yet taken, and
        // available to this player. Sorted for deterministic choice.
        List<String> crises = new ArrayList<>();
        DialogueCondition.Context context = DialogueAudience.of(player, PublicIdentity.of(player));
        QuestDataManager.getAll().forEach((id, quest) -> {
            // Only repeatable quests with a limit set are offered.
            if (!quest.repeatable() || quest.limit().isEmpty()) return;
            if (state.isQuestActive(id)) return;
            if (!QuestDataManager.isAvailable(id, context)) return;
            crises.add(id);
        });
        if (crises.isEmpty()) return;

        // The chance is rolled only when at least one crisis qualifies. A chance of 0 never calls
        // and 1 always calls.
        if (player.getRandom().nextDouble() >= InvincibleConfig.dispatchChance()) return;

        // Map iteration order is unspecified. Sorting makes the same random draw pick the same id.
        crises.sort(null);
        String chosen = crises.get(player.getRandom().nextInt(crises.size()));
        QuestData quest = QuestDataManager.get(chosen);
        // LAST_CALL is left untouched on this path, so the next roll can try again.
        if (quest == null) return;

        // The interval restarts only when a call is actually rung, not on a failed roll.
        LAST_CALL.put(player.getUUID(), now);
        PendingCall.offer(player, chosen);
        ring(player, quest);
    }

    /** Announces the call in chat with a clickable command to take (answer) it. */
    private static void ring(ServerPlayer player, QuestData quest) {
        player.sendSystemMessage(Component.translatable("message.invincible.dispatch.call",
                Component.translatable(quest.name()))
                .withStyle(ChatFormatting.AQUA));
        Component take = Component.translatable("message.invincible.dispatch.take")
                .withStyle(Style.EMPTY.withColor(ChatFormatting.GOLD).withUnderlined(true)
                        .withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/invincible dispatch"))
                        .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                                Component.translatable(quest.description()))));
        player.sendSystemMessage(take);
    }

    /**
     * Answers the player's pending call: honours its retry delay, then starts the
     * offered quest. Returns {@code true} on success.
     */
    public static boolean answer(ServerPlayer player) {
        PendingCall call = PendingCall.of(player);
        if (call == null) {
            player.sendSystemMessage(Component.translatable("message.invincible.dispatch.no_call")
                    .withStyle(ChatFormatting.GRAY));
            return false;
        }
        // The call is cleared before the retry check, so a "too soon" refusal still uses up the
        // call.
        PendingCall.clear(player);

        QuestData quest = QuestDataManager.get(call.questId());
        if (quest == null) return false;

        PlayerQuestState state = player.getData(ModDataComponents.QUEST_STATE.get());
        // A quest without a failure block has no retry delay.
        int retryAfterDays = quest.failure().map(QuestData.Failure::retryAfterDays).orElse(0);
        // This is the game-time day index, 24000 ticks per day. For example, game time 50000 gives
        // day 2.
        long today = player.level().getGameTime() / 24000L;
        if (!state.mayRetry(call.questId(), today, retryAfterDays)) {
            player.sendSystemMessage(Component.translatable(
                    "message.invincible.quest.too_soon", retryAfterDays));
            return false;
        }
        // Success is reported only after the quest has been started.
        QuestStart.begin(player, quest);
        return true;
    }

    /** Sends the first-contact introduction and the coordinates of the nearest office. */
    private static void introduce(ServerPlayer player) {
        player.sendSystemMessage(Component.translatable("message.invincible.dispatch.first_contact")
                .withStyle(ChatFormatting.AQUA));

        // The office is looked up only once, at first contact. The messages never repeat.
        BlockPos office = nearestOffice(player);
        if (office == null) {
            player.sendSystemMessage(Component.translatable("message.invincible.dispatch.no_office")
                    .withStyle(ChatFormatting.GRAY));
            return;
        }
        player.sendSystemMessage(Component.translatable("message.invincible.dispatch.find_office",
                office.getX(), office.getZ())
                .withStyle(ChatFormatting.GRAY));
    }

    /** Nearest GDA post to the player, or {@code null} if none is within reach. */
    @Nullable
    private static BlockPos nearestOffice(ServerPlayer player) {
        // Only a ServerLevel can search for structures. Any other level means no office.
        if (!(player.level() instanceof ServerLevel level)) return null;
        try {
            // The search radius is SEARCH_CHUNKS, counted in chunks, not blocks.
            return level.findNearestMapStructure(GDA_POSTS, player.blockPosition(), SEARCH_CHUNKS, false);
        } catch (RuntimeException e) {
            // Structure lookup failed; treat it as no office.
            return null;
        }
    }
}
