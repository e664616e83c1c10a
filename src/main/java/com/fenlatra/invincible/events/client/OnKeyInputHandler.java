/*
 * Turns the mod's key presses on the client into screen changes, local state changes and packets
 * to the server. Each binding is checked with its own if, so several can act in one key event.
 * Each step after the stats key reads the local player's power from SuperPowerData by m_20148_().
 */
package com.fenlatra.invincible.events.client;

import com.fenlatra.invincible.abilities.ActiveAbility;
import com.fenlatra.invincible.client.SuperPowerData;
import com.fenlatra.invincible.common.KeyBindings;
import com.fenlatra.invincible.networking.Network;
import com.fenlatra.invincible.networking.clientToServer.FlyingKeyInput;
import com.fenlatra.invincible.networking.clientToServer.SelectNextActiveAbility;
import com.fenlatra.invincible.networking.clientToServer.ToggleSelectedAbility;
import com.fenlatra.invincible.screens.PowerSelection;
import com.fenlatra.invincible.screens.ScreenStats;
import com.mojang.logging.LogUtils;

import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.InputEvent;

import org.slf4j.Logger;

public class OnKeyInputHandler {
    private static final Logger LOGGER = LogUtils.getLogger();
    public static void init(InputEvent.Key event) {
        // Key events can arrive while f_91074_ is null, and every later step reads it, so the
        // handler returns early.
        if (Minecraft.m_91087_().f_91074_ == null) {
            return;
        }
        Player player = Objects.requireNonNull(Minecraft.m_91087_().f_91074_);
        if (KeyBindings.STATS_KEY.m_90857_()) {
            // If f_91080_ is already set, the stats key calls m_7379_() on it and ends handling
            // there, so no ability keys are processed on that press.
            if (Minecraft.m_91087_().f_91080_ != null) {
                Minecraft.m_91087_().f_91080_.m_7379_();
                return;
            }
            // Players with no power data are sent to PowerSelection, and those with one to
            // ScreenStats.
            if (!SuperPowerData.hasSuperPower(player.m_20148_())) {
                Minecraft.m_91087_().m_91152_(new PowerSelection());
            } else {
                Minecraft.m_91087_().m_91152_(new ScreenStats());
            }
        }
        //If the player has no super powers we can safely skip any usage of its selection.
        if(!SuperPowerData.hasSuperPower(player.m_20148_())) {
            return;
        }

        // An ability with its own screen is toggled only in the client's copy. Any other ability
        // is toggled by the server through ToggleSelectedAbility.
        if (KeyBindings.ACTIVATE_ABILITY_KEY.m_90857_() && SuperPowerData.getSuperPower(player.m_20148_()).getSelectedAbility() != null) {
            if(!SuperPowerData.getSuperPower(player.m_20148_()).getSelectedAbility().abilityHasAScreen()) {
                Network.sendToServer(new ToggleSelectedAbility());
            }else{
                SuperPowerData.getSuperPower(player.m_20148_()).getSelectedAbility().toggleActive();
            }
        }

        if (KeyBindings.FLIGHT_KEY.m_90857_()) {
            Network.sendToServer(new FlyingKeyInput());
        }

        if (KeyBindings.SWITCH_ABILITY_KEY.m_90857_()) {
            Network.sendToServer(new SelectNextActiveAbility());
            // The client advances its own copy alongside the packet, so getSelectedAbility below
            // already names the newly chosen ability for the chat message.
            SuperPowerData.getSuperPower(player.m_20148_()).switchActiveAbility();
            ActiveAbility ability =SuperPowerData.getSuperPower(player.m_20148_()).getSelectedAbility();
            if(ability != null) {
                player.m_213846_(Component.m_237110_("abilities.selected", ability.name));
            }
        }
    }
}
