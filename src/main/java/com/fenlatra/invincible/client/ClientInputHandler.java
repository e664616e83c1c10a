package com.fenlatra.invincible.client;

import com.fenlatra.invincible.ability.PassiveRegistry;
import com.fenlatra.invincible.character.PlayerPassiveState;
import com.fenlatra.invincible.quest.PlayerQuestState;
import com.fenlatra.invincible.registry.ModDataComponents;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;

@EventBusSubscriber(modid = "invincible", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public class ClientInputHandler {

    /**
     * Suppresses the vanilla jump on the ground while the super-jump passive is in force;
     * holding jump charges the super jump instead.
     */
    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        if (!mc.player.onGround()) return;
        // Runs only on the tick jump is pressed on the ground, so jumping in the air stays as
        // normal.
        if (!event.getInput().jumping) return;
        PlayerPassiveState state = mc.player.getData(ModDataComponents.PASSIVE_STATE.get());
        if (PassiveRegistry.inForce(state, "super_jump",
                mc.player.getData(ModDataComponents.PLAYER_DATA.get()).characterType())) {
            // Cancels the vanilla jump so the client tick can charge and release the super jump
            // instead.
            event.getInput().jumping = false;
        }
    }

    // ---- super-jump charge state ----
    private static float jumpCharge = 0f;            // 0..1
    /**
     * Charge goes up by 0.05 a tick, so it reaches the 1.0 cap after 20 ticks held.
     */
    private static final float SUPER_JUMP_CHARGE_RATE = 0.05f;  // 20 ticks to full charge
    private static final float SUPER_JUMP_MIN = 0.55f;
    private static final float SUPER_JUMP_MAX = 1.6f;

    /**
     * Example: with charge 0.5, up is 0.55 + 1.05 * 0.5 = 1.075, and forward is 0.525.
     */
    private static void applySuperJump(LocalPlayer player, float charge) {
        // Boost the upward velocity. charge in 0..1 — interpolate between min and max impulse.
        float up = SUPER_JUMP_MIN + (SUPER_JUMP_MAX - SUPER_JUMP_MIN) * charge;
        // Small forward push toward the look direction.
        net.minecraft.world.phys.Vec3 look = player.getLookAngle();
        double forward = 0.25 + charge * 0.55;  // 0.25 → 0.80
        net.minecraft.world.phys.Vec3 dm = player.getDeltaMovement();
        // Vertical speed is replaced, not added, and horizontal speed keeps its current value plus
        // the forward push.
        player.setDeltaMovement(dm.x + look.x * forward, up, dm.z + look.z * forward);
        // Tells the game the velocity was changed from outside, so the new motion is applied.
        player.hasImpulse = true;
        player.level().playLocalSound(player.getX(), player.getY(), player.getZ(),
                net.minecraft.sounds.SoundEvents.SLIME_BLOCK_PLACE,
                net.minecraft.sounds.SoundSource.PLAYERS,
                0.6f + charge * 0.6f, 0.8f + charge * 0.5f, false);
    }

    // ── Guard ────────────────────────────────────────────────────────────────
    // The guard counts as raised once Use has been held for GUARD_HOLD_TICKS ticks
    // with both hands empty; every change is sent to the server.
    private static boolean wasBlocking = false;
    private static final int GUARD_HOLD_TICKS = 5;
    private static int useHeldTicks = 0;

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        // Only the player's own view can block, and only with nothing in either hand.
        // The state is sent only when it changes.
        boolean useHeld = mc.screen == null && mc.options.keyUse.isDown();
        // Any tick without Use held, or with a screen open, resets the count to 0.
        useHeldTicks = useHeld ? useHeldTicks + 1 : 0;
        boolean blockingNow = mc.getCameraEntity() == mc.player
                && useHeldTicks >= GUARD_HOLD_TICKS
                && mc.player.getMainHandItem().isEmpty()
                && mc.player.getOffhandItem().isEmpty();
        // Sends a packet only on a change, so holding the guard does not send one every tick.
        if (blockingNow != wasBlocking) {
            wasBlocking = blockingNow;
            net.neoforged.neoforge.network.PacketDistributor.sendToServer(
                    new com.fenlatra.invincible.network.BlockStatePacket(blockingNow));
        }

        // The guard is worked out before this check so that opening a screen still lowers it and
        // the server is told.
        if (mc.screen != null) {
            return;
        }
        // Dismount key; the server decides what it does.
        while (com.fenlatra.invincible.client.ModKeybinds.KEY_DISMOUNT.consumeClick()) {
            net.neoforged.neoforge.network.PacketDistributor.sendToServer(
                    new com.fenlatra.invincible.network.DismountPacket());
        }
        if (com.fenlatra.invincible.client.ModKeybinds.KEY_QUEST_JOURNAL.consumeClick()) {
            PlayerQuestState qs = mc.player.getData(ModDataComponents.QUEST_STATE.get());
            mc.setScreen(new com.fenlatra.invincible.client.screen.QuestJournalScreen(qs));
        }
        // Shared-passive picker.
        if (com.fenlatra.invincible.client.ModKeybinds.KEY_SHARED_PASSIVES.consumeClick()) {
            mc.setScreen(new com.fenlatra.invincible.ui.SharedPassiveScreen());
        }
        // Grab or release, only from the player's own view; the server picks the target.
        if (mc.getCameraEntity() == mc.player
                && com.fenlatra.invincible.client.ModKeybinds.KEY_GRAB.consumeClick()) {
            net.neoforged.neoforge.network.PacketDistributor.sendToServer(
                    new com.fenlatra.invincible.network.GrabTogglePacket());
        }
        // While carrying, an attack throws the carried entity.
        if (mc.getCameraEntity() == mc.player
                && com.fenlatra.invincible.client.ClientPoseState.isCarrying(mc.player.getUUID())
                && mc.options.keyAttack.consumeClick()) {
            net.neoforged.neoforge.network.PacketDistributor.sendToServer(
                    new com.fenlatra.invincible.network.ThrowGrabbedPacket());
        }
        boolean canSuperJump = mc.getCameraEntity() == mc.player
                && PassiveRegistry.inForce(mc.player.getData(ModDataComponents.PASSIVE_STATE.get()), "super_jump",
                mc.player.getData(ModDataComponents.PLAYER_DATA.get()).characterType());

        if (canSuperJump) {
            LocalPlayer player = mc.player;
            if (mc.options.keyJump.isDown() && player.onGround()) {
                // Build charge while held on the ground.
                jumpCharge = Math.min(jumpCharge + SUPER_JUMP_CHARGE_RATE, 1f);
            } else {
                // Jump button released while still on the ground — apply the charged jump.
                if (jumpCharge > 0f && player.onGround()) {
                    applySuperJump(player, jumpCharge);
                }
                jumpCharge = 0f;
            }
        } else {
            // Losing the passive or the own view clears any charge, so it cannot be released
            // later.
            jumpCharge = 0f;
        }
    }
}
