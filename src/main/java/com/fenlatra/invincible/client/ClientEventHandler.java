/*
 * Drives the local player's input each client tick: it counts down the cooldown copy, sends the
 * revive or die choice while downed and blocks movement input then, and opens the character,
 * assign and skill-tree screens. It also turns each of five ability keys into a tap, a hold-opened
 * screen or a per-tick sustained action. Three per-slot arrays carry each key's press state from
 * one tick to the next. A right-click on a player while holding a player head asks the server to
 * restore that player's head.
 */
package com.fenlatra.invincible.client;

import com.fenlatra.invincible.client.screen.MatterForgeScreen;
import com.fenlatra.invincible.client.screen.MatterRestructuringScreen;
import com.fenlatra.invincible.network.AbilityActivatePacket;
import com.fenlatra.invincible.network.DownedChoicePacket;
import com.fenlatra.invincible.network.RestoreHeadPacket;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.ui.AbilityAssignScreen;
import com.fenlatra.invincible.ui.CharacterSelectScreen;
import com.fenlatra.invincible.ui.SkillTreeScreen;
import com.fenlatra.invincible.ui.StatsScreen;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.Input;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@OnlyIn(Dist.CLIENT)
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public class ClientEventHandler {

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Without a player nothing runs, so cooldowns are not counted down either.
        if (mc.player == null) return;

        ClientCooldownTracker.tick();

        // while downed, only the revive/die choice keys are handled, even with a screen open
        if (ClientDownedState.downed()) {
            while (ModKeybinds.KEY_DOWNED_REVIVE.consumeClick()) {
                PacketDistributor.sendToServer(new DownedChoicePacket(true));
            }
            while (ModKeybinds.KEY_DOWNED_DIE.consumeClick()) {
                PacketDistributor.sendToServer(new DownedChoicePacket(false));
            }
            // Returning here skips the screen keys and the ability keys for this tick.
            return;
        }
        // Standing, a press of the revive/die keys is dropped rather than kept for the next downing.
        while (ModKeybinds.KEY_DOWNED_REVIVE.consumeClick() || ModKeybinds.KEY_DOWNED_DIE.consumeClick()) { }

        // With any screen open, the stats and ability keys are not consumed this tick.
        if (mc.screen != null) return;

        while (ModKeybinds.KEY_CHARACTER_STATS.consumeClick()) {
            var data = mc.player.getData(ModDataComponents.PLAYER_DATA);
            if (data.characterType() == null) {
                mc.setScreen(new CharacterSelectScreen());
            } else {
                mc.setScreen(new StatsScreen(data));
            }
        }

        // Without a character type the click is still consumed, so nothing opens later from it.
        while (ModKeybinds.KEY_ABILITY_ASSIGN.consumeClick()) {
            var data = mc.player.getData(ModDataComponents.PLAYER_DATA);
            if (data.characterType() != null) {
                mc.setScreen(new AbilityAssignScreen(data));
            }
        }

        while (ModKeybinds.KEY_SKILL_TREE.consumeClick()) {
            var data = mc.player.getData(ModDataComponents.PLAYER_DATA);
            if (data.characterType() != null) {
                mc.setScreen(new SkillTreeScreen(data));
            }
        }

        // The array index is the slot: it picks the entry in assignedAbilityIds, the value sent in
        // AbilityActivatePacket, and the index into the three tracking arrays of length five.
        KeyMapping[] abilityKeys = {
                ModKeybinds.KEY_ABILITY_1, ModKeybinds.KEY_ABILITY_2,
                ModKeybinds.KEY_ABILITY_3, ModKeybinds.KEY_ABILITY_4,
                ModKeybinds.KEY_ABILITY_5
        };
        for (int i = 0; i < abilityKeys.length; i++) {
            var data = mc.player.getData(ModDataComponents.PLAYER_DATA);
            List<String> ids = data.assignedAbilityIds();
            // A slot past the assigned list gets an empty id, which has no hold behaviour; with
            // two ids, slot 3 takes the tap path and still sends AbilityActivatePacket(3).
            String abilityId = i < ids.size() ? ids.get(i) : "";

            // abilities without hold behaviour fire once per click
            if (!AbilityHoldActions.has(abilityId)) {
                // Clearing the tracking keeps stale hold state from carrying over if a hold
                // ability is later assigned to this slot.
                heldTicks[i] = 0;
                holdFired[i] = false;
                tapPending[i] = false;
                while (abilityKeys[i].consumeClick()) {
                    fireTap(mc, i, abilityId);
                }
                continue;
            }

            // record clicks as a pending tap, decided on release
            while (abilityKeys[i].consumeClick()) {
                // Several clicks in one tick collapse into a single pending tap.
                tapPending[i] = true;
            }
            if (abilityKeys[i].isDown()) {
                // Example: with HOLD_TICKS at 8, the screen opens on the eighth tick the key is
                // seen down; a release after three ticks fires the pending tap instead.
                heldTicks[i]++;
                // sustained abilities repeat their action every tick while held and never tap
                if (AbilityHoldActions.isSustained(abilityId)) {
                    tapPending[i] = false;
                    AbilityHoldActions.sustain(abilityId);
                } else if (heldTicks[i] >= AbilityHoldActions.HOLD_TICKS && !holdFired[i]) {
                    // hold-to-open: the screen opens once per press
                    holdFired[i] = true;
                    tapPending[i] = false; // a held press does not also tap
                    // SHIFT is checked only now, when the screen opens, not when the key was first
                    // pressed.
                    Screen heldScreen = AbilityHoldActions.screenFor(abilityId);
                    if (heldScreen != null) {
                        mc.setScreen(heldScreen);
                    }
                }
            } else {
                // on release, a pending tap fires unless the hold already opened a screen
                if (tapPending[i] && !holdFired[i]) {
                    // A press and release that both fall between two ticks is never seen down, so
                    // it fires here as a tap, including for a sustained ability.
                    fireTap(mc, i, abilityId);
                }
                tapPending[i] = false;
                // Resetting on release means the next press counts from zero and can open the
                // screen again.
                heldTicks[i] = 0;
                holdFired[i] = false;
            }
        }
    }

    /**
     * Only matter_forge is handled locally by opening a screen; every other id sends just the slot
     * index and leaves the ability lookup to the server.
     */
    private static void fireTap(Minecraft mc, int slot, String abilityId) {
        if ("matter_forge".equals(abilityId)) {
            // SHIFT opens the restructuring screen instead of the forge
            if (Screen.hasShiftDown()) {
                mc.setScreen(new MatterRestructuringScreen());
            } else {
                mc.setScreen(new MatterForgeScreen());
            }
        } else {
            PacketDistributor.sendToServer(new AbilityActivatePacket(slot));
        }
    }

    // per-slot hold tracking for the hold-to-open abilities; see the keybind loop above
    private static final boolean[] tapPending = new boolean[5];
    /**
     * Ticks the slot's key has been seen down during the current press.
     */
    private static final int[] heldTicks = new int[5];
    /**
     * Whether the current press has already opened its screen, so holding longer does not reopen
     * it.
     */
    private static final boolean[] holdFired = new boolean[5];

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteractSpecific event) {
        // Only the client-side firing of the event sends the request.
        if (!event.getLevel().isClientSide()) return;
        // The event fires once per hand; checking the main hand alone keeps one right-click to one
        // request.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;

        // right-clicking a player while holding a player head asks the server to restore their head
        if (event.getTarget() instanceof Player) {
            if (!event.getEntity().getMainHandItem().is(Items.PLAYER_HEAD)) return;

            // The target is named by its entity id.
            PacketDistributor.sendToServer(new RestoreHeadPacket(event.getTarget().getId()));
        }
    }

    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        // while downed, all movement input is zeroed on the client
        if (!ClientDownedState.downed()) return;
        // Clearing the impulses and every direction, jump and sneak flag stops all local movement
        // while downed.
        Input input = event.getInput();

        input.forwardImpulse = 0;
        input.leftImpulse = 0;
        input.jumping = false;
        input.shiftKeyDown = false;
        input.up = false;
        input.down = false;
        input.left = false;
        input.right = false;
    }
}
