/*
 * Tests whether a player is recognised and what others see. Recognition is switched on by a player
 * head worn over the face or by using a power within sight of a witness, which RecognitionTracker
 * records by UUID and clears on logout. The client nameplate shows the plain name while
 * unrecognised, and the hero alias with the reputation tier once recognised. The last test calls
 * RecognitionRules directly.
 */
package com.fenlatra.invincible.character.identity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenlatra.invincible.TestHost;
import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.client.PublicIdentityCache;
import com.fenlatra.invincible.network.AbilityActivatePacket;
import com.fenlatra.invincible.network.AssignAbilityPacket;
import com.fenlatra.invincible.network.SetHeroAliasPacket;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.registry.ModEntities;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Public identity, recognition, the hero nameplate and the visual state broadcast. */
class PublicIdentityTest {

    /**
     * Runs the client's nameplate event for the given player's name and returns the text after the
     * mod's handlers have changed it.
     */
    private static String nameplate(ServerPlayer p) {
        var player = Minecraft.getInstance().player;
        return NeoForge.EVENT_BUS.post(new RenderNameTagEvent(player, Component.literal(p.getName().getString())))
                .getContent().getString();
    }

    @Test
    void aMaskedHeroIsRecognisedAndShownByAliasAndTier() {
        ServerPlayer p = TestHost.hero("Grayson", CharacterType.VILTRUMITE);
        PacketDistributor.sendToServer(new SetHeroAliasPacket("Invincible"));
        TestHost.command(p, "/invincible reputation Grayson 700");
        TestHost.tick(1);
        // Alias and reputation alone do not make a player recognised, so the nameplate keeps the
        // plain name. The character type still reaches the client copy.
        assertFalse(PublicIdentityCache.isRecognised(p.getUUID()));
        assertEquals("Grayson", nameplate(p));
        assertEquals(CharacterType.VILTRUMITE, Minecraft.getInstance().player.getData(ModDataComponents.PLAYER_DATA.get()).characterType());

        // A head over the face makes the player recognised and tells them, and the nameplate
        // becomes the alias and tier joined by a middle dot.
        p.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.PLAYER_HEAD));
        TestHost.tick(1);
        assertTrue(PublicIdentity.of(p).recognised());
        assertEquals("You have been recognised.", TestHost.lastTold(p));
        assertEquals("Invincible · Hero", nameplate(p));
    }

    @Test
    void usingAPowerBeforeAWitnessGivesTheIdentityAway() {
        ServerPlayer p = TestHost.hero("Exposed", CharacterType.MONSTER_GIRL, "mg_monster_transform");
        PacketDistributor.sendToServer(new AssignAbilityPacket(0, "monster_transform"));
        // Using the power with nobody watching records nothing. The 300 ticks wait out the ability
        // cooldown before the second use.
        PacketDistributor.sendToServer(new AbilityActivatePacket(0)); // nobody watching
        assertEquals(RecognitionTracker.NEVER, RecognitionTracker.lastSeen(p.getUUID()));
        TestHost.tick(300); // her cooldown

        Mob witness = ModEntities.NPC.get().create(p.level());
        witness.moveTo(p.getX() + 3, p.getY(), p.getZ(), 0, 0);
        p.level().addFreshEntity(witness);
        // The same power used with an NPC 3 blocks away marks the player recognised, and the
        // identity command reports it. After logout the tracker is back to NEVER for that UUID.
        PacketDistributor.sendToServer(new AbilityActivatePacket(0));
        assertTrue(PublicIdentity.isRecognised(p));
        TestHost.command(p, "/invincible identity");
        assertTrue(TestHost.lastTold(p).contains("Recognised: yes"), TestHost.lastTold(p));
        TestHost.server().logout(p);
        assertEquals(RecognitionTracker.NEVER, RecognitionTracker.lastSeen(p.getUUID()));
    }

    @Test
    void recognitionRules() {
        // With the first flag false every player counts as recognised. With it true, either the
        // second or the third flag is needed.
        assertTrue(RecognitionRules.recognised(false, false, false)); // no masks: everyone is known
        assertFalse(RecognitionRules.recognised(true, false, false));
        assertTrue(RecognitionRules.recognised(true, true, false));
        assertTrue(RecognitionRules.recognised(true, false, true));

        // NEVER is never within the window. A 180,000-tick gap from 1,000 to 181,000 still counts,
        // but one tick more does not, so the window includes its end.
        assertFalse(RecognitionRules.withinWindow(RecognitionTracker.NEVER, 1_000, 180_000));
        assertTrue(RecognitionRules.withinWindow(1_000, 181_000, 180_000));
        assertFalse(RecognitionRules.withinWindow(1_000, 181_001, 180_000));
    }
}
