/*
 * Renders each registered invincible GUI layer into the test host's recording GuiGraphics and
 * checks what it drew: text through drawn() and rectangles through fills(). Each test puts the
 * player into some state through packets, key presses, ticks or server-side setters, then renders
 * the layer again and compares. Every call to layer makes a fresh GuiGraphics, so each result
 * holds one render only. The public hero helper is also used by the screen tests.
 */
package com.fenlatra.invincible.client.overlay;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.fenlatra.invincible.TestHost;
import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.character.ReputationSystem;
import com.fenlatra.invincible.character.reputation.ReputationAct;
import com.fenlatra.invincible.dimension.SpaceDimension;
import com.fenlatra.invincible.matter.MatterAccess;
import com.fenlatra.invincible.network.AssignAbilityPacket;
import com.fenlatra.invincible.network.FlightInputPacket;
import com.fenlatra.invincible.network.ModNetwork;
import com.fenlatra.invincible.network.QuestAcceptPacket;
import com.fenlatra.invincible.network.QuestTrackPacket;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.suit.SuitAccess;
import com.fenlatra.invincible.suit.SuitPart;
import com.fenlatra.invincible.suit.SuitState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** The HUD layers, each rendered as registered, drawing its read-out while its condition holds. */
public class HudLayersTest {

    /** A fresh player who chose this character, with these nodes unlocked. */
    public static ServerPlayer hero(String name, CharacterType type, String... nodes) {
        return TestHost.hero(name, type, nodes);
    }

    /** Renders the layer registered under invincible:id once. */
    static GuiGraphics layer(String id) {
        Minecraft mc = Minecraft.getInstance();
        // A fresh GuiGraphics per call keeps earlier renders out of the result.
        GuiGraphics g = new GuiGraphics(mc);
        // The layer is looked up by its id in the invincible namespace and rendered once with the
        // client's current timer.
        mc.guiLayers.get(ResourceLocation.fromNamespaceAndPath("invincible", id)).render(g, mc.getTimer());
        return g;
    }

    static List<String> text(String id) {
        // Keeps only the drawn strings, in the order they were recorded; fills are ignored here.
        return layer(id).drawn().stream().map(GuiGraphics.Text::text).toList();
    }

    @Test
    void fourteenLayersAreRegistered() {
        TestHost.server();
        // Counts the registered layer ids in the invincible namespace, so adding or removing a
        // layer means changing 14.
        assertEquals(14, Minecraft.getInstance().guiLayers.keySet().stream().filter(k -> k.getNamespace().equals("invincible")).count());
    }

    @Test
    void characterLayersShowHealthLevelReputationAndCooldowns() {
        // A plain player with no character chosen: each character layer draws nothing, and the
        // vanilla health layer's Pre event is not cancelled.
        TestHost.player("HudNobody");
        Minecraft.getInstance().setScreen(null);
        for (String id : List.of("health_bar", "stats_hud", "cooldown_hud", "reputation_hud")) {
            // layer is called twice here, so the text check and the fill check come from two
            // separate renders.
            assertTrue(layer(id).drawn().isEmpty() && layer(id).fills().isEmpty(), id + " waits for a character");
        }
        assertFalse(NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(VanillaGuiLayers.PLAYER_HEALTH)).isCanceled());

        // Once a character is chosen, the vanilla PLAYER_HEALTH layer's Pre event is cancelled and
        // the mod's own bar draws instead.
        ServerPlayer p = hero("HudVil", CharacterType.VILTRUMITE, "vil_sonic_clap");
        assertEquals("Viltrumite", text("health_bar").getFirst());
        assertTrue(NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(VanillaGuiLayers.PLAYER_HEALTH)).isCanceled(),
                "the mod's bar replaces the vanilla hearts");
        assertEquals(List.of("V", "Lv1 · Viltrumite"), text("stats_hud"));
        assertEquals("Neutral (0)", text("reputation_hud").getFirst());

        // Slot index 2 is the third ability key; before use its bar shows only V and the label.
        PacketDistributor.sendToServer(new AssignAbilityPacket(2, "sonic_clap"));
        assertEquals(List.of("V", "Soni"), text("cooldown_hud"), "the third key's bar");
        Minecraft.getInstance().pressKey("key.invincible.ability_3");
        TestHost.tick(1);
        // One tick after the key press the cooldown reads 10s; twenty more ticks, one second,
        // bring it to 9s.
        assertEquals(List.of("V", "Soni", "10s"), text("cooldown_hud"));
        TestHost.tick(20);
        assertEquals(List.of("V", "Soni", "9s"), text("cooldown_hud"), "counts down between syncs");

        // A vigilante award takes the score from 0 to 20 and adds a second line with the gain and
        // the act.
        ReputationSystem.award(p, ReputationAct.VIGILANTE);
        List<String> rep = text("reputation_hud"); // a note within the last two seconds stacks onto this one
        assertEquals("Neutral (20)", rep.getFirst());
        assertTrue(rep.get(1).startsWith("+") && rep.get(1).endsWith(" vigilante work"), rep.toString());
    }

    /** A new player confirms the age screen, picks Viltrumite and waits a second for the stats. */
    static ServerPlayer viltrumiteChosenOnTheScreens(String name) {
        ServerPlayer p = TestHost.player(name);
        // Both clicks must find their label on screen: first the age confirmation, then the
        // character choice.
        assertTrue(Minecraft.getInstance().click("Confirm") && Minecraft.getInstance().click("Viltrumite"));
        // Twenty ticks, one second, give the stats sync time to reach the client.
        TestHost.tick(20);
        return p;
    }

    @Test
    void theHealthBarShowsTheServersMaxHealthAndAMobsHit() {
        ServerPlayer p = viltrumiteChosenOnTheScreens("HudHealth");
        // The bar shows the server's max of 92; by the rule in the message, 92 - 20 = 72 gives 72
        // / 4 = 18 durability points.
        assertEquals(List.of("Viltrumite", "92 / 92"), text("health_bar"), "20 + 4 per durability point");
        var mob = com.fenlatra.invincible.registry.ModEntities.FLAXAN_SOLDIER.get().create(p.level());
        // A mob attack of 6; after one tick the bar shows the server's current health cut to an
        // int, still over the same max.
        p.hurt(p.damageSources().mobAttack(mob), 6);
        TestHost.tick(1);
        assertEquals(List.of("Viltrumite", (int) p.getHealth() + " / 92"), text("health_bar"));
        assertTrue(p.getHealth() < 92);
    }

    @Test
    void theStaminaBarLeavesOnceALandedFlyerHasRefilled() {
        viltrumiteChosenOnTheScreens("HudRefill");
        // Jump twice, sprint forward for 13 ticks to spend stamina, jump twice again, then wait
        // 300 ticks; by then the stamina layer must draw no text.
        Minecraft.getInstance().pressKey("key.jump");
        Minecraft.getInstance().pressKey("key.jump");
        for (int i = 0; i < 13; i++) {
            Minecraft.getInstance().pressKey("key.forward");
            Minecraft.getInstance().pressKey("key.sprint");
            TestHost.tick(1);
        }
        Minecraft.getInstance().pressKey("key.jump");
        Minecraft.getInstance().pressKey("key.jump");
        TestHost.tick(300);
        assertTrue(text("stamina_hud").isEmpty(), "full on the ground: " + text("stamina_hud"));
    }

    @Test
    void flightLayersShowStaminaAndSpeedWhileFlying() {
        ServerPlayer p = hero("HudFlyer", CharacterType.VILTRUMITE);
        PacketDistributor.sendToServer(new FlightInputPacket(true));
        TestHost.tick(1);
        // While hovering, the stamina layer shows only its label and flight_effects shows nothing.
        assertEquals(List.of("Stamina"), text("stamina_hud"));
        assertTrue(text("flight_effects").isEmpty(), "hovering shows no speed");
        for (int i = 0; i < 10; i++) {
            Minecraft.getInstance().pressKey("key.forward");
            Minecraft.getInstance().pressKey("key.sprint");
            TestHost.tick(1);
        }
        List<String> stamina = text("stamina_hud"), speed = text("flight_effects");
        // After ten sprint ticks the stamina layer adds a second line ending in m/s, and
        // flight_effects shows one speed line.
        assertTrue(stamina.size() == 2 && stamina.get(1).endsWith(" m/s"), "the sprint gauge: " + stamina);
        assertTrue(speed.size() == 1 && speed.getFirst().endsWith(" m/s"), speed.toString());
        PacketDistributor.sendToServer(new FlightInputPacket(false));
        TestHost.tick(1);
        // One tick after flight is turned off, the speed read-out is gone.
        assertTrue(text("flight_effects").isEmpty());
    }

    @Test
    void reserveLayersShowMatterEnergyAndTheSuitBar() {
        ServerPlayer eve = hero("HudEve", CharacterType.ATOM_EVE, "eve_matter_forge");
        // Atom Eve gets no suit bar. Once her matter state is synced, the reserve shows energy
        // over a max of 2800 and the matter count.
        assertTrue(text("suit_energy").isEmpty());
        MatterAccess.set(eve, MatterAccess.get(eve).withEnergy(700).withMatter(3));
        // The server-side change reaches the HUD only after sendMatterState syncs it.
        ModNetwork.sendMatterState(eve);
        assertEquals(List.of("✦ 700 / 2800", "◆ 3"), text("matter_reserve"));

        ServerPlayer tj = hero("HudJacket", CharacterType.TECH_JACKET);
        // Tech Jacket draws no matter fills.
        assertTrue(layer("matter_reserve").fills().isEmpty());
        SuitAccess.set(tj, SuitState.EMPTY.withEnergy(0).withDeployed(java.util.Set.of(SuitPart.TORSO)));
        ModNetwork.sendSuitState(tj);
        // Renders at energy 0 and at 500, with only the torso deployed, differ by one extra fill,
        // the energy bar.
        List<int[]> empty = layer("suit_energy").fills();
        SuitAccess.set(tj, SuitState.EMPTY.withEnergy(500).withDeployed(java.util.Set.of(SuitPart.TORSO)));
        ModNetwork.sendSuitState(tj);
        List<int[]> charged = layer("suit_energy").fills();
        assertEquals(empty.size() + 1, charged.size(), "an energy fill over border, track and four part pips");
        // The last four fills are the part pips, and index 4 of each fill is compared as its
        // colour.
        List<Integer> pips = charged.subList(charged.size() - 4, charged.size()).stream().map(f -> f[4]).toList();
        // Three pips share pip 1's value and pip 0 differs, so pip 0, the torso, is the only lit
        // one.
        assertEquals(3, pips.stream().filter(c -> c.equals(pips.get(1))).count(), "only the torso pip is lit: " + pips);
        assertNotEquals(pips.get(0), pips.get(1));
    }

    @Test
    void spaceLayersShowOxygenAndThePlanetCompass() {
        ServerPlayer p = hero("HudSpace", CharacterType.ATOM_EVE);
        assertTrue(text("oxygen_hud").isEmpty() && text("planet_compass").isEmpty());
        // Entering space turns on both the oxygen gauge and the planet compass.
        SpaceDimension.enterSpace(p);
        TestHost.tick(1);
        assertEquals(List.of("O₂"), text("oxygen_hud"));
        List<int[]> full = layer("oxygen_hud").fills();
        // After 40 draining ticks the client's oxygen ticks must be within 10 of the server's,
        // since the value is synced every ten ticks.
        TestHost.tick(40);
        var oxygen = p.getData(ModDataComponents.OXYGEN_STATE.get());
        assertTrue(oxygen.fraction() < 1f);
        assertEquals(oxygen.oxygenTicks(), Minecraft.getInstance().player.getData(ModDataComponents.OXYGEN_STATE.get()).oxygenTicks(),
                10, "synced every ten ticks as it drains");
        List<int[]> drained = layer("oxygen_hud").fills();
        // Index 2 of the second fill is its width, which must be smaller after draining than when
        // full.
        assertTrue(drained.get(1)[2] < full.get(1)[2], "the bar shortens");
        List<String> compass = text("planet_compass");
        // The compass alternates a planet line and a distance line, so the even indices list the
        // planets in this fixed order.
        assertEquals(List.of("Earth", "Viltrum", "Thraxa", "Moon", "Talescria", "Geldar"),
                java.util.stream.IntStream.range(0, compass.size() / 2).mapToObj(i -> compass.get(2 * i)).toList());
        assertTrue(compass.get(1).endsWith(" blocks"), compass.toString());
    }

    @Test
    void questTrackerShowsTheTrackedQuestsOpenObjectives() {
        ServerPlayer p = hero("HudQuest", CharacterType.VILTRUMITE);
        PacketDistributor.sendToServer(new QuestAcceptPacket("cecil_introduction"));
        // Accepting a quest is not enough; the tracker draws only once that quest is also tracked.
        assertTrue(text("quest_tracker_hud").isEmpty());
        PacketDistributor.sendToServer(new QuestTrackPacket("cecil_introduction"));
        assertEquals(List.of("Meet the GDA", "Talk to Art: 0 / 1"), text("quest_tracker_hud"));
    }

    @Test
    void downedLayerOffersTheChoiceAndTheHeroCannotWalk() {
        ServerPlayer p = hero("HudDowned", CharacterType.ATOM_EVE);
        assertTrue(text("downed").isEmpty());
        // 1000 generic damage leaves the hero downed; the revive key in finally gets her up so
        // later tests start standing.
        p.hurt(p.damageSources().generic(), 1000f);
        try {
            assertEquals(List.of("Downed", "Press Y to get back up", "Press U to give up"), text("downed"));
            Minecraft.getInstance().pressKey("key.forward");
            TestHost.tick(1);
            // Even with forward pressed, forwardImpulse stays 0 while downed.
            assertEquals(0f, Minecraft.getInstance().player.input.forwardImpulse, "a downed hero cannot walk");
        } finally {
            Minecraft.getInstance().pressKey("key.invincible.downed_revive");
            TestHost.tick(1);
        }
        assertTrue(text("downed").isEmpty());
    }

    @Test
    void flashesFollowSonicHitsAndLaserVision() {
        ServerPlayer p = hero("HudFlash", CharacterType.VILTRUMITE, "vil_laser_vision");
        // Twenty frames let any tint left by an earlier test fade out before the empty check.
        for (int frame = 0; frame < 20; frame++) {
            Minecraft.getInstance().render(); // a flash left by an earlier test fades frame by frame
        }
        assertTrue(layer("sonic_hit_hud").fills().isEmpty() && layer("laser_eye_hud").fills().isEmpty());
        p.hurt(com.fenlatra.invincible.combat.ModDamageSources.sonic(p.level()), 1);
        // One sonic hit adds exactly one fill, the full-screen tint.
        assertEquals(1, layer("sonic_hit_hud").fills().size(), "a full-screen tint");
        PacketDistributor.sendToServer(new AssignAbilityPacket(0, "laser_vision"));
        Minecraft.getInstance().pressKey("key.invincible.ability_1");
        TestHost.tick(1);
        assertEquals(1, layer("laser_eye_hud").fills().size());
    }

    @Test
    void theHudHidesUnderF1AndUnderScreensButNotUnderItsEditor() {
        Minecraft mc = Minecraft.getInstance();
        hero("HudHidden", CharacterType.VILTRUMITE);
        mc.options.hideGui = true;
        try {
            // While hideGui is set, each registered key's path, rendered as an invincible layer,
            // must draw nothing; finally clears the flag.
            for (String id : mc.guiLayers.keySet().stream().map(ResourceLocation::getPath).toList()) {
                assertTrue(layer(id).drawn().isEmpty() && layer(id).fills().isEmpty(), id);
            }
        } finally {
            mc.options.hideGui = false;
        }
        // A StatsScreen hides the stats panel, while the HudEditorScreen leaves it drawn.
        mc.setScreen(new com.fenlatra.invincible.ui.StatsScreen(null));
        assertTrue(text("stats_hud").isEmpty());
        mc.setScreen(new com.fenlatra.invincible.client.screen.HudEditorScreen(null));
        assertEquals(List.of("V", "Lv1 · Viltrumite"), text("stats_hud"));
        mc.setScreen(null);
    }
}
