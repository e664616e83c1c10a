/*
 * Tests how reputation moves and how the world answers it. Kills of threats, harm to civilians,
 * broken blocks near civilians, a repelled invasion and a finished quest each change the
 * REPUTATION_STATE attachment, and the client copy is checked for sync. Witnesses are NPCs spawned
 * a few blocks off, and the expected amounts come from ReputationRules.resolve and
 * ReputationDecay.apply, so the tests follow those formulas rather than fixed numbers. The last
 * test puts a player head over a player's face so they count as recognised, then checks mob
 * targeting, villager fear and refused trade.
 */
package com.fenlatra.invincible.character;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenlatra.invincible.TestHost;
import com.fenlatra.invincible.character.reputation.ReputationDecay;
import com.fenlatra.invincible.character.reputation.ReputationRules;
import com.fenlatra.invincible.character.reputation.ReputationTier;
import com.fenlatra.invincible.combat.DangerRating;
import com.fenlatra.invincible.event.events.InvasionEndEvent;
import com.fenlatra.invincible.network.NpcTalkToPacket;
import com.fenlatra.invincible.quest.QuestDataManager;
import com.fenlatra.invincible.quest.QuestStart;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.registry.ModEntities;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;

/** Reputation from deeds, its tiers, decay and sync, and how the world reacts to it. */
class ReputationSystemTest {

    private static int rep(ServerPlayer p) {
        return p.getData(ModDataComponents.REPUTATION_STATE.get()).reputation();
    }

    /**
     * Places the mob dx blocks along x from the player, at the same height, before adding it, so
     * distance-based witness checks see it where the test expects.
     */
    private static <T extends Mob> T spawn(EntityType<T> type, ServerPlayer near, double dx) {
        T mob = type.create(near.level());
        mob.moveTo(near.getX() + dx, near.getY(), near.getZ(), 0, 0);
        near.level().addFreshEntity(mob);
        return mob;
    }

    /** Recognised (something over the face) and of the given standing. */
    private static ServerPlayer known(ServerPlayer p, int reputation) {
        // The head slot item counts as covering the face, which the reputation reactions need in
        // order to know who the player is.
        p.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.PLAYER_HEAD));
        p.setData(ModDataComponents.REPUTATION_STATE.get(), new HeroReputationState(reputation, -1));
        return p;
    }

    @Test
    void killingThreatsEarnsMoreWhenCiviliansAreNear() {
        ServerPlayer p = TestHost.player("Defender");
        Mob soldier = spawn(ModEntities.FLAXAN_SOLDIER.get(), p, 2);
        // The expected gain is computed before the kill, from the soldier's danger rating and
        // 33.0, so it holds whatever values those rules use.
        int value = ReputationRules.threatValue(DangerRating.of(soldier), 33.0);
        TestHost.kill(p, soldier);
        assertEquals(value, rep(p));
        assertEquals(value, Minecraft.getInstance().player.getData(ModDataComponents.REPUTATION_STATE.get()).reputation());

        // With an NPC 3 blocks away, the same kill pays its threat value through resolve, plus a
        // separate 6 for protecting a civilian.
        spawn(ModEntities.NPC.get(), p, -3); // one witness, and a civilian protected
        TestHost.kill(p, spawn(ModEntities.FLAXAN_SOLDIER.get(), p, 2));
        assertEquals(value + ReputationRules.resolve(value, 1, 1, 1, 1) + ReputationRules.resolve(6, 1, 1, 1, 1), rep(p));
    }

    @Test
    void harmingCiviliansCostsReputation() {
        ServerPlayer p = TestHost.player("Brute");
        Mob civilian = spawn(ModEntities.NPC.get(), p, 2);
        TestHost.attack(p, civilian);
        // A hit on a civilian costs the resolved -2. A second hit within a minute costs nothing
        // more, and the kill then costs a flat 40.
        int hurt = ReputationRules.resolve(-2, 1, 1, 1, 1); // the civilian saw it
        assertEquals(hurt, rep(p));
        civilian.invulnerableTime = 0;
        TestHost.attack(p, civilian); // within a minute: not counted again
        assertEquals(hurt, rep(p));
        TestHost.kill(p, civilian);
        assertEquals(hurt - 40, rep(p));
    }

    @Test
    void collateralCountsOnlyNearCiviliansUpToTheCap() {
        ServerPlayer p = TestHost.player("Wrecker");
        BlockPos at = p.blockPosition().below();
        p.level().setBlock(at, Blocks.STONE.defaultBlockState(), 3);
        // Breaking a block with no civilian near changes nothing.
        ServerPlayerGameMode.destroyBlock(p, at);
        assertEquals(0, rep(p));

        spawn(ModEntities.NPC.get(), p, 5);
        // With an NPC 5 blocks off, twelve broken blocks add up to no more than -10.
        for (int i = 0; i < 12; i++) {
            BlockPos pos = at.offset(0, -1 - i, 0);
            p.level().setBlock(pos, Blocks.STONE.defaultBlockState(), 3);
            ServerPlayerGameMode.destroyBlock(p, pos);
        }
        assertEquals(-10, rep(p));
    }

    @Test
    void repellingAnInvasionRaisesTheTierAndSaysSo() {
        ServerPlayer p = TestHost.player("Repeller");
        p.setData(ModDataComponents.REPUTATION_STATE.get(), new HeroReputationState(550, -1));
        // An invasion ending 300 blocks away leaves 550 untouched. One ending 30 blocks away adds
        // 60, so 610 crosses into the Hero tier and the player is told.
        NeoForge.EVENT_BUS.post(new InvasionEndEvent(p.blockPosition().offset(300, 0, 0), 3, (ServerLevel) p.level()));
        assertEquals(550, rep(p)); // too far from the portal
        NeoForge.EVENT_BUS.post(new InvasionEndEvent(p.blockPosition().offset(30, 0, 0), 3, (ServerLevel) p.level()));
        assertEquals(610, rep(p));
        assertEquals("You are now seen as: Hero", TestHost.lastTold(p));
        assertEquals(ReputationTier.HERO, Minecraft.getInstance().player.getData(ModDataComponents.REPUTATION_STATE.get()).tier());
    }

    @Test
    void completingAQuestPaysItsReputation() {
        ServerPlayer p = TestHost.hero("Quester", CharacterType.VILTRUMITE);
        spawn(ModEntities.NPC_ART.get(), p, 2);
        // Talking to Art finishes the quest, and the reward goes through resolve because Art is a
        // witness.
        QuestStart.begin(p, QuestDataManager.get("cecil_introduction"));
        net.neoforged.neoforge.network.PacketDistributor.sendToServer(new NpcTalkToPacket("art"));
        assertTrue(p.getData(ModDataComponents.QUEST_STATE.get()).isQuestCompleted("cecil_introduction"));
        assertEquals(ReputationRules.resolve(10, 1, 1, 1, 1), rep(p)); // Art saw it
    }

    @Test
    void idleReputationDecaysTowardNeutral() {
        ServerPlayer p = TestHost.player("Forgotten");
        // Game days are counted as game time divided by 24,000 ticks. The state is dated ten days
        // back, so within 200 ticks decay lowers 500 to what ReputationDecay.apply gives, and the
        // client copy matches.
        long day = p.level().getGameTime() / 24_000L;
        p.setData(ModDataComponents.REPUTATION_STATE.get(), new HeroReputationState(500, day - 10));
        TestHost.tick(200);
        int expected = ReputationDecay.apply(500, day - 10, day, 2.0, 3).reputation();
        assertTrue(expected < 500);
        assertEquals(expected, rep(p));
        assertEquals(expected, Minecraft.getInstance().player.getData(ModDataComponents.REPUTATION_STATE.get()).reputation());
    }

    @Test
    void theWorldShunsAKnownVillainAndThreatsTurnOnTheBestKnownHero() {
        ServerPlayer villain = known(TestHost.player("Villain"), -1000);
        ServerPlayer hero = known(TestHost.server().login("Admired"), 800);
        hero.teleportTo(villain.getX() + 4, villain.getY(), villain.getZ());

        Mob monster = spawn(ModEntities.THRAXAN.get(), villain, 3);
        monster.setTarget(villain);
        // A Thraxan told to target the feared villain drops the target and ends with none.
        assertNull(monster.getTarget());
        Mob invader = spawn(ModEntities.FLAXAN_SOLDIER.get(), villain, -3);
        invader.setTarget(villain);
        // An invader told to target the villain switches to the best-known hero 4 blocks away.
        assertSame(hero, invader.getTarget());
        TestHost.server().logout(hero);

        Villager villager = spawn(EntityType.VILLAGER, villain, 5);
        TestHost.tick(10);
        // After 10 ticks the villager's brain holds the villain as the nearest hostile, and any
        // trade attempt is refused with a message.
        assertSame(villain, villager.getBrain().getMemory(MemoryModuleType.NEAREST_HOSTILE).orElse(null));
        ServerPlayerGameMode.interact(villain, villager, InteractionHand.MAIN_HAND);
        assertEquals("They will not trade with you.", TestHost.lastTold(villain));
    }
}
