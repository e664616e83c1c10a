/*
 * Declares four in-game key mappings under one category and registers every one listed in KEYS
 * when Forge fires the key-mapping registration event.
 */
package com.fenlatra.invincible.common;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;

import org.lwjgl.glfw.GLFW;

public class KeyBindings {
    /**
     * These strings are the mapping names and category shown on the controls screen, so they are
     * looked up as translation keys.
     */
    public static final String KEY_CATEGORY = "key.title";
    public static final String KEY_FLIGHT_NAME = "key.flight";
    public static final String KEY_ACTIVATE_ABILITY_NAME = "key.activateAbility";

    public static final String KEY_SWITCH_ABILITY_NAME = "key.switchAbility";

    public static final String KEY_STATS_NAME = "key.stats";

    /**
     * Each mapping is active only in game, not in menus, and defaults to V, X, C and T for flight,
     * ability use, ability switch and stats.
     */
    public static final KeyMapping FLIGHT_KEY = new KeyMapping(KEY_FLIGHT_NAME, KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_V, KEY_CATEGORY);
    public static final KeyMapping ACTIVATE_ABILITY_KEY = new KeyMapping(KEY_ACTIVATE_ABILITY_NAME, KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_X, KEY_CATEGORY);
    public static final KeyMapping SWITCH_ABILITY_KEY = new KeyMapping(KEY_SWITCH_ABILITY_NAME, KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_C, KEY_CATEGORY);
    public static final KeyMapping STATS_KEY = new KeyMapping(KEY_STATS_NAME, KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_T, KEY_CATEGORY);

    /**
     * register walks this array, so a mapping left out of it is never registered.
     */
    public static final KeyMapping[] KEYS = { FLIGHT_KEY, ACTIVATE_ABILITY_KEY, SWITCH_ABILITY_KEY, STATS_KEY };

    public static void register(RegisterKeyMappingsEvent event) {
        for (KeyMapping key : KeyBindings.KEYS) {
            event.register(key);
        }
    }
}
