/*
 * Tests Flaxan invasions, portal travel, weather in space dimensions and the invasion rules by
 * ticking the shared server and reading the state kept by InvincibleWorldData and the static
 * FlaxanWaveManager. Messages to the player are checked through TestHost.told and
 * TestHost.lastTold. Tests that start an invasion change the next invasion tick, the invasion
 * probabilities or the game time and restore them in finally blocks, because that state outlives a
 * single test. The last test checks DifficultyScaler's numbers and the world data's save and load
 * directly.
 */
package com.fenlatra.invincible.event;

import static org.junit.jupiter.api.Assertions.*;

import com.fenlatra.invincible.TestHost;
import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.config.InvincibleConfig;
import com.fenlatra.invincible.dimension.FlaxanDimension;
import com.fenlatra.invincible.dimension.SpaceDimension;
import com.fenlatra.invincible.entity.FlaxanCommanderEntity;
import com.fenlatra.invincible.entity.FlaxanSoldierEntity;
import com.fenlatra.invincible.event.DifficultyScaler.InvasionDifficulty;
import com.fenlatra.invincible.network.QuestAcceptPacket;
import com.fenlatra.invincible.network.SelectCharacterPacket;
import com.fenlatra.invincible.registry.ModBlocks;
import com.fenlatra.invincible.registry.ModDataComponents;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Flaxan invasions, portal travel and time dilation, the Viltrum storm and airless skies. */
class InvasionTest {

    /**
     * Counts Flaxan soldiers in a box reaching 16 blocks in every direction from the given block.
     */
    static int soldiersNear(ServerLevel level, BlockPos pos) {
        return level.getEntitiesOfClass(FlaxanSoldierEntity.class, new AABB(pos).inflate(16)).size();
    }

    @Test
    void invasionIsScheduledOpensAPortalAndEndsWhenItsWavesAreCleared() {
        ServerPlayer p = TestHost.player("Invasion");
        // The quest is accepted first, so that clearing the invasion can be checked against it at
        // the end.
        PacketDistributor.sendToServer(new QuestAcceptPacket("t13_wave"));
        ServerLevel level = p.serverLevel();
        InvincibleWorldData data = InvincibleWorldData.get(level);
        double base = InvincibleConfig.INVASION_PROBABILITY.get(), max = InvincibleConfig.INVASION_PROBABILITY_MAX.get();
        // With both probabilities at 1.0, the invasion check due at the current tick is sure to
        // start one. Both values are restored right after that single tick.
        InvincibleConfig.INVASION_PROBABILITY.set(1.0);
        InvincibleConfig.INVASION_PROBABILITY_MAX.set(1.0);
        try {
            data.setNextInvasionTick(level.getGameTime());
            TestHost.tick(1);
        } finally {
            InvincibleConfig.INVASION_PROBABILITY.set(base);
            InvincibleConfig.INVASION_PROBABILITY_MAX.set(max);
        }
        assertTrue(FlaxanWaveManager.isActive());
        // Starting an invasion schedules the next one at least 23999 ticks later.
        assertTrue(data.getNextInvasionTick() >= level.getGameTime() + 23999, "the next one is at least the interval away");
        BlockPos portal = FlaxanWaveManager.getPortalPos();
        assertTrue(level.getBlockState(portal).is(ModBlocks.FLAXAN_PORTAL.get()));
        assertTrue(data.getOpenPortals().contains(portal));
        assertTrue(TestHost.told(p).containsAll(java.util.List.of("The Flaxans are invading!", "Wave 1 of 3")));
        p.teleportTo(portal.getX() + 10.5, portal.getY(), portal.getZ() + 0.5);

        TestHost.tick(40);
        // 40 ticks after the player stands 10 blocks from the portal, the first wave matches the
        // EASY wave 1 count, which is 6 by the last test.
        assertEquals(DifficultyScaler.getMobCountForWave(1, InvasionDifficulty.EASY), soldiersNear(level, portal));
        // Kills every soldier near the portal and ticks 20 at a time, for at most 200 rounds,
        // until the invasion ends. After that, the messages, quest completion, cleared portal
        // block and the portal's removal from the world data are checked.
        for (int i = 0; i < 200 && FlaxanWaveManager.isActive(); i++) {
            level.getEntitiesOfClass(FlaxanSoldierEntity.class, new AABB(portal).inflate(16)).forEach(s -> s.kill());
            TestHost.tick(20);
        }
        assertFalse(FlaxanWaveManager.isActive());
        assertTrue(TestHost.told(p).containsAll(java.util.List.of("Wave 1 cleared.", "Wave 3 of 3", "The invasion is over.")));
        assertTrue(p.getData(ModDataComponents.QUEST_STATE.get()).isQuestCompleted("t13_wave"), "a repelled wave counts for the quest");
        assertTrue(level.getBlockState(portal).isAir());
        assertFalse(data.getOpenPortals().contains(portal));
    }

    @Test
    void aHardInvasionOnDayHundredBringsACommanderFromTheThirdWave() {
        ServerPlayer p = TestHost.player("HardInvasion");
        ServerLevel level = p.serverLevel();
        InvincibleWorldData data = InvincibleWorldData.get(level);
        // Day 100 in ticks at 24000 per day. Setting the game time there gives a HARD invasion of
        // 7 waves, and a next invasion tick of Long.MAX_VALUE keeps a random invasion from
        // starting meanwhile.
        long time = level.getGameTime(), next = data.getNextInvasionTick(), hard = 100 * 24000L;
        BlockPos portal = p.blockPosition().offset(40, 0, 0);
        data.setNextInvasionTick(Long.MAX_VALUE);
        level.setGameTime(hard);
        int commanders = 0;
        try {
            FlaxanWaveManager.startInvasion(level, portal);
            assertEquals("Wave 1 of 7", TestHost.lastTold(p));
            for (int i = 0; i < 60 && commanders == 0; i++) {
                TestHost.tick(20);
                // The box reaches 512 blocks up and down, so soldiers are counted at any height.
                // Each wave without a commander is killed to bring on the next.
                var flaxans = level.getEntitiesOfClass(FlaxanSoldierEntity.class, new AABB(portal).inflate(16, 512, 16));
                commanders = (int) flaxans.stream().filter(f -> f instanceof FlaxanCommanderEntity).count();
                if (commanders == 0) flaxans.forEach(f -> f.kill());
            }
        } finally {
            FlaxanWaveManager.reset();
            level.getEntitiesOfClass(FlaxanSoldierEntity.class, new AABB(portal).inflate(16, 512, 16)).forEach(f -> f.discard());
            data.setNextInvasionTick(next);
            // Restores the game time, moved forward by the ticks spent in the test: the old time
            // plus now minus hard.
            level.setGameTime(time + level.getGameTime() - hard);
        }
        assertEquals(1, commanders);
        // The commander first appears in wave 3, since wave 4 is never announced.
        assertTrue(TestHost.told(p).contains("Wave 3 of 7") && !TestHost.told(p).contains("Wave 4 of 7"), "from the third wave");
    }

    @Test
    void villagersNearThePortalAreLostDuringAnInvasion() {
        ServerPlayer p = TestHost.player("Attrition");
        ServerLevel level = p.serverLevel();
        BlockPos portal = p.blockPosition().offset(20, 0, 0);
        Villager villager = EntityType.VILLAGER.create(level);
        // A villager 3 blocks from the portal dies within 200 ticks of the invasion starting, and
        // the player is told.
        villager.moveTo(portal.getX() + 3, portal.getY(), portal.getZ(), 0, 0);
        level.addFreshEntity(villager);
        InvincibleWorldData data = InvincibleWorldData.get(level);
        long next = data.getNextInvasionTick();
        data.setNextInvasionTick(Long.MAX_VALUE); // no random invasion moves the portal meanwhile
        FlaxanWaveManager.startInvasion(level, portal);
        try {
            TestHost.tick(200);
        } finally {
            FlaxanWaveManager.reset();
            data.setNextInvasionTick(next);
        }
        assertFalse(villager.isAlive());
        assertTrue(TestHost.told(p).contains("A villager was lost to the invasion."));
        // After reset, 200 more ticks bring no second loss message.
        TestHost.tick(200);
        assertEquals(1, TestHost.told(p).stream().filter("A villager was lost to the invasion."::equals).count(),
                "no losses without an invasion");
    }

    @Test
    void portalTravelToFlaxanWithItsFasterTimeAndBack() {
        ServerPlayer p = TestHost.player("FlaxanTraveller");
        PacketDistributor.sendToServer(new SelectCharacterPacket(CharacterType.HUMAN));
        InvincibleWorldData data = InvincibleWorldData.get(p.serverLevel());
        BlockPos entry = p.blockPosition();
        // Registering the player's own position as an open portal sends the player to Flaxan
        // within 21 ticks. finally removes the portal so later tests do not use it.
        data.addOpenPortal(entry);
        try {
            TestHost.tick(21);
        } finally {
            data.removeOpenPortal(entry);
        }
        assertEquals(FlaxanDimension.FLAXAN, p.level().dimension());

        int xp = p.getData(ModDataComponents.PLAYER_DATA.get()).xp();
        TestHost.tick(40);
        // Over 40 server ticks on Flaxan the player's xp must rise by at least 18.
        assertTrue(p.getData(ModDataComponents.PLAYER_DATA.get()).xp() >= xp + 18, "a Flaxan tick every 4 server ticks");

        // The home portal is made 4 blocks toward -z of the arrival point. Stepping into it
        // returns the player to the overworld at the original entry block within 100 ticks.
        BlockPos home = p.blockPosition().offset(0, 0, -4);
        assertTrue(p.level().getBlockState(home).is(ModBlocks.FLAXAN_PORTAL.get()), "the home portal was made");
        p.teleportTo(home.getX() + 0.5, home.getY(), home.getZ() + 0.5);
        for (int i = 0; i < 100 && p.level().dimension().equals(FlaxanDimension.FLAXAN); i++) TestHost.tick(1);
        assertEquals(net.minecraft.world.level.Level.OVERWORLD, p.level().dimension());
        assertEquals(entry, p.blockPosition());
    }

    @Test
    void viltrumStormStrikesAroundPlayersAndAirlessSkiesStayClear() {
        ServerPlayer p = TestHost.player("StormWatcher");
        ServerLevel viltrum = p.getServer().getLevel(SpaceDimension.VILTRUM);
        ServerLevel moon = p.getServer().getLevel(SpaceDimension.MOON);
        p.teleportTo(viltrum, 500.5, 64, 500.5, 0, 0);
        // Both levels are set raining for 6000 ticks without thunder.
        viltrum.setWeatherParameters(0, 6000, true, false);
        moon.setWeatherParameters(0, 6000, true, false);
        TestHost.tick(420);
        // After 420 ticks, every bolt within 100 blocks must land 27 to 97 blocks from the player
        // horizontally, a small margin around the stated 28 to 96.
        var bolts = viltrum.getEntitiesOfClass(LightningBolt.class, new AABB(p.blockPosition()).inflate(100, 200, 100));
        assertFalse(bolts.isEmpty());
        for (LightningBolt bolt : bolts) {
            double d = Math.hypot(bolt.getX() - p.getX(), bolt.getZ() - p.getZ());
            assertTrue(d >= 27 && d <= 97, "lands 28 to 96 blocks away: " + d);
        }
        // The airless Moon has its rain cleared, while Viltrum keeps raining. Viltrum's weather is
        // reset at the end.
        assertFalse(moon.isRaining(), "airless: cleared");
        assertTrue(viltrum.isRaining(), "Viltrum has air");
        viltrum.setWeatherParameters(0, 0, false, false);
    }

    @Test
    void difficultyRulesAndSavedSchedule() {
        // Wave counts: 6 for EASY wave 1, and still 3 for wave -1, 14 for MEDIUM wave 3 and 11 for
        // HARD wave 1. The maximum waves are 3, 5 and 7, and the overworld currently rates as
        // EASY.
        assertEquals(6, DifficultyScaler.getMobCountForWave(1, InvasionDifficulty.EASY));
        assertEquals(3, DifficultyScaler.getMobCountForWave(-1, InvasionDifficulty.EASY));
        assertEquals(14, DifficultyScaler.getMobCountForWave(3, InvasionDifficulty.MEDIUM));
        assertEquals(11, DifficultyScaler.getMobCountForWave(1, InvasionDifficulty.HARD));
        assertEquals(3, DifficultyScaler.getMaxWaves(InvasionDifficulty.EASY));
        assertEquals(5, DifficultyScaler.getMaxWaves(InvasionDifficulty.MEDIUM));
        assertEquals(7, DifficultyScaler.getMaxWaves(InvasionDifficulty.HARD));
        assertEquals(InvasionDifficulty.EASY, DifficultyScaler.getDifficulty(TestHost.server().overworld()));

        // A fresh instance, not the level's. A cooldown ending at tick 100 holds at 99 but not at
        // 100.
        InvincibleWorldData data = new InvincibleWorldData();
        data.setNextInvasionTick(1234);
        data.addOpenPortal(new BlockPos(1, 2, 3));
        java.util.UUID someone = java.util.UUID.randomUUID();
        data.setPortalCooldown(someone, 100);
        assertTrue(data.isPlayerInPortalCooldown(someone, 99));
        assertFalse(data.isPlayerInPortalCooldown(someone, 100));
        data.setOverworldReturnPosition(someone, new BlockPos(4, 5, 6));
        data.scheduleReturnTeleport(someone, 50);
        data.schedulePortalTeleport(someone, 60);
        // A save and load round trip keeps the next invasion tick, the open portals, the return
        // position and both scheduled teleports, but not the cooldown.
        InvincibleWorldData loaded = InvincibleWorldData.load(data.save(new CompoundTag(), null), null);
        assertEquals(1234, loaded.getNextInvasionTick());
        assertEquals(java.util.List.of(new BlockPos(1, 2, 3)), loaded.getOpenPortals());
        assertFalse(loaded.isPlayerInPortalCooldown(someone, 0), "cooldowns are not saved");
        assertEquals(new BlockPos(4, 5, 6), loaded.getOverworldReturnPosition(someone), "the way back is saved");
        assertTrue(loaded.shouldReturnTeleportPlayer(someone, 50));
        assertTrue(loaded.shouldTeleportPlayer(someone, 60));
    }
}
