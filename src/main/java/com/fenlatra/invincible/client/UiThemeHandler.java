package com.fenlatra.invincible.client;

import com.fenlatra.invincible.client.hud.HudLayout;
import com.fenlatra.invincible.config.InvincibleConfig;
import com.fenlatra.invincible.ui.ComicStyle;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Keeps the runtime UI state — the skin ({@link ComicStyle}) and the HUD layout
 * ({@link HudLayout}) — in sync with the client config.
 *
 * - {@link #onClientSetup}: applies the configured theme and loads the HUD layout.
 * - {@link #onConfigChanged}: a client config reload re-applies the theme.
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class UiThemeHandler {

    private UiThemeHandler() {}

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // The theme is applied before the HUD layout is loaded.
        ComicStyle.setTheme(InvincibleConfig.uiTheme());
        HudLayout.load();
    }

    @SubscribeEvent
    public static void onConfigChanged(ModConfigEvent event) {
        // Only a reload of the client spec re-applies the theme, and the HUD layout is not
        // reloaded here.
        if (event.getConfig().getSpec() == InvincibleConfig.CLIENT_SPEC) {
            ComicStyle.setTheme(InvincibleConfig.uiTheme());
        }
    }
}
