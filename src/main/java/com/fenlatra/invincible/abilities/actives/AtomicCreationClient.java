/*
 * Client half of the AtomicCreation ability. Toggling it opens or closes an AtomicCreationScreen
 * and leaves the inherited active flag untouched.
 */
package com.fenlatra.invincible.abilities.actives;

import com.fenlatra.invincible.abilities.ActiveAbility;
import com.fenlatra.invincible.screens.AtomicCreationScreen;

import net.minecraft.client.Minecraft;

public class AtomicCreationClient extends ActiveAbility {
    public AtomicCreationClient() {
        super("AtomicCreation");
        // Marks this ability as one with a screen, so abilityHasAScreen returns true.
        hasAScreen = true;
    }

    @Override
    public void toggleActive() {
        // Does nothing unless m_5776_ on f_91073_ returns true.
        if(!Minecraft.m_91087_().f_91073_.m_5776_()) {
            return;
        }
        // If f_91080_ is already set, null is passed to m_91152_; otherwise a new
        // AtomicCreationScreen is passed, so repeated toggles alternate.
        if(Minecraft.m_91087_().f_91080_ != null) {
            Minecraft.m_91087_().m_91152_(null);
        } else {
            Minecraft.m_91087_().m_91152_(new AtomicCreationScreen());
        }
    }
}
