package com.fenlatra.invincible.client.hud;

/**
 * Every HUD element that has its own draggable offset.
 *
 * <p>The key is both the config-file entry ({@link HudLayout}) and the i18n
 * suffix ({@code gui.invincible.hud.<key>}), kept separate from the enum
 * constant's name.
 */
public enum HudElement {
    /**
     * Keys are written to the layout file, so renaming one drops saved offsets for that element.
     */
    STATS_PANEL("stats_panel"),
    HEALTH_BAR("health_bar"),
    STAMINA("stamina"),
    COOLDOWNS("cooldowns"),
    MATTER_RESERVE("matter_reserve"),
    SUIT_ENERGY("suit_energy"),
    OXYGEN("oxygen"),
    REPUTATION("reputation"),
    QUEST_TRACKER("quest_tracker"),
    PLANET_COMPASS("planet_compass");

    private final String key;

    HudElement(String key) {
        this.key = key;
    }

    /** Config key and translation suffix. */
    public String key() {
        return key;
    }

    /**
     * Built from the key, not the constant name, so renaming a constant keeps its translation.
     */
    public String translationKey() {
        return "gui.invincible.hud." + key;
    }
}
