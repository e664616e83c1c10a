/*
 * Defines the Viltrumite power: seven passive abilities, no actives, and a Flying ability with
 * canFly set. It is the only power here whose animateFly passes animation names, so its hover and
 * speed flight get animations through BaseSuperPower.animateFly.
 */
package com.fenlatra.invincible.superPowers;

import com.fenlatra.invincible.abilities.actives.Flying;
import com.fenlatra.invincible.abilities.passives.Armor;
import com.fenlatra.invincible.abilities.passives.LargeLungs;
import com.fenlatra.invincible.abilities.passives.NoFallDamages;
import com.fenlatra.invincible.abilities.passives.Regeneration;
import com.fenlatra.invincible.abilities.passives.Speed;
import com.fenlatra.invincible.abilities.passives.Strength;
import com.fenlatra.invincible.abilities.passives.Vitality;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.network.chat.Component;
import net.minecraftforge.event.TickEvent;

public class Viltrumite extends BaseSuperPower {
    public Viltrumite() {
        super(Component.m_237115_("powers." + SuperPowers.VILTRUMITE).getString(), SuperPowers.VILTRUMITE);
        registerPassiveAbilities();
        registerActiveAbilities();
        this.flyingAbility = new Flying();
        this.canFly = true;
    }

    /**
     * Passives tick in this list order on each player tick.
     */
    private void registerPassiveAbilities(){
        LOGGER.info("Register passive abilities");
        passiveAbilities.add(new Strength());
        passiveAbilities.add(new Armor());
        passiveAbilities.add(new LargeLungs());
        passiveAbilities.add(new Vitality(20));
        passiveAbilities.add(new Regeneration(2));
        passiveAbilities.add(new NoFallDamages());
        passiveAbilities.add(new Speed(0.4));
    }

    private void registerActiveAbilities() {
        // With no actives, selecting or toggling an active ability does nothing.
        LOGGER.info("Register active abilities");
    }

    @Override
    public void tick(TickEvent.PlayerTickEvent event) {
        super.tick(event);
    }

    @Override
    public void animateFly(AbstractClientPlayer player) {
        // Both names are looked up in the invincible namespace, so viltrumite_hover_fly becomes
        // invincible:viltrumite_hover_fly.
        super.animateFly(player, "viltrumite_hover_fly", "viltrumite_speed_fly");
    }
}
