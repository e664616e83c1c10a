/*
 * Runs each /invincible operator command through TestHost against its own named test player, then
 * checks the result in three places: the player's data attachments, the global client screen, and
 * the last message the player was told. Some steps act as the client instead, by sending
 * AssignAbilityPacket or SelectCharacterPacket. Minecraft.getInstance().screen is shared by every
 * test, so a test that opens a screen sets it back to null before it ends.
 */
package com.fenlatra.invincible.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.fenlatra.invincible.TestHost;
import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.character.Faction;
import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.character.SkillNodeState;
import com.fenlatra.invincible.character.reputation.ReputationTier;
import com.fenlatra.invincible.matter.MatterValueRegistry;
import com.fenlatra.invincible.network.AssignAbilityPacket;
import com.fenlatra.invincible.network.SelectCharacterPacket;
import com.fenlatra.invincible.quest.dispatch.PendingCall;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.training.TrainingStat;
import com.fenlatra.invincible.ui.AgeSelectScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Each /invincible command line as an operator types it. */
class ModCommandsTest {

    /**
     * Reads the PLAYER_DATA attachment, which holds character type, level, XP, skill points,
     * stamina, flight and ability slots.
     */
    private static PlayerDataComponent data(ServerPlayer p) {
        return p.getData(ModDataComponents.PLAYER_DATA.get());
    }

    /**
     * TestHost.hero hands back a player whose character is already VILTRUMITE, so tests built on
     * it skip character selection.
     */
    private static ServerPlayer viltrumite(String name) {
        return TestHost.hero(name, CharacterType.VILTRUMITE);
    }

    @Test
    void statsReadsOutAnotherPlayersCharacter() {
        ServerPlayer p = viltrumite("CmdStats");
        // The command names its target, and the read-out goes to the sender, here the same player.
        // The assertion expects a fresh Viltrumite to show Force 20 and stamina 100.0 against a
        // maximum of 125.
        TestHost.command(p, "/invincible stats CmdStats");
        String out = TestHost.lastTold(p);
        assertTrue(out.startsWith("Stats of CmdStats"), out);
        assertTrue(out.contains("Character: VILTRUMITE") && out.contains("Force: 20")
                && out.contains("Stamina: 100.0 / 125"), out);
    }

    @Test
    void characterSetGivesFiveSlotsAndResetReopensTheAgeScreen() {
        ServerPlayer p = TestHost.player("CmdChar");
        // An unknown character id is refused with a message and leaves the character type null.
        TestHost.command(p, "/invincible character set CmdChar wizard");
        assertTrue(TestHost.lastTold(p).startsWith("Unknown character wizard"), TestHost.lastTold(p));
        assertNull(data(p).characterType());

        TestHost.command(p, "/invincible character set CmdChar viltrumite");
        assertEquals(CharacterType.VILTRUMITE, data(p).characterType());
        assertEquals("CmdChar is now VILTRUMITE.", TestHost.lastTold(p));
        // Slot 4 (the fifth key) takes an ability after the command, as after the select screen.
        p.setData(ModDataComponents.SKILL_NODE_STATE.get(), SkillNodeState.EMPTY.withNode("vil_strike"));
        // The packet is sent as the client would send it, with the vil_strike node unlocked just
        // above. Index 4 is the last of five slots, and the unassigned slots read as empty
        // strings.
        PacketDistributor.sendToServer(new AssignAbilityPacket(4, "strike"));
        assertEquals(List.of("", "", "", "", "strike"), data(p).assignedAbilityIds());

        // The reset clears the character but still leaves five slots, and it opens AgeSelectScreen
        // on the client.
        TestHost.command(p, "/invincible character reset CmdChar");
        assertNull(data(p).characterType());
        assertEquals(5, data(p).assignedAbilityIds().size());
        assertInstanceOf(AgeSelectScreen.class, Minecraft.getInstance().screen);
        // Clears the shared client screen so that later tests do not find AgeSelectScreen still
        // open.
        Minecraft.getInstance().setScreen(null);
    }

    @Test
    void xpAddLevelsUpAndPaysSkillPoints() {
        ServerPlayer p = viltrumite("CmdXp");
        TestHost.command(p, "/invincible xp add CmdXp 350");
        // 100 for level 2, 200 for level 3, 50 left; 3 points per level.
        assertEquals(3, data(p).level());
        assertEquals(50, data(p).xp());
        assertEquals(6, data(p).skillPoints());
        assertEquals("Gave 350 XP to CmdXp.", TestHost.lastTold(p));
        // Adding 0 XP leaves the remainder at 50 and changes nothing.
        TestHost.command(p, "/invincible xp add CmdXp 0");
        assertEquals(50, data(p).xp());
    }

    @Test
    void staminaIsClampedToTheMaximumAndFlyToggles() {
        ServerPlayer p = viltrumite("CmdFly");
        // 500 is above the Viltrumite maximum, so the value is clamped to 125.0, and the message
        // reports the clamped value.
        TestHost.command(p, "/invincible stamina set CmdFly 500");
        assertEquals(125f, data(p).stamina());
        assertEquals("CmdFly's stamina is now 125.0.", TestHost.lastTold(p));

        TestHost.command(p, "/invincible stamina set CmdFly 10");
        // Flight is switched on while stamina is at 10. The check below expects stamina to be back
        // at 125 afterwards.
        TestHost.command(p, "/invincible fly CmdFly");
        // Turning flight on sets three things at once: the data flag, the vanilla mayfly ability
        // and no-gravity.
        assertTrue(data(p).flying() && p.getAbilities().mayfly && p.isNoGravity());
        assertEquals(125f, data(p).stamina());
        // A second fly on the same player toggles flight off again.
        TestHost.command(p, "/invincible fly CmdFly");
        assertFalse(data(p).flying() || p.getAbilities().mayfly);
        assertEquals("Flight off for CmdFly.", TestHost.lastTold(p));
    }

    @Test
    void factionShowJoinLeaveAndSet() {
        ServerPlayer p = viltrumite("CmdFaction");
        // A faction id that does not exist is refused, and the faction is left unchanged.
        TestHost.command(p, "/invincible faction join martians");
        assertEquals("Unknown faction martians.", TestHost.lastTold(p));

        // join and leave take no player name and act on the sender. set names its target.
        TestHost.command(p, "/invincible faction join earth");
        assertEquals(Faction.EARTH, p.getData(ModDataComponents.FACTION_STATE.get()).faction());
        TestHost.command(p, "/invincible faction");
        assertTrue(TestHost.lastTold(p).startsWith("CmdFaction: "), TestHost.lastTold(p));
        TestHost.command(p, "/invincible faction leave");
        assertEquals(Faction.NONE, p.getData(ModDataComponents.FACTION_STATE.get()).faction());
        assertEquals("You left your faction.", TestHost.lastTold(p));
        TestHost.command(p, "/invincible faction set CmdFaction viltrum");
        assertEquals(Faction.VILTRUM, p.getData(ModDataComponents.FACTION_STATE.get()).faction());
        assertTrue(TestHost.lastTold(p).startsWith("CmdFaction now belongs to"), TestHost.lastTold(p));
    }

    @Test
    void matterValueDumpAndUnpriced() throws Exception {
        ServerPlayer p = TestHost.player("CmdMatter");
        // Iron ingot is a priced item, and the read-out gives both its UM value and the food
        // points for it.
        TestHost.command(p, "/invincible matter value minecraft:iron_ingot");
        String out = TestHost.lastTold(p);
        assertTrue(out.startsWith("Matter value of minecraft:iron_ingot") && out.contains("10 UM (0.10 food points)"), out);

        // Takes the first id from the registry's own unpriced list instead of naming an item.
        // getFirst throws if that list is empty.
        String unpriced = MatterValueRegistry.unpriced().getFirst();
        TestHost.command(p, "/invincible matter value " + unpriced);
        assertEquals(unpriced + " has no matter value.", TestHost.lastTold(p));

        TestHost.command(p, "/invincible matter unpriced");
        List<String> missing = MatterValueRegistry.unpriced();
        // The unpriced read-out groups ids by namespace, so the test counts the minecraft: ids
        // itself and expects a line "  minecraft: N".
        long vanilla = missing.stream().filter(id -> id.startsWith("minecraft:")).count();
        out = TestHost.lastTold(p);
        assertTrue(out.startsWith(missing.size() + " items have no matter value:") && out.contains("\n  minecraft: " + vanilla), out);

        Path file = TestHost.server().getWorldPath(LevelResource.ROOT).resolve("matter_values.json");
        // Deletes any earlier file so that the read at the end can only pass if this dump wrote
        // it.
        Files.deleteIfExists(file);
        TestHost.command(p, "/invincible matter dump");
        assertTrue(TestHost.lastTold(p).startsWith("Wrote " + MatterValueRegistry.all().size() + " matter values"), TestHost.lastTold(p));
        assertTrue(Files.readString(file).contains("\"id\": \"minecraft:iron_ingot\""));
    }

    @Test
    void trainingInfoAndGrant() {
        ServerPlayer p = TestHost.player("CmdTraining");
        TestHost.command(p, "/invincible training grant CmdTraining force 10");
        // Until a character is chosen, training grants are refused with this message.
        assertEquals("No training now: no character yet.", TestHost.lastTold(p));

        PacketDistributor.sendToServer(new SelectCharacterPacket(CharacterType.VILTRUMITE));
        TestHost.command(p, "/invincible training grant CmdTraining speed 10");
        // speed is not a TrainingStat name, so the grant is refused as an unknown stat.
        assertTrue(TestHost.lastTold(p).startsWith("Unknown stat speed."), TestHost.lastTold(p));
        TestHost.command(p, "/invincible training grant CmdTraining force 10");
        // The whole 10 given is banked as practice XP, and 160 checks it with a 1e-9 tolerance.
        assertTrue(TestHost.lastTold(p).startsWith("Banked 10.0 practice XP (10.0 given)"), TestHost.lastTold(p));
        assertEquals(10.0, p.getData(ModDataComponents.TRAINING_STATE.get()).practiceXp(TrainingStat.FORCE), 1e-9);

        TestHost.command(p, "/invincible training info CmdTraining");
        String out = TestHost.lastTold(p);
        // The info line for force shows the base value 20, the banked practice 10.0 and the next
        // threshold.
        assertTrue(out.startsWith("Training of CmdTraining") && out.contains(": 20 (practice 10.0, next at "), out);
    }

    @Test
    void reputationSetsTheValueAndIdentityReadsItBack() {
        ServerPlayer p = viltrumite("CmdRep");
        // Setting reputation to 700 sends the new value to the client, and the client-side player
        // then reads the HERO tier.
        TestHost.command(p, "/invincible reputation CmdRep 700");
        assertEquals(700, p.getData(ModDataComponents.REPUTATION_STATE.get()).reputation());
        assertTrue(TestHost.lastTold(p).startsWith("CmdRep's reputation is now 700"), TestHost.lastTold(p));
        // The client got the new value.
        assertEquals(ReputationTier.HERO, Minecraft.getInstance().player.getData(ModDataComponents.REPUTATION_STATE.get()).tier());

        // With no name given, identity reads the sender. A fresh player is unrecognised, unmasked
        // and has never been seen using power.
        TestHost.command(p, "/invincible identity");
        String out = TestHost.lastTold(p);
        assertTrue(out.startsWith("Identity of CmdRep\nRecognised: no\nFace hidden: no\nPower last seen: never"), out);
        assertTrue(out.contains("Reputation: 700 (social 0)") && out.contains("Alias: none"), out);
        TestHost.command(p, "/invincible identity CmdRep");
        assertTrue(TestHost.lastTold(p).startsWith("Identity of CmdRep"));
    }

    @Test
    void dispatchAnswersOnlyAPendingCall() {
        ServerPlayer p = viltrumite("CmdDispatch");
        // When no call is pending, dispatch only reports that nothing is waiting.
        TestHost.command(p, "/invincible dispatch");
        assertEquals("No call is waiting.", TestHost.lastTold(p));

        // Once a call is offered, dispatch starts the cecil_cleanup quest and clears the pending
        // call, so of(p) then returns null.
        PendingCall.offer(p, "cecil_cleanup");
        TestHost.command(p, "/invincible dispatch");
        assertTrue(p.getData(ModDataComponents.QUEST_STATE.get()).isQuestActive("cecil_cleanup"));
        assertNull(PendingCall.of(p));
    }

    @Test
    void airReadsOutTheSpot() {
        ServerPlayer p = TestHost.player("CmdAir");
        // air sends several lines, so the test searches every line it was told and not only the
        // last one.
        TestHost.command(p, "/invincible air");
        List<String> told = TestHost.told(p);
        assertTrue(told.contains("  dimension       : minecraft:overworld"), told.toString());
        // Either value of the airless-world flag is accepted, but the overworld must read as
        // breathable where the player stands.
        assertTrue(told.contains("  monde sans air  : yes") || told.contains("  monde sans air  : no"));
        assertTrue(told.stream().anyMatch(s -> s.startsWith("  respirable ici  : yes")), told.toString());
    }

    @Test
    void jacketInfosOnlyForTheWearer() {
        ServerPlayer p = viltrumite("CmdJacket");
        // The command answers only a Tech Jacket. Once the character is switched with the set
        // command, it reports that no enchantment is learned.
        TestHost.command(p, "/jacket-infos");
        assertEquals("You are not a Tech Jacket.", TestHost.lastTold(p));

        TestHost.command(p, "/invincible character set CmdJacket tech_jacket");
        TestHost.command(p, "/jacket-infos");
        assertEquals("No enchantment learned yet.", TestHost.lastTold(p));
    }
}
