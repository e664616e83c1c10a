/*
 * Covers how the jacket copies enchantments. Work with an enchanted tool, or with the bare suit
 * pick, adds use counts that turn into known levels, capped by the highest level seen. Copied
 * levels stay dormant until the analysis skill node is owned. During block drops the bare suit
 * hand briefly holds a stone pickaxe carrying copied silk touch, and copied combat enchantments
 * apply to unarmed hits. A choice packet, which needs the reconfigure node, settles which of two
 * exclusive enchantments runs. The pure rule and knowledge helpers come last.
 */
package com.fenlatra.invincible.suit.ench;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import java.util.Set;

import com.fenlatra.invincible.TestHost;
import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.character.SkillNodeState;
import com.fenlatra.invincible.network.EnchantChoicePacket;
import com.fenlatra.invincible.network.SelectCharacterPacket;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.suit.SuitAccess;
import com.fenlatra.invincible.suit.SuitForm;
import com.fenlatra.invincible.suit.SuitPart;
import com.fenlatra.invincible.suit.SuitState;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** The jacket copies the enchantments it sees at work, and the player chooses among rivals. */
class EnchantTest {

    private static final String FORTUNE = "minecraft:fortune";
    private static final String SILK = "minecraft:silk_touch";

    /**
     * Makes a jacket player, grants the listed skill nodes and writes the knowledge directly, so a
     * test can start at any number of uses without earning them.
     */
    private static ServerPlayer jacket(String name, EnchantKnowledge knowledge, String... nodes) {
        ServerPlayer p = TestHost.player(name);
        PacketDistributor.sendToServer(new SelectCharacterPacket(CharacterType.TECH_JACKET));
        SkillNodeState owned = SkillNodeState.EMPTY;
        for (String node : nodes) owned = owned.withNode(node);
        p.setData(ModDataComponents.SKILL_NODE_STATE.get(), owned);
        EnchantService.set(p, knowledge);
        return p;
    }

    private static void breakStone(ServerPlayer p) {
        // The stone is placed under the player's feet, so each call is one fresh break.
        BlockPos pos = p.blockPosition().offset(0, -1, 0);
        p.level().setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState());
        ServerPlayerGameMode.destroyBlock(p, pos);
    }

    @Test
    void workingWithAnEnchantedToolCopiesItsEnchantment() {
        // Starting at 249 uses, one break with the Fortune III pick reaches 250, the count for
        // level 1, which triggers both learned messages.
        ServerPlayer p = jacket("Copier", new EnchantKnowledge(Map.of(FORTUNE, 249L), Map.of(FORTUNE, 2), Set.of()));
        ItemStack pick = new ItemStack(Items.IRON_PICKAXE);
        pick.enchant(p.level().registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolderOrThrow(
                ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.parse(FORTUNE))), 3);
        p.setItemInHand(InteractionHand.MAIN_HAND, pick);
        breakStone(p);
        EnchantKnowledge known = EnchantService.get(p);
        assertEquals(250, known.uses(FORTUNE));
        assertEquals(3, known.highestSeen(FORTUNE));
        assertEquals(Map.of(FORTUNE, 1), known.knownLevels());
        List<String> told = TestHost.told(p);
        assertTrue(told.contains("Learned enchantment.minecraft.fortune 1."), told.toString());
        assertTrue(told.contains("The suit cannot use what it learned yet."));
        assertEquals(0, EnchantService.activeLevel(p, FORTUNE), "dormant without the analysis node");

        // Granting ANALYSIS_NODE alone is enough to wake the level already known, with no further
        // work.
        p.setData(ModDataComponents.SKILL_NODE_STATE.get(), SkillNodeState.EMPTY.withNode(EnchantService.ANALYSIS_NODE));
        assertEquals(1, EnchantService.activeLevel(p, FORTUNE));

        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // The empty hand plus the deployed PICK form makes the suit itself the digging tool.
        SuitAccess.set(p, SuitState.EMPTY.withDeployed(Set.of(SuitPart.TORSO, SuitPart.ARMS))
                .withForm(SuitForm.PICK).withEnergy(500));
        breakStone(p);
        // One break with the suit hand moves the count from 250 to 252.
        assertEquals(252, EnchantService.get(p).uses(FORTUNE), "the suit hand.s own digging counts twice");
    }

    @Test
    void theBareSuitHandLendsSilkTouchForTheDropsAndStrikesWithCopiedCombatEnchantments() {
        // Silk touch is known at level 1, and the analysis node makes it active at once.
        ServerPlayer p = jacket("Lender", new EnchantKnowledge(Map.of(SILK, 250L), Map.of(SILK, 1), Set.of()),
                EnchantService.ANALYSIS_NODE);
        SuitAccess.set(p, SuitState.EMPTY.withDeployed(Set.of(SuitPart.TORSO, SuitPart.ARMS)).withForm(SuitForm.PICK).withEnergy(500));
        List<ItemStack> atDrops = new java.util.ArrayList<>();
        // The listener records the main-hand item at the moment drops are rolled. It is
        // unregistered in finally so that it does not stay on the shared bus for other tests.
        java.util.function.Consumer<BlockDropsEvent> seen = e -> atDrops.add(p.getMainHandItem());
        NeoForge.EVENT_BUS.addListener(seen);
        try {
            breakStone(p);
        } finally {
            NeoForge.EVENT_BUS.unregister(seen);
        }
        ItemStack lent = atDrops.getFirst();
        assertEquals(Items.STONE_PICKAXE, lent.getItem(), "the pick form's tier");
        assertEquals(1, lent.getEnchantments().getLevel(p.level().registryAccess().registryOrThrow(Registries.ENCHANTMENT)
                .getHolderOrThrow(ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.parse(SILK)))));
        assertTrue(p.getMainHandItem().isEmpty(), "taken back once the drops are rolled");

        // The baseline hit is made with no knowledge at all. Each villager is spawned fresh and
        // then discarded, so the hits do not share a target.
        EnchantService.set(p, EnchantKnowledge.EMPTY);
        Villager plain = villagerBy(p);
        TestHost.attack(p, plain);
        plain.discard();
        EnchantService.set(p, new EnchantKnowledge(Map.of("minecraft:sharpness", 2250L, "minecraft:fire_aspect", 250L, "minecraft:knockback", 250L),
                Map.of("minecraft:sharpness", 3, "minecraft:fire_aspect", 1, "minecraft:knockback", 1), Set.of()));
        Villager struck = villagerBy(p);
        TestHost.attack(p, struck);
        struck.discard();
        assertEquals(plain.getHealth() - 2f, struck.getHealth(), 1e-4, "Sharpness III adds 2");
        assertTrue(struck.isOnFire() && !plain.isOnFire());
        assertTrue(struck.getDeltaMovement().horizontalDistance() > 0, "knocked back");
        // Holding dirt turns the copied combat enchantments off, so the damage falls back to the
        // baseline.
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DIRT));
        Villager armed = villagerBy(p);
        TestHost.attack(p, armed);
        armed.discard();
        assertEquals(plain.getHealth(), armed.getHealth(), 1e-4, "a held item is not the suit");
    }

    private static Villager villagerBy(ServerPlayer p) {
        // Spawns a villager two blocks along x from the player, within reach of the attack.
        Villager v = EntityType.VILLAGER.create(p.level());
        v.moveTo(p.getX() + 2, p.getY(), p.getZ(), 0, 0);
        p.level().addFreshEntity(v);
        return v;
    }

    @Test
    void choiceWheelPayloadPicksOneOfTwoRivals() {
        EnchantKnowledge both = new EnchantKnowledge(Map.of(FORTUNE, 250L, SILK, 250L),
                Map.of(FORTUNE, 1, SILK, 1), Set.of());
        // Without RECONFIG_NODE the packet is answered with a refusal, and the disabled set stays
        // empty.
        ServerPlayer refused = jacket("ChoiceRefused", both);
        PacketDistributor.sendToServer(new EnchantChoicePacket(SILK, true));
        assertEquals("The suit cannot reconfigure enchantments yet.", TestHost.lastTold(refused));
        assertEquals(Set.of(), EnchantService.get(refused).disabled());

        ServerPlayer p = jacket("Chooser", both, EnchantService.RECONFIG_NODE);
        // "minecraft:fortune" sorts before "minecraft:silk_touch", so Fortune runs while both sit
        // at level 1.
        assertEquals(Map.of(FORTUNE, 1), EnchantService.get(p).activeLevels(true), "ties go to the earlier id");
        // Choosing silk touch with true puts its rival Fortune into the disabled set.
        PacketDistributor.sendToServer(new EnchantChoicePacket(SILK, true));
        assertEquals(Set.of(FORTUNE), EnchantService.get(p).disabled());
        assertEquals(Map.of(SILK, 1), EnchantService.get(p).activeLevels(true));
        assertTrue(TestHost.lastTold(p).startsWith("Now running: "));
        PacketDistributor.sendToServer(new EnchantChoicePacket("minecraft:sharpness", true));
        assertEquals(Set.of(FORTUNE), EnchantService.get(p).disabled(), "an unknown enchantment is ignored");
        // Sending false for silk touch disables it as well, and with Fortune still off nothing
        // runs.
        PacketDistributor.sendToServer(new EnchantChoicePacket(SILK, false));
        assertEquals(Map.of(), EnchantService.get(p).activeLevels(true));
    }

    @Test
    void enchantRulesAndKnowledge() {
        assertTrue(EnchantRule.copiable("minecraft:sharpness"));
        assertFalse(EnchantRule.copiable("minecraft:mending"));
        assertFalse(EnchantRule.copiable("minecraft:protection"));
        assertTrue(EnchantRule.speaksOfAnItem("minecraft:unbreaking"));
        assertEquals(Set.of("minecraft:smite", "minecraft:bane_of_arthropods"), EnchantRule.conflictsWith("minecraft:sharpness"));
        assertTrue(EnchantRule.exclusive(FORTUNE, SILK));
        assertFalse(EnchantRule.exclusive(FORTUNE, FORTUNE));
        // These tests use 250, 1000 and 2250 uses for levels one to three, which fits 250 ×
        // level². So levelFrom(1200, 3) is 2, because 1200 is at least 1000 but below 2250.
        assertEquals(2250, EnchantRule.usesFor(3));
        assertEquals(0, EnchantRule.usesFor(0));
        assertEquals(2, EnchantRule.levelFrom(1200, 3));
        assertEquals(1, EnchantRule.levelFrom(100_000, 1), "never past the highest level seen");
        assertEquals(0, EnchantRule.levelFrom(100_000, 0));

        EnchantKnowledge k = EnchantKnowledge.EMPTY;
        // Each call that changes nothing returns the same instance: a non-copiable id, a level of
        // 0, or work on an enchantment never seen.
        assertSame(k, k.observing("minecraft:mending", 1));
        assertSame(k, k.observing(FORTUNE, 0));
        assertSame(k, k.working(FORTUNE, 5), "work builds only on a seen enchantment");
        // Each observation adds one use, so 300 of work plus two sightings gives 302. The sighting
        // of 2 does not lower the highest seen, which stays 3.
        k = k.observing(FORTUNE, 3).observing(FORTUNE, 2).working(FORTUNE, 300);
        assertEquals(3, k.highestSeen(FORTUNE));
        assertEquals(302, k.uses(FORTUNE));
        // 302 uses is level 1, so the next level needs 1000 − 302 = 698 more.
        assertEquals(1000 - 302, k.remainingForNext(FORTUNE));
        assertEquals(List.of(FORTUNE), k.closestToNext(3));
        assertEquals(List.of(), k.closestToNext(0));
        EnchantKnowledge capped = new EnchantKnowledge(Map.of(SILK, 5000L), Map.of(SILK, 1), Set.of());
        // With the highest seen at 1 there is no next level to reach, so 5000 uses leaves 0
        // remaining.
        assertEquals(0, capped.remainingForNext(SILK));
        EnchantKnowledge off = capped.disabling(SILK);
        // Disabling twice returns the same instance. choosing takes the chosen id out of the
        // disabled set and puts its rival Fortune in.
        assertSame(off, off.disabling(SILK));
        assertEquals(Set.of(FORTUNE), off.choosing(SILK).disabled());
        // An id without a namespace gets "minecraft", and an id "ns:path" becomes
        // "enchantment.ns.path".
        assertEquals("enchantment.minecraft.sharpness", EnchantService.descriptionKey("sharpness"));
        assertEquals("enchantment.mod.zap", EnchantService.descriptionKey("mod:zap"));
    }
}
