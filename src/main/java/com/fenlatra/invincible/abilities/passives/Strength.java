/*
 * Passive that sets the player's f_22281_ attribute through m_22100_ to ten times the super-power
 * level. The server reads the level from the SUPER_POWER capability; the client reads
 * SuperPowerData keyed by m_20148_.
 */
package com.fenlatra.invincible.abilities.passives;

import com.fenlatra.invincible.abilities.PassiveAbility;
import com.fenlatra.invincible.capabilities.SuperPowerProvider;
import com.fenlatra.invincible.client.SuperPowerData;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.TickEvent;

public class Strength extends PassiveAbility {
    public Strength() {
        super("Strength");
    }

    @Override
    protected void serverTick(TickEvent.PlayerTickEvent event) {
        // Without the capability the attribute is left unchanged. Level 3 gives 30.
        event.player.getCapability(SuperPowerProvider.SUPER_POWER).ifPresent(
              superPower -> event.player.m_21051_(Attributes.f_22281_).m_22100_(10 * superPower.getLevel())
        );
    }

    @Override
    protected void clientTick(TickEvent.PlayerTickEvent event) {
        // The client computes the same value from SuperPowerData, with no capability check.
        event.player.m_21051_(Attributes.f_22281_).m_22100_(10 * SuperPowerData.getLevel(event.player.m_20148_()));
    }
}
