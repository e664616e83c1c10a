/*
 * Drives the mod's key mappings end to end: a player is set up on the server, a key press is
 * simulated on the shared Minecraft instance, then the test reads the texts drawn in the next
 * frame, clicks one and checks the server-side data attachments. The helpers share that single
 * client instance, so tests close any screen they open with setScreen(null). Data written with
 * setData reaches client screens only after a sync payload, which set() sends and heroWith() does
 * not. Presses last one tick, so held keys are re-pressed every tick.
 */
package com.fenlatra.invincible.client;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.fenlatra.invincible.TestHost;
import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.client.renderer.LaserBeamRenderer;
import com.fenlatra.invincible.client.screen.EnchantWheelScreen;
import com.fenlatra.invincible.client.screen.QuestJournalScreen;
import com.fenlatra.invincible.client.screen.SuitFormWheelScreen;
import com.fenlatra.invincible.client.screen.SuitPartWheelScreen;
import com.fenlatra.invincible.combat.GrabSystem;
import com.fenlatra.invincible.network.AssignAbilityPacket;
import com.fenlatra.invincible.network.QuestAcceptPacket;
import com.fenlatra.invincible.network.SkillUnlockPacket;
import com.fenlatra.invincible.network.SyncPlayerStatsPacket;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.suit.SuitAccess;
import com.fenlatra.invincible.suit.SuitForm;
import com.fenlatra.invincible.suit.SuitPart;
import com.fenlatra.invincible.suit.SuitState;
import com.fenlatra.invincible.suit.ench.EnchantKnowledge;
import com.fenlatra.invincible.suit.ench.EnchantService;
import com.fenlatra.invincible.ui.AbilityAssignScreen;
import com.fenlatra.invincible.ui.CharacterSelectScreen;
import com.fenlatra.invincible.ui.SharedPassiveScreen;
import com.fenlatra.invincible.ui.SkillTreeScreen;
import com.fenlatra.invincible.ui.StatsScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** The mod's key mappings pressed on the client: each opens its screen with its data, whose buttons reach the server. */
class ClientKeysTest {

    /** A fresh player who chose this character, given these skill points, synced to the client as the server does. */
    static ServerPlayer hero(String name, CharacterType type, int points) {
        // TestHost creates the player with the character already chosen; the skill points are then
        // written and synced.
        ServerPlayer p = TestHost.hero(name, type);
        set(p, data(p).withSkillPoints(points));
        return p;
    }

    /** Sets the player's data on the server and syncs it to the client with the server's payload. */
    static void set(ServerPlayer p, PlayerDataComponent d) {
        p.setData(ModDataComponents.PLAYER_DATA.get(), d);
        // Without this sync the client screens keep showing the old values.
        PacketDistributor.sendToPlayer(p, new SyncPlayerStatsPacket(d));
    }

    static PlayerDataComponent data(ServerPlayer p) {
        // Reads the server's copy, which is what the assertions check after a button's packet is
        // handled.
        return p.getData(ModDataComponents.PLAYER_DATA.get());
    }

    static void key(String name) {
        // pressKey returns false for an unknown key name, and the name becomes the failure
        // message.
        assertTrue(Minecraft.getInstance().pressKey("key.invincible." + name), name);
        // The tick lets the client handle the press, opening a screen or sending its packet.
        TestHost.tick(1);
    }

    static List<String> shown() {
        // Collects the text of every string drawn in one rendered frame, in draw order.
        return Minecraft.getInstance().render().stream().map(GuiGraphics.Text::text).toList();
    }

    static void click(String text) {
        // On failure the message lists every visible text, to show what the screen held instead.
        assertTrue(Minecraft.getInstance().click(text), text + " not in " + shown());
    }

    @Test
    void characterKeyOpensTheChoiceThenTheStatsWhoseButtonsReachTheServer() {
        Minecraft mc = Minecraft.getInstance();
        // A player with no character yet gets the character choice rather than the stats.
        TestHost.player("KeyNoHero");
        // Clears any screen a previous test left open on the shared client.
        mc.setScreen(null);
        key("character_stats");
        assertInstanceOf(CharacterSelectScreen.class, mc.screen);

        ServerPlayer p = hero("KeyStats", CharacterType.VILTRUMITE, 1);
        key("character_stats");
        assertInstanceOf(StatsScreen.class, mc.screen);
        assertTrue(shown().containsAll(List.of("VILTRUMITE", "Force: 20", "Endurance: 5, stamina 125, recovery ×1.25", "Skill points: 1")),
                shown().toString());
        // Spending the one point raises Force from 20 to 22.
        click("+");
        assertEquals(22, data(p).force());
        // The open screen updates from the synced data instead of being reopened.
        assertTrue(shown().contains("Force: 22"), "the screen follows the synced data");
        mc.typeText("Nolan");
        // The ✔ button sends the typed alias, stored in HERO_ALIAS and then shown framed by ✦.
        click("✔");
        assertEquals("Nolan", p.getData(ModDataComponents.HERO_ALIAS.get()).alias());
        assertTrue(shown().contains("✦ Nolan ✦"), shown().toString());
        mc.setScreen(null);

        hero("KeyRobot", CharacterType.ROBOT, 0);
        TestHost.tick(1); // the visual sync tells the client no armour is worn
        key("character_stats");
        // A robot with no armour worn reads as dormant on its stats screen.
        assertTrue(shown().contains("Dormant without armour"), shown().toString());
        mc.setScreen(null);
    }

    @Test
    void skillTreeKeyShowsTheNodesAndUnlocksTheChosenOne() {
        Minecraft mc = Minecraft.getInstance();
        ServerPlayer p = hero("KeySkills", CharacterType.VILTRUMITE, 5);
        key("skill_tree");
        assertInstanceOf(SkillTreeScreen.class, mc.screen);
        assertTrue(shown().contains("Super Strength"), shown().toString());
        click("0"); // the first node shown: Super Strength, free as the first pick
        assertTrue(shown().contains("Super Strength: Can unlock"), shown().toString());
        // The first pick costs 0 points.
        click("Unlock Super Strength (0 points)");
        assertTrue(p.getData(ModDataComponents.SKILL_NODE_STATE.get()).hasNode("vil_super_strength"));
        // The check mark appears only after the server's sync returns.
        assertTrue(shown().contains("✔"), "the node reads as unlocked once the server syncs it");
        mc.setScreen(null);
    }

    /** A hero with these skill nodes unlocked through the server's own unlock payload. */
    static ServerPlayer heroWith(String name, CharacterType type, String... nodes) {
        // Starts with no points; each unlock gets its own refill below.
        ServerPlayer p = hero(name, type, 0);
        for (String node : nodes) {
            // Tops the server copy up to 10 points before each unlock so cost never stops one; the
            // client is not told.
            p.setData(ModDataComponents.PLAYER_DATA.get(), data(p).withSkillPoints(10));
            // Unlocks go through the same payload the skill tree sends.
            PacketDistributor.sendToServer(new SkillUnlockPacket(node));
        }
        return p;
    }

    @Test
    void abilityAssignKeySlotsAnUnlockedAbilityAndEachAbilityKeyUsesItsSlot() {
        Minecraft mc = Minecraft.getInstance();
        ServerPlayer p = heroWith("KeyAssign", CharacterType.VILTRUMITE, "vil_strike", "vil_super_strength",
                "vil_gut_punch", "vil_hand_blade", "vil_sonic_clap");
        key("ability_assign");
        assertInstanceOf(AbilityAssignScreen.class, mc.screen);
        List<String> ids = List.of("strike", "super_strength", "gut_punch", "hand_blade", "sonic_clap");
        List<String> names = List.of("Strike", "Super Strength", "Gut Punch", "Hand Blade", "Sonic Clap");
        for (int i = 0; i < 5; i++) {
            // Each empty slot is opened, then filled with the next ability, so slots 1 to 5 fill
            // in order.
            click("Slot " + (i + 1) + ": empty");
            click(names.get(i));
        }
        // The stored ids drop the "vil_" prefix the skill nodes carry.
        assertEquals(ids, data(p).assignedAbilityIds());
        assertTrue(shown().contains("Slot 5: Sonic Clap"), shown().toString());
        mc.setScreen(null);
        // Each ability key uses its own slot: Sonic Clap (no target needed) sits in that slot alone.
        for (int i = 0; i < 5; i++) {
            // Every other slot is blanked with an empty id, leaving Sonic Clap only in slot i.
            for (int s = 0; s < 5; s++) PacketDistributor.sendToServer(new AssignAbilityPacket(s, s == i ? "sonic_clap" : ""));
            // Clears the cooldown the previous round set, so a positive cooldown can only come
            // from this press.
            p.setData(ModDataComponents.PLAYER_DATA.get(), data(p).withCooldowns(java.util.Map.of()));
            key("ability_" + (i + 1));
            // A cooldown above zero proves the key fired the ability in its own slot.
            assertTrue(data(p).cooldowns().getOrDefault("sonic_clap", 0) > 0, "ability_" + (i + 1));
        }
    }

    @Test
    void questJournalKeyListsTheQuestsAndAbandonsTheChosenOne() {
        Minecraft mc = Minecraft.getInstance();
        ServerPlayer p = hero("KeyJournal", CharacterType.VILTRUMITE, 0);
        // The quest is accepted through the server payload before the journal opens.
        PacketDistributor.sendToServer(new QuestAcceptPacket("cecil_introduction"));
        key("quest_journal");
        assertInstanceOf(QuestJournalScreen.class, mc.screen);
        // The status line counts 1 active and 0 done.
        assertTrue(shown().containsAll(List.of("Meet the GDA", "In progress", "1 active, 0 done")), shown().toString());
        click("Meet the GDA");
        // Abandoning ends the quest on the server and closes the journal.
        click("Abandon");
        assertFalse(p.getData(ModDataComponents.QUEST_STATE.get()).isQuestActive("cecil_introduction"));
        assertNull(mc.screen);
    }

    @Test
    void sharedPassivesKeyListsThePassivesAndEquipsOne() {
        Minecraft mc = Minecraft.getInstance();
        ServerPlayer p = hero("KeyPassives", CharacterType.VILTRUMITE, 0);
        set(p, data(p).withXpSpent(-60));
        // The set above treated -60 spent as 60 XP available.
        key("shared_passives");
        assertInstanceOf(SharedPassiveScreen.class, mc.screen);
        // Super Jump at 100 XP is still offered even though 60 XP cannot pay for it.
        assertTrue(shown().containsAll(List.of("Slots: 0 / 3", "XP: 60", "Equip Super Jump (100 XP)")), shown().toString());
        click("Equip Water Breathing (50 XP)");
        assertEquals(java.util.Set.of("water_breathing"), p.getData(ModDataComponents.PASSIVE_STATE.get()).unlockedPassives());
        // Equipping cost 50 XP (60 to 10); unequipping would cost 25.
        assertTrue(shown().containsAll(List.of("Slots: 1 / 3", "XP: 10", "Unequip Water Breathing (25 XP)")), shown().toString());
        mc.setScreen(null);
    }

    @Test
    void grabAttackDismountAndGuardKeysReachTheServer() {
        Minecraft mc = Minecraft.getInstance();
        ServerPlayer p = hero("KeyGrab", CharacterType.VILTRUMITE, 0);
        // With nobody in reach the server answers with a chat message.
        key("grab");
        assertEquals("Nothing to grab.", TestHost.lastTold(p));
        var foe = com.fenlatra.invincible.registry.ModEntities.FLAXAN_SOLDIER.get().create(p.level());
        // The soldier stands two blocks along +z, where the z velocity is checked after the throw.
        foe.moveTo(p.getX(), p.getY(), p.getZ() + 2, 0, 0);
        p.level().addFreshEntity(foe);
        key("grab");
        // The second grab finds the soldier and starts carrying it.
        assertTrue(GrabSystem.isCarrying(p));
        mc.pressKey("key.attack"); // an attack while carrying throws
        TestHost.tick(1);
        assertFalse(GrabSystem.isCarrying(p));
        // The throw follows the look direction, which faces +z.
        assertTrue(foe.getDeltaMovement().z > 0.5, "thrown along the look");

        // A fresh villager gives the player a vehicle for the dismount key to leave.
        p.startRiding(net.minecraft.world.entity.EntityType.VILLAGER.create(p.level()));
        key("dismount");
        assertFalse(p.isPassenger());

        for (int i = 0; i < 5; i++) { // the guard rises once Use is held five ticks bare-handed
            assertFalse(com.fenlatra.invincible.combat.CombatEventHandler.isBlocking(p));
            mc.pressKey("key.use");
            TestHost.tick(1);
        }
        assertTrue(com.fenlatra.invincible.combat.CombatEventHandler.isBlocking(p));
        // A tick without the press counts as releasing Use.
        TestHost.tick(1);
        assertFalse(com.fenlatra.invincible.combat.CombatEventHandler.isBlocking(p), "released, it drops");
    }

    /** Holds the key (with Shift when asked) for the ticks a hold needs. */
    static void hold(String name, boolean shift) {
        TestHost.tick(1); // released first
        // Sneak and the key are both re-pressed each tick so they stay down for the whole hold.
        for (int i = 0; i < com.fenlatra.invincible.client.AbilityHoldActions.HOLD_TICKS; i++) {
            if (shift) Minecraft.getInstance().pressKey("key.sneak");
            Minecraft.getInstance().pressKey("key.invincible." + name);
            TestHost.tick(1);
        }
    }

    @Test
    void holdingASuitKeyOpensItsWheelWhoseChoiceReachesTheServer() {
        Minecraft mc = Minecraft.getInstance();
        // The four suit nodes and the reconfiguration node open the part, form and enchant wheels
        // and the beam.
        ServerPlayer p = heroWith("KeyWheel", CharacterType.TECH_JACKET, "tj_suit_deploy", "tj_morph_hand", "tj_suit_beam",
                "tj_enchant_analysis", EnchantService.RECONFIG_NODE);
        // 500 energy pays for deploying and for the repeated beam.
        SuitAccess.set(p, SuitState.EMPTY.withEnergy(500));
        PacketDistributor.sendToServer(new AssignAbilityPacket(0, "suit_deploy"));
        PacketDistributor.sendToServer(new AssignAbilityPacket(1, "morph_hand"));
        PacketDistributor.sendToServer(new AssignAbilityPacket(2, "suit_beam"));
        // The tick lets the three slot assignments settle before the holds.
        TestHost.tick(1);
        // A hold, unlike a tap, opens the deploy ability's part wheel.
        hold("ability_1", false);
        assertInstanceOf(SuitPartWheelScreen.class, mc.screen);
        assertTrue(shown().containsAll(List.of("Torso", "Helmet", "Arms", "Legs", "folded")), shown().toString());
        click("Arms");
        // Choosing a part closes the wheel and sends the choice.
        assertNull(mc.screen);
        // The deployment is given 40 ticks to finish.
        TestHost.tick(40);
        SuitState suit = SuitAccess.get(p);
        // After picking Arms, the torso and arms are deployed.
        assertEquals(java.util.Set.of(SuitPart.TORSO, SuitPart.ARMS), suit.deployed());

        hold("ability_2", false);
        assertInstanceOf(SuitFormWheelScreen.class, mc.screen);
        assertTrue(shown().containsAll(List.of("Hand", "current", "Pick", "Axe", "Shovel", "Hoe")), shown().toString());
        click("Pick");
        // Picking a form changes the suit's form on the server.
        assertEquals(SuitForm.PICK, SuitAccess.get(p).form());
        hold("ability_2", true);
        assertInstanceOf(EnchantWheelScreen.class, mc.screen, "Shift swaps in the enchant wheel");
        assertTrue(shown().contains("No enchantment learned yet."));
        mc.setScreen(null);
        // Both enchantments are known at 250 with level 1, and none is disabled yet.
        EnchantService.set(p, new EnchantKnowledge(java.util.Map.of("minecraft:fortune", 250L, "minecraft:silk_touch", 250L),
                java.util.Map.of("minecraft:fortune", 1, "minecraft:silk_touch", 1), java.util.Set.of()));
        // Enchant knowledge has its own sync, which the wheel reads.
        com.fenlatra.invincible.network.ModNetwork.sendEnchantKnowledge(p);
        hold("ability_2", true);
        // (the stand-in has no names for vanilla enchantments: their keys show)
        assertTrue(shown().containsAll(List.of("enchantment.minecraft.fortune", "enchantment.minecraft.silk_touch", "I")), shown().toString());
        click("enchantment.minecraft.silk_touch");
        // Choosing silk touch disables fortune.
        assertEquals(java.util.Set.of("minecraft:fortune"), EnchantService.get(p).disabled(), "silk touch runs instead of its rival");

        // Energy before the beam, to measure its drain.
        long energy = SuitAccess.get(p).energy();
        hold("ability_3", false); // the beam repeats while held, and is drawn on the client
        // Over one hold the beam costs more than 5 energy.
        assertTrue(SuitAccess.get(p).energy() < energy - 5);
        // tickBeams returns true after the held beam was used.
        assertTrue(LaserBeamRenderer.tickBeams());
        assertNull(mc.screen);
    }

    @Test
    void jumpHeldOnTheGroundChargesTheSuperJumpPassive() {
        Minecraft mc = Minecraft.getInstance();
        ServerPlayer p = hero("KeyJumper", CharacterType.VILTRUMITE, 0);
        set(p, data(p).withXpSpent(-100));
        // Super Jump is equipped with the 100 XP written above.
        PacketDistributor.sendToServer(new com.fenlatra.invincible.network.PassiveEquipPacket("super_jump"));
        // The charge runs only on the ground.
        p.setOnGround(true);
        for (int i = 0; i < 10; i++) {
            mc.pressKey("key.jump");
            TestHost.tick(1);
            // While charging, the vanilla jump input stays off and the player does not rise.
            assertFalse(mc.player.input.jumping, "the plain jump is held back while charging");
            assertEquals(0, mc.player.getDeltaMovement().y, 1e-9);
        }
        TestHost.tick(1); // released: half charged
        // Ten held ticks count as half a charge: 0.55 + 1.05 × 0.5 = 1.075 upward.
        assertEquals(0.55 + 1.05 * 0.5, mc.player.getDeltaMovement().y, 1e-3);
    }
}
