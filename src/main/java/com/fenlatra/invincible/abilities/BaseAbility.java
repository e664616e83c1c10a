/*
 * Common base for every ability. It builds a display name from a key, keeps a flag saying whether
 * the ability opens a screen, and gives empty server and client tick hooks for subclasses to
 * override. The ActiveAbility and PassiveAbility subclasses call these hooks from their tick
 * dispatch.
 */
package com.fenlatra.invincible.abilities;

import com.mojang.logging.LogUtils;

import net.minecraft.network.chat.Component;
import net.minecraftforge.event.TickEvent;

import org.slf4j.Logger;

public abstract class BaseAbility {
    protected static final Logger LOGGER = LogUtils.getLogger();
    public String name;
    /**
     * Stays false unless a subclass constructor sets it, as AtomicCreationClient does.
     */
    protected boolean hasAScreen = false;
    public BaseAbility(String key) {
        // The local variable shadows the field: the string from getString on the component built
        // for abilities.<key> is what gets logged and then stored.
        String name = Component.m_237115_("abilities." + key).getString();
        LOGGER.info("Register " + name);
        this.name = name;
    }

    protected void serverTick(TickEvent.PlayerTickEvent event) {}
    protected void clientTick(TickEvent.PlayerTickEvent event) {}

    public boolean abilityHasAScreen(){
        return hasAScreen;
    }
}
