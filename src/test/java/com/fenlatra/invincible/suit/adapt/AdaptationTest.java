/*
 * Covers how a tech jacket learns adaptations. Breaking stone teaches the drill form, and a human
 * gains nothing from the same break. Repeated fire hits teach heat shielding, which halves fire
 * damage. The data manager loads only well-formed JSON entries, and a resource reload restores the
 * shipped set. The pure rules cover chained unlocks, remaining progress and stacked resistance
 * multipliers. Players come from the shared TestHost server, and each test creates them under its
 * own name.
 */
package com.fenlatra.invincible.suit.adapt;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import java.util.Set;

import com.fenlatra.invincible.TestHost;
import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.network.SelectCharacterPacket;
import com.fenlatra.invincible.suit.SuitAccess;
import com.fenlatra.invincible.suit.SuitForm;
import com.fenlatra.invincible.suit.SuitPart;
import com.fenlatra.invincible.suit.SuitState;
import com.google.gson.JsonParser;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Adaptations: learned from what the jacket lives through, loaded from data. */
class AdaptationTest {

    /**
     * Builds a THREAT adaptation that counts DAMAGE_TAKEN matching the given tag up to amount. It
     * has an empty set and zero in its other slots, and its line key is "line." plus the id.
     */
    private static Adaptation line(String id, String match, long amount, List<String> prerequisites,
                                   Map<String, Float> resistances) {
        return new Adaptation(id, Adaptation.Family.THREAT, prerequisites,
                new Adaptation.Exposure(ExposureType.DAMAGE_TAKEN, match, amount),
                Set.of(), resistances, 0, "line." + id);
    }

    @Test
    void miningStoneTeachesTheDrillForm() {
        ServerPlayer p = TestHost.player("StoneMiner");
        // The character is chosen by packet before any mining, because only the jacket records
        // exposures.
        PacketDistributor.sendToServer(new SelectCharacterPacket(CharacterType.TECH_JACKET));
        BlockPos pos = p.blockPosition().offset(0, -1, 0);
        // destroyBlock removes the stone, so it is placed again on each of the 64 passes. After
        // the first break the suit reports analysis without granting the form, so one exposure is
        // not enough to unlock it.
        for (int i = 0; i < 64; i++) {
            p.level().setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState());
            ServerPlayerGameMode.destroyBlock(p, pos);
            if (i == 0) {
                assertEquals("Suit: analysing... Rock structure mapped. The hand can become a drill.",
                        TestHost.lastTold(p));
                assertFalse(SuitAccess.learnedForms(p).contains(SuitForm.DRILL));
            }
        }
        assertTrue(AdaptationService.get(p).has("drill_form"));
        assertEquals(Set.of(SuitForm.DRILL), SuitAccess.learnedForms(p));
        assertTrue(TestHost.told(p).contains("Suit: learned. Rock structure mapped. The hand can become a drill."));

        ServerPlayer human = TestHost.player("HumanMiner");
        PacketDistributor.sendToServer(new SelectCharacterPacket(CharacterType.HUMAN));
        BlockPos under = human.blockPosition().offset(0, -1, 0);
        human.level().setBlockAndUpdate(under, Blocks.STONE.defaultBlockState());
        ServerPlayerGameMode.destroyBlock(human, under);
        // A single break by a human leaves the state identical to EMPTY, with no counters at all.
        assertEquals(AdaptationState.EMPTY, AdaptationService.get(human), "only a jacket learns");
    }

    /** Health lost to one fire hit of this size, after the fire's ten ticks of rest. */
    private static float burn(ServerPlayer p, float amount) {
        TestHost.tick(10);
        // Health before minus health after is the damage actually applied, after armour and any
        // learned resistance.
        float before = p.getHealth();
        p.hurt(p.damageSources().source(DamageTypes.IN_FIRE), amount);
        return before - p.getHealth();
    }

    @Test
    void beingBurnedTeachesTheSuitToHalveFire() {
        ServerPlayer p = TestHost.hero("Burned", CharacterType.TECH_JACKET);
        // Torso and arms are deployed with 1000 energy, and the first hit of 2 is taken before any
        // learning to give the baseline loss.
        SuitAccess.set(p, SuitState.EMPTY.withDeployed(Set.of(SuitPart.TORSO, SuitPart.ARMS)).withEnergy(1000));
        float unlearned = burn(p, 2);
        int hits = 1;
        // The cap of 40 ends the loop if learning never happens; the test expects the unlock on
        // the twentieth hit, one of 2 followed by nineteen of 1.
        while (!AdaptationService.get(p).has("heat_shielding") && hits < 40) {
            burn(p, 1);
            hits++;
        }
        assertEquals(20, hits);
        assertTrue(TestHost.told(p).contains("Suit: learned. Heat patterns understood. Fire hurts half as much."));
        // A learned hit of 4 losing the same health as the unlearned hit of 2 shows a multiplier
        // of 0.5.
        assertEquals(unlearned, burn(p, 4), 1e-4, "a hit of 4 passes as one of 2");
    }

    @Test
    void managerRefusesBadDataAndLoadsTheRest() {
        // Only "ok" is well formed. The others differ from it in one way each: the exposure type
        // "swimming", amount 0, the lower-case form "drill", a speed amplifier of 9, or no id and
        // no exposure at all.
        Map<ResourceLocation, com.google.gson.JsonElement> files = Map.of(
                ResourceLocation.fromNamespaceAndPath("t", "ok"), JsonParser.parseString(
                        "{\"id\":\"ok\",\"family\":\"tool\",\"exposure\":{\"type\":\"TICKS_IN\",\"match\":\"x\",\"amount\":5},"
                                + "\"grants\":{\"forms\":[\"AXE\"],\"mobEffect\":{\"id\":\"minecraft:night_vision\"}}}"),
                ResourceLocation.fromNamespaceAndPath("t", "bad_type"), JsonParser.parseString(
                        "{\"id\":\"b1\",\"family\":\"tool\",\"exposure\":{\"type\":\"swimming\",\"match\":\"x\",\"amount\":5}}"),
                ResourceLocation.fromNamespaceAndPath("t", "zero"), JsonParser.parseString(
                        "{\"id\":\"b2\",\"family\":\"tool\",\"exposure\":{\"type\":\"killed\",\"match\":\"x\",\"amount\":0}}"),
                ResourceLocation.fromNamespaceAndPath("t", "form"), JsonParser.parseString(
                        "{\"id\":\"b3\",\"family\":\"tool\",\"exposure\":{\"type\":\"killed\",\"match\":\"x\",\"amount\":1},"
                                + "\"grants\":{\"forms\":[\"drill\"]}}"),
                ResourceLocation.fromNamespaceAndPath("t", "amp"), JsonParser.parseString(
                        "{\"id\":\"b4\",\"family\":\"tool\",\"exposure\":{\"type\":\"killed\",\"match\":\"x\",\"amount\":1},"
                                + "\"grants\":{\"mobEffect\":{\"id\":\"minecraft:speed\",\"amplifier\":9}}}"),
                ResourceLocation.fromNamespaceAndPath("t", "broken"), JsonParser.parseString("{\"family\":\"tool\"}"));
        try {
            // all, get and watching are static, so apply replaces the global set; the finally
            // block reloads resources so that later tests see the shipped adaptations again.
            new AdaptationManager().apply(files, null, ProfilerFiller.EMPTY);
            assertEquals(List.of("ok"), AdaptationManager.all().stream().map(Adaptation::id).toList());
            Adaptation ok = AdaptationManager.get("ok");
            assertEquals(Set.of(SuitForm.AXE), ok.forms());
            assertEquals(new Adaptation.Buff("minecraft:night_vision", 0), ok.buff());
            // With no line given in the JSON, the key is built as
            // "adaptation.invincible.<id>.line"; the buff amplifier likewise defaults to 0.
            assertEquals("adaptation.invincible.ok.line", ok.aiLine());
            // The watch index is keyed as "TYPE:match", so the TICKS_IN exposure on "x" is listed
            // under "TICKS_IN:x".
            assertEquals(1, AdaptationManager.watching("TICKS_IN:x").size());
        } finally {
            TestHost.server().reloadResources();
        }
        assertNotNull(AdaptationManager.get("drill_form"));
    }

    @Test
    void rulesUnlockInChainsAndPointAtTheNearest() {
        Adaptation a = line("a", "#fire", 10, List.of(), Map.of("#fire", 0.5f));
        Adaptation b = line("b", "#fall", 5, List.of("a"), Map.of("#fire", 0.5f, "#fall", 0.99f));
        Adaptation c = line("c", "#cold", 100, List.of(), Map.of());
        List<Adaptation> all = List.of(b, a, c);
        // Fire reaches a's 10 exactly, fall's 7 passes b's 5, and cold's 10 is far short of c's
        // 100.
        AdaptationState state = AdaptationState.EMPTY.plus("DAMAGE_TAKEN:#fire", 10).plus("DAMAGE_TAKEN:#fall", 7)
                .plus("DAMAGE_TAKEN:#cold", 10);
        // The input order is b, a, yet the result is a then b: b's prerequisite a unlocks earlier
        // in the same pass, and c is left out.
        assertEquals(List.of(a, b), AdaptationRules.newlyUnlocked(state, all), "b opens in the same pass as a");
        // isReady is false for b because a is not yet in the state's unlocked set, even though b's
        // own count is met.
        assertFalse(AdaptationRules.isReady(state, b));
        // b is left out while its prerequisite is unmet, whereas a, already complete, still counts
        // as in reach.
        assertEquals(List.of(a, c), AdaptationRules.inReach(state, all));
        assertSame(state, state.plus("x", 0));
        assertEquals(0, state.remainingFor(a));
        // 100 needed minus 10 counted leaves 90 for c, while a's surplus gives 0 rather than a
        // negative number.
        assertEquals(90, state.remainingFor(c));

        AdaptationState learned = state.withUnlocked("a").withUnlocked("b");
        // Fire resistances multiply: a's 0.5 and b's 0.5 leave 0.5 × 0.5 = 0.25.
        assertEquals(0.25f, AdaptationResistance.multiplierFor(learned, all, "#fire"::equals), 1e-6);
        // b's 0.99 alone would leave 0.01, but the multiplier does not fall below 0.05.
        assertEquals(0.05f, AdaptationResistance.multiplierFor(learned, all, "#fall"::equals), 1e-6, "capped at 95 %");
        assertEquals(1f, AdaptationResistance.multiplierFor(AdaptationState.EMPTY, all, t -> true), 1e-6);
        // byName ignores case, so "killed" matches KILLED, and it returns null for a name it does
        // not know.
        assertEquals(ExposureType.KILLED, ExposureType.byName("killed"));
        assertNull(ExposureType.byName("nope"));
    }
}
