/*
 * Server-only passive that swaps the player's f_22279_ value. The first reading that differs from
 * sprintSpeed is remembered as the base; after that, ticks where m_20142_ is true apply
 * sprintSpeed and other ticks apply the remembered base again.
 */
package com.fenlatra.invincible.abilities.passives;

import com.fenlatra.invincible.abilities.PassiveAbility;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.TickEvent;

/**
 * Sprinting sets movement speed to sprintSpeed as an absolute value, not a factor.
 */
public class Speed extends PassiveAbility {
    /**
     * Absolute value applied while m_20142_ is true; defaults to 1.0.
     */
    private double sprintSpeed = 1.0d;
    /**
     * -1 marks that no base has been captured yet.
     */
    private double baseValue = -1;

    public Speed(double sprintSpeed) {
        super("Speed");
        this.sprintSpeed = sprintSpeed;
    }


    public Speed() {
        super("Speed");
    }

    @Override
    protected void serverTick(TickEvent.PlayerTickEvent event) {
        // Capture happens once, and is put off on any tick where the reported value already equals
        // sprintSpeed. With sprintSpeed 1.0 and a first reading of 0.1, baseValue becomes 0.1.
        if(baseValue == -1 && event.player.m_21051_(Attributes.f_22279_).m_22115_() != sprintSpeed){
            baseValue = event.player.m_21051_(Attributes.f_22279_).m_22115_();
        }
        if(event.player.m_20142_()){
            event.player.m_21051_(Attributes.f_22279_).m_22100_(sprintSpeed);
        } else if(baseValue != -1){
            event.player.m_21051_(Attributes.f_22279_).m_22100_(baseValue);
        }
    }
}
