/*
 * Declares the mod's client key mappings, each with a default keyboard key, an in-game conflict
 * context and one shared category. Every default key here is distinct (C, B, Z, X, V, G, H, R, J,
 * K, P, N, Y, U), so none of these mappings collide with each other out of the box. Each mapping
 * is built once when the class loads and then held in a public static final field.
 */
package com.fenlatra.invincible.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

import org.lwjgl.glfw.GLFW;

/**
 * The class exists only on the physical client, so only client code may reference these fields.
 */
@OnlyIn(Dist.CLIENT)
public class ModKeybinds {
    /**
     * Translation key of the controls-screen category that groups every mapping below.
     */
    public static final String CATEGORY = "key.categories.invincible";

    /**
     * Arguments run in order: name translation key, conflict context (active while playing, not in
     * open screens), KEYSYM meaning a keyboard key code, default GLFW key, and category.
     */
    public static final KeyMapping KEY_CHARACTER_STATS = new KeyMapping(
            "key.invincible.character_stats",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_C,
            CATEGORY
    );

    /**
     * Defaults to B.
     */
    public static final KeyMapping KEY_ABILITY_ASSIGN = new KeyMapping(
            "key.invincible.ability_assign",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_B,
            CATEGORY
    );

    /**
     * Ability slots 1 to 5 default to Z, X, V, G and H; each is its own mapping, so each slot can
     * be rebound separately.
     */
    public static final KeyMapping KEY_ABILITY_1 = new KeyMapping(
            "key.invincible.ability_1",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_Z,
            CATEGORY
    );

    public static final KeyMapping KEY_ABILITY_2 = new KeyMapping(
            "key.invincible.ability_2",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_X,
            CATEGORY
    );

    public static final KeyMapping KEY_ABILITY_3 = new KeyMapping(
            "key.invincible.ability_3",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_V,
            CATEGORY
    );

    public static final KeyMapping KEY_ABILITY_4 = new KeyMapping(
            "key.invincible.ability_4",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_G,
            CATEGORY
    );

    public static final KeyMapping KEY_ABILITY_5 = new KeyMapping(
            "key.invincible.ability_5",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_H,
            CATEGORY
    );

    /**
     * Defaults to R.
     */
    public static final KeyMapping KEY_DISMOUNT = new KeyMapping(
            "key.invincible.dismount",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_R,
            CATEGORY
    );

    /**
     * Defaults to J.
     */
    public static final KeyMapping KEY_QUEST_JOURNAL = new KeyMapping(
            "key.invincible.quest_journal",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_J,
            CATEGORY
    );

    /**
     * Defaults to K.
     */
    public static final KeyMapping KEY_SKILL_TREE = new KeyMapping(
            "key.invincible.skill_tree",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_K,
            CATEGORY
    );

    // Opens the shared passive tree (P).
    public static final KeyMapping KEY_SHARED_PASSIVES = new KeyMapping(
            "key.invincible.shared_passives",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_P,
            CATEGORY
    );

    // Grab key (N).
    public static final KeyMapping KEY_GRAB = new KeyMapping(
            "key.invincible.grab",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_N,
            CATEGORY
    );

    // Downed choice keys: revive or die.
    public static final KeyMapping KEY_DOWNED_REVIVE = new KeyMapping(
            "key.invincible.downed_revive",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_Y,
            CATEGORY
    );

    /**
     * The die choice is a separate mapping from revive, so a player can rebind either one without
     * moving the other.
     */
    public static final KeyMapping KEY_DOWNED_DIE = new KeyMapping(
            "key.invincible.downed_die",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_U,
            CATEGORY
    );
}
