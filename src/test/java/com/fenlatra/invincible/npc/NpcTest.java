/*
 * Drives NPC dialogue and the NPC shop end to end. Each test makes a server player through
 * TestHost, spawns an NPC beside them and interacts with it, then reads the client screen that
 * opens through its rendered text and clicks its buttons by label. The shop test also sends buy
 * payloads directly, to check the refusal for too few emeralds and the silent drop for a vendor
 * out of reach. Two more tests check the dimension spawn gate and the DialogueCondition rules
 * against a fixed Context, including that a condition that cannot be evaluated still lets its line
 * show.
 */
package com.fenlatra.invincible.npc;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;

import com.fenlatra.invincible.TestHost;
import com.fenlatra.invincible.client.screen.NpcShopScreen;
import com.fenlatra.invincible.dimension.SpaceDimension;
import com.fenlatra.invincible.entity.NpcEntity;
import com.fenlatra.invincible.network.ModNetwork;
import com.fenlatra.invincible.network.NpcBuyPacket;
import com.fenlatra.invincible.quest.PlayerQuestState;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.registry.ModEntities;
import com.fenlatra.invincible.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** NPC dialogue and shop through their screens and payloads; the NPCs' spawn gate; the condition rules. */
class NpcTest {

    /**
     * Places the NPC 2 blocks along +X at the player's height with zero yaw and pitch, adds it to
     * the level, and interacts with the main hand; this is what opens the dialogue screen. The NPC
     * is returned so a caller can move it later, as the shop test does.
     */
    static NpcEntity talk(ServerPlayer p, EntityType<? extends NpcEntity> type) {
        NpcEntity npc = type.create(p.serverLevel());
        npc.moveTo(p.getX() + 2, p.getY(), p.getZ(), 0, 0);
        p.serverLevel().addFreshEntity(npc);
        ServerPlayerGameMode.interact(p, npc, InteractionHand.MAIN_HAND);
        return npc;
    }

    /**
     * Renders the current client screen and collects the string of each text draw, so every call
     * reflects the screen as it is now.
     */
    static List<String> drawn() {
        return Minecraft.getInstance().render().stream().map(GuiGraphics.Text::text).toList();
    }

    @Test
    void dialogueShowsTheLinesWhoseConditionHolds() {
        ServerPlayer fresh = TestHost.player("NpcDialogueFresh");
        talk(fresh, ModEntities.NPC_CECIL.get());
        // Passing the drawn text as the failure message shows everything on screen when the name
        // is missing.
        assertTrue(drawn().stream().anyMatch(t -> t.contains("Cecil Stedman")), drawn().toString());
        // click returns false when no button carries that label, so this checks that the fresh
        // player's dialogue offers no "Next" because the thanks line's condition fails.
        assertFalse(Minecraft.getInstance().click("Next"), "the thanks line is hidden before the quest is done");

        ServerPlayer veteran = TestHost.player("NpcDialogueDone");
        // The quest is started with one objective key "0" and then completed, giving a state where
        // only the completion holds.
        PlayerQuestState done = PlayerQuestState.EMPTY.startQuest("cecil_introduction", List.of("0"))
                .completeQuest("cecil_introduction");
        // The state is set on the server and also synced to the client before the talk, so both
        // sides see the quest as done.
        veteran.setData(ModDataComponents.QUEST_STATE.get(), done);
        ModNetwork.sendQuestSync(done, veteran);
        talk(veteran, ModEntities.NPC_CECIL.get());
        assertTrue(Minecraft.getInstance().click("Next"));
        assertTrue(drawn().stream().anyMatch(t -> t.contains("Good work out there")), drawn().toString());
        assertTrue(drawn().contains("Accept quest"), "the next quest of the chain is offered");
    }

    @Test
    void shopSellsForEmeralds() {
        ServerPlayer p = TestHost.player("NpcShop");
        // 15 emeralds with a price of 8 leaves the 7 asserted below.
        p.getInventory().add(new ItemStack(Items.EMERALD, 15));
        NpcEntity art = talk(p, ModEntities.NPC_ART.get());
        assertTrue(Minecraft.getInstance().click("Shop"));
        assertInstanceOf(NpcShopScreen.class, Minecraft.getInstance().screen);
        assertTrue(Minecraft.getInstance().click("invincible:cape_invincible"));
        assertTrue(Minecraft.getInstance().click("Buy"));
        assertEquals("Bought for 8 emeralds.", TestHost.lastTold(p));
        assertEquals(7, p.getInventory().countItem(Items.EMERALD));
        assertEquals(1, p.getInventory().countItem(ModItems.CAPE_INVINCIBLE.get()));

        // Buying entry 1 with the 7 emeralds left is refused, and the count stays at 7.
        PacketDistributor.sendToServer(new NpcBuyPacket("art", 1));
        assertEquals("Not enough emeralds.", TestHost.lastTold(p));
        assertEquals(7, p.getInventory().countItem(Items.EMERALD), "a failed purchase costs nothing");

        // The message count is taken before the vendor is moved 30 blocks away; an equal count
        // afterwards shows that the out-of-reach purchase is dropped without even a reply.
        int told = TestHost.told(p).size();
        art.teleportTo(p.getX() + 30, p.getY(), p.getZ());
        PacketDistributor.sendToServer(new NpcBuyPacket("art", 0));
        assertEquals(told, TestHost.told(p).size(), "a vendor out of reach sells nothing");
    }

    @Test
    void earthlingNpcsSpawnOnlyInTheOverworld() {
        ServerPlayer p = TestHost.player("NpcSpawns");
        assertNotNull(ModEntities.NPC_CECIL.get().spawn(p.serverLevel(), new BlockPos(40, 64, 40), MobSpawnType.NATURAL));
        var moon = p.getServer().getLevel(SpaceDimension.MOON);
        // The Moon refuses the spawn even when the spawn type is SPAWN_EGG, not only for natural
        // spawns.
        assertNull(ModEntities.NPC_ART.get().spawn(moon, new BlockPos(40, 64, 40), MobSpawnType.SPAWN_EGG));
    }

    @Test
    void conditionRules() {
        // Reading the asserts below: rep 50, level 12, age 30, character VILTRUMITE, faction
        // GUARDIANS, "rabbits" active and "intro" done.
        var ctx = new DialogueCondition.Context(50, 12, 30, "VILTRUMITE", "GUARDIANS",
                Set.of("rabbits"), Set.of("intro"));
        assertTrue(DialogueCondition.matches("rep >= 40", ctx));
        assertFalse(DialogueCondition.matches("rep > 50", ctx));
        // A leading "!" negates the whole comparison: 50 >= 40 holds, so the negation is false.
        assertFalse(DialogueCondition.matches("!rep >= 40", ctx));
        assertTrue(DialogueCondition.matches("level <= 12", ctx));
        assertTrue(DialogueCondition.matches("age != 31", ctx));
        // With rep 50 the tier compares at least "neutral" but below "esteemed"; the lowercase
        // "viltrumite" below matching "VILTRUMITE" shows that names compare without regard to
        // case.
        assertTrue(DialogueCondition.matches("tier >= neutral", ctx));
        assertFalse(DialogueCondition.matches("tier >= esteemed", ctx));
        assertTrue(DialogueCondition.matches("character = viltrumite", ctx));
        assertFalse(DialogueCondition.matches("faction != guardians", ctx));
        assertTrue(DialogueCondition.matches("quest.rabbits = active", ctx));
        assertTrue(DialogueCondition.matches("quest.intro = done", ctx));
        assertTrue(DialogueCondition.matches("quest.other = none", ctx));
        // Unevaluable conditions show the line.
        for (String odd : new String[] {null, " ", "mood = happy", "rep >= lots", "rep >=", "tier > GOD", "character > x", "quest. = done", "!= 3"}) {
            // Each odd input (null, blank, unknown key, non-numeric or missing value, unknown
            // tier, an operator that character does not accept, an empty quest id, a missing key)
            // must evaluate to true.
            assertTrue(DialogueCondition.matches(odd, ctx), String.valueOf(odd));
        }
        // With no character set, "= human" is false and "!= human" is true, so a missing character
        // counts as unequal rather than as unevaluable.
        var none = new DialogueCondition.Context(0, 1, 20, null, null, Set.of(), Set.of());
        assertFalse(DialogueCondition.matches("character = human", none));
        assertTrue(DialogueCondition.matches("character != human", none));
    }
}
