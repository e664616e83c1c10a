/*
 * Passive that sets the player's f_22284_ attribute through m_22100_ to ten times the super-power
 * level. The server reads the level from the SUPER_POWER capability; the client reads
 * SuperPowerData for the player's m_20148_ value.
 */
package com.fenlatra.invincible.abilities.passives;

import com.fenlatra.invincible.abilities.PassiveAbility;
import com.fenlatra.invincible.capabilities.SuperPowerProvider;
import com.fenlatra.invincible.client.SuperPowerData;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.TickEvent;

public class Armor extends PassiveAbility {

    public Armor() {
        super("Armor");
    }

    @Override
    protected void serverTick(TickEvent.PlayerTickEvent event) {
        // ifPresent leaves the attribute untouched for a player without the capability. Level 2
        // gives 20, and level 0 gives 0.
        event.player.getCapability(SuperPowerProvider.SUPER_POWER).ifPresent(
                superPower -> event.player.m_21051_(Attributes.f_22284_).m_22100_(10 * superPower.getLevel())
        );
    }

    @Override
    protected void clientTick(TickEvent.PlayerTickEvent event) {
        // Runs every client tick without a capability check; the value comes from the
        // SuperPowerData lookup alone.
        event.player.m_21051_(Attributes.f_22284_).m_22100_(10 * SuperPowerData.getLevel(event.player.m_20148_()));
    }
}
