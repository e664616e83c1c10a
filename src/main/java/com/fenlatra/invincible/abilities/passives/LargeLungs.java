/*
 * Passive that, on both sides every tick, passes the player's m_6062_ value into m_20301_.
 */
package com.fenlatra.invincible.abilities.passives;

import com.fenlatra.invincible.abilities.PassiveAbility;

import net.minecraftforge.event.TickEvent;

public class LargeLungs extends PassiveAbility {
    public LargeLungs() {
        super("LargeLungs");
    }

    @Override
    protected void serverTick(TickEvent.PlayerTickEvent event) {
        event.player.m_20301_(event.player.m_6062_());
    }

    @Override
    protected void clientTick(TickEvent.PlayerTickEvent event) {
        event.player.m_20301_(event.player.m_6062_());
    }
}
