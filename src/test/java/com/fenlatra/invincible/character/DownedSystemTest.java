/*
 * Runs the downed flow end to end through TestHost and the client key presses. A lethal hit on
 * certain characters leaves them downed at 1 health in the swimming pose, mirrored into
 * ClientDownedState, while a Viltrumite dies outright. The revive key restores full health and a
 * timed invulnerable resurrection, and the die key ends the downed state in death. An axe kill on
 * an immortal also takes the head, which blocks revival until another player returns the head by
 * packet.
 */
package com.fenlatra.invincible.character;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenlatra.invincible.TestHost;
import com.fenlatra.invincible.client.ClientDownedState;
import com.fenlatra.invincible.network.RestoreHeadPacket;
import com.fenlatra.invincible.registry.ModDataComponents;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Downed instead of dead, the revive and die keys, beheading, head restore, resurrection channel. */
class DownedSystemTest {

    /**
     * Reads the server-side downed component, which holds the downed and headless flags.
     */
    private static DownedState downed(ServerPlayer p) {
        return p.getData(ModDataComponents.DOWNED_STATE.get());
    }

    /** A second player (no client to choose with), given this character by the operator's command. */
    private static ServerPlayer other(String name, CharacterType type) {
        // A player logged in this way has no client to send a character choice, so the character
        // is assigned with the operator command instead.
        ServerPlayer p = TestHost.server().login(name);
        TestHost.command(p, "/invincible character set " + name + " " + type.name().toLowerCase());
        return p;
    }

    @Test
    void atomEveIsDownedThenRevivesThroughTheResurrectionChannel() {
        ServerPlayer p = TestHost.hero("Fallen", CharacterType.ATOM_EVE);
        // 1000 damage would kill, but Atom Eve is held at 1 health and downed, not headless.
        p.hurt(p.damageSources().generic(), 1000f);
        assertEquals(new DownedState(true, false), downed(p));
        assertEquals(1f, p.getHealth());
        assertEquals(Pose.SWIMMING, p.getPose());
        assertTrue(ClientDownedState.downed() && ClientDownedState.canRevive());
        // Clearing the hurt cooldown makes sure the next hit is refused because the player is
        // downed, not because of the usual invulnerability frames.
        p.invulnerableTime = 0;
        assertFalse(p.hurt(p.damageSources().generic(), 5f));
        TestHost.tick(3);
        assertEquals(1f, p.getHealth());

        // The revive key gives full health and starts resurrection with invulnerability. Both are
        // cleared within 100 ticks.
        Minecraft.getInstance().pressKey("key.invincible.downed_revive");
        TestHost.tick(1);
        assertFalse(downed(p).downed());
        assertEquals(p.getMaxHealth(), p.getHealth());
        assertTrue(p.isInvulnerable() && p.getData(ModDataComponents.RESURRECTION_STATE.get()).isResurrecting());
        assertFalse(ClientDownedState.downed());
        TestHost.tick(100);
        assertFalse(p.isInvulnerable() || p.getData(ModDataComponents.RESURRECTION_STATE.get()).isResurrecting());
    }

    @Test
    void theDieKeyAcceptsDeathAndOthersDieAtOnce() {
        ServerPlayer mortal = other("Mortal", CharacterType.VILTRUMITE);
        // A Viltrumite given the character by command dies at once and is never downed.
        mortal.hurt(mortal.damageSources().generic(), 1000f);
        assertTrue(mortal.isDeadOrDying());
        assertFalse(downed(mortal).downed());
        TestHost.server().logout(mortal);

        ServerPlayer p = TestHost.hero("Immortal", CharacterType.IMMORTAL);
        // A die press while standing is not remembered: after the later lethal hit the Immortal is
        // only downed, and a second press is needed to die.
        Minecraft.getInstance().pressKey("key.invincible.downed_die"); // while standing
        TestHost.tick(1);
        p.hurt(p.damageSources().generic(), 1000f);
        TestHost.tick(1);
        assertTrue(downed(p).downed() && !p.isDeadOrDying(), "the press while standing is not kept");
        Minecraft.getInstance().pressKey("key.invincible.downed_die");
        TestHost.tick(1);
        assertTrue(p.isDeadOrDying());
        assertFalse(downed(p).downed());
    }

    @Test
    void anAxeBeheadsAnImmortalAndAnotherPlayerReturnsTheHead() {
        ServerPlayer holder = TestHost.hero("Headsman", CharacterType.VILTRUMITE);
        ServerPlayer victim = other("Headless", CharacterType.IMMORTAL);
        victim.teleportTo(holder.getX() + 2, holder.getY(), holder.getZ());
        holder.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_AXE));
        // At 1 health the axe blow is lethal, so the Immortal goes down headless and the attacker
        // is told.
        victim.setHealth(1); // already worn down
        TestHost.attack(holder, victim);

        assertEquals(new DownedState(true, true), downed(victim));
        assertTrue(TestHost.told(holder).contains("Headless lost their head."), TestHost.told(holder).toString());
        // The dropped player head is found within 4 blocks of the victim.
        ItemEntity head = holder.level().getEntitiesOfClass(ItemEntity.class, victim.getBoundingBox().inflate(4),
                e -> e.getItem().is(Items.PLAYER_HEAD)).getFirst();
        DownedSystem.choose(victim, true); // no head, no revive
        assertTrue(downed(victim).downed());

        holder.setItemInHand(InteractionHand.MAIN_HAND, head.getItem().copy());
        // A restore packet naming the sender's own id is refused. Naming the victim restores the
        // head, uses up the held head and tells the holder, after which the revive choice works.
        PacketDistributor.sendToServer(new RestoreHeadPacket(holder.getId())); // one's own id: refused
        assertTrue(downed(victim).headless());
        PacketDistributor.sendToServer(new RestoreHeadPacket(victim.getId()));
        assertEquals(new DownedState(true, false), downed(victim));
        assertTrue(holder.getMainHandItem().isEmpty());
        assertEquals("Headless has their head back.", TestHost.lastTold(holder));
        DownedSystem.choose(victim, true);
        assertFalse(downed(victim).downed());
        TestHost.server().logout(victim);
    }
}
