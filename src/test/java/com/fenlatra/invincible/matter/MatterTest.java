/*
 * Covers Atom Eve's matter powers in two layers. The upper layer drives them through their packets
 * on the test host: building the item value table from the primitives file, analysing the
 * inventory, turning food into energy, and the forge's create, absorb, restitute, transmute and
 * favourites operations. It checks both the resulting MatterState and the last message told to the
 * player. The lower layer calls the pure core helpers directly: cost, tier, pro-rata absorb value,
 * favourite lists, the recipe value solver and the metabolize plan. The eve helper sets the matter
 * tier by granting skill nodes, and cool clears cooldowns between forge actions that would
 * otherwise be blocked.
 */
package com.fenlatra.invincible.matter;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import java.util.Set;

import com.fenlatra.invincible.TestHost;
import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.character.SkillNodeState;
import com.fenlatra.invincible.matter.core.AbsorbValue;
import com.fenlatra.invincible.matter.core.FavoriteList;
import com.fenlatra.invincible.matter.core.MatterCost;
import com.fenlatra.invincible.matter.core.MatterTier;
import com.fenlatra.invincible.matter.core.MatterValueSolver;
import com.fenlatra.invincible.matter.core.MetabolizePlan;
import com.fenlatra.invincible.matter.core.SolvedValue;
import com.fenlatra.invincible.matter.core.SolverPrimitive;
import com.fenlatra.invincible.matter.core.SolverRecipe;
import com.fenlatra.invincible.network.DownedChoicePacket;
import com.fenlatra.invincible.network.MatterAbsorbPacket;
import com.fenlatra.invincible.network.MatterAnalyseInventoryPacket;
import com.fenlatra.invincible.network.MatterCreatePacket;
import com.fenlatra.invincible.network.MatterFavoritesPacket;
import com.fenlatra.invincible.network.MatterMetabolizeAllPacket;
import com.fenlatra.invincible.network.MatterMetabolizePacket;
import com.fenlatra.invincible.network.MatterRestitutePacket;
import com.fenlatra.invincible.network.MatterTransmutePacket;
import com.fenlatra.invincible.network.SelectCharacterPacket;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.registry.ModEntities;
import com.fenlatra.invincible.registry.ModItems;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Atom Eve's matter: the value table, analysis, energy from food, and the forge's operations. */
class MatterTest {

    /** An Atom Eve with the first {@code tier} matter nodes. */
    private static ServerPlayer eve(String name, int tier, MatterState state) {
        ServerPlayer p = TestHost.player(name);
        PacketDistributor.sendToServer(new SelectCharacterPacket(CharacterType.ATOM_EVE));
        // The tier is the number of these nodes granted in order, so it must be 0 to 3. A larger
        // tier would index past the array.
        String[] nodes = {"eve_matter_forge", "eve_matter_alloys", "eve_matter_noble"};
        SkillNodeState owned = SkillNodeState.EMPTY;
        for (int i = 0; i < tier; i++) owned = owned.withNode(nodes[i]);
        p.setData(ModDataComponents.SKILL_NODE_STATE.get(), owned);
        MatterAccess.set(p, state);
        return p;
    }

    /**
     * Builds a state with the given energy, matter and analysed item ids, and an empty list for
     * the fourth field.
     */
    private static MatterState state(long energy, long matter, String... analysed) {
        return new MatterState(energy, matter, Set.of(analysed), List.of());
    }

    private static MatterState matter(ServerPlayer p) {
        return MatterAccess.get(p);
    }

    /**
     * Forge actions start a cooldown, as the creation test shows. Replacing the cooldown map with
     * an empty one lets the next action run at once.
     */
    private static void cool(ServerPlayer p) {
        var data = p.getData(ModDataComponents.PLAYER_DATA.get());
        p.setData(ModDataComponents.PLAYER_DATA.get(), data.withCooldowns(Map.of()));
    }

    /**
     * Coal is given a FOOD component so the tests can choose the nutrition per item. For example,
     * food(2, 3) carries 6 nutrition in all.
     */
    private static ItemStack food(int nutrition, int count) {
        ItemStack stack = new ItemStack(Items.COAL, count);
        stack.set(DataComponents.FOOD, new FoodProperties(nutrition, 0.5f, false));
        return stack;
    }

    @Test
    void valueTableIsBuiltFromThePrimitivesFile() {
        TestHost.server();
        assertEquals(new MatterValue(1, 1, true, true), MatterValueRegistry.get(Items.DIRT));
        assertEquals(new MatterValue(40, 2, true, true), MatterValueRegistry.get(Items.EMERALD));
        // The override gives diamond its value directly, whatever any recipe-solved value would
        // be.
        assertEquals(new MatterValue(95, 3, true, true), MatterValueRegistry.get(Items.DIAMOND), "override");
        assertEquals(new MatterValue(8, 1, true, true),
                MatterValueRegistry.get(ModItems.COSMIC_CRYSTAL_ORE_ITEM.get()), "c:ores fallback");
        assertEquals(new MatterValue(4, 1, false, false), MatterValueRegistry.get(Items.MILK_BUCKET), "organic");
        assertEquals(new MatterValue(500, 5, false, true),
                MatterValueRegistry.get(BuiltInRegistries.ITEM.get(
                        net.minecraft.resources.ResourceLocation.parse("invincible:battle_beast_fang"))), "unique loot");
        // The player head has no value and is kept out of the unpriced list, while shears, which
        // also have no value, are listed as unpriced.
        assertNull(MatterValueRegistry.get(Items.PLAYER_HEAD));
        assertFalse(MatterValueRegistry.unpriced().contains("minecraft:player_head"), "forbidden is not unpriced");
        assertTrue(MatterValueRegistry.unpriced().contains("minecraft:shears"));
    }

    @Test
    void resolveOrderAndMultiplier() {
        // An override wins over a solved value and a multiplier. It gives 95 at tier 3 even though
        // the solved value is 10.
        MatterPrimitives.Override override = new MatterPrimitives.Override(95, 3);
        assertEquals(new MatterValue(95, 3, true, true),
                MatterValueRegistry.resolve(new SolvedValue(10, 1), 8, override, 1.0, false, false));
        assertEquals(new MatterValue(20, 1, true, true),
                MatterValueRegistry.resolve(new SolvedValue(10, 1), 8, null, 2.0, false, false));
        // 300 UM × 0.001 is 0.3, which is raised to the floor of 1. The tier is still 2 because it
        // comes from the unscaled 300 (fromFallbackUm puts 21 and up above T1).
        assertEquals(new MatterValue(1, 2, false, true),
                MatterValueRegistry.resolve(null, 300, null, 0.001, false, true), "fallback tier from its um, at least 1");
        // With no solved value, a zero fallback and no override there is no value at all, so null
        // is returned.
        assertNull(MatterValueRegistry.resolve(null, 0, null, 1.0, false, false));

        // The second and third primitives have an empty id and a zero um, and are dropped. The
        // kept primitive "a" gets tier 1 by default.
        MatterPrimitives.Table table = MatterPrimitives.parse(
                "{\"primitives\":[{\"id\":\"a\",\"um\":3},{\"id\":\"\",\"um\":3},{\"id\":\"b\",\"um\":0}],"
                        + "\"fallbacks\":[{\"tag\":\"c:x\",\"um\":2}],\"overrides\":[{\"id\":\"d\",\"um\":9,\"tier\":4}]}");
        assertEquals(List.of(new SolverPrimitive("a", 3, 1)), table.primitives());
        assertEquals(List.of(new MatterPrimitives.Fallback("c:x", 2)), table.fallbacks());
        assertEquals(new MatterPrimitives.Override(9, 4), table.override("d"));
        // Text that is not JSON yields the shared EMPTY table, the very same instance, rather than
        // an exception.
        assertSame(MatterPrimitives.Table.EMPTY, MatterPrimitives.parse("not json"));
    }

    @Test
    void analysingTheInventoryRevealsValues() {
        ServerPlayer locked = eve("MatterLocked", 0, MatterState.EMPTY);
        locked.getInventory().add(new ItemStack(Items.IRON_INGOT));
        PacketDistributor.sendToServer(new MatterAnalyseInventoryPacket());
        assertEquals(Set.of(), matter(locked).analysed(), "no tier, no analysis");

        ServerPlayer p = eve("Analyst", 1, MatterState.EMPTY);
        p.getInventory().add(new ItemStack(Items.IRON_INGOT));
        p.getInventory().add(new ItemStack(Items.MILK_BUCKET));
        PacketDistributor.sendToServer(new MatterAnalyseInventoryPacket());
        assertEquals(Set.of("minecraft:iron_ingot"), matter(p).analysed(), "organic matter is not analysed");
        // Iron is reported at 10 UM, the same value the create and absorb tests rely on.
        assertEquals("Analysed item.minecraft.iron_ingot: 10 UM.", TestHost.lastTold(p));
    }

    @Test
    void eatingWhenFullStillFeedsTheEnergy() {
        ServerPlayer p = eve("ForcedEater", 1, MatterState.EMPTY);
        // The food bar is full, yet the item is still eaten and its nutrition goes to energy. Two
        // ticks let the use finish.
        p.getFoodData().setFoodLevel(20);
        p.setItemInHand(InteractionHand.MAIN_HAND, food(4, 1));
        ServerPlayerGameMode.useItem(p, InteractionHand.MAIN_HAND);
        TestHost.tick(2);
        assertEquals(400, matter(p).energy(), "4 nutrition at 100 energy each");
        assertEquals("+400 energy.", TestHost.lastTold(p));
    }

    @Test
    void metabolizingTurnsFoodIntoEnergyUpToTheCap() {
        ServerPlayer p = eve("Metabolizer", 1, MatterState.EMPTY);
        long cap = MatterAccess.energyCap(p);
        p.getInventory().setItem(3, food(2, 3));
        PacketDistributor.sendToServer(new MatterMetabolizePacket(3));
        // Three items of 2 nutrition at 100 energy each give 600, and the whole stack is used up.
        assertEquals(600, matter(p).energy());
        assertTrue(p.getInventory().getItem(3).isEmpty());

        cool(p);
        // Leaves room for only 500 more energy.
        MatterAccess.set(p, matter(p).withEnergy(cap - 500));
        p.getInventory().setItem(4, food(2, 5));
        p.getInventory().setItem(5, food(1, 2));
        PacketDistributor.sendToServer(new MatterMetabolizeAllPacket());
        // Slot 5 holds two items worth 100 each and slot 4 holds five worth 200 each. The two 100s
        // are eaten first (200 taken, 300 room left), then one 200 fits, leaving 100 room. That is
        // too little for another 200, so slot 4 keeps 4 items.
        assertEquals(cap - 100, matter(p).energy(), "two 100s first, then one 200 fits");
        assertEquals(4, p.getInventory().getItem(4).getCount());
        assertEquals("+400 energy; reserve full, 1 stacks kept.", TestHost.lastTold(p));

        cool(p);
        // Slot 0 was never filled, so there is nothing to metabolise.
        PacketDistributor.sendToServer(new MatterMetabolizePacket(0));
        assertEquals("That cannot be metabolised.", TestHost.lastTold(p));
    }

    @Test
    void creatingAnAnalysedItemCostsEnergy() {
        ServerPlayer p = eve("Creator", 1, state(100, 0, "minecraft:iron_ingot", "minecraft:emerald"));
        PacketDistributor.sendToServer(new MatterCreatePacket(Items.IRON_INGOT, 5));
        // Five iron at 10 UM each cost 50 of the 100 energy.
        assertEquals(50, matter(p).energy());
        assertTrue(p.getInventory().contains(new ItemStack(Items.IRON_INGOT)));
        PacketDistributor.sendToServer(new MatterCreatePacket(Items.IRON_INGOT, 1));
        assertEquals(50, matter(p).energy(), "the forge cools down between works");

        cool(p);
        PacketDistributor.sendToServer(new MatterCreatePacket(Items.EMERALD, 1));
        // Emerald is analysed but is tier 2, and this Eve holds only one node.
        assertEquals("Needs matter tier 2.", TestHost.lastTold(p));
        PacketDistributor.sendToServer(new MatterCreatePacket(Items.DIRT, 1));
        assertEquals("You have not analysed that yet.", TestHost.lastTold(p));
        PacketDistributor.sendToServer(new MatterCreatePacket(Items.MILK_BUCKET, 1));
        assertEquals("That cannot be created.", TestHost.lastTold(p));
    }

    @Test
    void absorbRestituteAndTransmute() {
        ServerPlayer p = eve("Transmuter", 1, state(100, 0, "minecraft:iron_ingot", "minecraft:dirt"));
        // Three iron at 10 UM each.
        p.getInventory().setItem(2, new ItemStack(Items.IRON_INGOT, 3));
        PacketDistributor.sendToServer(new MatterAbsorbPacket(2, 2));
        // Absorbing 2 of the 3 iron gives 20 matter and leaves one.
        assertEquals(20, matter(p).matter());
        assertEquals(1, p.getInventory().getItem(2).getCount());

        cool(p);
        PacketDistributor.sendToServer(new MatterRestitutePacket(Items.IRON_INGOT, 1));
        assertEquals(10, matter(p).matter());
        assertEquals(99, matter(p).energy(), "a fee of 10 % rounded up");
        // The restored ingot goes back into slot 2, so its count rises from 1 to 2.
        assertEquals(2, p.getInventory().getItem(2).getCount());

        cool(p);
        // Slot 2 holds two iron worth 20 together with the 10 matter held, so the 30 in total
        // becomes 30 dirt at 1 UM each. Energy falls from 99 to 96, a fee of 3, which is 10 % of
        // 30.
        PacketDistributor.sendToServer(new MatterTransmutePacket(2, Items.DIRT));
        assertTrue(p.getInventory().getItem(2).isEmpty());
        assertEquals(0, matter(p).matter(), "30 matter made 30 dirt");
        assertEquals(96, matter(p).energy());
        assertTrue(p.getInventory().contains(new ItemStack(Items.DIRT)));

        cool(p);
        p.getInventory().setItem(6, new ItemStack(Items.MILK_BUCKET));
        PacketDistributor.sendToServer(new MatterAbsorbPacket(6, 1));
        assertEquals("That cannot be absorbed.", TestHost.lastTold(p));
        PacketDistributor.sendToServer(new MatterRestitutePacket(Items.IRON_INGOT, 1));
        assertEquals("Not enough matter: 10 needed, 0 held.", TestHost.lastTold(p));
    }

    @Test
    void favouritesAreSanitisedAndKept() {
        ServerPlayer p = eve("Favourer", 1, MatterState.EMPTY);
        PacketDistributor.sendToServer(new MatterFavoritesPacket(
                List.of("minecraft:dirt", "", "minecraft:dirt", "minecraft:stone")));
        assertEquals(List.of("minecraft:dirt", "minecraft:stone"), matter(p).favorites());
    }

    @Test
    void revivingAtomEvePulsesHostilesAway() {
        ServerPlayer p = eve("Pulser", 1, MatterState.EMPTY);
        Mob soldier = ModEntities.FLAXAN_SOLDIER.get().create(p.level());
        soldier.moveTo(p.getX() + 5, p.getY(), p.getZ(), 0, 0);
        p.level().addFreshEntity(soldier);
        // 1000 damage downs the player rather than killing them, and choosing to revive fires the
        // pulse. The soldier five blocks away dies from it.
        p.hurt(p.damageSources().generic(), 1000);
        assertTrue(p.getData(ModDataComponents.DOWNED_STATE.get()).downed());
        PacketDistributor.sendToServer(new DownedChoicePacket(true));
        assertFalse(soldier.isAlive());
        assertTrue(TestHost.told(p).contains("A pulse of matter knocks everyone down."));
    }

    @Test
    void matterCostTierAndAbsorbRules() {
        // 10 UM for 3 items is 30. At tier 5 it is 22.5, which is rounded up to 23.
        assertEquals(30, MatterCost.creationCost(10, 3, 4));
        assertEquals(23, MatterCost.creationCost(10, 3, 5), "tier 5 pays 75 % rounded up");
        assertEquals(0, MatterCost.creationCost(10, 0, 1));
        // Even with energy for 10 000 items at 1 UM, the count stops at 64. 35 energy buys 3 items
        // at 10, with the remainder dropped, and 5 energy buys none.
        assertEquals(64, MatterCost.affordableCount(10_000, 1, 1));
        assertEquals(3, MatterCost.affordableCount(35, 10, 1));
        assertEquals(0, MatterCost.affordableCount(5, 10, 1));
        assertEquals(1, MatterCost.restitutionFee(10, 5));
        // A zero second argument makes the fee zero.
        assertEquals(0, MatterCost.restitutionFee(10, 0));

        // 20 is the last UM that maps to T1 and 21 is the first for T2. The largest long value
        // maps to T5 with no overflow.
        assertEquals(MatterTier.T1, MatterTier.fromFallbackUm(20));
        assertEquals(MatterTier.T2, MatterTier.fromFallbackUm(21));
        assertEquals(MatterTier.T5, MatterTier.fromFallbackUm(Long.MAX_VALUE));
        assertEquals(MatterTier.T1, MatterTier.fromLevel(9));
        assertEquals(2400, MatterTier.T1.energyCap(10));

        // 60 matches 100 × (250 − 100) / 250. A zero second argument returns the full 100, and
        // equal second and third arguments return 0.
        assertEquals(60, AbsorbValue.proRata(100, 250, 100));
        assertEquals(100, AbsorbValue.proRata(100, 0, 0));
        assertEquals(0, AbsorbValue.proRata(100, 250, 250));

        // Pinning a third entry into a list limited to 2 drops the oldest, "a". Pinning an entry
        // already present changes nothing.
        assertEquals(List.of("b", "c"), FavoriteList.pin(List.of("a", "b"), "c", 2));
        assertEquals(List.of("a"), FavoriteList.pin(List.of("a"), "a", 2));
        // Toggling an entry that is present removes it.
        assertEquals(List.of("b"), FavoriteList.toggle(List.of("a", "b"), "a", 2));
        assertEquals(List.of("x"), FavoriteList.sanitise(List.of("x", "y"), 0));
    }

    @Test
    void solverPropagatesCheapestValuesThroughRecipes() {
        // "log" is seeded twice, at 8 and at 20, and the lower seed is the one kept.
        List<SolverPrimitive> primitives = List.of(new SolverPrimitive("log", 8, 1),
                new SolverPrimitive("gem", 40, 2), new SolverPrimitive("log", 20, 1));
        List<SolverRecipe> recipes = List.of(
                new SolverRecipe(List.of(List.of("plank")), "stick", 4, 0),
                new SolverRecipe(List.of(List.of("log")), "plank", 4, 0),
                new SolverRecipe(List.of(List.of("plank", "gem"), List.of("stick")), "tool", 1, 1),
                new SolverRecipe(List.of(List.of("gem")), "gem", 1, 0),
                new SolverRecipe(List.of(List.of("unknown")), "ghost", 1, 0));
        Map<String, SolvedValue> solved = MatterValueSolver.solve(primitives, recipes, 32);
        assertEquals(new SolvedValue(8, 1), solved.get("log"), "the cheapest seed wins");
        // A plank is one log of 8 split four ways, which is 2. A stick is one plank of 2 split
        // four ways, which would be half, yet the expected value is 1.
        assertEquals(new SolvedValue(2, 1), solved.get("plank"));
        assertEquals(new SolvedValue(1, 1), solved.get("stick"));
        // The first slot's options cost 2 (plank) and 40 (gem), so the cheaper 2 is used. The
        // stick slot adds 1 and the surcharge adds 1, giving 4 for one tool.
        assertEquals(new SolvedValue(4, 1), solved.get("tool"), "cheapest option per slot plus surcharge");
        assertEquals(new SolvedValue(40, 2), solved.get("gem"));
        // "ghost" needs an item that has no value, so it never gets one.
        assertFalse(solved.containsKey("ghost"));
        // With one pass only plank is reached from log. Stick needs a second pass.
        assertFalse(MatterValueSolver.solve(primitives, recipes, 1).containsKey("stick"), "passes are bounded");
    }

    @Test
    void metabolizePlanEatsTheLeastNutritiousFirst() {
        // Each FoodSlot is slot, count and nutrition, with a room of 1000 and 100 energy per
        // nutrition. The two slots of nutrition 1 are eaten first: slot 2 gives 100 and slot 5
        // three items for 300. Then one item of nutrition 6 from slot 0 fills the last 600, and
        // slot 0 is the one stack kept.
        MetabolizePlan plan = MetabolizePlan.plan(List.of(new MetabolizePlan.FoodSlot(0, 2, 6),
                new MetabolizePlan.FoodSlot(5, 3, 1), new MetabolizePlan.FoodSlot(2, 1, 1)), 1000, 100);
        assertEquals(List.of(new MetabolizePlan.Consumed(2, 1, 100), new MetabolizePlan.Consumed(5, 3, 300),
                new MetabolizePlan.Consumed(0, 1, 600)), plan.consumed());
        assertEquals(1000, plan.totalEnergy());
        assertEquals(1, plan.keptStacks());
        // A negative room takes nothing.
        assertTrue(MetabolizePlan.plan(List.of(new MetabolizePlan.FoodSlot(0, 1, 5)), -7, 100).consumed().isEmpty());
    }
}
