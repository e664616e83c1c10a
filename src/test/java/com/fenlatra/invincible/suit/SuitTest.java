/*
 * Exercises the Tech Jacket end to end through a `TestHost` server. Players get a character type,
 * skill nodes and a `SuitState` through `SuitAccess`, and are then driven by packets, damage,
 * block use and ticks. Results are read back from `SuitAccess`, attributes, effects and the
 * messages `TestHost` recorded as told. Tests write changed states back with `SuitAccess.set`
 * before acting. The later tests call the rule helpers (`SuitRules`, `SuitTransitions`,
 * `SuitArmor`, `SuitFieldMedicine`, `SuitHarvest`, `SuitClipChannel` and others) with fixed
 * numbers, so their arithmetic can be checked without a world.
 */
package com.fenlatra.invincible.suit;

import static com.fenlatra.invincible.suit.SuitPart.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import java.util.Set;

import com.fenlatra.invincible.TestHost;
import com.fenlatra.invincible.block.KeldaRemainsBlock;
import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.character.SkillNodeState;
import com.fenlatra.invincible.dimension.SpaceDimension;
import com.fenlatra.invincible.network.SuitFormSelectPacket;
import com.fenlatra.invincible.network.SuitPartTogglePacket;
import com.fenlatra.invincible.registry.ModBlocks;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.IShearable;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** The Tech Jacket: bonding, parts, energy, the suit's reflexes and the hand's forms. */
class SuitTest {

    private static ServerPlayer as(String name, CharacterType type) {
        return TestHost.hero(name, type);
    }

    /**
     * Folds each node id into an empty `SkillNodeState` with `withNode`, attaches it as player
     * data, and then installs the given suit.
     */
    private static ServerPlayer jacket(String name, SuitState suit, String... nodes) {
        ServerPlayer p = as(name, CharacterType.TECH_JACKET);
        SkillNodeState owned = SkillNodeState.EMPTY;
        for (String node : nodes) owned = owned.withNode(node);
        p.setData(ModDataComponents.SKILL_NODE_STATE.get(), owned);
        SuitAccess.set(p, suit);
        return p;
    }

    /**
     * Builds a state whose parts are already deployed, with no settling countdowns. `Set.of`
     * throws if a part is listed twice.
     */
    private static SuitState worn(long energy, SuitPart... parts) {
        return SuitState.EMPTY.withDeployed(Set.of(parts)).withEnergy(energy);
    }

    private static SuitState suit(ServerPlayer p) {
        return SuitAccess.get(p);
    }

    @Test
    void keldaRemainsBondAHumanOnceAndRefuseOthers() {
        ServerPlayer viltrumite = as("KeldaRefused", CharacterType.VILTRUMITE);
        BlockPos first = viltrumite.blockPosition().offset(0, 0, -2);
        viltrumite.level().setBlockAndUpdate(first, ModBlocks.KELDA_REMAINS.get().defaultBlockState());
        // The refusal must leave the block unspent, so a human can still bond with the same
        // remains.
        ServerPlayerGameMode.useItemOn(viltrumite, InteractionHand.MAIN_HAND, first);
        assertEquals("Only a human can bond with the suit.", TestHost.lastTold(viltrumite));
        assertFalse(viltrumite.level().getBlockState(first).getValue(KeldaRemainsBlock.SPENT));

        ServerPlayer human = as("KeldaBonded", CharacterType.HUMAN);
        BlockPos pos = human.blockPosition().offset(0, 0, -2);
        human.level().setBlockAndUpdate(pos, ModBlocks.KELDA_REMAINS.get().defaultBlockState());
        ServerPlayerGameMode.useItemOn(human, InteractionHand.MAIN_HAND, pos);
        assertTrue(SuitAccess.isTechJacket(human));
        // Bonding fills the suit exactly to its energy cap, and that cap must be positive.
        assertEquals(SuitAccess.energyCap(human), suit(human).energy());
        assertTrue(SuitAccess.energyCap(human) > 0);
        assertTrue(human.level().getBlockState(pos).getValue(KeldaRemainsBlock.SPENT));
        assertTrue(TestHost.told(human).contains("The suit bonds with you. You are a Tech Jacket now."));

        // Using the remains a second time, after `SPENT` is set, gives the exhausted message
        // instead of bonding again.
        ServerPlayerGameMode.useItemOn(human, InteractionHand.MAIN_HAND, pos);
        assertEquals("These remains have nothing left to give.", TestHost.lastTold(human));
    }

    @Test
    void wheelPayloadDeploysAndRetractsPartsInTurn() {
        ServerPlayer p = jacket("WheelParts", SuitState.EMPTY.withEnergy(500));
        // Deploying arms with nothing out also brings the torso. The settling map holds ticks left
        // per part: the torso gets 20 and the arms 40, so they play one after the other and both
        // land after 40 ticks. The deploy costs 50, taking 500 to 450.
        PacketDistributor.sendToServer(SuitPartTogglePacket.of(ARMS));
        assertEquals(450, suit(p).energy(), "deploying costs 50");
        assertEquals(Map.of(TORSO, 20, ARMS, 40), suit(p).settling(), "torso first, then the arms");
        TestHost.tick(40);
        assertEquals(Set.of(TORSO, ARMS), suit(p).deployed());
        assertFalse(suit(p).inTransition());

        // Retracting the arms alone takes one 20-tick slot and leaves the torso deployed.
        PacketDistributor.sendToServer(SuitPartTogglePacket.of(ARMS));
        TestHost.tick(20);
        assertEquals(Set.of(TORSO), suit(p).deployed());

        // With 10 energy, below the 50 deploy cost, the toggle is refused before any transition
        // starts.
        SuitAccess.set(p, suit(p).withEnergy(10));
        PacketDistributor.sendToServer(SuitPartTogglePacket.of(HELMET));
        assertEquals("Not enough suit energy.", TestHost.lastTold(p));
        assertFalse(suit(p).inTransition());
        // Ordinal 9 lies past the part enum, and the packet must be dropped without starting
        // anything.
        PacketDistributor.sendToServer(new SuitPartTogglePacket(9));
        assertFalse(suit(p).inTransition(), "an unknown part ordinal is ignored");
    }

    @Test
    void deployedPartsArmourTheWearerAndSoftenBlows() {
        // One tick is enough for the attribute modifiers to appear: torso plus arms gives 11
        // armour, and the blade form gives 7 attack.
        ServerPlayer p = jacket("Armoured", worn(1000, TORSO, ARMS).withForm(SuitForm.BLADE));
        TestHost.tick(1);
        assertEquals(11, p.getAttribute(Attributes.ARMOR).getModifier(
                ResourceLocation.parse("invincible:suit_armor")).amount());
        assertEquals(7, p.getAttribute(Attributes.ATTACK_DAMAGE).getModifier(
                ResourceLocation.parse("invincible:suit_attack")).amount(), "the blade form's attack");
        float full = p.getHealth();
        // 10 generic damage removes 6.8 health: a passing fraction of 0.68 times 10.
        p.hurt(p.damageSources().generic(), 10);
        assertEquals(full - 6.8f, p.getHealth(), 1e-4, "8 protection points let 68 % through");
    }

    @Test
    void energyRechargesFoldedAndRunsDryDeployed() {
        ServerPlayer p = jacket("EnergyTick", SuitState.EMPTY);
        // A fully folded suit at 0 energy gains 60 over 20 ticks.
        TestHost.tick(20);
        assertEquals(60, suit(p).energy(), "a folded suit recharges 60 a second");

        // With only 3 energy, four deployed parts run it to 0 within the second, which triggers
        // the fold-away message.
        SuitAccess.set(p, worn(3, TORSO, HELMET, ARMS, LEGS));
        TestHost.tick(20);
        assertEquals(0, suit(p).energy(), "four parts drain 4 a second");
        assertEquals("The suit is out of charge and folds away.", TestHost.lastTold(p));
        // 80 further ticks give four parts one 20-tick retract slot each.
        TestHost.tick(80);
        assertTrue(suit(p).retracted());
    }

    @Test
    void repairMendsOutOfCombatOnly() {
        ServerPlayer p = jacket("Repair", worn(1000, TORSO));
        p.setHealth(10);
        // Over 40 ticks, health goes from 10 to 11 and at least 90 energy is spent.
        TestHost.tick(40);
        assertEquals(11, p.getHealth(), 0.01);
        assertTrue(suit(p).energy() <= 1000 - 90);

        // A hit opens a five-second (100-tick) window, so the following 40 ticks must mend
        // nothing.
        p.hurt(p.damageSources().generic(), 1);
        float hurt = p.getHealth();
        TestHost.tick(40);
        assertEquals(hurt, p.getHealth(), 0.01, "no mend within five seconds of a hit");
    }

    @Test
    void closingTheTorsoPurgesAndHeals() {
        ServerPlayer p = jacket("FieldMedic", SuitState.EMPTY.withEnergy(1000));
        p.setHealth(p.getMaxHealth() - 10);
        p.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 600));
        PacketDistributor.sendToServer(SuitPartTogglePacket.of(TORSO));
        // Once the torso settles, the weakness is purged and health rises from max-10 to max-2,
        // the eight half-hearts cap.
        TestHost.tick(20);
        assertTrue(suit(p).isUp(TORSO));
        assertNull(p.getEffect(MobEffects.WEAKNESS));
        assertEquals(p.getMaxHealth() - 2, p.getHealth(), 0.01, "eight half-hearts at most");
    }

    @Test
    void emergencyDeployOnADangerousHit() {
        ServerPlayer p = jacket("Emergency", SuitState.EMPTY.withEnergy(1000), SuitEmergencyDeploy.NODE);
        // Falling from 8 health toward 6 counts as a dangerous hit. The emergency deploy costs 500
        // of 1000, and every part starts settling at once.
        p.setHealth(8);
        p.hurt(p.damageSources().generic(), 2);
        assertEquals(500, suit(p).energy());
        assertEquals(Set.of(SuitPart.values()), suit(p).settling().keySet());
        assertEquals("The suit deploys itself!", TestHost.lastTold(p));

        // At 100 energy, below the 500 emergency cost, the deploy is refused and no transition
        // starts.
        ServerPlayer poor = jacket("EmergencyPoor", SuitState.EMPTY.withEnergy(100), SuitEmergencyDeploy.NODE);
        poor.setHealth(8);
        poor.hurt(poor.damageSources().generic(), 2);
        assertEquals("No charge for an emergency deploy.", TestHost.lastTold(poor));
        assertFalse(suit(poor).inTransition());
    }

    @Test
    void vacuumDeploysTheSuitAndKeepsTheHelmetSealed() {
        ServerPlayer p = jacket("VacuumReflex", SuitState.EMPTY.withEnergy(1000));
        ServerLevel space = p.getServer().getLevel(SpaceDimension.SPACE);
        p.teleportTo(space, 300.5, 100, 300.5, Set.of(), 0, 0);
        // The vacuum reflex fires within 5 ticks of arriving in the space dimension. After 90 more
        // ticks all parts are up.
        TestHost.tick(5);
        assertEquals(Set.of(SuitPart.values()), suit(p).settling().keySet());
        assertEquals("Vacuum! The helmet seals.", TestHost.lastTold(p));
        TestHost.tick(90);
        assertTrue(suit(p).fullyDeployed());

        // While airless, a retract toggle is refused and the suit stays fully deployed.
        PacketDistributor.sendToServer(SuitPartTogglePacket.of(ARMS));
        assertEquals("The helmet stays sealed: there is no air.", TestHost.lastTold(p));
        assertTrue(suit(p).fullyDeployed());
    }

    @Test
    void sealedHelmetBreathesAndKeepsFoodOut() {
        ServerPlayer p = jacket("Sealed", worn(1000, TORSO, HELMET));
        // A sealed helmet tops the air supply up to its maximum within a single tick.
        p.setAirSupply(10);
        TestHost.tick(1);
        assertEquals(p.getMaxAirSupply(), p.getAirSupply());

        ItemStack meal = new ItemStack(Items.COAL);
        // Adding a food component makes the coal edible. A food level of 10, below full, lets the
        // player try to eat, so the refusal comes from the helmet.
        meal.set(DataComponents.FOOD, new FoodProperties(4, 0.3f, false));
        p.getFoodData().setFoodLevel(10);
        p.setItemInHand(InteractionHand.MAIN_HAND, meal);
        ServerPlayerGameMode.useItem(p, InteractionHand.MAIN_HAND);
        assertEquals("Your helmet is sealed.", TestHost.lastTold(p));
    }

    @Test
    void helmetGivesNightVisionInTheDarkOnly() {
        ServerPlayer p = jacket("NightVision", worn(1000, TORSO, HELMET));
        ServerLevel level = p.serverLevel();
        long day = level.getDayTime();
        // The finally block restores the level's original day time, so later tests on the same
        // level see it unchanged.
        try {
            // 18 000 is midnight and 6 000 is noon in Minecraft's day cycle.
            level.setDayTime(18_000);
            TestHost.tick(20);
            MobEffectInstance vision = p.getEffect(MobEffects.NIGHT_VISION);
            assertNotNull(vision);
            assertFalse(vision.showIcon());
            level.setDayTime(6_000);
            TestHost.tick(20);
            assertNull(p.getEffect(MobEffects.NIGHT_VISION), "daylight needs no vision");
            level.setDayTime(18_000);
            SuitAccess.set(p, worn(1000, TORSO));
            TestHost.tick(20);
            assertNull(p.getEffect(MobEffects.NIGHT_VISION), "a folded helmet sees nothing");
        } finally {
            level.setDayTime(day);
        }
    }

    @Test
    void armourIsEjectedAndAMorphedHandHoldsNothing() {
        ServerPlayer p = jacket("Bans", worn(1000, TORSO, ARMS).withForm(SuitForm.PICK), "tj_morph_hand");
        p.setItemSlot(EquipmentSlot.HEAD, new ItemStack(ModItems.SPACE_HELMET.get()));
        // Slot 0 is selected and holds stone. After one tick, the morphed hand must move the
        // selection to an empty slot, and the worn helmet must go into the inventory.
        p.getInventory().selected = 0;
        p.getInventory().setItem(0, new ItemStack(Items.STONE));
        TestHost.tick(1);
        assertTrue(p.getItemBySlot(EquipmentSlot.HEAD).isEmpty());
        assertTrue(p.getInventory().contains(new ItemStack(ModItems.SPACE_HELMET.get())));
        assertTrue(TestHost.told(p).contains("The suit leaves no room for armour."));
        assertTrue(p.getMainHandItem().isEmpty(), "the selection moved to an empty slot");
    }

    @Test
    void formWheelPayloadMorphsTheHandToAnUnlockedForm() {
        ServerPlayer p = jacket("Forms", worn(100, TORSO, ARMS), "tj_morph_hand");
        // Morphing to the pick costs 15 energy (100 to 85). `DRILL` was never unlocked, so that
        // request leaves the form unchanged.
        PacketDistributor.sendToServer(SuitFormSelectPacket.of(SuitForm.PICK));
        assertEquals(SuitForm.PICK, suit(p).form());
        assertEquals(85, suit(p).energy());
        PacketDistributor.sendToServer(SuitFormSelectPacket.of(SuitForm.DRILL));
        assertEquals(SuitForm.PICK, suit(p).form(), "a form not learned is refused");

        // The report is expected to count the forms that are still locked.
        SuitFormHelp.report(p);
        assertTrue(TestHost.told(p).contains("6 forms still locked."), TestHost.told(p).toString());
    }

    @Test
    void theFormDigsWhatItMayAndPaysPerBlock() {
        ServerPlayer p = jacket("Digger", worn(1000, TORSO, ARMS).withForm(SuitForm.PICK), "tj_morph_hand");
        BlockState stone = Blocks.STONE.defaultBlockState();
        BlockState obsidian = Blocks.OBSIDIAN.defaultBlockState();
        BlockPos pos = p.blockPosition().offset(0, 0, -2);
        // The event's fourth argument is the incoming answer. For stone, false is overridden to
        // true. For obsidian, true is overridden to false.
        assertTrue(NeoForge.EVENT_BUS.post(new PlayerEvent.HarvestCheck(p, stone, pos, false)).canHarvest());
        assertFalse(NeoForge.EVENT_BUS.post(new PlayerEvent.HarvestCheck(p, obsidian, pos, true)).canHarvest(),
                "a tier-1 form refuses a diamond-tier block");
        // The pick form raises a base break speed of 1 to 4.
        assertEquals(4.0f, NeoForge.EVENT_BUS.post(new PlayerEvent.BreakSpeed(p, stone, 1.0f)).getNewSpeed());

        p.level().setBlockAndUpdate(pos, stone);
        ServerPlayerGameMode.destroyBlock(p, pos);
        // Each block dug with the form costs 12 energy.
        assertEquals(1000 - 12, suit(p).energy());

        // Once a real tool is held, the form stands aside and obsidian becomes harvestable again.
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));
        assertTrue(NeoForge.EVENT_BUS.post(new PlayerEvent.HarvestCheck(p, obsidian, pos, true)).canHarvest(),
                "a held tool keeps the game's own answer");
    }

    /** Anything shearable the way a sheep is; the game here has no sheep. */
    private static final class Woolly extends ItemEntity implements IShearable {
        /**
         * An item entity that implements `IShearable` gives the shears form something to shear.
         * `onSheared` returns one oak leaves stack, so the drop can be counted.
         */
        Woolly(ServerLevel level, double x, double y, double z) {
            super(level, x, y, z, new ItemStack(Items.DIRT));
        }

        @Override
        public List<ItemStack> onSheared(Player player, ItemStack tool, Level level, BlockPos pos) {
            return List.of(new ItemStack(Items.OAK_LEAVES));
        }
    }

    @Test
    void shearsFormLearnedFromLeavesShearsWhatIsShearable() {
        ServerPlayer p = jacket("Shearer", worn(1000, TORSO, ARMS));
        PacketDistributor.sendToServer(SuitFormSelectPacket.of(SuitForm.SHEARS));
        assertEquals(SuitForm.HAND, suit(p).form(), "not learned yet");
        BlockPos leaves = p.blockPosition().offset(0, 0, -2);
        // Places and breaks the same leaves 32 times, which is enough to produce the learned
        // message.
        for (int i = 0; i < 32; i++) {
            p.level().setBlockAndUpdate(leaves, Blocks.OAK_LEAVES.defaultBlockState());
            ServerPlayerGameMode.destroyBlock(p, leaves);
        }
        assertTrue(TestHost.told(p).contains("Suit: learned. Plant fibre mapped. The hand can become shears."));
        PacketDistributor.sendToServer(SuitFormSelectPacket.of(SuitForm.SHEARS));
        assertEquals(SuitForm.SHEARS, suit(p).form());
        assertTrue(NeoForge.EVENT_BUS.post(new PlayerEvent.HarvestCheck(p, Blocks.OAK_LEAVES.defaultBlockState(), leaves, true)).canHarvest(),
                "the shears form takes the leaves it learned from with their drops");
        ServerLevel level = p.serverLevel();
        Woolly sheep = new Woolly(level, p.getX() + 1, p.getY(), p.getZ());
        level.addFreshEntity(sheep);
        long energy = suit(p).energy();
        // Shearing succeeds, costs 12 energy and leaves exactly one oak leaves item within 4
        // blocks of the player.
        assertEquals(InteractionResult.SUCCESS, ServerPlayerGameMode.interact(p, sheep, InteractionHand.MAIN_HAND));
        assertEquals(energy - 12, suit(p).energy());
        assertEquals(1, level.getEntitiesOfClass(ItemEntity.class, p.getBoundingBox().inflate(4),
                e -> e.getItem().is(Items.OAK_LEAVES)).size());

        SuitAccess.set(p, suit(p).withEnergy(5));
        // With 5 energy, below the 12 cost, the interaction passes and nothing is sheared.
        assertEquals(InteractionResult.PASS, ServerPlayerGameMode.interact(p, sheep, InteractionHand.MAIN_HAND));
        assertEquals("Not enough suit energy to shear.", TestHost.lastTold(p));
    }

    @Test
    void suitRules() {
        // With the third flag set, the arms may not retract while the helmet is up. The helmet
        // itself may still be retracted when only the torso is listed.
        assertTrue(SuitRules.mayRetract(ARMS, Set.of(HELMET, ARMS), false));
        assertFalse(SuitRules.mayRetract(ARMS, Set.of(HELMET, ARMS), true));
        assertTrue(SuitRules.mayRetract(HELMET, Set.of(TORSO), true));
        // Deploying any part adds the torso. Folding the torso clears every part. Folding the arms
        // keeps the torso.
        assertEquals(Set.of(TORSO, LEGS), SuitRules.afterToggling(LEGS, Set.of(), true));
        assertEquals(Set.of(), SuitRules.afterToggling(TORSO, Set.of(TORSO, ARMS, HELMET), false));
        assertEquals(Set.of(TORSO), SuitRules.afterToggling(ARMS, Set.of(TORSO, ARMS), false));
        // When energy runs dry, the helmet stays only if the flag is set. Tapping with the flag
        // set deploys all parts from nothing, or keeps just the helmet that is already up.
        assertEquals(Set.of(HELMET), SuitRules.afterRunningDry(Set.of(HELMET), true));
        assertEquals(Set.of(), SuitRules.afterRunningDry(Set.of(HELMET), false));
        assertEquals(Set.of(SuitPart.values()), SuitRules.afterTapping(Set.of(), true));
        assertEquals(Set.of(HELMET), SuitRules.afterTapping(Set.of(HELMET), true));
        assertEquals(Set.of(), SuitRules.afterTapping(Set.of(HELMET), false));
    }

    @Test
    void suitTransitionsPlayOneAfterAnother() {
        // Each part gets its own 20-tick slot in a fixed order (helmet, arms, torso, legs)
        // whatever the set iteration order. The emergency plan instead gives every part 20 at
        // once.
        assertEquals(Map.of(HELMET, 20, ARMS, 40, TORSO, 60, LEGS, 80),
                SuitTransitions.plan(Set.of(HELMET, ARMS), Set.of(TORSO, LEGS)));
        assertEquals(Map.of(HELMET, 20, LEGS, 20), SuitTransitions.emergencyPlan(Set.of(HELMET), Set.of(LEGS)));
        SuitState rolling = SuitState.EMPTY.withSettling(Map.of(TORSO, 20, LEGS, 40));
        // Legs at 40 wait while the torso at 20 plays. Only the torso counts as started, and the
        // legs are not yet drawn.
        assertTrue(SuitTransitions.stillWaitingItsTurn(rolling, LEGS));
        assertEquals(Set.of(TORSO), SuitTransitions.started(rolling));
        assertFalse(SuitTransitions.isDrawn(rolling, LEGS));
        // Each tick lowers every countdown by one. A part at 1 lands in `deployed`, and the
        // transition ends once no countdowns remain.
        SuitState next = rolling.afterATick();
        assertEquals(Map.of(TORSO, 19, LEGS, 39), next.settling());
        SuitState landed = SuitState.EMPTY.withSettling(Map.of(TORSO, 1)).afterATick();
        assertEquals(Set.of(TORSO), landed.deployed());
        assertFalse(landed.inTransition());
        // `nextForm` steps to the next unlocked form after the current one. A current form that is
        // not unlocked, such as `ROCKET`, falls back to `HAND`.
        assertEquals(SuitForm.AXE, SuitState.EMPTY.withForm(SuitForm.PICK).nextForm(Set.of(SuitForm.HAND, SuitForm.AXE)));
        assertEquals(SuitForm.HAND, SuitState.EMPTY.withForm(SuitForm.ROCKET).nextForm(Set.of(SuitForm.HAND)));
    }

    @Test
    void suitEnergyArmourAndMedicineArithmetic() {
        // Negative inputs give the 2000 floor.
        assertEquals(6000, SuitAccess.capacityFor(2, 10));
        assertEquals(2000, SuitAccess.capacityFor(-1, -5));
        // Drain and recharge depend on their flags and part sets. Four parts with the flag drain
        // 10 a second, a deployed torso blocks recharge unless a flag is set, and the
        // four-argument form restores the folded rate of 220.
        assertEquals(10, SuitAccess.drainPerSecondFor(4, true));
        assertEquals(220, SuitAccess.rechargePerSecondFor(4, Set.of(), false));
        assertEquals(2, SuitAccess.rechargePerSecondFor(0, Set.of(HELMET), false));
        assertEquals(0, SuitAccess.rechargePerSecondFor(4, Set.of(TORSO), false));
        assertEquals(2, SuitAccess.rechargePerSecondFor(4, Set.of(TORSO), true));
        assertEquals(220, SuitAccess.rechargePerSecondFor(4, Set.of(TORSO), false, true));
        // With the first flag false, only `HAND` is available. With it true, the pick is included
        // alongside any learned forms.
        assertEquals(Set.of(SuitForm.HAND), SuitAccess.formsFrom(false, Set.of()));
        assertTrue(SuitAccess.formsFrom(true, Set.of(SuitForm.DRILL)).containsAll(Set.of(SuitForm.PICK, SuitForm.DRILL)));

        // All parts give 20 armour. Torso plus legs gives toughness 6.
        assertEquals(20, SuitArmor.armorFor(Set.of(SuitPart.values())));
        assertEquals(6, SuitArmor.toughnessFor(Set.of(TORSO, LEGS)));
        // The expected fractions fit 1 − 0.04 per point, limited to between 0.2 and 1. For
        // example, 12 gives 0.52, 8 gives 0.68, and 99 bottoms out at 0.2.
        assertEquals(0.52f, SuitArmor.passingFractionFor(12), 1e-6);
        assertEquals(0.2f, SuitArmor.passingFractionFor(99), 1e-6);
        assertEquals(1f, SuitArmor.passingFractionFor(-3), 1e-6);

        // Missing health 3.2 rounds up to 4 half-hearts, 19 is capped at 8, and 0 mends none. With
        // 10 missing, 350 energy limits the mend to 3.
        assertEquals(3, SuitFieldMedicine.halfHeartsToMend(10f, 350));
        assertEquals(4, SuitFieldMedicine.halfHeartsToMend(3.2f, 1000));
        assertEquals(8, SuitFieldMedicine.halfHeartsToMend(19f, 100_000));
        assertEquals(0, SuitFieldMedicine.halfHeartsToMend(0f, 1000));
        // Light 7 wants night vision but light 8 does not, unless the second flag is set, as at
        // 15.
        assertTrue(SuitNightVision.wantsIt(7, false));
        assertFalse(SuitNightVision.wantsIt(8, false));
        assertTrue(SuitNightVision.wantsIt(15, true));
        // False marks an empty slot. The search starts at the given index and wraps round, so from
        // 5 it passes the full slots 5 to 8 and returns 0. A fully occupied array gives -1.
        assertEquals(0, SuitHandBan.emptySlotFrom(new boolean[] {false, true, true, true, true, true, true, true, true}, 5));
        assertEquals(-1, SuitHandBan.emptySlotFrom(new boolean[] {true, true}, 0));
    }

    @Test
    void suitHarvestRules() {
        // The arguments are form, tool kind and tier. The pick stops short of tier 2 and the drill
        // reaches tier 3. The bare hand harvests tool-free blocks, but the blade and shears forms
        // do not.
        assertTrue(SuitHarvest.canHarvest(SuitForm.DRILL, "pickaxe", 3));
        assertFalse(SuitHarvest.canHarvest(SuitForm.PICK, "pickaxe", 2));
        assertFalse(SuitHarvest.canHarvest(SuitForm.AXE, "pickaxe", 0));
        assertTrue(SuitHarvest.canHarvest(SuitForm.HAND, null, 0));
        assertFalse(SuitHarvest.canHarvest(SuitForm.BLADE, null, 0));
        assertFalse(SuitHarvest.canHarvest(SuitForm.SHEARS, null, 0));
        assertEquals(9f, SuitHarvest.speedOn(SuitForm.CHAINSAW, "axe", 1));
        assertEquals(0f, SuitHarvest.speedOn(SuitForm.SHOVEL, "axe", 0));
        // The form stands aside unless all three flags are true.
        assertFalse(SuitHarvest.standsAside(true, true, true));
        assertTrue(SuitHarvest.standsAside(false, true, true));
        assertTrue(SuitHarvest.standsAside(true, false, true));
        assertTrue(SuitHarvest.standsAside(true, true, false));
        // Name lookup is case-sensitive, so lower-case "drill" falls back to `HAND`.
        assertEquals(SuitForm.HAND, SuitForm.byNameOrHand("drill"));
        assertEquals(SuitForm.DRILL, SuitForm.byNameOrHand("DRILL"));
    }

    @Test
    void clipChannelNamesTheClipsThatPlay() {
        SuitState rolling = SuitState.EMPTY.withSettling(Map.of(TORSO, 20, ARMS, 40));
        // Only a part that has started playing gets a deploy clip. A part settling while already
        // deployed gets a retract clip.
        assertEquals("deploy_torso", SuitClipChannel.partClipFor(rolling, TORSO));
        assertNull(SuitClipChannel.partClipFor(rolling, ARMS), "waiting its turn");
        SuitState leaving = worn(0, TORSO, ARMS).withSettling(Map.of(ARMS, 5));
        assertEquals("retract_arms", SuitClipChannel.partClipFor(leaving, ARMS));
        // No body clip plays during a part transition. With a form set, the flags choose between
        // "morph", "work_drill" and "idle". A bare, undeployed suit gives none.
        assertNull(SuitClipChannel.bodyClipFor(leaving, true, true));
        SuitState drill = worn(0, TORSO, ARMS).withForm(SuitForm.DRILL);
        assertEquals("morph", SuitClipChannel.bodyClipFor(drill, true, true));
        assertEquals("work_drill", SuitClipChannel.bodyClipFor(drill, true, false));
        assertEquals("idle", SuitClipChannel.bodyClipFor(drill.withForm(SuitForm.PICK), true, false));
        assertNull(SuitClipChannel.bodyClipFor(SuitState.EMPTY, false, false));
    }
}
