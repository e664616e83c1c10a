/*
 * Tests drive the combat rules on a running test server through TestHost: each player is made as a
 * character, foes are spawned a few blocks along +z, and packets are sent as if a client sent
 * them. Results are read back as health, effects, positions, velocity, attribute values, or the
 * damage ratio returned by blow. blow captures the incoming-damage amount with a LOWEST-priority
 * listener, so it sees the amount after the mod's handlers have acted, and divides it by the
 * attacker's attack damage. Several tests tick the server between steps before checking the next
 * result.
 */
package com.fenlatra.invincible.combat;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;
import java.util.function.Consumer;

import com.fenlatra.invincible.TestHost;
import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.character.Faction;
import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.character.PlayerFactionState;
import com.fenlatra.invincible.entity.ViltrumiteEntity;
import com.fenlatra.invincible.network.BlockStatePacket;
import com.fenlatra.invincible.network.GrabTogglePacket;
import com.fenlatra.invincible.network.ThrowGrabbedPacket;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.registry.ModEffects;
import com.fenlatra.invincible.registry.ModEntities;
import com.fenlatra.invincible.robot.RobotArmourTest;
import com.fenlatra.invincible.suit.SuitAccess;
import com.fenlatra.invincible.suit.SuitPart;
import com.fenlatra.invincible.suit.SuitState;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Combat rules applied as blows land: weaknesses, stances, grabs, strikes, executions. */
class CombatTest {

    private static ServerPlayer as(String name, CharacterType type) {
        return TestHost.hero(name, type);
    }

    /** A second player (no client) two blocks ahead, of this character. */
    private static ServerPlayer other(ServerPlayer p, String name, CharacterType type) {
        // Logs in a second player 2 blocks along +z from p and sets its character type by
        // rewriting its PLAYER_DATA component with withCharacterType, so the component's other
        // fields are kept.
        ServerPlayer o = TestHost.server().login(name);
        o.teleportTo(p.getX(), p.getY(), p.getZ() + 2);
        o.setData(ModDataComponents.PLAYER_DATA.get(), data(o).withCharacterType(type));
        return o;
    }

    private static PlayerDataComponent data(ServerPlayer p) {
        return p.getData(ModDataComponents.PLAYER_DATA.get());
    }

    /**
     * Spawns a FLAXAN_SOLDIER dz blocks along +z with yaw and pitch 0. It is added to the level so
     * that attacks and event handlers reach it.
     */
    private static LivingEntity foe(ServerPlayer p, double dz) {
        LivingEntity mob = ModEntities.FLAXAN_SOLDIER.get().create(p.level());
        mob.moveTo(p.getX(), p.getY(), p.getZ() + dz, 0, 0);
        p.level().addFreshEntity(mob);
        return mob;
    }

    /**
     * What the mod's damage handlers made of one bare-handed attack (0 when they cancelled it), in
     * multiples of the attacker's attack damage.
     */
    private static float blow(ServerPlayer attacker, LivingEntity victim) {
        // A one-element array lets the lambda write the amount back, since captured locals must be
        // effectively final. It stays 0 if the event never reaches the LOWEST listener for this
        // victim, which is how a cancelled attack reads as 0.
        float[] amount = {0};
        Consumer<LivingIncomingDamageEvent> watch = e -> { if (e.getEntity() == victim) amount[0] = e.getAmount(); };
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, watch);
        try {
            TestHost.attack(attacker, victim);
        } finally {
            // Unregistering in finally means that if attack throws, the listener is still removed
            // and cannot record amounts during later tests.
            NeoForge.EVENT_BUS.unregister(watch);
        }
        // Example: an attack damage of 4 and a final event amount of 8 give 2.
        return amount[0] / (float) attacker.getAttributeValue(Attributes.ATTACK_DAMAGE);
    }

    @Test
    void sonicDamageHitsViltrumitesThreefold() {
        ServerPlayer vil = as("SonicVictim", CharacterType.VILTRUMITE);
        vil.hurt(ModDamageSources.sonic(vil.level()), 2);
        // A sonic hit of 2 costs a Viltrumite 6 health, which is threefold, while Atom Eve below
        // loses the plain 2.
        assertEquals(vil.getMaxHealth() - 6, vil.getHealth(), 0.01);
        ServerPlayer eve = as("SonicEve", CharacterType.ATOM_EVE);
        eve.hurt(ModDamageSources.sonic(eve.level()), 2);
        assertEquals(eve.getMaxHealth() - 2, eve.getHealth(), 0.01);
    }

    @Test
    void aBlockingStanceWithEmptyHandsTakesAQuarter() {
        ServerPlayer p = as("Blocker", CharacterType.IMMORTAL);
        LivingEntity foe = foe(p, 2);
        PacketDistributor.sendToServer(new BlockStatePacket(true));
        // While blocking with empty hands, an 8-point mob attack costs 2 health, a quarter.
        p.hurt(p.damageSources().mobAttack(foe), 8);
        assertEquals(p.getMaxHealth() - 2, p.getHealth(), 0.01);
        p.setHealth(p.getMaxHealth());
        // Putting an iron ingot in the main hand makes the same 8-point hit land in full.
        p.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_INGOT));
        TestHost.tick(20);
        p.hurt(p.damageSources().mobAttack(foe), 8);
        assertEquals(p.getMaxHealth() - 8, p.getHealth(), 0.01, "a full hand cannot block");
        PacketDistributor.sendToServer(new BlockStatePacket(false));
        assertFalse(CombatEventHandler.isBlocking(p));
    }

    @Test
    void grabCarriesAFoeInFrontAndThrowCastsItAlongTheLook() {
        ServerPlayer p = as("Grabber", CharacterType.VILTRUMITE);
        // With no entity in front, the toggle grabs nothing and the player is told so.
        PacketDistributor.sendToServer(new GrabTogglePacket());
        assertEquals("Nothing to grab.", TestHost.lastTold(p));
        LivingEntity foe = foe(p, 2);
        PacketDistributor.sendToServer(new GrabTogglePacket());
        assertTrue(GrabSystem.isCarrying(p));
        TestHost.tick(1);
        // After one tick the carried foe sits 1.3 blocks ahead on z and 0.9 below the grabber's
        // eye height.
        assertEquals(p.getZ() + 1.3, foe.getZ(), 0.01);
        assertEquals(p.getEyeY() - 0.9, foe.getY(), 0.01);
        PacketDistributor.sendToServer(new ThrowGrabbedPacket());
        assertFalse(GrabSystem.isCarrying(p));
        // The throw sets the foe's z velocity to 0.6 + 20 * 0.08 = 2.2 and ends the carry.
        assertEquals(0.6 + 20 * 0.08, foe.getDeltaMovement().z, 0.01);

        // Two toggles in a row grab and then release, and the release reports "Let go.".
        PacketDistributor.sendToServer(new GrabTogglePacket());
        PacketDistributor.sendToServer(new GrabTogglePacket());
        assertEquals("Let go.", TestHost.lastTold(p));
    }

    @Test
    void scourgeAndRegenBlockStopHealingAndScourgeAmplifiesHarm() {
        ServerPlayer p = as("Scourged", CharacterType.IMMORTAL);
        p.setHealth(10);
        p.addEffect(new MobEffectInstance(ModEffects.REGEN_BLOCKED, 200));
        // REGEN_BLOCKED cancels healing, so health stays at 10.
        p.heal(4);
        assertEquals(10, p.getHealth(), 0.01);
        p.removeEffect(ModEffects.REGEN_BLOCKED);
        p.addEffect(new MobEffectInstance(ModEffects.SCOURGE_VIRUS, 200));
        // SCOURGE_VIRUS alone also stops the heal.
        p.heal(4);
        assertEquals(10, p.getHealth(), 0.01);
        // Under scourge a generic hit of 5 takes health from 10 to 3, so the hit costs 7 instead
        // of 5.
        p.hurt(p.damageSources().generic(), 5);
        assertEquals(3, p.getHealth(), 0.01);
    }

    @Test
    void aSuitStrikeBlocksAViltrumitesRegeneration() {
        ServerPlayer p = as("JacketPuncher", CharacterType.TECH_JACKET);
        ServerPlayer vil = other(p, "StruckViltrumite", CharacterType.VILTRUMITE);
        // A bare-handed blow from a Tech Jacket does not apply REGEN_BLOCKED.
        blow(p, vil);
        assertFalse(vil.hasEffect(ModEffects.REGEN_BLOCKED), "a bare hand");
        // With the arms deployed and 500 energy, the next blow applies REGEN_BLOCKED.
        SuitAccess.set(p, SuitState.EMPTY.withDeployed(Set.of(SuitPart.ARMS)).withEnergy(500));
        TestHost.tick(20);
        blow(p, vil);
        assertTrue(vil.hasEffect(ModEffects.REGEN_BLOCKED));
    }

    @Test
    void antiViltrumiteArmourMultipliesBlowsOnViltrumites() {
        ServerPlayer p = TestHost.hero("ArmouredRobot", CharacterType.ROBOT, "rob_armor_recall");
        ServerPlayer vil = other(p, "ArmourVictim", CharacterType.VILTRUMITE);
        // Unarmoured, the robot's blow lands at ratio 1. After wearBuiltMarkTwo it lands at 2
        // against the Viltrumite.
        assertEquals(1, blow(p, vil), 0.01);
        RobotArmourTest.wearBuiltMarkTwo(p);
        assertEquals(2, blow(p, vil), 0.01);
    }

    @Test
    void membersOfOneFactionCannotHurtEachOther() {
        ServerPlayer p = as("EarthA", CharacterType.ATOM_EVE);
        ServerPlayer ally = other(p, "EarthB", CharacterType.ATOM_EVE);
        p.setData(ModDataComponents.FACTION_STATE.get(), new PlayerFactionState(Faction.EARTH));
        ally.setData(ModDataComponents.FACTION_STATE.get(), new PlayerFactionState(Faction.EARTH));
        // Both players in Faction.EARTH means the blow comes out as 0. Moving the ally to VILTRUM
        // restores the full ratio of 1.
        assertEquals(0, blow(p, ally), 0.01);
        ally.setData(ModDataComponents.FACTION_STATE.get(), new PlayerFactionState(Faction.VILTRUM));
        assertEquals(1, blow(p, ally), 0.01);
    }

    @Test
    void aViltrumiteExecutesAWeakenedTarget() {
        ServerPlayer p = as("Executioner", CharacterType.VILTRUMITE);
        LivingEntity victim = foe(p, 2);
        // A full-health victim takes ratio 1. At a quarter of max health the Viltrumite's blow
        // rises to ratio 3.
        assertEquals(1, blow(p, victim), 0.01);
        TestHost.tick(20);
        victim.setHealth(victim.getMaxHealth() * 0.25f);
        assertEquals(3, blow(p, victim), 0.01);
        // A ROBOT attacker gets ratio 1 on the same weakened kind of target.
        ServerPlayer robot = as("NoExecution", CharacterType.ROBOT);
        LivingEntity victim2 = foe(robot, 2);
        victim2.setHealth(victim2.getMaxHealth() * 0.25f);
        assertEquals(1, blow(robot, victim2), 0.01, "only Viltrumites and Immortals execute");
    }

    @Test
    void forceAddsToMeleeDamageWhenAttacking() {
        ServerPlayer p = as("Forceful", CharacterType.VILTRUMITE);
        ServerPlayer foe = other(p, "ForceTarget", CharacterType.ATOM_EVE);
        double base = p.getAttributeValue(Attributes.ATTACK_DAMAGE);
        // After a Viltrumite attack, the ATTACK_DAMAGE attribute stands 20 * 1.5 = 30 above its
        // earlier value.
        TestHost.attack(p, foe);
        assertEquals(base + 20 * 1.5, p.getAttributeValue(Attributes.ATTACK_DAMAGE), 0.01);
        // A negative first argument gives a bonus of 0.
        assertEquals(0f, CombatEventHandler.forceDamageBonus(-2, 1.5));
    }

    @Test
    void hurtingAViltrumiteCallsItsPack() {
        ServerPlayer p = as("PackBaiter", CharacterType.ATOM_EVE);
        // Two Viltrumite entities are spawned: the one hit stands 3 blocks ahead, and its kin
        // stands 6 blocks to the side of it.
        ViltrumiteEntity hurt = ModEntities.VILTRUMITE.get().create(p.level());
        ViltrumiteEntity kin = ModEntities.VILTRUMITE.get().create(p.level());
        hurt.moveTo(p.getX(), p.getY(), p.getZ() + 3, 0, 0);
        kin.moveTo(p.getX() + 6, p.getY(), p.getZ() + 3, 0, 0);
        p.level().addFreshEntity(hurt);
        p.level().addFreshEntity(kin);
        // A Viltrumite player is kin by character type, so the pack lets its blow pass.
        p.setData(ModDataComponents.PLAYER_DATA.get(), data(p).withCharacterType(CharacterType.VILTRUMITE));
        blow(p, hurt);
        // The Viltrumite-typed player's blow leaves the kin without a target.
        assertNull(kin.getTarget());
        p.setData(ModDataComponents.PLAYER_DATA.get(), data(p).withCharacterType(CharacterType.ATOM_EVE));
        TestHost.tick(10);
        // As Atom Eve, after 10 ticks, the blow makes the kin target the attacker.
        blow(p, hurt);
        assertSame(p, kin.getTarget());
    }
}
