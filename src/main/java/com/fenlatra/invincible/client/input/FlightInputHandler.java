/*
 * Client-side flight control: a jump double-tap within 300 ms flips a local flying flag and sends
 * it to the server, and each post-tick of the local player drives flight from the player data's
 * own flying flag. While that flag is set, the tick builds a stat-scaled flight profile, feeds the
 * held movement keys into the per-player FlightPhysics and applies the returned velocity, blending
 * it with current motion in space dimensions. While it is clear, the tick resets physics, roll and
 * pose state and withdraws mod-managed vanilla flight. Logging out clears cape and roll state.
 */
package com.fenlatra.invincible.client.input;

import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.client.flight.FlightPoseState;
import com.fenlatra.invincible.client.layer.CapePhysicsLayer;
import com.fenlatra.invincible.dimension.SpaceDimension;
import com.fenlatra.invincible.flight.FlightAbilities;
import com.fenlatra.invincible.flight.FlightPhysics;
import com.fenlatra.invincible.flight.FlightProfile;
import com.fenlatra.invincible.flight.FlightProfileRegistry;
import com.fenlatra.invincible.flight.FlightRollHandler;
import com.fenlatra.invincible.network.FlightInputPacket;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public class FlightInputHandler {

    // Fly/stop toggle: double-tap jump
    private static long lastJumpTime = 0;
    private static final long DOUBLE_JUMP_WINDOW_MS = 300;
    private static boolean localFlying = false;

    @SubscribeEvent
    public static void onKeyInput(InputEvent.Key event) {
        Minecraft mc = Minecraft.getInstance();
        // Presses made while a screen is open never count, so typing space in chat cannot toggle
        // flight.
        if (mc.player == null || mc.level == null || mc.screen != null) return;
        // Only the initial press counts; repeat and release events are dropped so holding jump is
        // a single tap.
        if (event.getAction() != InputConstants.PRESS) return;

        PlayerDataComponent data = mc.player.getData(ModDataComponents.PLAYER_DATA.get());
        if (!data.canFly()) return;

        if (event.getKey() == mc.options.keyJump.getKey().getValue()) {
            long now = System.currentTimeMillis();
            // Example: presses at 1000 and 1250 ms give a 250 ms gap and toggle; at 1000 and 1300
            // ms the gap equals the window, so the second press becomes the new first tap.
            if (now - lastJumpTime < DOUBLE_JUMP_WINDOW_MS) {
                localFlying = !localFlying;
                PacketDistributor.sendToServer(new FlightInputPacket(localFlying));
                if (!localFlying) {
                    // Only stopping resets physics here; starting flight leaves setup to the tick.
                    FlightPhysics.get(mc.player.getUUID()).reset();
                }
                // Cleared so a triple tap toggles once, not twice.
                lastJumpTime = 0;
            } else {
                lastJumpTime = now;
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerTickPost(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof LocalPlayer player)) return;

        PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());
        if (!data.flying()) {
            // Vanilla abilities are cleared only when the mod manages them, so flight granted some
            // other way is left alone.
            if (FlightAbilities.managedByMod(player) && player.getAbilities().mayfly) {
                player.getAbilities().mayfly = false;
                player.getAbilities().flying = false;
            }
            FlightPhysics.get(player.getUUID()).reset();
            FlightRollHandler.tick(player, false, false, false);
            FlightPoseState.clearState(player.getUUID());
            return;
        }

        // Scale profile by flyingSpeed stat: each stat point above base adds +4%
        FlightProfile baseProfile = FlightProfileRegistry.get(data.characterType());
        int statBonus = data.flyingSpeed() - baseProfile.baseFlyingSpeed();
        // Example: base 5 and stat 8 give a bonus of 3 and a multiplier of 1.12; a stat at or
        // below base keeps the unscaled profile.
        float multiplier = 1.0f + Math.max(0, statBonus) * 0.04f;
        FlightProfile profile = statBonus > 0
                ? baseProfile.scaled(multiplier)
                : baseProfile;

        FlightPhysics physics = FlightPhysics.get(player.getUUID());
        // Set every tick, so a stat change takes effect on the next tick.
        physics.setProfile(profile);

        Minecraft mc = Minecraft.getInstance();
        boolean guiOpen = mc.screen != null;

        // movement keys are ignored while a screen is open
        boolean w      = !guiOpen && mc.options.keyUp.isDown();    // vanilla keyUp = forward
        boolean s      = !guiOpen && mc.options.keyDown.isDown();
        boolean a      = !guiOpen && mc.options.keyLeft.isDown();
        boolean d      = !guiOpen && mc.options.keyRight.isDown();
        boolean jump   = !guiOpen && mc.options.keyJump.isDown();
        boolean shift  = !guiOpen && mc.options.keyShift.isDown();
        // The sprint key only turns sprinting on; sprint is then read back from the player, so it
        // lasts until something else clears it.
        if (!guiOpen && mc.options.keySprint.isDown() && !player.isSprinting()) {
            player.setSprinting(true);
        }
        boolean sprint = !guiOpen && player.isSprinting();

        Vec3 velocity = physics.tick(player, w, s, a, d, jump, shift, sprint);
        if (SpaceDimension.isSpace(player.level())) {
            velocity = withSpaceInertia(player.getDeltaMovement(), velocity);
        }
        if (FlightAbilities.managedByMod(player)) {
            player.getAbilities().mayfly = true;
            // Each flying tick grants mayfly but keeps the vanilla flying flag off, leaving motion
            // to the velocity set below.
            player.getAbilities().flying = false;
        }
        player.setDeltaMovement(velocity);
        // Zeroed every flying tick so no fall distance builds up in the air.
        player.fallDistance = 0;
        FlightRollHandler.tick(player, physics.isFlyingFast(), a, d);
        FlightPoseState.update(player, 1f, player.tickCount);
    }

    /**
     * Keeps 92% of the current velocity and adds 8% of the target each tick; from rest toward a
     * target of 1 this gives 0.08, then 0.1536, closing in gradually.
     */
    private static Vec3 withSpaceInertia(Vec3 current, Vec3 target) {
        final double space_drift_carry = 0.92;
        return current.scale(space_drift_carry).add(target.scale(1.0 - space_drift_carry));
    }

    /**
     * Lets other code overwrite the local toggle flag; clearing it also resets that player's
     * physics.
     */
    public static void setLocalFlying(boolean flying) {
        localFlying = flying;
        if (!flying) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player != null) FlightPhysics.get(mc.player.getUUID()).reset();
        }
    }

    public static FlightPhysics getPhysics(UUID uuid) {
        return FlightPhysics.get(uuid);
    }

    @SubscribeEvent
    public static void onPlayerDisconnect(ClientPlayerNetworkEvent.LoggingOut event) {
        CapePhysicsLayer.clearStates();
        FlightRollHandler.reset();
    }
}
