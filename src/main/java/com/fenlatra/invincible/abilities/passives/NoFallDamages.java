/*
 * Passive that calls the player's m_183634_ on every server and client tick, the same call Flying
 * makes while active.
 */
package com.fenlatra.invincible.abilities.passives;

import com.fenlatra.invincible.abilities.PassiveAbility;

import net.minecraftforge.event.TickEvent;

public class NoFallDamages extends PassiveAbility {

    public NoFallDamages() {
        super("NoFallDamages");
    }

    @Override
    protected void serverTick(TickEvent.PlayerTickEvent event) {
        event.player.m_183634_();
    }

    @Override
    protected void clientTick(TickEvent.PlayerTickEvent event) {
        event.player.m_183634_();
    }
}
