/*
 * Defines the Immortal power: five passive abilities, no active abilities, and a Flying ability
 * with canFly set. With an empty active list, getSelectedAbility returns null, and switching or
 * toggling returns at once.
 */
package com.fenlatra.invincible.superPowers;

import com.fenlatra.invincible.abilities.actives.Flying;
import com.fenlatra.invincible.abilities.passives.Immortality;
import com.fenlatra.invincible.abilities.passives.NoFallDamages;
import com.fenlatra.invincible.abilities.passives.Regeneration;
import com.fenlatra.invincible.abilities.passives.Speed;
import com.fenlatra.invincible.abilities.passives.Strength;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.network.chat.Component;
import net.minecraftforge.event.TickEvent;

public class Immortal extends BaseSuperPower {
    public Immortal() {
        // The display name is the string of a component built on the key "powers." plus the
        // constant name, for example powers.IMMORTAL. It is taken once, when the power is built.
        super(Component.m_237115_("powers." + SuperPowers.IMMORTAL).getString(), SuperPowers.IMMORTAL);
        registerPassiveAbilities();
        registerActiveAbilities();

        this.flyingAbility = new Flying();
        this.canFly = true;
    }

    /**
     * Passives tick in this list order.
     */
    private void registerPassiveAbilities(){
        LOGGER.info("Register passive abilities");
        passiveAbilities.add(new Strength());
        passiveAbilities.add(new Immortality());
        passiveAbilities.add(new Regeneration(1));
        passiveAbilities.add(new NoFallDamages());
        passiveAbilities.add(new Speed(0.2));
    }

    private void registerActiveAbilities() {
        LOGGER.info("Register active abilities");
    }

    @Override
    public void tick(TickEvent.PlayerTickEvent event) {
        super.tick(event);
    }
    @Override
    public void animateFly(AbstractClientPlayer player) {

    }

}
