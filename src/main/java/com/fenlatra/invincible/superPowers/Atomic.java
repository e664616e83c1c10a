/*
 * Defines the Atomic power: a flying power with armor and regeneration passives and one active
 * ability whose class depends on the running side. The constructor fills both lists, then attaches
 * a Flying ability and sets canFly.
 */
package com.fenlatra.invincible.superPowers;

import com.fenlatra.invincible.abilities.actives.AtomicCreationClient;
import com.fenlatra.invincible.abilities.actives.AtomicCreationServer;
import com.fenlatra.invincible.abilities.actives.Flying;
import com.fenlatra.invincible.abilities.passives.Armor;
import com.fenlatra.invincible.abilities.passives.Regeneration;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;

public class Atomic extends BaseSuperPower {
    public Atomic() {
        super(Component.m_237115_("powers." + SuperPowers.ATOMIC).getString(), SuperPowers.ATOMIC);
        registerPassiveAbilities();
        registerActiveAbilities();
        this.flyingAbility = new Flying();
        this.canFly = true;
    }

    private void registerPassiveAbilities(){
        LOGGER.info("Register passive abilities");
        passiveAbilities.add(new Armor());
        passiveAbilities.add(new Regeneration());
    }

    private void registerActiveAbilities() {
        LOGGER.info("Register active abilities");
        // Forge's FMLEnvironment.dist picks AtomicCreationClient on the client and
        // AtomicCreationServer otherwise, so each side holds exactly one active ability.
        if(FMLEnvironment.dist == Dist.CLIENT) {
            activeAbilities.add(new AtomicCreationClient());
        } else {
            activeAbilities.add(new AtomicCreationServer());
        }
    }

    /**
     * Adds nothing to the base tick, which runs passives, then actives, then flight.
     */
    @Override
    public void tick(TickEvent.PlayerTickEvent event) {
        super.tick(event);
    }
    @Override
    public void animateFly(AbstractClientPlayer player) {


    }

}
