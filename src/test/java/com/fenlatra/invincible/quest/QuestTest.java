/*
 * Exercises quests on a TestHost server. Quests are accepted by sending QuestAcceptPacket, or
 * through the NPC dialogue and board screens, and are then advanced by the game event each
 * objective type listens to. Results are read back from the player's QUEST_STATE attachment and
 * from the chat lines TestHost records. Tests that change InvincibleConfig values restore them in
 * a finally block so later tests see the originals. The last three tests check the QuestChain,
 * ContractRoster and PlayerQuestState rules without a world.
 */
package com.fenlatra.invincible.quest;

import static org.junit.jupiter.api.Assertions.*;

import com.fenlatra.invincible.TestHost;
import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.character.HeroReputationState;
import com.fenlatra.invincible.client.screen.GdaBoardScreen;
import com.fenlatra.invincible.client.screen.NpcDialogueScreen;
import com.fenlatra.invincible.config.InvincibleConfig;
import com.fenlatra.invincible.entity.NpcEntity;
import com.fenlatra.invincible.network.*;
import com.fenlatra.invincible.registry.ModBlocks;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.registry.ModEntities;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Quests: accepted from an NPC or the board, advanced by their events, completed, failed, abandoned, tracked, dispatched. */
class QuestTest {

    /**
     * Reads the server-side attachment afresh, so each call sees the state left by the latest
     * packet or tick.
     */
    static PlayerQuestState state(ServerPlayer p) {
        return p.getData(ModDataComponents.QUEST_STATE.get());
    }

    /** A fresh player who has accepted the quest through its payload. */
    static ServerPlayer accepted(String name, String questId) {
        ServerPlayer p = TestHost.player(name);
        PacketDistributor.sendToServer(new QuestAcceptPacket(questId));
        // The told lines serve as the failure message, so a refused accept shows its reason.
        assertTrue(state(p).isQuestActive(questId), TestHost.told(p).toString());
        return p;
    }

    /**
     * Offsets along X only, keeping the player's Y and Z with zero rotation.
     */
    static <T extends Entity> T spawnNear(ServerPlayer p, EntityType<T> type, double dx) {
        T e = type.create(p.serverLevel());
        e.moveTo(p.getX() + dx, p.getY(), p.getZ(), 0, 0);
        p.serverLevel().addFreshEntity(e);
        return e;
    }

    /**
     * The same main-hand interaction opens dialogue and also fires the talk and deliver
     * objectives.
     */
    static void talkTo(ServerPlayer p, NpcEntity npc) {
        ServerPlayerGameMode.interact(p, npc, InteractionHand.MAIN_HAND);
    }

    @Test
    void questDataLoadsAndSyncsStateToTheClient() {
        // The 6000-tick limit asserted here is the figure the board-deadline and timer tests build
        // on.
        assertEquals(6000, QuestDataManager.get("flaxan_breach").limit().orElseThrow().ticks());
        // A quest file missing its objectives must not be registered at all.
        assertFalse(QuestDataManager.exists("t13_broken"), "a file missing its objectives is skipped");
        ServerPlayer p = accepted("QuestSync", "t13_craft");
        // The client player's copy shows the quest as active, so accepting it syncs the state to
        // the client.
        assertTrue(Minecraft.getInstance().player.getData(ModDataComponents.QUEST_STATE.get()).isQuestActive("t13_craft"));
        // An unknown id changes nothing: the one quest accepted above stays the only active one.
        PacketDistributor.sendToServer(new QuestAcceptPacket("no_such_quest"));
        assertEquals(1, state(p).activeQuests().size());
    }

    @Test
    void acceptFromAnNpcThroughItsDialogue() {
        ServerPlayer p = TestHost.player("QuestFromNpc");
        // cecil_cleanup comes after cecil_introduction in its chain, so it is refused before the
        // earlier quest is done.
        PacketDistributor.sendToServer(new QuestAcceptPacket("cecil_cleanup"));
        assertEquals("Finish the earlier quest first.", TestHost.lastTold(p));

        talkTo(p, spawnNear(p, ModEntities.NPC_CECIL.get(), 2));
        assertInstanceOf(NpcDialogueScreen.class, Minecraft.getInstance().screen);
        // The dialogue offers the first quest of the chain, cecil_introduction, and the chat
        // confirms it by its display name.
        assertTrue(Minecraft.getInstance().click("Accept quest"));
        assertTrue(state(p).isQuestActive("cecil_introduction"));
        assertEquals("New quest: Meet the GDA", TestHost.lastTold(p));
    }

    @Test
    void talkingToTheNamedNpcCompletesAndRewards() {
        ServerPlayer p = accepted("QuestTalk", "cecil_introduction");
        // Talking to Art, not Cecil, completes cecil_introduction, so the talk target is set by
        // the quest rather than by who handed it out.
        talkTo(p, spawnNear(p, ModEntities.NPC_ART.get(), 2));
        assertTrue(state(p).isQuestCompleted("cecil_introduction"), TestHost.told(p).toString());
        assertTrue(TestHost.told(p).contains("Quest completed: Meet the GDA"));
        // The test expects exactly 100 experience and a positive reputation from the rewards.
        assertEquals(100, p.totalExperience);
        assertTrue(p.getData(ModDataComponents.REPUTATION_STATE.get()).reputation() > 0);
        // Once the introduction is complete, the chain's next offer becomes cecil_cleanup.
        assertEquals("cecil_cleanup", QuestDataManager.nextOfferableFrom("cecil_introduction", state(p)));
    }

    @Test
    void boardPostsTodaysContractsAndTakesOne() {
        ServerPlayer p = TestHost.player("QuestBoard");
        // The board sits 2 blocks along +X, and using it with the main hand opens GdaBoardScreen.
        BlockPos pos = p.blockPosition().offset(2, 0, 0);
        p.serverLevel().setBlockAndUpdate(pos, ModBlocks.GDA_BOARD.get().defaultBlockState());
        ServerPlayerGameMode.useItemOn(p, InteractionHand.MAIN_HAND, pos);
        assertInstanceOf(GdaBoardScreen.class, Minecraft.getInstance().screen);
        assertTrue(Minecraft.getInstance().click("Flaxan Breach"));
        assertTrue(Minecraft.getInstance().click("Take contract"));
        // No tick passes between taking the contract and this line, so the deadline is exactly the
        // current game time plus the 6000-tick limit.
        assertEquals(p.level().getGameTime() + 6000, state(p).deadlineOf("flaxan_breach").orElseThrow());

        ServerPlayer q = TestHost.player("QuestBoardOff");
        boolean enabled = InvincibleConfig.CONTRACTS_ENABLED.get();
        // With contracts disabled, the accept is answered as if flaxan_breach were not on today's
        // board; the setting is restored in finally even if the send throws.
        InvincibleConfig.CONTRACTS_ENABLED.set(false);
        try {
            PacketDistributor.sendToServer(new QuestAcceptPacket("flaxan_breach"));
        } finally {
            InvincibleConfig.CONTRACTS_ENABLED.set(enabled);
        }
        assertEquals("That contract is not on the board today.", TestHost.lastTold(q));
    }

    @Test
    void killObjectiveCountsKillsAndRewardsItems() {
        ServerPlayer p = accepted("QuestKill", "flaxan_breach");
        // Three kills of Flaxan soldiers finish the objective, and the reward adds 3 emeralds to
        // an inventory that starts with none.
        for (int i = 0; i < 3; i++) {
            TestHost.kill(p, spawnNear(p, ModEntities.FLAXAN_SOLDIER.get(), 3));
        }
        assertFalse(state(p).isQuestActive("flaxan_breach"));
        assertTrue(TestHost.told(p).contains("Quest completed: Flaxan Breach"), TestHost.told(p).toString());
        assertEquals(3, p.getInventory().countItem(Items.EMERALD));
    }

    @Test
    void timedQuestFailsWhenItsClockRunsOut() {
        ServerPlayer p = accepted("QuestTimer", "flaxan_breach");
        // 6020 ticks runs just past the 6000-tick limit, so the quest fails on the clock.
        TestHost.tick(6020);
        assertTrue(state(p).isQuestFailed("flaxan_breach"));
        assertTrue(TestHost.told(p).contains("Quest failed: Flaxan Breach"));
        // Failing lowers reputation below zero.
        assertTrue(p.getData(ModDataComponents.REPUTATION_STATE.get()).reputation() < 0);
        PacketDistributor.sendToServer(new QuestAcceptPacket("flaxan_breach"));
        // Accepting again straight after the failure is refused with a wait of 1 day.
        assertEquals("Too soon: you can try again after 1 days.", TestHost.lastTold(p));
    }

    @Test
    void abandonAndTrack() {
        ServerPlayer p = accepted("QuestAbandon", "t13_craft");
        PacketDistributor.sendToServer(new QuestTrackPacket("t13_craft"));
        assertEquals("t13_craft", state(p).tracked().orElseThrow());
        // Tracking a quest that is not active clears the previous pin rather than keeping
        // t13_craft tracked.
        PacketDistributor.sendToServer(new QuestTrackPacket("cecil_cleanup"));
        assertTrue(state(p).tracked().isEmpty(), "only an active quest can be tracked");

        PacketDistributor.sendToServer(new QuestAbandonPacket("t13_craft"));
        assertFalse(state(p).isQuestActive("t13_craft"));
        assertEquals("Quest abandoned: t13 craft", TestHost.lastTold(p));
        int told = TestHost.told(p).size();
        // Abandoning a quest that is no longer active sends no message, as the unchanged count
        // shows.
        PacketDistributor.sendToServer(new QuestAbandonPacket("t13_craft"));
        assertEquals(told, TestHost.told(p).size());
    }

    @Test
    void dispatchCallRingsAndIsAnsweredByCommand() {
        ServerPlayer p = TestHost.player("QuestDispatch");
        TestHost.command(p, "/invincible dispatch");
        // Before any call has rung, the command only replies that nothing is waiting.
        assertEquals("No call is waiting.", TestHost.lastTold(p));
        // Picking a character comes before the ticks; the chat line "The GDA has its eye on you"
        // is asserted to appear.
        PacketDistributor.sendToServer(new SelectCharacterPacket(CharacterType.HUMAN));
        double chance = InvincibleConfig.DISPATCH_CHANCE.get();
        int interval = InvincibleConfig.DISPATCH_INTERVAL_MIN_TICKS.get();
        // A chance of 1.0 and a 1200-tick minimum interval make a call due within the 1800 ticks
        // run below; both settings are restored afterwards.
        InvincibleConfig.DISPATCH_CHANCE.set(1.0);
        InvincibleConfig.DISPATCH_INTERVAL_MIN_TICKS.set(1200);
        try {
            TestHost.tick(1800);
        } finally {
            InvincibleConfig.DISPATCH_CHANCE.set(chance);
            InvincibleConfig.DISPATCH_INTERVAL_MIN_TICKS.set(interval);
        }
        assertTrue(TestHost.told(p).contains("The GDA has its eye on you. Expect calls."));
        assertTrue(TestHost.told(p).contains("GDA calling: Flaxan Breach"), TestHost.told(p).toString());
        // Answering the waiting call by command makes its quest active.
        TestHost.command(p, "/invincible dispatch");
        assertTrue(state(p).isQuestActive("flaxan_breach"));
    }

    // ── one objective type each, driven by its event ──

    @Test
    void craftObjective() {
        ServerPlayer p = accepted("QuestCraft", "t13_craft");
        // A crafted stack of 4 diamonds is enough to complete the craft objective.
        NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(p, new ItemStack(Items.DIAMOND, 4), null));
        assertTrue(state(p).isQuestCompleted("t13_craft"));
    }

    @Test
    void collectObjectiveFollowsTheInventory() {
        ServerPlayer p = accepted("QuestCollect", "t13_collect");
        p.getInventory().add(new ItemStack(Items.DIAMOND, 2));
        TestHost.tick(20);
        // Progress on key "0" reads 2 after 2 diamonds are held and one 20-tick pass has run.
        assertEquals(2, state(p).activeQuests().get("t13_collect").get("0"));
        // With a third diamond held, the next 20-tick pass completes the quest, so progress
        // follows what is held.
        p.getInventory().add(new ItemStack(Items.DIAMOND, 1));
        TestHost.tick(20);
        assertTrue(state(p).isQuestCompleted("t13_collect"));
    }

    @Test
    void deliverObjectiveTakesItemsWhenTalking() {
        ServerPlayer p = accepted("QuestDeliver", "t13_deliver");
        p.getInventory().add(new ItemStack(Items.EMERALD, 5));
        talkTo(p, spawnNear(p, ModEntities.NPC_ART.get(), 2));
        assertTrue(state(p).isQuestCompleted("t13_deliver"));
        // Talking with 5 emeralds completes the delivery and leaves 3, so 2 are taken.
        assertEquals(3, p.getInventory().countItem(Items.EMERALD));
    }

    @Test
    void locationAndSurviveObjectives() {
        // Both quests are active before any tick. The location quest stays open until the player
        // is teleported to (-7777, 64, -7777). The survive quest is still active after the second
        // 20-tick pass and completes after the third.
        ServerPlayer p = accepted("QuestPlace", "t13_location");
        PacketDistributor.sendToServer(new QuestAcceptPacket("t13_survive"));
        TestHost.tick(20);
        assertTrue(state(p).isQuestActive("t13_location"), "not there yet");
        p.teleportTo(-7777, 64, -7777);
        TestHost.tick(20);
        assertTrue(state(p).isQuestCompleted("t13_location"));
        assertTrue(state(p).isQuestActive("t13_survive"), "one second of two");
        TestHost.tick(20);
        assertTrue(state(p).isQuestCompleted("t13_survive"));
    }

    @Test
    void protectObjectiveAdvancesNearACivilian() {
        ServerPlayer p = accepted("QuestProtect", "t13_protect");
        // Without a civilian nearby, 40 ticks leave the quest active; with an NPC 4 blocks away,
        // another 40 ticks complete it.
        TestHost.tick(40);
        assertTrue(state(p).isQuestActive("t13_protect"));
        spawnNear(p, ModEntities.NPC.get(), 4);
        TestHost.tick(40);
        assertTrue(state(p).isQuestCompleted("t13_protect"));
    }

    @Test
    void tierObjectiveLatchesOnReachingTheTier() {
        ServerPlayer p = accepted("QuestTier", "t13_tier");
        TestHost.tick(20);
        assertTrue(state(p).isQuestActive("t13_tier"));
        // Reputation 250 reaches the objective's tier, and the next 20-tick pass completes the
        // quest.
        p.setData(ModDataComponents.REPUTATION_STATE.get(), new HeroReputationState(250, 0));
        TestHost.tick(20);
        assertTrue(state(p).isQuestCompleted("t13_tier"));
    }

    @Test
    void abilityUseObjective() {
        ServerPlayer p = accepted("QuestAbility", "t13_ability");
        // The ability is set up through the same payloads a client would send: pick Viltrumite,
        // unlock vil_strike, slot "strike" at 0, and activate slot 0.
        PacketDistributor.sendToServer(new SelectCharacterPacket(CharacterType.VILTRUMITE));
        PacketDistributor.sendToServer(new SkillUnlockPacket("vil_strike"));
        PacketDistributor.sendToServer(new AssignAbilityPacket(0, "strike"));
        PacketDistributor.sendToServer(new AbilityActivatePacket(0));
        assertTrue(state(p).isQuestCompleted("t13_ability"), TestHost.told(p).toString());
    }

    // ── rules ──

    @Test
    void chainRules() {
        // a, b and c form a linear chain through previous and next links. x and y name each other
        // as next with no previous, forming a cycle.
        java.util.Map<String, QuestChain.Link> links = java.util.Map.of(
                "a", new QuestChain.Link(null, "b"), "b", new QuestChain.Link("a", "c"),
                "c", new QuestChain.Link("b", null), "x", new QuestChain.Link(null, "y"), "y", new QuestChain.Link(null, "x"));
        java.util.Set<String> done = new java.util.HashSet<>();
        // The arguments are the start id, the link lookup, an is-active test (always false here)
        // and an is-done test backed by the done set.
        java.util.function.Supplier<String> next = () -> QuestChain.nextOfferable("a", links::get, id -> false, done::contains);
        assertEquals("a", next.get());
        done.add("a");
        assertEquals("b", next.get());
        assertNull(QuestChain.nextOfferable("a", links::get, id -> id.equals("b"), "a"::equals), "b is held: c still needs b done");
        done.addAll(java.util.List.of("b", "c"));
        assertNull(next.get(), "the end of the chain");
        // Even with every quest active, walking the x-y cycle has to end and offer nothing.
        assertNull(QuestChain.nextOfferable("x", links::get, id -> true, id -> false), "a cycle offers nothing");
        // The extra fifth predicate also answers false for every id, which leaves nothing
        // offerable.
        assertNull(QuestChain.nextOfferable("a", links::get, id -> false, id -> false, id -> false), "unavailable");
        // A start id with no link yields null.
        assertNull(QuestChain.nextOfferable("gone", links::get, id -> false, id -> false));
        assertTrue(QuestChain.contains("a", "c", links::get));
        assertFalse(QuestChain.contains("x", "a", links::get));
    }

    @Test
    void rosterRules() {
        java.util.List<String> pool = java.util.List.of("d", "a", "c", "b", "e");
        // Three contracts are drawn from the pool of five for the given arguments, and every pick
        // comes from the pool.
        java.util.List<String> board = ContractRoster.forDay(pool, 7, 42, 3);
        assertEquals(3, board.size());
        assertTrue(pool.containsAll(board));
        assertEquals(board, ContractRoster.forDay(java.util.List.of("e", "b", "c", "a", "d"), 7, 42, 3), "pool order does not matter");
        // Asking for 9 from a pool of 5 returns all 5, each once.
        assertEquals(5, java.util.Set.copyOf(ContractRoster.forDay(pool, 7, 42, 9)).size());
        assertTrue(ContractRoster.forDay(pool, 7, 42, 0).isEmpty());
        assertTrue(ContractRoster.forDay(java.util.List.of(), 7, 42, 3).isEmpty());
    }

    @Test
    void stateRules() {
        // The quest starts with deadline 500 and is pinned as tracked.
        PlayerQuestState s = PlayerQuestState.EMPTY.startQuest("q", java.util.List.of("0"), 500).tracking("q");
        assertEquals(500L, s.deadlineOf("q").orElseThrow());
        // Failing at 5 with a wait of 3 refuses a retry at 7 but allows one at 8, so 5 + 3 is the
        // first allowed value.
        PlayerQuestState failed = s.failQuest("q", 5);
        assertTrue(failed.tracked().isEmpty(), "the pin of an ended quest is hidden");
        assertTrue(failed.deadlineOf("q").isEmpty());
        assertFalse(failed.mayRetry("q", 7, 3));
        assertTrue(failed.mayRetry("q", 8, 3));
        assertFalse(failed.startQuest("q", java.util.List.of("0")).isQuestFailed("q"), "a restart clears the failure");
        // Advancing a quest that is not active returns the very same instance.
        assertSame(s, s.advanceObjective("other", "0", 1));
        assertTrue(s.completeQuest("q").deadlineOf("q").isEmpty());
        // An older save stores progress as a bare array: [4, 2] is read with position keys, so "1"
        // holds 2, and a key that is absent, like "9", reads as 0.
        var old = PlayerQuestState.QuestProgress.CODEC.parse(com.mojang.serialization.JsonOps.INSTANCE,
                com.google.gson.JsonParser.parseString("[4, 2]")).getOrThrow();
        assertEquals(2, old.get("1"), "old saves keyed by position");
        assertEquals(0, old.get("9"));
    }
}
