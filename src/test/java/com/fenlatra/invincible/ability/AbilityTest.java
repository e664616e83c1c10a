/*
 * Drives each ability from end to end. hero() gets a player of the right character with the node
 * unlocked, and use() slots the ability and presses the first ability key. One combined tick of
 * server and client then lets the activation happen before the assertions read health, effects,
 * spawned entities or the player's synced data. Foes are spawned a chosen distance along +Z from
 * the player, so a positive distance puts them ahead and a negative one behind. The tests at the
 * end check the refusals: a wrong character, a config that disables the ability, and a cooldown.
 * withDisabled puts the shared config list back afterwards so that later tests see the default.
 */
package com.fenlatra.invincible.ability;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;

import com.fenlatra.invincible.TestHost;
import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.client.screen.MatterForgeScreen;
import com.fenlatra.invincible.config.InvincibleConfig;
import com.fenlatra.invincible.entity.projectile.EnergyBlastEntity;
import com.fenlatra.invincible.entity.projectile.LaserBeamEntity;
import com.fenlatra.invincible.entity.projectile.PinkLaserEntity;
import com.fenlatra.invincible.network.AssignAbilityPacket;
import com.fenlatra.invincible.network.FlightInputPacket;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.registry.ModEffects;
import com.fenlatra.invincible.registry.ModEntities;
import com.fenlatra.invincible.suit.SuitAccess;
import com.fenlatra.invincible.suit.SuitForm;
import com.fenlatra.invincible.suit.SuitPart;
import com.fenlatra.invincible.suit.SuitState;
import com.fenlatra.invincible.training.TrainingStat;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/**
 * Each ability used from its key, by a player of its character with its skill node unlocked and
 * the ability slotted; then the gates that refuse it. The robot's abilities are in RobotArmourTest.
 */
class AbilityTest {

    /** A fresh player of this character with these skill nodes unlocked (points given for each). */
    static ServerPlayer hero(String name, CharacterType type, String... nodes) {
        // TestHost grants 10 skill points before it sends each unlock payload, so every listed
        // node can be bought in the order given, as long as its cost fits in those 10 points and
        // it is reachable from the nodes before it.
        return TestHost.hero(name, type, nodes);
    }

    /** Slots the ability in slot 1 and taps its key. */
    static void use(String abilityId) {
        // Index 0 is the slot that press() triggers through key.invincible.ability_1. The
        // assignment is a payload, so it goes through the server's handling, not a direct data
        // write.
        PacketDistributor.sendToServer(new AssignAbilityPacket(0, abilityId));
        press();
    }

    /**
     * TestHost.tick runs the server step before the client step. So the pressed key is read during
     * the client half of this single tick, after that tick's server step has already run.
     */
    static void press() {
        Minecraft.getInstance().pressKey("key.invincible.ability_1");
        TestHost.tick(1);
    }

    /**
     * This is the server-side copy. Tests that check syncing read the client player's copy
     * instead, through Minecraft.getInstance().player.
     */
    static PlayerDataComponent data(ServerPlayer p) {
        return p.getData(ModDataComponents.PLAYER_DATA.get());
    }

    /** A Flaxan soldier dz blocks in front of the player (who looks along +Z). */
    static LivingEntity foe(ServerPlayer p, double dz) {
        // create() only builds the soldier. spawn() then places it and adds it to the level, and
        // without that it would never tick or be hit.
        return spawn(p, ModEntities.FLAXAN_SOLDIER.get().create(p.level()), dz);
    }

    /**
     * Only z differs from the player's position, and yaw and pitch are 0. With dz 2, for example,
     * the entity stands two blocks straight ahead of a player facing +Z.
     */
    static <T extends Entity> T spawn(ServerPlayer p, T e, double dz) {
        e.moveTo(p.getX(), p.getY(), p.getZ() + dz, 0, 0);
        p.level().addFreshEntity(e);
        return e;
    }

    /**
     * Searches the player's box grown by 16 blocks on every side. Earlier tests played 10,000
     * blocks away along X, so their leftover projectiles fall outside this box and are not
     * counted.
     */
    private static <T extends Entity> List<T> near(ServerPlayer p, Class<T> type) {
        return p.level().getEntitiesOfClass(type, p.getBoundingBox().inflate(16));
    }

    /**
     * Any loss of health counts. A foe spawned at full health that was never touched keeps
     * getHealth equal to getMaxHealth.
     */
    private static boolean hurt(LivingEntity e) {
        return e.getHealth() < e.getMaxHealth();
    }

    /**
     * Replaces the global DISABLED_ABILITIES list only while the body runs. The finally block
     * restores the previous list even when an assertion inside throws, so a failed test cannot
     * leave abilities enabled for every later test on the shared server.
     */
    private static void withDisabled(List<String> disabled, Runnable body) {
        List<? extends String> before = InvincibleConfig.DISABLED_ABILITIES.get();
        InvincibleConfig.DISABLED_ABILITIES.set(disabled);
        try {
            body.run();
        } finally {
            InvincibleConfig.DISABLED_ABILITIES.set(before);
        }
    }

    // --- Viltrumite / Immortal -------------------------------------------------------------

    @Test
    void strikeHitsWhatIsInFrontAndStartsItsCooldown() {
        ServerPlayer p = hero("StrikeUser", CharacterType.VILTRUMITE, "vil_strike");
        LivingEntity foe = foe(p, 2);
        use("strike");
        assertTrue(hurt(foe));
        // The cooldown is read in the same tick the strike fired, so no countdown has run yet and
        // the full 30 ticks remain.
        assertEquals(30, data(p).cooldowns().get("strike"));
    }

    @Test
    void superStrengthPunchesHarderThanAStrikeAndKnocksBack() {
        ServerPlayer p = hero("SuperStrength", CharacterType.IMMORTAL, "imm_super_strength");
        LivingEntity foe = foe(p, 2);
        use("super_strength");
        // Requires at least 10 points of damage. The knockback check needs a z velocity above 1
        // because the soldier stands along +Z, the way the punch pushes.
        assertTrue(foe.getMaxHealth() - foe.getHealth() >= 10, "dealt " + (foe.getMaxHealth() - foe.getHealth()));
        assertTrue(foe.getDeltaMovement().z > 1, "knockback " + foe.getDeltaMovement());
    }

    @Test
    void sonicChargeNeedsFlightThenSpendsStaminaAndRamsWhatIsAhead() {
        ServerPlayer p = hero("SonicCharger", CharacterType.VILTRUMITE, "vil_sonic_charge");
        LivingEntity foe = foe(p, 5);
        use("sonic_charge");
        // The first press is made while the player stands on the ground without flight, so the
        // charge must be refused and the foe five blocks ahead stays untouched.
        assertFalse(hurt(foe), "refused on the ground");
        // Turns flight on through the same payload the client sends, before the second press.
        PacketDistributor.sendToServer(new FlightInputPacket(true));
        float stamina = data(p).stamina();
        press();
        assertTrue(hurt(foe));
        // Allows one point of stamina to come back during the tick. Starting from 100, for
        // example, anything at or below 81 passes, which proves that at least 19 of the 20 were
        // spent.
        assertTrue(data(p).stamina() <= stamina - 20 + 1, stamina + " -> " + data(p).stamina());
    }

    @Test
    void aerialSlamDropsToTheGroundAndHurtsAroundTheImpact() {
        ServerPlayer p = hero("Slammer", CharacterType.VILTRUMITE, "vil_aerial_slam");
        // Places stone ten blocks below the player's block, because the freshly teleported player
        // hangs in the air with nothing under them.
        p.level().setBlockAndUpdate(p.blockPosition().below(10), Blocks.STONE.defaultBlockState());
        // The expected landing height is the top face of that stone, which is the bottom of the
        // block one above it.
        double ground = p.blockPosition().below(9).getY();
        LivingEntity foe = foe(p, 1);
        // Moves the foe down to the landing height so that it stands beside the impact and not
        // level with the player in the air.
        foe.setPos(foe.getX(), ground, foe.getZ());
        use("aerial_slam");
        assertEquals(ground, p.getY(), 0.01);
        assertTrue(hurt(foe));
    }

    @Test
    void gutPunchStunsItsTarget() {
        ServerPlayer p = hero("GutPuncher", CharacterType.VILTRUMITE, "vil_gut_punch");
        LivingEntity foe = foe(p, 2);
        use("gut_punch");
        assertTrue(hurt(foe));
        assertTrue(foe.hasEffect(ModEffects.STUNNED));
    }

    @Test
    void handBladeCutsAndTrainsForce() {
        ServerPlayer p = hero("HandBlade", CharacterType.VILTRUMITE, "vil_hand_blade");
        LivingEntity foe = foe(p, 2);
        use("hand_blade");
        assertTrue(hurt(foe));
        assertTrue(p.getData(ModDataComponents.TRAINING_STATE.get()).practiceXp(TrainingStat.FORCE) > 0);
    }

    @Test
    void sonicClapHurtsAllAroundAndStunsOnlyViltrumites() {
        ServerPlayer p = hero("Clapper", CharacterType.IMMORTAL, "imm_sonic_clap");
        LivingEntity foe = foe(p, -3);
        // A Viltrumite mob three blocks ahead and the soldier three blocks behind, so the clap has
        // to reach both sides and the stun has to pick out only the Viltrumite.
        LivingEntity kin = spawn(p, ModEntities.VILTRUMITE.get().create(p.level()), 3);
        use("sonic_clap");
        assertTrue(hurt(foe));
        assertFalse(foe.hasEffect(ModEffects.STUNNED));
        assertTrue(kin.hasEffect(ModEffects.STUNNED));
    }

    @Test
    void laserVisionFiresABeam() {
        ServerPlayer p = hero("LaserEyes", CharacterType.VILTRUMITE, "vil_laser_vision");
        use("laser_vision");
        assertEquals(1, near(p, LaserBeamEntity.class).size());
    }

    // --- Atom Eve -------------------------------------------------------------------------

    @Test
    void energyBoltShootsAnOrbThatHitsAFoe() {
        ServerPlayer p = hero("BoltEve", CharacterType.ATOM_EVE, "eve_energy_bolt");
        LivingEntity foe = foe(p, 6);
        use("energy_bolt");
        assertEquals(1, near(p, EnergyBlastEntity.class).size());
        // Gives the orb five ticks to cross the six blocks to the foe before the damage is
        // checked.
        TestHost.tick(5);
        assertTrue(hurt(foe));
    }

    @Test
    void energyShieldGivesResistance() {
        ServerPlayer p = hero("ShieldEve", CharacterType.ATOM_EVE, "eve_energy_shield");
        use("energy_shield");
        // Amplifier 1 is the second level of Resistance.
        assertEquals(1, p.getEffect(MobEffects.DAMAGE_RESISTANCE).getAmplifier());
    }

    @Test
    void dashMovesEightBlocksAheadAndHitsWhatIsThere() {
        ServerPlayer p = hero("DashEve", CharacterType.ATOM_EVE, "eve_dash");
        double z = p.getZ();
        LivingEntity foe = foe(p, 9);
        use("dash");
        // The dash must end exactly eight blocks along +Z. The foe stands at 9, one block past
        // that point, and must still be hit.
        assertEquals(z + 8, p.getZ(), 0.01);
        assertTrue(hurt(foe));
    }

    @Test
    void matterForgeKeyOpensTheForge() {
        hero("ForgeEve", CharacterType.ATOM_EVE, "eve_matter_forge");
        use("matter_forge");
        // The forge is a client screen, so the check reads the client's current screen and not any
        // server state.
        assertInstanceOf(MatterForgeScreen.class, Minecraft.getInstance().screen);
    }

    @Test
    void instantSuitCostsFoodAndDressesTheWholeSuit() {
        ServerPlayer p = hero("SuitEve", CharacterType.ATOM_EVE, "eve_instant_suit");
        int food = p.getFoodData().getFoodLevel();
        use("instant_suit");
        for (EquipmentSlot slot : List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET)) {
            assertFalse(p.getItemBySlot(slot).isEmpty(), slot.name());
        }
        // Exactly six food points are taken from whatever level the fresh player starts with.
        assertEquals(food - 6, p.getFoodData().getFoodLevel());
        assertEquals("Your suit forms around you.", TestHost.lastTold(p));
    }

    @Test
    void pinkLaserFiresALaser() {
        ServerPlayer p = hero("PinkEve", CharacterType.ATOM_EVE, "eve_pink_laser");
        use("pink_laser");
        assertEquals(1, near(p, PinkLaserEntity.class).size());
    }

    // --- Tech Jacket ------------------------------------------------------------------------

    /** A Tech Jacket with these nodes, this much charge and these parts up. */
    private static ServerPlayer jacket(String name, long energy, Set<SuitPart> up, String... nodes) {
        ServerPlayer p = hero(name, CharacterType.TECH_JACKET, nodes);
        // Overwrites the suit after hero(), so the charge and the deployed parts are exactly as
        // the test gives them, whatever choosing the character set up.
        SuitAccess.set(p, SuitState.EMPTY.withDeployed(up).withEnergy(energy));
        return p;
    }

    @Test
    void suitDeployTapBringsOutTheWholeSuitForItsCharge() {
        ServerPlayer p = jacket("Deployer", 500, Set.of(), "tj_suit_deploy");
        use("suit_deploy");
        TestHost.tick(1); // a hold ability taps on release
        // Each part costs 50 charge. With the four parts named in the next comment, 500 - 200
        // leaves 300.
        assertEquals(500 - 50 * SuitPart.values().length, SuitAccess.get(p).energy());
        TestHost.tick(80); // the four parts settle one after another, 20 ticks each
        assertTrue(SuitAccess.get(p).fullyDeployed());
    }

    @Test
    void suitBlastNeedsTheArmsAndSpendsCharge() {
        ServerPlayer p = jacket("Blaster", 500, Set.of(), "tj_suit_deploy", "tj_suit_blast");
        use("suit_blast");
        // The first press is refused with this message because no part of the suit is deployed
        // yet.
        assertEquals("Deploy the arms first.", TestHost.lastTold(p));
        SuitAccess.set(p, SuitAccess.get(p).withDeployed(Set.of(SuitPart.ARMS)));
        press();
        // With the arms out, the second press fires one blast for 40 charge: 500 - 40 = 460.
        assertEquals(460, SuitAccess.get(p).energy());
        assertEquals(1, near(p, EnergyBlastEntity.class).size());
    }

    @Test
    void suitBeamPoursWhileItsKeyIsHeld() {
        ServerPlayer p = jacket("Beamer", 500, Set.of(SuitPart.ARMS), "tj_suit_deploy", "tj_suit_beam");
        LivingEntity foe = foe(p, 6);
        PacketDistributor.sendToServer(new AssignAbilityPacket(0, "suit_beam"));
        // The ability is slotted without a press, then three presses follow, one tick each, while
        // the beam is held. Each tick of pouring costs 5, so 500 - 15 = 485.
        for (int i = 0; i < 3; i++) press();
        assertEquals(500 - 3 * 5, SuitAccess.get(p).energy());
        assertTrue(hurt(foe));
    }

    @Test
    void morphHandTapTurnsTheHandIntoItsNextForm() {
        ServerPlayer p = jacket("Morpher", 500, Set.of(SuitPart.ARMS), "tj_suit_deploy", "tj_morph_hand");
        use("morph_hand");
        TestHost.tick(1);
        assertNotEquals(SuitForm.HAND, SuitAccess.get(p).form());
        // One morph costs 15 charge, leaving 485 of the 500.
        assertEquals(485, SuitAccess.get(p).energy());
    }

    // --- Monster Girl -----------------------------------------------------------------------

    @Test
    void shrinkAuraOnceEnabledSlowsAndWeakensAllAround() {
        // Runs with an empty disabled list, so the config cannot refuse the aura.
        withDisabled(List.of(), () -> {
            ServerPlayer p = hero("Shrinker", CharacterType.MONSTER_GIRL, "mg_shrink_aura");
            LivingEntity foe = foe(p, -3);
            use("shrink_aura");
            // Amplifier 2 is the third level of Slowness.
            assertEquals(2, foe.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
            assertTrue(foe.hasEffect(MobEffects.WEAKNESS));
        });
    }

    @Test
    void toxicTouchOnceEnabledHurtsAndPoisons() {
        withDisabled(List.of(), () -> {
            ServerPlayer p = hero("Toxic", CharacterType.MONSTER_GIRL, "mg_toxic_touch");
            LivingEntity foe = foe(p, 2);
            use("toxic_touch");
            assertTrue(hurt(foe));
            assertTrue(foe.hasEffect(MobEffects.POISON));
        });
    }

    @Test
    void monsterTransformTriplesHealthAndMarksTheForm() {
        ServerPlayer p = hero("Monster", CharacterType.MONSTER_GIRL, "mg_monster_transform");
        double base = p.getAttribute(Attributes.MAX_HEALTH).getBaseValue();
        use("monster_transform");
        assertTrue(data(p).isTransformed());
        // Max health becomes three times the base attribute value, and the next check expects
        // health to be filled up to that new maximum.
        assertEquals(base * 3, p.getMaxHealth(), 0.01);
        assertEquals(p.getMaxHealth(), p.getHealth(), 0.01);
        press();
        // Two more presses inside her cooldown change nothing, so both the form and the aging
        // stage of 4 are still the ones the first transformation left.
        press(); // within her cooldown: neither back nor a second transformation
        assertTrue(data(p).isTransformed());
        assertEquals(4, p.getData(ModDataComponents.MONSTER_GIRL_STATE.get()).agingStage());
    }

    @Test
    void sonicScreamHurtsAndSlowsOnlyWhatIsInFront() {
        ServerPlayer p = hero("Screamer", CharacterType.MONSTER_GIRL, "mg_sonic_scream");
        LivingEntity ahead = foe(p, 3);
        LivingEntity behind = foe(p, -3);
        use("sonic_scream");
        assertTrue(hurt(ahead));
        assertEquals(1, ahead.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
        // The soldier three blocks behind is outside the scream and keeps full health.
        assertFalse(hurt(behind));
    }

    // --- Registry, gates and cooldowns ---------------------------------------------------------

    @Test
    void forcePortalIsRegisteredFromItsDataButRefusedToEveryoneAndCharacterRules() {
        Ability portal = AbilityRegistry.get("force_portal");
        assertNotNull(portal);
        // The cooldown of 12000 ticks comes from the ability's data, as loaded in the registry.
        assertEquals(12000, portal.getCooldownTicks());
        ServerPlayer p = hero("PortalTry", CharacterType.VILTRUMITE);
        assertFalse(portal.canUse(p), "disabled by the default config");
        // Even with nothing disabled in the config, the portal is still refused, because no
        // character is on its allowed list.
        withDisabled(List.of(), () -> assertFalse(portal.canUse(p), "no character is allowed it"));
        assertNull(AbilityRegistry.get("no_such_ability"));

        // Builds the data directly. The last argument is the allowed list, written in mixed case,
        // and it names HUMAN even though a human is still refused.
        AbilityData robotOnly = new AbilityData("x", "X", "", 0, List.of("robot", "HUMAN"));
        assertTrue(robotOnly.allows(CharacterType.ROBOT), "names match whatever their case");
        assertFalse(robotOnly.allows(CharacterType.HUMAN), "humans never get abilities");
        assertFalse(robotOnly.allows(null));
        assertFalse(robotOnly.allows(CharacterType.ATOM_EVE));
    }

    @Test
    void aCharacterThatMayNotUseAnAbilityIsRefused() {
        ServerPlayer p = hero("HumanStrike", CharacterType.HUMAN);
        LivingEntity foe = foe(p, 2);
        use("strike");
        // The human's slot does accept "strike", so the refusal happens at activation: no damage
        // is dealt and no cooldown entry is written.
        assertEquals("strike", data(p).assignedAbilityIds().get(0));
        assertFalse(hurt(foe));
        assertFalse(data(p).cooldowns().containsKey("strike"));
    }

    @Test
    void anAbilityDisabledByConfigIsRefused() {
        ServerPlayer p = hero("DisabledScream", CharacterType.MONSTER_GIRL, "mg_sonic_scream");
        LivingEntity foe = foe(p, 3);
        // The disabled list covers only the press itself and is restored before the assertion
        // runs.
        withDisabled(List.of("sonic_scream"), () -> use("sonic_scream"));
        assertFalse(hurt(foe));
    }

    @Test
    void cooldownRefusesAReuseTicksDownAndSyncsWhenDone() {
        ServerPlayer p = hero("Cooldown", CharacterType.ATOM_EVE, "eve_energy_shield");
        // Drops the shield's effect so that the next press can show whether it was refused or
        // granted again.
        use("energy_shield");
        p.removeEffect(MobEffects.DAMAGE_RESISTANCE);
        TestHost.tick(10);
        press();
        assertFalse(p.hasEffect(MobEffects.DAMAGE_RESISTANCE), "refused while cooling down");
        // The 120-tick cooldown is set in the client half of use()'s tick. Ten ticks plus the
        // server step of press() then take off 11, leaving 109, and the press itself is refused.
        assertEquals(120 - 11, data(p).cooldowns().get("energy_shield"));
        TestHost.tick(120);
        // After 120 more ticks the entry stays in the map at 0 instead of being removed.
        assertEquals(0, data(p).cooldowns().get("energy_shield"));
        // The client's copy also reads 0, which shows that the finished cooldown was sent to the
        // client.
        assertEquals(0, Minecraft.getInstance().player.getData(ModDataComponents.PLAYER_DATA.get()).cooldowns().get("energy_shield"));
        press();
        assertTrue(p.hasEffect(MobEffects.DAMAGE_RESISTANCE));
    }
}
