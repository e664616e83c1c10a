/*
 * Spawns each of the mod's entity types on the shared test server and checks its stats and
 * behaviour by ticking the world. Every test takes a level from a TestHost player, places entities
 * at far-apart coordinates through the spawn helper, advances time with TestHost.tick and then
 * asserts on health, position, removal or whether a spawn was allowed. The BeforeEach and
 * AfterEach pair empties the DISABLED_MOBS config list around each test, so addFreshEntity accepts
 * every type, and then puts the saved list back. The server and config are shared by all tests, so
 * config changes made inside a test are restored in finally blocks, and most spawned mobs are
 * discarded once checked.
 */
package com.fenlatra.invincible.entity;

import static java.util.Map.entry;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import com.fenlatra.invincible.TestHost;
import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.config.InvincibleConfig;
import com.fenlatra.invincible.dimension.FlaxanDimension;
import com.fenlatra.invincible.dimension.Planet;
import com.fenlatra.invincible.dimension.SpaceDimension;
import com.fenlatra.invincible.entity.projectile.*;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.registry.ModEntities;
import com.fenlatra.invincible.registry.ModItems;
import com.fenlatra.invincible.robot.ArmorFleet;
import com.fenlatra.invincible.robot.ArmorRecord;
import com.fenlatra.invincible.robot.ArmorState;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Every entity type: spawned with its attributes, and what is special about each one ticked. */
class EntityTest {

    /**
     * The DISABLED_MOBS value read before each test. restoreDisabledMobs puts it back afterwards,
     * and disabledMobsDoNotEnterTheWorld reapplies it to test the default blocking.
     */
    private java.util.List<? extends String> disabledMobs;

    /** Lets in the mobs that the default config holds back, as a config change would; restored after. */
    @BeforeEach
    void letEveryMobIn() {
        // TestHost.server() is called before the config is read or set, so the shared test server
        // is up for the whole test.
        TestHost.server();
        disabledMobs = InvincibleConfig.DISABLED_MOBS.get();
        // An empty list disables no mob, so the spawn helper's assertion holds for types the
        // default list would refuse.
        InvincibleConfig.DISABLED_MOBS.set(java.util.List.of());
    }

    @AfterEach
    void restoreDisabledMobs() {
        InvincibleConfig.DISABLED_MOBS.set(disabledMobs);
    }

    /**
     * Creates the entity, places it with zero yaw and pitch, and asserts that addFreshEntity
     * accepted it, so a type refused by DISABLED_MOBS or another spawn check fails the test at
     * this point. The generic return type lets callers use type-specific methods such as getNpcId
     * without a cast.
     */
    static <T extends Entity> T spawn(ServerLevel level, EntityType<T> type, double x, double y, double z) {
        T e = type.create(level);
        e.moveTo(x, y, z, 0, 0);
        assertTrue(level.addFreshEntity(e));
        return e;
    }

    @Test
    void eachLivingTypeSpawnsWithItsAttributes() {
        ServerLevel level = TestHost.player("EntityAttributes").serverLevel();
        // Expected maximum health for each living type. Each value is checked as the maximum and
        // as the starting health, so a type that spawned below its maximum would also fail.
        Map<EntityType<? extends LivingEntity>, Double> health = Map.ofEntries(
                entry(ModEntities.VILTRUMITE.get(), 340.0), entry(ModEntities.OMNI_MAN.get(), 500.0),
                entry(ModEntities.INVINCIBLE_HERO.get(), 200.0), entry(ModEntities.ALLEN_THE_ALIEN.get(), 250.0),
                entry(ModEntities.BATTLE_BEAST.get(), 300.0), entry(ModEntities.CONQUEST.get(), 420.0),
                entry(ModEntities.NPC.get(), 20.0), entry(ModEntities.NPC_CECIL.get(), 20.0),
                entry(ModEntities.NPC_ART.get(), 20.0), entry(ModEntities.ROBOT.get(), 80.0),
                entry(ModEntities.FLAXAN_SOLDIER.get(), 40.0), entry(ModEntities.KRESH_SOLDIER.get(), 60.0),
                entry(ModEntities.FLAXAN_COMMANDER.get(), 150.0), entry(ModEntities.MACHINE_HEAD.get(), 160.0),
                entry(ModEntities.TITAN.get(), 140.0), entry(ModEntities.MAULER_TWIN.get(), 120.0),
                entry(ModEntities.REANIMEN.get(), 30.0), entry(ModEntities.THRAXAN.get(), 28.0),
                entry(ModEntities.PILOT_BODY.get(), 200.0));
        // Each type is spawned at the same remote point and discarded before the next one, so no
        // two of them meet or fight.
        health.forEach((type, max) -> {
            LivingEntity e = spawn(level, type, -3000, 64, -3000);
            assertEquals(max, e.getMaxHealth(), type.getDescriptionId());
            assertEquals(max, e.getHealth(), 0.001);
            e.discard();
        });
        // The two named NPC types carry their own id, and the Flaxan commander spawns wearing the
        // captain's cape in its chest slot.
        assertEquals("cecil", spawn(level, ModEntities.NPC_CECIL.get(), -3000, 64, -3000).getNpcId());
        assertEquals("art", spawn(level, ModEntities.NPC_ART.get(), -3000, 64, -3000).getNpcId());
        assertEquals(ModItems.CAPE_FLAXAN_CAPTAIN.get(),
                spawn(level, ModEntities.FLAXAN_COMMANDER.get(), -3000, 64, -3000).getItemBySlot(EquipmentSlot.CHEST).getItem());
    }

    @Test
    void bossesSlamWhatIsNearTheirTarget() {
        ServerLevel level = TestHost.player("BossSlams").serverLevel();
        for (EntityType<? extends AbstractBoss> type : java.util.List.of(
                ModEntities.OMNI_MAN.get(), ModEntities.CONQUEST.get(), ModEntities.BATTLE_BEAST.get())) {
            AbstractBoss boss = spawn(level, type, -2000, 64, -2000);
            // The target is a Thraxan, which has 28 health by the table above, two blocks from the
            // boss, so any slam damage shows as health below 28.
            ThraxanEntity target = spawn(level, ModEntities.THRAXAN.get(), -2002, 64, -2000);
            boss.setTarget(target);
            // Untouched after 119 ticks but hit within the next 25, so each boss's slam lands
            // between the 120th and the 144th tick after the target is set.
            TestHost.tick(119);
            assertEquals(28, target.getHealth(), type.getDescriptionId() + " waits its interval");
            TestHost.tick(25);
            assertTrue(target.getHealth() < 28, type.getDescriptionId());
            boss.discard();
            target.discard();
        }
    }

    @Test
    void bossBarFollowsHealthAndPhasesSharpenTheSpecial() throws Exception {
        ServerPlayer p = TestHost.player("BossPhases");
        ServerLevel level = p.serverLevel();
        // bossEvent is a private field of AbstractBoss, so reflection is the only way to read the
        // ServerBossEvent the boss shows.
        var bar = AbstractBoss.class.getDeclaredField("bossEvent");
        bar.setAccessible(true);
        // rays[0] counts energy rays fired at full health and rays[1] those fired at 40 of 160
        // health, which is 25 %, below the 30 % threshold named in the final assertion.
        int[] rays = new int[2];
        for (int i = 0; i < 2; i++) {
            // The second run is 200 blocks further along z, so rays left over from the first run
            // fall outside the 20-block count box. The target stands 30 blocks from the boss.
            MachineHeadEntity boss = spawn(level, ModEntities.MACHINE_HEAD.get(), -1000, 64, -1000 + 200 * i);
            ThraxanEntity target = spawn(level, ModEntities.THRAXAN.get(), -1000, 64, -1030 + 200 * i);
            boss.setTarget(target);
            if (i == 1) boss.setHealth(40);
            TestHost.tick(141);
            rays[i] = level.getEntitiesOfClass(EnergyRayEntity.class, new AABB(boss.blockPosition()).inflate(20)).size();
            ServerBossEvent shown = (ServerBossEvent) bar.get(boss);
            // The bar's progress is the health fraction, for example 40 / 160 = 0.25 in the second
            // run.
            assertEquals(boss.getHealth() / boss.getMaxHealth(), shown.getProgress(), 0.001);
            assertFalse(shown.getPlayers().contains(p), "too far to see it");
            // The player starts too far away to be on the bar. After being moved to 60 blocks from
            // the boss, one tick is enough for the bar to add the player.
            p.teleportTo(boss.getX() + 60, boss.getY(), boss.getZ());
            TestHost.tick(1);
            assertTrue(shown.getPlayers().contains(p), "the bar shows once near");
            boss.discard();
            target.discard();
        }
        // Three rays at full health and five in the low-health phase.
        assertEquals(3, rays[0]);
        assertEquals(5, rays[1], "phase 3 below 30% health");
    }

    @Test
    void flyersTakeNoFallDamage() {
        ServerLevel level = TestHost.player("Flyers").serverLevel();
        // Each listed flyer returns false from causeFallDamage for a 30-block fall and keeps full
        // health. The Kresh soldier returns true, which shows that the check separates flyers from
        // walkers.
        for (EntityType<? extends Mob> type : java.util.List.of(ModEntities.VILTRUMITE.get(), ModEntities.OMNI_MAN.get(),
                ModEntities.CONQUEST.get(), ModEntities.INVINCIBLE_HERO.get(), ModEntities.ROBOT.get())) {
            Mob flyer = spawn(level, type, -500, 64, -500);
            assertFalse(flyer.causeFallDamage(30, 1, flyer.damageSources().generic()), type.getDescriptionId());
            assertEquals(flyer.getMaxHealth(), flyer.getHealth());
        }
        KreshSoldierEntity walker = spawn(level, ModEntities.KRESH_SOLDIER.get(), -500, 64, -500);
        assertTrue(walker.causeFallDamage(30, 1, walker.damageSources().generic()));
    }

    @Test
    void spawnRollsAreKeptAndSpawnGatesHold() {
        ServerPlayer p = TestHost.player("SpawnRolls");
        ServerLevel level = p.serverLevel();
        BlockPos at = p.blockPosition().offset(5, 0, 0);
        // A spawn-egg spawn runs the spawn roll, putting might in 100 to 500 and maximum health at
        // 340 or more.
        ViltrumiteEntity viltrumite = ModEntities.VILTRUMITE.get().spawn(level, at, MobSpawnType.SPAWN_EGG);
        assertTrue(viltrumite.might() >= 100 && viltrumite.might() <= 500);
        assertTrue(viltrumite.getMaxHealth() >= 340);
        // A saveWithoutId and load round trip keeps both the rolled might and the maximum health,
        // so the roll is not repeated on load.
        ViltrumiteEntity reloaded = ModEntities.VILTRUMITE.get().create(level);
        reloaded.load(viltrumite.saveWithoutId(new CompoundTag()));
        assertEquals(viltrumite.might(), reloaded.might());
        assertEquals(viltrumite.getMaxHealth(), reloaded.getMaxHealth());

        // The Reanimen variant is rolled in 0 to 2 on a natural spawn and survives the same round
        // trip.
        ReanimenEntity reanimen = ModEntities.REANIMEN.get().spawn(level, at, MobSpawnType.NATURAL);
        ReanimenEntity copy = ModEntities.REANIMEN.get().create(level);
        copy.load(reanimen.saveWithoutId(new CompoundTag()));
        assertEquals(reanimen.getVariant(), copy.getVariant());
        assertTrue(reanimen.getVariant() >= 0 && reanimen.getVariant() < 3);

        // A natural Viltrumite spawn returns null while no player meets the patrol notoriety
        // threshold. A threshold of 0 lets it through, and finally restores the threshold even
        // when the assertion fails.
        assertNull(ModEntities.VILTRUMITE.get().spawn(level, at, MobSpawnType.NATURAL), "nobody is known enough");
        int notoriety = InvincibleConfig.VILTRUMITE_PATROL_NOTORIETY.get();
        InvincibleConfig.VILTRUMITE_PATROL_NOTORIETY.set(0);
        try {
            assertNotNull(ModEntities.VILTRUMITE.get().spawn(level, at, MobSpawnType.NATURAL), "gate off");
        } finally {
            InvincibleConfig.VILTRUMITE_PATROL_NOTORIETY.set(notoriety);
        }
        // Flaxan soldiers are refused for natural spawns and commanders for chunk generation in
        // this level. A spawn egg still works here, and a natural spawn works in the Flaxan
        // dimension.
        assertNull(ModEntities.FLAXAN_SOLDIER.get().spawn(level, at, MobSpawnType.NATURAL));
        assertNull(ModEntities.FLAXAN_COMMANDER.get().spawn(level, at, MobSpawnType.CHUNK_GENERATION));
        assertNotNull(ModEntities.FLAXAN_SOLDIER.get().spawn(level, at, MobSpawnType.SPAWN_EGG));
        ServerLevel flaxan = p.getServer().getLevel(FlaxanDimension.FLAXAN);
        assertNotNull(ModEntities.FLAXAN_SOLDIER.get().spawn(flaxan, new BlockPos(300, 64, 300), MobSpawnType.NATURAL));
    }

    /** Ticks alone: the Flaxan biome modifier's soldiers spawn on Flaxan and are cancelled on the Moon (same biome). */
    @Test
    void flaxansSpawnNaturallyOnFlaxanOnly() {
        // The player is moved into each dimension, because natural spawning only runs near
        // players.
        ServerPlayer p = TestHost.hero("NaturalSpawns", CharacterType.VILTRUMITE); // breathes on the Moon
        List<FinalizeSpawnEvent> seen = new ArrayList<>();
        Consumer<FinalizeSpawnEvent> watch = seen::add;
        // LOWEST priority makes this listener run after the mod's own handlers, so
        // isSpawnCancelled reflects the cancellation applied on the Moon.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, FinalizeSpawnEvent.class, watch);
        try {
            for (var dimension : List.of(FlaxanDimension.FLAXAN, SpaceDimension.MOON)) {
                ServerLevel level = p.getServer().getLevel(dimension);
                p.teleportTo(level, 700.5, 100, 700.5, 0, 0);
                BlockPos ground = new BlockPos(730, 99, 700); // the stand-in makes no terrain
                // The single stone block is the only ground near the player, which is why the
                // first spawn is expected exactly at ground.above().
                level.setBlockAndUpdate(ground, Blocks.STONE.defaultBlockState());
                long day = level.getDayTime();
                // Night is set only while waiting for a spawn, and the earlier day time is
                // restored afterwards.
                level.setDayTime(18_000); // night, as /time set night
                seen.clear();
                // Ticks for at most 2000 ticks, stopping at the first finalize event. If none
                // comes, getFirst throws and the test fails.
                for (int i = 0; i < 2000 && seen.isEmpty(); i++) TestHost.tick(1);
                level.setDayTime(day);
                FinalizeSpawnEvent first = seen.getFirst();
                assertInstanceOf(FlaxanSoldierEntity.class, first.getEntity());
                assertEquals(ground.above(), first.getEntity().blockPosition());
                boolean home = dimension == FlaxanDimension.FLAXAN;
                // On Flaxan the event is not cancelled and the soldier is in the level. On the
                // Moon it is cancelled and the soldier is never added.
                assertEquals(!home, first.isSpawnCancelled());
                assertEquals(home, level.getEntity(first.getEntity().getId()) != null, "added to the level");
            }
        } finally {
            // Unregistering keeps the listener from collecting events during later tests.
            NeoForge.EVENT_BUS.unregister(watch);
        }
    }

    @Test
    void disabledMobsDoNotEnterTheWorld() {
        ServerLevel level = TestHost.player("DisabledMobs").serverLevel();
        // The saved default list holds back the Titan, so addFreshEntity refuses it and its UUID
        // is not found. A Thraxan still passes the spawn helper under the same list, so only
        // listed types are blocked. Emptying the list then admits the same Titan object.
        InvincibleConfig.DISABLED_MOBS.set(disabledMobs);
        TitanEntity titan = ModEntities.TITAN.get().create(level);
        titan.moveTo(-4000, 64, -4000, 0, 0);
        assertFalse(level.addFreshEntity(titan), "titan is held back by default");
        assertNull(level.getEntity(titan.getUUID()));
        spawn(level, ModEntities.THRAXAN.get(), -4000, 64, -4000).discard();
        InvincibleConfig.DISABLED_MOBS.set(java.util.List.of());
        assertTrue(level.addFreshEntity(titan));
        titan.discard();
    }

    @Test
    void projectilesHitAsEachIsMade() {
        ServerPlayer p = TestHost.player("Projectiles");
        ServerLevel level = p.serverLevel();
        // Five projectile constructors keyed by name, and the damage each should deal to a
        // 28-health Thraxan. For example, pink does 15 and leaves 13 health.
        Map<String, BiFunction<Level, LivingEntity, AbstractProjectile>> kinds = Map.of(
                "ray", EnergyRayEntity::new, "blast", EnergyBlastEntity::new, "laser", LaserBeamEntity::new,
                "pink", PinkLaserEntity::new, "construct", MatterConstructEntity::new);
        Map<String, Float> damage = Map.of("ray", 12f, "blast", 8f, "laser", 10f, "pink", 15f, "construct", 18f);
        int row = 0;
        for (var kind : kinds.entrySet()) {
            // Each kind gets its own row, 4 blocks further along z. The target stands 4 blocks
            // along x, just below the player's eye height, so a shot along +x at speed 1.5 meets
            // it within a few ticks, in whatever order Map.of yields the kinds.
            double z = p.getZ() + 4 * ++row;
            p.teleportTo(p.getX(), p.getY(), z);
            ThraxanEntity target = spawn(level, ModEntities.THRAXAN.get(), p.getX() + 4, p.getEyeY() - 0.5, z);
            AbstractProjectile shot = kind.getValue().apply(level, p);
            shot.shoot(1, 0, 0, 1.5f, 0);
            level.addFreshEntity(shot);
            // Ticks at most 6 times, stopping as soon as the target's health changes.
            for (int t = 0; t < 6 && target.getHealth() == 28; t++) TestHost.tick(1);
            String k = kind.getKey();
            assertEquals(28 - damage.get(k), target.getHealth(), 0.001, k);
            // Only the laser sets the target on fire and survives the hit, and every other kind is
            // removed after it. Only the construct pushes the target along x faster than 0.5.
            assertEquals(k.equals("laser"), target.isOnFire(), k + " ignites");
            assertEquals(!k.equals("laser"), shot.isRemoved(), k + " pierces one target");
            assertEquals(k.equals("construct"), target.getDeltaMovement().x > 0.5, k + " knocks back");
        }
        // Two shots fired along -z at speed 1 into open space. After 10 ticks the blast has gained
        // downward speed while the ray has none. After 65 ticks in all, the ray, which lasts 60,
        // is gone and the blast, which lasts 100, remains.
        AbstractProjectile blast = new EnergyBlastEntity(level, p), ray = new EnergyRayEntity(level, p);
        for (AbstractProjectile shot : java.util.List.of(blast, ray)) {
            shot.shoot(0, 0, -1, 1, 0);
            level.addFreshEntity(shot);
        }
        TestHost.tick(10);
        assertTrue(blast.getDeltaMovement().y < 0, "the blast arcs down");
        assertEquals(0, ray.getDeltaMovement().y, "the ray flies straight");
        TestHost.tick(55);
        assertTrue(ray.isRemoved(), "a ray lasts 60 ticks");
        assertFalse(blast.isRemoved(), "a blast lasts 100");
    }

    @Test
    void aPlanetOrbitsAndLandsPlayersWhoReachIt() {
        ServerPlayer p = TestHost.player("PlanetLander");
        ServerLevel space = p.getServer().getLevel(SpaceDimension.SPACE);
        PlanetEntity moon = spawn(space, ModEntities.PLANET.get(), 0, 0, 0);
        // After setPlanet and one tick, the entity sits where Planet.MOON.positionAt puts it for
        // the current game time, and it refuses damage.
        moon.setPlanet(Planet.MOON);
        TestHost.tick(1);
        assertEquals(Planet.MOON.positionAt(space.getGameTime()), moon.position());
        assertFalse(moon.hurt(moon.damageSources().generic(), 5));
        // A player placed 2 blocks from the planet is moved to the Moon dimension on the next
        // tick.
        p.teleportTo(space, moon.getX() + 2, moon.getY(), moon.getZ(), 0, 0);
        TestHost.tick(1);
        assertEquals(SpaceDimension.MOON, p.level().dimension());
        moon.discard();
    }

    @Test
    void pilotBodyPassesHitsToItsOwnerAndLeavesWhenHeIsBack() {
        ServerPlayer p = TestHost.player("PilotOwner");
        PilotBodyEntity body = spawn(p.serverLevel(), ModEntities.PILOT_BODY.get(), p.getX() + 3, p.getY(), p.getZ());
        body.setOwnerId(p.getUUID());
        // Drowning is refused. A mob attack of 4 is accepted but passed to the owner, who drops
        // from 20 to 16 while the body keeps its 200. One tick later the body removes itself
        // because its owner is not piloting.
        assertFalse(body.hurt(body.damageSources().source(DamageTypes.DROWN), 4), "no drowning");
        assertTrue(body.hurt(body.damageSources().mobAttack(spawn(p.serverLevel(), ModEntities.FLAXAN_SOLDIER.get(), p.getX() + 5, p.getY(), p.getZ())), 4));
        assertEquals(16, p.getHealth(), 0.001);
        assertEquals(200, body.getHealth());
        TestHost.tick(1);
        assertTrue(body.isRemoved(), "its owner is not piloting");
    }

    @Test
    void armourFallsShrugsOffHazardsAndLeavesItsFleetWhenDestroyed() {
        ServerPlayer p = TestHost.player("ArmourOwner");
        ArmorEntity armour = spawn(p.serverLevel(), ModEntities.ARMOR.get(), p.getX() + 3, p.getY() + 20, p.getZ());
        armour.setTypeId("mark_one");
        armour.setOwnerId(p.getUUID());
        // The fleet record ties the armour's UUID to the player as DEPLOYED, and destroying the
        // armour must remove that record.
        p.setData(ModDataComponents.ARMOR_FLEET.get(),
                ArmorFleet.EMPTY.with(new ArmorRecord(armour.getUUID(), "Mk", "mark_one", ArmorState.DEPLOYED, null)));
        double y = armour.getY();
        TestHost.tick(3);
        // Gravity adds 0.08 of downward speed each tick with no drag, so after 3 ticks it has
        // fallen 0.08 + 0.16 + 0.24 = 0.48.
        assertEquals(y - 0.08 - 0.16 - 0.24, armour.getY(), 0.001, "its own gravity");
        // Stone placed 3 blocks below the armour catches it within 10 ticks, resting on top at the
        // block's y + 1. When the block is broken, the armour falls again on the next tick.
        BlockPos ground = BlockPos.containing(armour.position()).below(3);
        p.level().setBlock(ground, Blocks.STONE.defaultBlockState(), 3);
        TestHost.tick(10);
        assertEquals(ground.getY() + 1, armour.getY(), 0.001, "parked on the ground");
        p.level().destroyBlock(ground, false);
        TestHost.tick(1);
        assertTrue(armour.getY() < ground.getY() + 1, "its ground broken, it falls");
        float health = armour.getHealth();
        // Cactus damage is refused and leaves health unchanged.
        assertFalse(armour.hurt(armour.damageSources().source(DamageTypes.CACTUS), 5));
        assertEquals(health, armour.getHealth());
        p.teleportTo(armour.getX() - 2, armour.getY(), armour.getZ());
        // At 1 health, one player attack from 2 blocks away destroys the armour, which empties the
        // owner's fleet.
        armour.setHealth(1); // already battered
        TestHost.attack(p, armour);
        assertTrue(p.getData(ModDataComponents.ARMOR_FLEET.get()).all().isEmpty());
    }
}
