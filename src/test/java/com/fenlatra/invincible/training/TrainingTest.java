/*
 * Covers practice XP for trained stats. Hits on a foe train FORCE, hits taken train DURABILITE,
 * and healing a recorded wound trains REGENERATION. A long flight trains flying speed on landing,
 * and a rise in the stat also grants player XP. Creative mode suppresses training. TrainingRules
 * and RepeatTargetTracker are checked directly as pure functions.
 */
package com.fenlatra.invincible.training;

import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import com.fenlatra.invincible.TestHost;
import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.network.FlightInputPacket;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.registry.ModEntities;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Practice XP from what a player does, and the stat rises it buys. */
class TrainingTest {

    private static ServerPlayer as(String name, CharacterType type) {
        return TestHost.hero(name, type);
    }

    private static TrainingState training(ServerPlayer p) {
        return p.getData(ModDataComponents.TRAINING_STATE.get());
    }

    private static PlayerDataComponent data(ServerPlayer p) {
        return p.getData(ModDataComponents.PLAYER_DATA.get());
    }

    private static Mob foe(ServerPlayer p) {
        // Spawns a Flaxan soldier two blocks along z; it stays idle until a test sets its target.
        Mob mob = ModEntities.FLAXAN_SOLDIER.get().create(p.level());
        mob.moveTo(p.getX(), p.getY(), p.getZ() + 2, 0, 0);
        p.level().addFreshEntity(mob);
        return mob;
    }

    @Test
    void hittingTrainsForceFourTimesMoreAgainstAFoeThatFightsBack() {
        ServerPlayer p = as("Hitter", CharacterType.VILTRUMITE);
        Mob idle = foe(p);
        TestHost.attack(p, idle);
        double idleXp = training(p).practiceXp(TrainingStat.FORCE);
        assertTrue(idleXp > 0);
        idle.discard();
        Mob fighter = foe(p);
        fighter.setTarget(p);
        TestHost.attack(p, fighter);
        // The running total is five times the idle hit, so the foe fighting back earned four times
        // as much. This matches the HOSTILE multipliers of 0.25 for an idle foe and 1 for one that
        // targets the player.
        assertEquals(idleXp * 5, training(p).practiceXp(TrainingStat.FORCE), 1e-6);
        assertEquals(0, training(p).practiceXp(TrainingStat.PUISSANCE));
    }

    @Test
    void takingHitsTrainsDurabiliteAndHealingThemTrainsRegeneration() {
        ServerPlayer p = as("Tank", CharacterType.IMMORTAL);
        // The player starts at full health, so there is no wound to heal and nothing is trained.
        p.heal(2);
        assertEquals(0, training(p).practiceXp(TrainingStat.REGENERATION), "a top-up heal trains nothing");
        Mob foe = foe(p);
        foe.setTarget(p);
        p.hurt(p.damageSources().mobAttack(foe), 3);
        // The 3 damage taken is recorded as wound debt. Healing 2 of it gives 2 REGENERATION XP
        // and leaves 1 in debt.
        assertEquals(3, training(p).woundDebt(), 1e-6);
        assertTrue(training(p).practiceXp(TrainingStat.DURABILITE) > 0);
        p.heal(2);
        assertEquals(2, training(p).practiceXp(TrainingStat.REGENERATION), 1e-6);
        assertEquals(1, training(p).woundDebt(), 1e-6);
    }

    @Test
    void aLongFlightTrainsFlyingSpeedOnLandingAndRaisesTheStat() {
        ServerPlayer p = as("LongHaul", CharacterType.VILTRUMITE);
        // Takeoff comes by packet. 105 ticks with a 9-block teleport each give 945 blocks.
        PacketDistributor.sendToServer(new FlightInputPacket(true));
        TestHost.tick(1);
        for (int i = 0; i < 105; i++) { // 945 blocks, 9 a tick
            p.teleportTo(p.getX(), p.getY(), p.getZ() + 9);
            TestHost.tick(1);
        }
        // Nothing is banked while airborne, so the player's XP is read before landing to measure
        // the award.
        assertTrue(training(p).airborne());
        int xp = data(p).xp();
        // Landing banks the flight: the stat rises to 11, threshold(10) is subtracted from
        // flightXp(945), and the rest is left as practice.
        PacketDistributor.sendToServer(new FlightInputPacket(false));
        assertEquals(11, data(p).flyingSpeed());
        assertEquals(TrainingRules.flightXp(945) - TrainingRules.threshold(10), training(p).practiceXp(TrainingStat.FLYING_SPEED), 1e-6);
        assertTrue(TestHost.lastTold(p).endsWith(" rose to 11!"), TestHost.lastTold(p));
        assertEquals(xp + 5, data(p).xp());
        assertFalse(training(p).airborne());
    }

    @Test
    void creativePlayersDoNotTrain() {
        ServerPlayer p = as("Creative", CharacterType.VILTRUMITE);
        // Survival is restored before the check, so the zero reflects the hit made in creative.
        p.setGameMode(GameType.CREATIVE);
        TestHost.attack(p, foe(p));
        p.setGameMode(GameType.SURVIVAL);
        assertEquals(0, training(p).practiceXp(TrainingStat.FORCE));
    }

    @Test
    void trainingRules() {
        assertEquals(30, TrainingRules.threshold(0));
        assertEquals(30, TrainingRules.threshold(-4));
        // Values at or below 0 give the floor of 30, and level 10 needs 30 + 30 + 25 = 85.
        assertEquals(30 + 30 + 25, TrainingRules.threshold(10));
        assertEquals(0, TrainingRules.damageXp(0, 20));
        // A fifth of 20 health is 4, so 9 damage gives 4. 0.4 damage is counted at a tenth, giving
        // 0.04. For a target of 2 health the fifth would be 0.4, but the ceiling does not fall
        // below 1.
        assertEquals(4, TrainingRules.damageXp(9, 20), 1e-6, "capped at a fifth of the target's health");
        assertEquals(0.04, TrainingRules.damageXp(0.4f, 20), 1e-6, "chip damage counts a tenth");
        assertEquals(1, TrainingRules.damageXp(3, 2), 1e-6, "never less than one of ceiling");
        assertEquals(0, TrainingRules.targetMultiplier(TrainingTarget.MOD_NPC, true));
        assertEquals(0.1, TrainingRules.targetMultiplier(TrainingTarget.PASSIVE_ANIMAL, true));
        assertEquals(0.25, TrainingRules.targetMultiplier(TrainingTarget.HOSTILE, false));
        assertEquals(1, TrainingRules.targetMultiplier(TrainingTarget.HOSTILE, true));
        assertEquals(3, TrainingRules.capped(10, 30), 1e-6);
        // 50 blocks of flight gives nothing and 100 gives 5.
        assertEquals(0, TrainingRules.flightXp(50));
        assertEquals(5, TrainingRules.flightXp(100), 1e-6);
    }

    @Test
    void hittingTheSameTargetOverAndOverTrainsLessThenNothing() {
        RepeatTargetTracker tracker = new RepeatTargetTracker();
        UUID target = UUID.randomUUID();
        // The same target gives a multiplier of 1 for its first 20 hits, 0.25 for hits 21 to 40,
        // and 0 after that.
        for (int i = 1; i <= 20; i++) assertEquals(1.0, tracker.multiplierFor(target, 0));
        for (int i = 21; i <= 40; i++) assertEquals(0.25, tracker.multiplierFor(target, 1000));
        assertEquals(0.0, tracker.multiplierFor(target, 2000));
        assertEquals(1.0, tracker.multiplierFor(UUID.randomUUID(), 2000), "another target counts apart");
        // Another target keeps its own count, and a call at 5 × 60000 + 1 is past the window, so
        // the count for the first target starts again.
        assertEquals(1.0, tracker.multiplierFor(target, 5 * 60_000L + 1), "the window runs out");
    }
}
