/*
 * Runs the character systems through the same payloads, screen clicks, item uses, commands and
 * events that the game sends. It covers the first login through the age and character screens,
 * spending points, the alias, the skill tree, ability slots, passives, per-second stats, XP from
 * kills, yearly aging, the Monster Girl's aging stages and elixir, the reset chamber, and the
 * login refund of a retired stat. Most tests get a player from TestHost.hero with no nodes and
 * write a data attachment directly to set up the case. They then send a payload and check the
 * server's attachment, plus the client player's copy where syncing matters.
 */
package com.fenlatra.invincible.character;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;

import com.fenlatra.invincible.TestHost;
import com.fenlatra.invincible.ability.SkillTreeManager;
import com.fenlatra.invincible.client.PublicIdentityCache;
import com.fenlatra.invincible.client.screen.ResetChamberScreen;
import com.fenlatra.invincible.network.AbilityActivatePacket;
import com.fenlatra.invincible.network.AssignAbilityPacket;
import com.fenlatra.invincible.network.PassiveEquipPacket;
import com.fenlatra.invincible.network.PassiveUnequipPacket;
import com.fenlatra.invincible.network.SetHeroAliasPacket;
import com.fenlatra.invincible.network.SkillUnlockPacket;
import com.fenlatra.invincible.network.SpendSkillPointPacket;
import com.fenlatra.invincible.registry.ModBlocks;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.registry.ModEntities;
import com.fenlatra.invincible.registry.ModItems;
import com.fenlatra.invincible.ui.AgeSelectScreen;
import com.fenlatra.invincible.ui.CharacterSelectScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** The character jobs, started as the player (or the game) starts them. */
class CharacterFlowTest {

    private static PlayerDataComponent data(ServerPlayer p) {
        return p.getData(ModDataComponents.PLAYER_DATA.get());
    }

    private static ServerPlayer as(String name, CharacterType type) {
        return TestHost.hero(name, type);
    }

    /**
     * An advancement counts as done once its progress has no remaining criteria.
     * getOrStartProgress creates the progress entry if the player has none yet.
     */
    private static boolean done(ServerPlayer p, String path) {
        var holder = p.getServer().getAdvancements().get(ResourceLocation.fromNamespaceAndPath("invincible", path));
        return !p.getAdvancements().getOrStartProgress(holder).getRemainingCriteria().iterator().hasNext();
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("invincible", path);
    }

    @Test
    void loginWithoutCharacterLeadsThroughAgeAndCharacterScreens() {
        ServerPlayer p = TestHost.player("Newcomer");
        Minecraft mc = Minecraft.getInstance();
        assertInstanceOf(AgeSelectScreen.class, mc.screen);
        // Eight clicks on "<" and a confirm leave the stored age at 10, both on the server and on
        // the client copy.
        for (int i = 0; i < 8; i++) mc.click("<");
        assertTrue(mc.click("Confirm"));
        assertEquals(10, p.getData(ModDataComponents.PLAYER_AGE.get()).ageYears());
        // At ten years old the player's scale attribute is 0.6.
        assertEquals(0.6, p.getAttribute(Attributes.SCALE).getValue(), 1e-6);
        assertEquals(10, mc.player.getData(ModDataComponents.PLAYER_AGE.get()).ageYears());

        assertInstanceOf(CharacterSelectScreen.class, mc.screen);
        assertTrue(mc.click("Viltrumite"));
        assertNull(mc.screen);
        // Compares whole records, so every field must equal a Viltrumite's base stats.
        assertEquals(PlayerDataComponent.baseStatsFor(CharacterType.VILTRUMITE), data(p), "her creation stats");
        assertEquals(CharacterType.VILTRUMITE, mc.player.getData(ModDataComponents.PLAYER_DATA.get()).characterType());
        assertTrue(TestHost.told(p).contains("Welcome, hero."), TestHost.told(p).toString());
        assertTrue(done(p, "power/awakened"));
        // Once chosen, neither the age nor the character can be picked again.
        PacketDistributor.sendToServer(new com.fenlatra.invincible.network.SelectAgePacket(30));
        PacketDistributor.sendToServer(new com.fenlatra.invincible.network.SelectCharacterPacket(CharacterType.ROBOT));
        // Both late payloads are ignored: the age stays 10 and the character stays Viltrumite.
        assertEquals(10, p.getData(ModDataComponents.PLAYER_AGE.get()).ageYears());
        assertEquals(CharacterType.VILTRUMITE, data(p).characterType());
        // Eight years of play later, the year that makes the child 18 brings full size.
        p.setData(ModDataComponents.PLAYER_AGE.get(), new PlayerAgeState(17, 18 * PlayerAgeState.TICKS_PER_YEAR - 20));
        // Twenty ticks carry the player into the eighteenth year, and the scale returns to 1.0.
        TestHost.tick(20);
        assertEquals(1.0, p.getAttribute(Attributes.SCALE).getValue(), 1e-6);
    }

    @Test
    void statsScreenSpendsAPointAndSetsTheAlias() {
        ServerPlayer p = as("Spender", CharacterType.VILTRUMITE);
        p.setData(ModDataComponents.PLAYER_DATA.get(), data(p).withSkillPoints(1));
        PacketDistributor.sendToServer(new SpendSkillPointPacket("force"));
        assertEquals(22, data(p).force()); // a Viltrumite gains two force per point
        assertEquals(0, data(p).skillPoints());
        assertEquals(22, Minecraft.getInstance().player.getData(ModDataComponents.PLAYER_DATA.get()).force());
        PacketDistributor.sendToServer(new SpendSkillPointPacket("puissance"));
        // The puissance spend is expected to leave puissance at 12.
        assertEquals(12, data(p).puissance());

        PacketDistributor.sendToServer(new SetHeroAliasPacket("  §cMark Grayson the Invincible Hero"));
        String alias = "Mark Grayson the Invin"; // formatting stripped, cut to 24, trimmed
        assertEquals(alias, p.getData(ModDataComponents.HERO_ALIAS.get()).alias());
        // The alias also reaches the client-side identity cache, keyed by the player's UUID.
        assertEquals(alias, PublicIdentityCache.alias(p.getUUID()));
    }

    @Test
    void skillTreeUnlocksOnlyOwnReachableNodes() {
        ServerPlayer p = as("Learner", CharacterType.VILTRUMITE);
        PacketDistributor.sendToServer(new SkillUnlockPacket("mg_shrink_aura"));
        PacketDistributor.sendToServer(new SkillUnlockPacket("no_such_node"));
        // A node from another character's tree and an unknown node are both ignored, so no node is
        // unlocked.
        assertEquals(Set.of(), p.getData(ModDataComponents.SKILL_NODE_STATE.get()).unlockedNodes());

        PacketDistributor.sendToServer(new SkillUnlockPacket("vil_strike")); // the first node is free
        assertTrue(p.getData(ModDataComponents.SKILL_NODE_STATE.get()).hasNode("vil_strike"));
        PacketDistributor.sendToServer(new SkillUnlockPacket("vil_super_strength")); // no points left
        assertFalse(p.getData(ModDataComponents.SKILL_NODE_STATE.get()).hasNode("vil_super_strength"));

        int cost = SkillTreeManager.pointCost("vil_super_strength");
        // Gives cost + 1 points, so exactly one point remains after paying for the node.
        p.setData(ModDataComponents.PLAYER_DATA.get(), data(p).withSkillPoints(cost + 1));
        PacketDistributor.sendToServer(new SkillUnlockPacket("vil_super_strength"));
        assertTrue(p.getData(ModDataComponents.SKILL_NODE_STATE.get()).hasNode("vil_super_strength"));
        assertEquals(1, data(p).skillPoints());
        // The client copy holds the new node as well, so the unlock was synced.
        assertTrue(Minecraft.getInstance().player.getData(ModDataComponents.SKILL_NODE_STATE.get()).hasNode("vil_super_strength"));
    }

    @Test
    void abilityAssignSlotsOnlyUnlockedAbilities() {
        ServerPlayer p = as("Slotter", CharacterType.VILTRUMITE);
        p.setData(ModDataComponents.SKILL_NODE_STATE.get(), SkillNodeState.EMPTY.withNode("vil_strike"));
        PacketDistributor.sendToServer(new AssignAbilityPacket(0, "super_strength"));
        // Only vil_strike is unlocked, so super_strength is refused with this message.
        assertEquals("That ability is locked.", TestHost.lastTold(p));
        PacketDistributor.sendToServer(new AssignAbilityPacket(1, "no_such_ability"));
        PacketDistributor.sendToServer(new AssignAbilityPacket(5, "strike"));
        // An unknown ability and slot 5, past the five slots 0 to 4, change nothing and send no
        // message of their own.
        assertEquals(List.of("", "", "", "", ""), data(p).assignedAbilityIds());
        PacketDistributor.sendToServer(new AssignAbilityPacket(2, "strike"));
        assertEquals(List.of("", "", "strike", "", ""), data(p).assignedAbilityIds());
    }

    @Test
    void sharedPassivesCostXpAndActEachTick() {
        ServerPlayer p = as("Passive", CharacterType.VILTRUMITE);
        PacketDistributor.sendToServer(new PassiveEquipPacket("battle_hardened"));
        assertEquals("Not enough XP.", TestHost.lastTold(p));
        // Sets the spent XP to -300 to give the player XP to pay with. An unknown passive and two
        // real ones follow, leaving 75.
        p.setData(ModDataComponents.PLAYER_DATA.get(), data(p).withXpSpent(-300));
        PacketDistributor.sendToServer(new PassiveEquipPacket("no_such_passive"));
        PacketDistributor.sendToServer(new PassiveEquipPacket("battle_hardened"));
        PacketDistributor.sendToServer(new PassiveEquipPacket("swift_movement"));
        assertEquals(75, data(p).xp());
        assertEquals(Set.of("battle_hardened", "swift_movement"), p.getData(ModDataComponents.PASSIVE_STATE.get()).unlockedPassives());

        p.setSprinting(true);
        TestHost.tick(2); // the rebuild on the first tick drops the sprint bonus; the next tick adds it
        // Battle hardened adds 2.0 armour toughness once the first tick's rebuild has passed.
        assertEquals(2.0, p.getAttribute(Attributes.ARMOR_TOUGHNESS).getValue(), 1e-6);
        assertTrue(p.getAttribute(Attributes.MOVEMENT_SPEED).hasModifier(id("passive_swift_movement")));
        p.setSprinting(false);
        TestHost.tick(1);
        // The swift movement modifier is present only while sprinting and is gone one tick after
        // sprinting stops.
        assertFalse(p.getAttribute(Attributes.MOVEMENT_SPEED).hasModifier(id("passive_swift_movement")));

        PacketDistributor.sendToServer(new PassiveUnequipPacket("battle_hardened"));
        // Taking battle hardened off is expected to leave 50 XP, and its toughness is gone after
        // the next tick.
        assertEquals(50, data(p).xp());
        TestHost.tick(1);
        assertEquals(0.0, p.getAttribute(Attributes.ARMOR_TOUGHNESS).getValue(), 1e-6);
        assertEquals(Set.of("swift_movement"),
                Minecraft.getInstance().player.getData(ModDataComponents.PASSIVE_STATE.get()).unlockedPassives());

        // After the command turns the player into a robot, water breathing is refused for that
        // character.
        TestHost.command(p, "/invincible character set Passive robot");
        PacketDistributor.sendToServer(new PassiveEquipPacket("water_breathing"));
        assertEquals("Your character cannot use that passive.", TestHost.lastTold(p));
    }

    @Test
    void waterBreathingFillsTheAirWhileTheEyesAreUnderWater() {
        ServerPlayer p = as("Diver", CharacterType.VILTRUMITE);
        p.setData(ModDataComponents.PASSIVE_STATE.get(), PlayerPassiveState.EMPTY.withPassive("water_breathing"));
        // The eye block is taken once, so the same block is filled with water and later cleared.
        BlockPos eyes = BlockPos.containing(p.getEyePosition());
        p.setAirSupply(10);
        TestHost.tick(1);
        assertEquals(10, p.getAirSupply(), "in the air nothing is refilled");
        // Fills the block at the player's eyes with water.
        p.level().setBlockAndUpdate(eyes, Blocks.WATER.defaultBlockState());
        try {
            TestHost.tick(1);
            assertEquals(p.getMaxAirSupply(), p.getAirSupply());
            p.setData(ModDataComponents.PASSIVE_STATE.get(), PlayerPassiveState.EMPTY);
            p.setAirSupply(10);
            TestHost.tick(1);
            assertEquals(10, p.getAirSupply(), "not without the passive");
        } finally {
            // Clears the water even if an assertion fails, so the spot is not left flooded.
            p.level().setBlockAndUpdate(eyes, Blocks.AIR.defaultBlockState());
        }
    }

    @Test
    void statsActEachSecondFromTheEffectiveStats() {
        ServerPlayer p = as("Stats", CharacterType.VILTRUMITE);
        TestHost.tick(20);
        // Durability 18 gives +72 max health; full health stays full.
        assertEquals(92f, p.getMaxHealth());
        assertEquals(92f, p.getHealth());
        // Amplifier 3 is the fourth level of Regeneration.
        assertEquals(3, p.getEffect(MobEffects.REGENERATION).getAmplifier());
        p.setSprinting(true);
        TestHost.tick(1);
        // Sprinting adds the stat_vitesse speed modifier of 0.04.
        assertEquals(0.04, p.getAttribute(Attributes.MOVEMENT_SPEED).getModifier(id("stat_vitesse")).amount(), 1e-9);

        // A robot with no armour on is held to the human baseline.
        p.setHealth(46f);
        // Clears the Viltrumite's Regeneration so it cannot heal the robot during the next 20
        // ticks.
        p.removeAllEffects();
        TestHost.command(p, "/invincible character set Stats robot");
        TestHost.tick(20);
        assertEquals(20f, p.getMaxHealth());
        // Health keeps its share of the maximum: 46 of 92 is half, and half of 20 is 10.
        assertEquals(10f, p.getHealth());
    }

    @Test
    void killsGiveXpAndLevelUpsGiveSkillPoints() {
        ServerPlayer p = as("Killer", CharacterType.VILTRUMITE);
        TestHost.command(p, "/invincible xp add Killer 999"); // levels 2 to 4 cost 100 + 200 + 300: 399 left
        Mob soldier = ModEntities.FLAXAN_SOLDIER.get().create(p.level());
        soldier.moveTo(p.getX() + 2, p.getY(), p.getZ(), 0, 0);
        p.level().addFreshEntity(soldier);
        // Hits the soldier half a second apart, up to 100 blows, until it dies.
        TestHost.kill(p, soldier);

        assertTrue(soldier.isRemoved());
        assertEquals(5, data(p).level());
        // After the kill the player is at level 5, and the test expects 12 skill points.
        assertEquals(12, data(p).skillPoints());
        assertTrue(data(p).xp() < 500);
        assertTrue(done(p, "level/level_5"));
        // The client copy shows level 5 as well, so the level-up was synced.
        assertEquals(5, Minecraft.getInstance().player.getData(ModDataComponents.PLAYER_DATA.get()).level());
    }

    @Test
    void aYearPassingStrengthensAViltrumite() {
        ServerPlayer p = as("Elder", CharacterType.VILTRUMITE);
        // Starts twenty ticks before the nineteenth birthday.
        p.setData(ModDataComponents.PLAYER_AGE.get(), new PlayerAgeState(18, 19 * PlayerAgeState.TICKS_PER_YEAR - 20));
        TestHost.tick(20);
        assertEquals(19, p.getData(ModDataComponents.PLAYER_AGE.get()).ageYears());
        assertEquals("You are 19. Your strength grows.", TestHost.lastTold(p));
        // A year of Viltrumite aging adds 0.1 attack damage through the viltrumite_aging modifier.
        assertEquals(0.1, p.getAttribute(Attributes.ATTACK_DAMAGE).getModifier(id("viltrumite_aging")).amount(), 1e-9);
        assertTrue(done(p, "age/another_year"));
        assertEquals(19, Minecraft.getInstance().player.getData(ModDataComponents.PLAYER_AGE.get()).ageYears());
    }

    @Test
    void monsterGirlSpendsYouthOnTransformingAndTheElixirGivesItBack() {
        ServerPlayer p = TestHost.hero("Monster", CharacterType.MONSTER_GIRL, "mg_monster_transform");
        PacketDistributor.sendToServer(new AssignAbilityPacket(0, "monster_transform"));
        PlayerAgeState age = p.getData(ModDataComponents.PLAYER_AGE.get());
        TestHost.tick(20); // AgeSystem leaves her years alone
        assertEquals(age, p.getData(ModDataComponents.PLAYER_AGE.get()));

        // AbilityActivatePacket activates slot 0 directly, without a key press.
        PacketDistributor.sendToServer(new AbilityActivatePacket(0));
        // One transformation leaves aging stage 4 and gives a -0.05 speed modifier. It also
        // completes the another_year advancement.
        assertEquals(new MonsterGirlState(true, 4), p.getData(ModDataComponents.MONSTER_GIRL_STATE.get()));
        assertEquals(-0.05, p.getAttribute(Attributes.MOVEMENT_SPEED).getModifier(id("monster_girl_aging_speed")).amount(), 1e-9);
        assertTrue(done(p, "age/another_year"));
        TestHost.tick(300); // her cooldown
        PacketDistributor.sendToServer(new AbilityActivatePacket(0)); // back to her own form
        assertFalse(p.getData(ModDataComponents.MONSTER_GIRL_STATE.get()).transformed());

        // Sets stage 1 by hand, so that one more transformation uses up her last stage.
        p.setData(ModDataComponents.MONSTER_GIRL_STATE.get(), new MonsterGirlState(false, 1));
        PacketDistributor.sendToServer(new AbilityActivatePacket(0));
        TestHost.tick(300);
        PacketDistributor.sendToServer(new AbilityActivatePacket(0));
        // Transforming at stage 1 and then turning back completes no_youth_left.
        assertTrue(done(p, "age/no_youth_left"));
        PacketDistributor.sendToServer(new AbilityActivatePacket(0)); // stage 0: she can no longer transform
        assertEquals(new MonsterGirlState(false, 0), p.getData(ModDataComponents.MONSTER_GIRL_STATE.get()));
        // At stage 0 the activation is refused, so she stays untransformed and her transformed
        // ticks stay 0.
        assertEquals(0, data(p).transformedTicks());

        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.REJUVENATION_ELIXIR.get()));
        // Drinking the elixir uses it up and restores stage 1. The speed modifier moves from -0.05
        // at stage 4 to -0.2 at stage 1.
        ServerPlayerGameMode.useItem(p, InteractionHand.MAIN_HAND);
        assertEquals(1, p.getData(ModDataComponents.MONSTER_GIRL_STATE.get()).agingStage());
        assertTrue(p.getMainHandItem().isEmpty());
        assertEquals(-0.2, p.getAttribute(Attributes.MOVEMENT_SPEED).getModifier(id("monster_girl_aging_speed")).amount(), 1e-9);
        PacketDistributor.sendToServer(new AbilityActivatePacket(0));
        // With a stage back, she can transform again.
        assertTrue(p.getData(ModDataComponents.MONSTER_GIRL_STATE.get()).transformed());
    }

    @Test
    void theResetChamberWipesTheCharacter() {
        ServerPlayer p = as("Resetter", CharacterType.ATOM_EVE);
        p.setData(ModDataComponents.PLAYER_AGE.get(), new PlayerAgeState(40, 40 * PlayerAgeState.TICKS_PER_YEAR));
        p.setData(ModDataComponents.SKILL_NODE_STATE.get(), SkillNodeState.EMPTY.withNode("eve_energy_bolt"));
        p.setData(ModDataComponents.PASSIVE_STATE.get(), PlayerPassiveState.EMPTY.withPassive("super_jump"));
        BlockPos pos = p.blockPosition().offset(2, 0, 0);
        // Flag 3 updates the neighbours and sends the new block to clients.
        p.level().setBlock(pos, ModBlocks.RESET_CHAMBER.get().defaultBlockState(), 3);
        ServerPlayerGameMode.useItemOn(p, InteractionHand.MAIN_HAND, pos);
        Minecraft mc = Minecraft.getInstance();
        assertInstanceOf(ResetChamberScreen.class, mc.screen);
        // Clicking Reset on the client screen wipes the player data, age, nodes and passives back
        // to their empty values. The client's copy then has no character.
        assertTrue(mc.click("Reset"));

        assertEquals(PlayerDataComponent.EMPTY, data(p));
        assertEquals(PlayerAgeState.EMPTY, p.getData(ModDataComponents.PLAYER_AGE.get()));
        assertEquals(Set.of(), p.getData(ModDataComponents.SKILL_NODE_STATE.get()).unlockedNodes());
        assertEquals(Set.of(), p.getData(ModDataComponents.PASSIVE_STATE.get()).unlockedPassives());
        assertNull(mc.player.getData(ModDataComponents.PLAYER_DATA.get()).characterType());
    }

    @Test
    void theRetiredStatIsRefundedOnceAtLogin() {
        // The stand-in keeps no saves, so the login of a player whose save still holds the retired
        // stat is announced by hand, as the game does once it has loaded them.
        ServerPlayer p = TestHost.player("Veteran");
        p.setData(ModDataComponents.PLAYER_DATA.get(), new PlayerDataComponent(CharacterType.VILTRUMITE, 0, 1, 2,
                20, 18, 10, 12, 10, List.of("", "", "", "", ""), Map.of(), 100f, false, 0, 5, 20));
        // Posts the login event by hand so that the login handlers run on this record. They refund
        // 5 points, zero legacyVitesse and report the refund.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        assertEquals(7, data(p).skillPoints()); // 20 above a Viltrumite's free 15
        assertEquals(0, data(p).legacyVitesse());
        assertEquals("Flying speed was retired: 5 skill points refunded.", TestHost.lastTold(p));
        // A second login finds legacyVitesse already at 0, so nothing more is refunded and the
        // points stay at 7.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        assertEquals(7, data(p).skillPoints());
    }
}
