/*
 * Defines the Shrinking power, with one active ability, Shrink, and no passives or flight.
 */
package com.fenlatra.invincible.superPowers;

import com.fenlatra.invincible.abilities.actives.Shrink;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.network.chat.Component;

public class Shrinking extends BaseSuperPower {
    public Shrinking() {
        super(Component.m_237115_("powers." + SuperPowers.SHRINKING).getString(), SuperPowers.SHRINKING);
        registerPassiveAbilities();
        registerActiveAbilities();
        // flyingAbility stays null here, so toggleIsFlying and setFlyMode return early and
        // isFlying reports false.
        this.canFly = false;
    }

    private void registerPassiveAbilities(){

    }

    private void registerActiveAbilities() {
        LOGGER.info("Register active abilities");
        this.activeAbilities.add(new Shrink());
    }

    @Override
    public void animateFly(AbstractClientPlayer player) {

    }


}
