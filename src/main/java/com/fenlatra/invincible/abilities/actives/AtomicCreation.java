package com.fenlatra.invincible.abilities.actives;

import com.fenlatra.invincible.abilities.ActiveAbility;
import com.fenlatra.invincible.screens.AtomicCreationScreen;

import net.minecraft.client.Minecraft;

/**
 * Active ability whose toggle either acts on the open screen or opens a new AtomicCreationScreen,
 * so repeated toggles alternate.
 */
public class AtomicCreation extends ActiveAbility {

    public AtomicCreation() {
        super("AtomicCreation");
    }

    @Override
    public void toggleActive() {

        // Only act when the level is client side
        if (!Minecraft.m_91087_().f_91073_.f_46443_) return;

        // A screen is already open: dismiss it, otherwise show the atomic creation screen
        if (Minecraft.m_91087_().f_91080_ != null) {
            // This branch runs for any open screen, not only an AtomicCreationScreen.
            Minecraft.m_91087_().m_91152_(null);
        } else {
            // A fresh instance each time, so no screen state carries between openings.
            Minecraft.m_91087_().m_91152_(new AtomicCreationScreen());
        }

    }

}
