/*
 * Opens the mod's screens the way a player would, with key presses, clicks on shown text, and item
 * and block use, then follows where each button leads. Each test checks the screen class, the
 * rendered text and the server-side effects. The helpers render a frame to read its text, click by
 * label and press a key for one tick. Most tests close the screen at the end, and the settings
 * test restores the theme and the HUD layout in finally.
 */
package com.fenlatra.invincible.client.screen;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.fenlatra.invincible.TestHost;
import com.fenlatra.invincible.client.overlay.HudLayersTest;
import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.client.ClientMinigameState;
import com.fenlatra.invincible.client.hud.HudElement;
import com.fenlatra.invincible.client.hud.HudLayout;
import com.fenlatra.invincible.config.InvincibleConfig;
import com.fenlatra.invincible.matter.MatterAccess;
import com.fenlatra.invincible.minigame.MinigameStep;
import com.fenlatra.invincible.network.AssignAbilityPacket;
import com.fenlatra.invincible.network.ModNetwork;
import com.fenlatra.invincible.registry.ModBlocks;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.ui.AbilityAssignScreen;
import com.fenlatra.invincible.ui.ComicStyle;
import com.fenlatra.invincible.ui.SharedPassiveScreen;
import com.fenlatra.invincible.ui.SkillTreeScreen;
import com.fenlatra.invincible.ui.UiTheme;
import com.fenlatra.invincible.ui.minigame.CadenceScreen;
import com.fenlatra.invincible.ui.minigame.MinigameHubScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;
import org.junit.jupiter.api.Test;

/** The mod's screens opened from their triggers: what each shows, and where its buttons lead. */
class ClientScreensTest {

    static ServerPlayer hero(String name, CharacterType type, String... nodes) {
        return HudLayersTest.hero(name, type, nodes);
    }

    static List<String> shown() {
        // Renders one frame and returns its strings, so calling it also redraws the HUD and
        // updates recorded placements.
        return Minecraft.getInstance().render().stream().map(GuiGraphics.Text::text).toList();
    }

    static void click(String text) {
        // On a missing label the failure lists everything the frame currently shows.
        assertTrue(Minecraft.getInstance().click(text), text + " not in " + shown());
    }

    static void key(String name) {
        // One tick after the press lets the key's handler run before the next assertion.
        Minecraft.getInstance().pressKey(name);
        TestHost.tick(1);
    }

    @Test
    void theStatsNavigationOpensEveryTab() {
        Minecraft mc = Minecraft.getInstance();
        hero("ScreenNav", CharacterType.VILTRUMITE);
        List<Class<?>> screens = List.of(SkillTreeScreen.class, AbilityAssignScreen.class, SharedPassiveScreen.class,
                MinigameHubScreen.class, QuestJournalScreen.class);
        List<String> tabs = List.of("Skills", "Abilities", "Passives", "Training", "Quests");
        // Each tab starts from no screen plus the stats key, so every click comes from the stats
        // screen's tab bar; labels and screen classes are paired by index.
        for (int i = 0; i < tabs.size(); i++) {
            mc.setScreen(null);
            key("key.invincible.character_stats");
            click(tabs.get(i));
            assertInstanceOf(screens.get(i), mc.screen);
        }
        // After the loop the quest journal is open, and its Stats tab leads back to the
        // StatsScreen.
        click("Stats"); // the journal's own bar leads back
        assertInstanceOf(com.fenlatra.invincible.ui.StatsScreen.class, mc.screen);
        mc.setScreen(null);
    }

    @Test
    void aDrillIsPickedInTheHubAndPlayedWithTheMovementKeys() {
        Minecraft mc = Minecraft.getInstance();
        hero("ScreenDrill", CharacterType.VILTRUMITE);
        mc.setScreen(new MinigameHubScreen());
        assertTrue(shown().containsAll(List.of("Cadence", "Sequence")), shown().toString());
        click("Cadence");
        assertInstanceOf(CadenceScreen.class, mc.screen);
        // Each step holds the tick it is due on and a direction index.
        List<MinigameStep> steps = ClientMinigameState.challenge().steps();
        assertTrue(shown().contains("0 / " + steps.size()), shown().toString());
        List<String> keys = List.of("key.forward", "key.left", "key.back", "key.right");
        // On each tick this presses the key for every step due then, with direction indices mapped
        // to forward, left, back and right; the loop runs until the Cadence screen closes.
        for (int t = 0; mc.screen instanceof CadenceScreen; t++) {
            for (MinigameStep s : steps) if (s.at() == t) mc.pressKey(keys.get(s.direction()));
            TestHost.tick(1);
        }
        assertInstanceOf(MinigameHubScreen.class, mc.screen, "the finished drill returns to the hub");
        // Every step pressed on its own tick gives a score of 100 percent.
        assertEquals(100, ClientMinigameState.lastResult().scorePercent(), "every beat was met in time");
        mc.setScreen(null);
    }

    @Test
    void theStatsScreenCountsTheYouthAMonsterGirlSpentTransforming() {
        hero("YouthSpent", CharacterType.MONSTER_GIRL, "mg_monster_transform");
        // One use of the transform shows on the stats screen as 1 of 5 youth lost.
        PacketDistributor.sendToServer(new AssignAbilityPacket(0, "monster_transform"));
        key("key.invincible.ability_1");
        key("key.invincible.character_stats");
        assertTrue(shown().contains("Youth lost: 1 / 5"), shown().toString());
        Minecraft.getInstance().setScreen(null);
    }

    @Test
    void settingsCycleTheThemeAndTheHudEditorNudgesAnElement() {
        Minecraft mc = Minecraft.getInstance();
        hero("ScreenSettings", CharacterType.VILTRUMITE);
        // The current theme is saved so finally can restore it both in memory and in the config.
        UiTheme theme = ComicStyle.theme();
        try {
            key("key.invincible.character_stats");
            click("⚙");
            assertInstanceOf(ClientSettingsScreen.class, mc.screen);
            assertTrue(shown().containsAll(List.of("Theme: Dark", "0 elements moved")), shown().toString());
            // Clicking the theme button switches Dark to Light, both in ComicStyle and in the
            // config value, and relabels the button.
            click("Theme: Dark");
            assertEquals(UiTheme.LIGHT, ComicStyle.theme());
            assertEquals(UiTheme.LIGHT, InvincibleConfig.UI_THEME.get());
            assertTrue(shown().contains("Theme: Light"));

            click("Move HUD");
            assertInstanceOf(HudEditorScreen.class, mc.screen);
            assertTrue(shown().contains("Lv1 · Viltrumite"), "the HUD stays visible under its editor");
            int[] before = HudLayout.lastRect(HudElement.STATS_PANEL);
            // Clicking the panel's text selects it; each arrow key then nudges it by one, first
            // right, then down.
            click("Lv1 · Viltrumite"); // takes the stats panel
            mc.screen.keyPressed(GLFW.GLFW_KEY_RIGHT, 0, 0);
            mc.screen.keyPressed(GLFW.GLFW_KEY_DOWN, 0, 0);
            assertEquals(1, HudLayout.offsetX(HudElement.STATS_PANEL));
            // A fresh render records the new placement, one row lower than before.
            shown();
            assertEquals(before[1] + 1, HudLayout.lastRect(HudElement.STATS_PANEL)[1], "the panel is drawn where it was moved");
            // Reloading from the file shows that the down nudge was already saved.
            HudLayout.load();
            assertEquals(1, HudLayout.offsetY(HudElement.STATS_PANEL), "each nudge is saved");
            click("Done");
            // Back on the settings screen, the count now includes the nudged panel.
            assertTrue(shown().contains("1 elements moved"), shown().toString());
            click("Move HUD");
            click("Reset HUD");
            assertFalse(HudLayout.isMoved(HudElement.STATS_PANEL));
            mc.setScreen(null);
        } finally {
            // Restores the theme and saves the config and an empty HUD layout so later tests start
            // from defaults.
            ComicStyle.setTheme(theme);
            InvincibleConfig.UI_THEME.set(theme);
            InvincibleConfig.UI_THEME.save();
            HudLayout.resetAll();
            HudLayout.save();
        }
    }

    @Test
    void theMatterScreensAnalyseCreateAndMetabolise() {
        Minecraft mc = Minecraft.getInstance();
        ServerPlayer eve = hero("ScreenMatter", CharacterType.ATOM_EVE, "eve_matter_forge");
        // Energy is set to 2000 and iron ingot is made a favourite; slot 2 then holds iron and
        // slot 3 three coal made edible.
        MatterAccess.set(eve, MatterAccess.get(eve).withEnergy(2000).withFavorites(List.of("minecraft:iron_ingot")));
        ModNetwork.sendMatterState(eve);
        PacketDistributor.sendToServer(new AssignAbilityPacket(0, "matter_forge"));
        eve.getInventory().setItem(2, new ItemStack(Items.IRON_INGOT));
        ItemStack food = new ItemStack(Items.COAL, 3);
        food.set(DataComponents.FOOD, new FoodProperties(2, 0.5f, false));
        eve.getInventory().setItem(3, food);

        // Holding sneak while using the forge ability opens the full restructuring screen.
        mc.pressKey("key.sneak");
        key("key.invincible.ability_1");
        assertInstanceOf(MatterRestructuringScreen.class, mc.screen, "Shift opens the full screen, which analyses the inventory");
        click("Metabolise");
        // Three coal are offered for +600 energy, 200 each, and Metabolise all takes energy from
        // 2000 to 2600 and empties slot 3.
        assertTrue(shown().containsAll(List.of("3× item.minecraft.coal", "✦ +600")), shown().toString());
        click("Metabolise all");
        assertEquals(2600, MatterAccess.get(eve).energy());
        assertTrue(eve.getInventory().getItem(3).isEmpty());
        MatterAccess.set(eve, MatterAccess.get(eve).withMatter(1000));
        ModNetwork.sendMatterState(eve);
        // Cooldowns are cleared before the restructure below.
        eve.setData(ModDataComponents.PLAYER_DATA.get(), eve.getData(ModDataComponents.PLAYER_DATA.get()).withCooldowns(java.util.Map.of()));
        click("Create");
        click("×64");
        click("Restructure");
        // The row label shows the cost, and creating here leaves one coal and takes matter from
        // 1000 to 996.
        click("✦ 4  ⚡ 1");
        assertEquals(1, eve.getInventory().countItem(Items.COAL), "one coal, at the cost its row shows");
        assertEquals(996, MatterAccess.get(eve).matter());
        // Energy is set back to 2600 so the forge check below starts from a known value.
        MatterAccess.set(eve, MatterAccess.get(eve).withEnergy(2600)); // the fee back, for the forge below
        mc.setScreen(null);

        var d = eve.getData(ModDataComponents.PLAYER_DATA.get());
        eve.setData(ModDataComponents.PLAYER_DATA.get(), d.withCooldowns(java.util.Map.of())); // the matter cooldown passes
        key("key.invincible.ability_1");
        assertInstanceOf(MatterForgeScreen.class, mc.screen);
        // The favourite costs 10 energy: forging one takes energy from 2600 to 2590 and brings the
        // iron count to two.
        assertTrue(shown().contains("✦ 10"), "the analysed favourite with its cost: " + shown());
        click("✦ 10");
        assertNull(mc.screen);
        assertEquals(2, eve.getInventory().countItem(Items.IRON_INGOT), TestHost.told(eve).toString());
        assertEquals(2590, MatterAccess.get(eve).energy());

        ItemStack more = new ItemStack(Items.COAL);
        more.set(DataComponents.FOOD, new FoodProperties(2, 0.5f, false));
        // She holds one edible coal, and the server-side useItem must start the eating on her
        // client as well.
        eve.setItemInHand(InteractionHand.MAIN_HAND, more); // sated, she eats it into energy
        TestHost.tick(1);
        ServerPlayerGameMode.useItem(eve, InteractionHand.MAIN_HAND);
        assertTrue(mc.player.isUsingItem(), "the server starts the eating on her client too");
    }

    @Test
    void blockAndGpsScreensShowTheirReadings() {
        Minecraft mc = Minecraft.getInstance();
        ServerPlayer p = hero("ScreenBlocks", CharacterType.VILTRUMITE);
        BlockPos gen = p.blockPosition().offset(0, 0, 2);
        p.level().setBlockAndUpdate(gen, ModBlocks.PORTAL_GENERATOR.get().defaultBlockState());
        // Using the portal generator opens its destination list, and picking the Flaxan dimension
        // closes the screen with a chat message.
        ServerPlayerGameMode.useItemOn(p, InteractionHand.MAIN_HAND, gen);
        assertTrue(shown().containsAll(List.of("Portal destination", "Flaxan dimension", "The Nether", "The End")), shown().toString());
        click("Flaxan dimension");
        assertNull(mc.screen);
        assertEquals("The portal opens.", TestHost.lastTold(p));

        BlockPos oxy = p.blockPosition().offset(2, 0, 0);
        p.level().setBlockAndUpdate(oxy, ModBlocks.OXYGEN_GENERATOR.get().defaultBlockState());
        ServerPlayerGameMode.useItemOn(p, InteractionHand.MAIN_HAND, oxy);
        assertInstanceOf(OxygenGeneratorScreen.class, mc.screen);
        assertTrue(shown().containsAll(List.of("Oxygen Generator", "No sealed room", "Pressure: 0%", "Room: 0 blocks")), shown().toString());
        // Closing the container on the server also closes the client's screen.
        p.closeContainer();
        assertNull(mc.screen);

        com.fenlatra.invincible.dimension.SpaceDimension.enterSpace(p);
        TestHost.tick(1);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(com.fenlatra.invincible.registry.ModItems.GPS_LOCATOR.get()));
        // In space, using the GPS opens the star chart, which lists each planet with a
        // description.
        ServerPlayerGameMode.useItem(p, InteractionHand.MAIN_HAND);
        assertInstanceOf(PlanetSelectScreen.class, mc.screen, "the GPS in space opens the star chart");
        assertTrue(shown().containsAll(List.of("Star chart", "Viltrum", "Heart of the Empire", "Moon", "Earth's moon, airless")), shown().toString());
        click("Done");
        assertNull(mc.screen);
    }

    @Test
    void theSelfDestructWheelLeadsToTheChargeScreenThatArmsTheArmour() {
        Minecraft mc = Minecraft.getInstance();
        ServerPlayer p = hero("ScreenCharge", CharacterType.ROBOT, "rob_armor_self_destruct");
        // Deploys a mark_one armour 20 blocks away and adds its record to the fleet, so the
        // self-destruct wheel lists it with its distance.
        var record = com.fenlatra.invincible.robot.ArmorTransitions.deployNew(p, p.serverLevel(), "mark_one", "", p.blockPosition().offset(0, 0, 20));
        p.setData(ModDataComponents.ARMOR_FLEET.get(), p.getData(ModDataComponents.ARMOR_FLEET.get()).with(record));
        PacketDistributor.sendToServer(new AssignAbilityPacket(0, "armor_self_destruct"));
        key("key.invincible.ability_1");
        assertTrue(shown().containsAll(List.of("Self-destruct", "Mark One", "20 blocks away")), shown().toString());
        click("Mark One");
        assertInstanceOf(ArmorChargeScreen.class, mc.screen);
        // The charge screen shows the charge and blast radius, and Arm removes both the fleet
        // record and the armour entity.
        assertTrue(shown().containsAll(List.of("Mark One", "Charge: 1 TNT", "Blast radius: 8 blocks")), shown().toString());
        click("Arm");
        assertTrue(p.getData(ModDataComponents.ARMOR_FLEET.get()).all().isEmpty(), "the armour went up");
        assertNull(p.serverLevel().getEntity(record.id()));
    }

    @Test
    void aWheelPicksTheBranchWhoseSectorHoldsThePointer() {
        // slotAt takes the pointer's offset from the wheel centre and the number of branches;
        // negative y is up.
        assertEquals(0, ArmorSelectScreen.slotAt(0, -78, 4), "straight up is the first branch");
        assertEquals(1, ArmorSelectScreen.slotAt(78, 0, 4), "then clockwise");
        // The point (-78, -1) lies to the left, the fourth sector going clockwise, index 3.
        assertEquals(3, ArmorSelectScreen.slotAt(-78, -1, 4));
        assertEquals(0, ArmorSelectScreen.slotAt(-10, -78, 4), "a little left of up is still up");
        // A radius of 78 is inside the ring, while 2 is in the core and 124 is past the outer
        // edge, and both give -1.
        assertEquals(-1, ArmorSelectScreen.slotAt(0, -2, 4), "the core picks nothing");
        assertEquals(-1, ArmorSelectScreen.slotAt(0, -124, 4), "nor does the space beyond the ring");
        // With zero branches every point gives -1.
        assertEquals(-1, ArmorSelectScreen.slotAt(0, -78, 0));
    }
}
