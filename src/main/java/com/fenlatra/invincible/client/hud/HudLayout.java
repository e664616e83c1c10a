package com.fenlatra.invincible.client.hud;

import com.fenlatra.invincible.client.screen.HudEditorScreen;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.fml.loading.FMLPaths;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Client-only registry of HUD element offsets — the editor
 * ({@link HudEditorScreen}) changes them, the HUD handlers read them back through
 * {@link #place}.
 *
 * <p>Persisted as {@code invincible-hud.json} in the config directory, keyed by
 * {@link HudElement#key()}. Absent file → defaults (offsets 0 everywhere);
 * unreadable file → defaults plus a warn log.
 */
@OnlyIn(Dist.CLIENT)
public final class HudLayout {

    private HudLayout() {}

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static final String FILE_NAME = "invincible-hud.json";

    /** Per-element {x, y} pixel offsets added to an element's natural anchor. */
    private static final Map<HudElement, int[]> OFFSETS = new EnumMap<>(HudElement.class);

    /** {@code {x, y, w, h}} after clamping, captured per element by {@link #place}. */
    private static final Map<HudElement, int[]> LAST_RECT = new EnumMap<>(HudElement.class);

    /**
     * Clamped on-screen position for an element's frame.
     */
    public record Placement(int x, int y) {}

    /**
     * Applies the element's offset to its natural anchor and clamps the result so
     * an oversized drag can never push the frame off-screen, and records the
     * resulting rectangle for {@link #lastRect}.
     */
    public static Placement place(HudElement element, int anchorX, int anchorY, int width, int height, int screenW, int screenH) {
        int[] o = OFFSETS.get(element);
        int x = anchorX + (o == null ? 0 : o[0]);
        int y = anchorY + (o == null ? 0 : o[1]);
        // The outer max(0, ...) handles elements wider than the screen: they pin to 0 rather than
        // getting a negative bound.
        x = Math.min(Math.max(0, x), Math.max(0, screenW - width));
        y = Math.min(Math.max(0, y), Math.max(0, screenH - height));
        // Recorded after clamping so the editor hit-tests where the element is actually drawn.
        LAST_RECT.put(element, new int[] {x, y, width, height});
        return new Placement(x, y);
    }

    /**
     * The on-screen {@code {x, y, w, h}} this element occupied the last time it
     * was placed, clamp included. Null until the element has been placed once.
     */
    public static int[] lastRect(HudElement element) {
        int[] rect = LAST_RECT.get(element);
        // Cloned so callers cannot change the stored rectangle.
        return rect == null ? null : rect.clone();
    }

    public static int offsetX(HudElement element) {
        int[] o = OFFSETS.get(element);
        return o == null ? 0 : o[0];
    }

    public static int offsetY(HudElement element) {
        int[] o = OFFSETS.get(element);
        return o == null ? 0 : o[1];
    }

    public static void setOffset(HudElement element, int dx, int dy) {
        if (dx == 0 && dy == 0) {
            // Removing instead of storing zeros keeps isMoved and save consistent.
            OFFSETS.remove(element); // 0,0 is just the default — keep the file clean
        } else {
            OFFSETS.put(element, new int[] {dx, dy});
        }
    }

    public static void moveBy(HudElement element, int dx, int dy) {
        // The sum is stored unclamped; clamping happens only at draw time in place, so a drag past
        // the edge is kept in the file.
        setOffset(element, offsetX(element) + dx, offsetY(element) + dy);
    }

    public static void reset(HudElement element) {
        OFFSETS.remove(element);
    }

    public static void resetAll() {
        OFFSETS.clear();
    }

    /** True while the element carries a non-default offset. */
    public static boolean isMoved(HudElement element) {
        // Works only because setOffset never stores 0,0.
        return OFFSETS.containsKey(element);
    }

    /**
     * HUD elements hide while any screen is open, except the HUD editor.
     */
    public static boolean hiddenByScreen(@Nullable Screen screen) {
        // A null screen means in-game, so the HUD shows.
        return screen != null && !(screen instanceof HudEditorScreen);
    }

    /** {@link #hiddenByScreen(Screen)} for the currently open screen. */
    public static boolean hiddenByScreen() {
        return hiddenByScreen(Minecraft.getInstance().screen);
    }

    private static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve(FILE_NAME);
    }

    /**
     * Loads offsets from disk, replacing the in-memory map. An unreadable file
     * logs a warning and leaves the defaults in place.
     */
    public static void load() {
        // Cleared first so a missing or broken file yields defaults rather than stale offsets.
        OFFSETS.clear();
        Path path = file();
        if (!Files.isRegularFile(path)) {
            return;
        }
        try {
            String json = Files.readString(path, StandardCharsets.UTF_8);
            // Gson returns null for empty JSON input, handled below.
            Map<String, int[]> raw = GSON.fromJson(json, new TypeToken<Map<String, int[]>>() {}.getType());
            if (raw == null) {
                return;
            }
            for (HudElement element : HudElement.values()) {
                int[] o = raw.get(element.key());
                // Entries of the wrong length and unknown keys are ignored; setOffset also drops
                // 0,0 entries.
                if (o != null && o.length == 2) {
                    setOffset(element, o[0], o[1]);
                }
            }
        } catch (Exception e) {
            LOGGER.warn("Could not read the HUD layout from {} — using defaults", path, e);
        }
    }

    /** Writes the current non-default offsets out. */
    public static void save() {
        // Insertion order follows the enum order, so the file is stable across saves.
        Map<String, int[]> raw = new LinkedHashMap<>();
        for (HudElement element : HudElement.values()) {
            if (isMoved(element)) {
                raw.put(element.key(), new int[] {offsetX(element), offsetY(element)});
            }
        }
        try {
            Files.createDirectories(file().getParent());
            Files.writeString(file(), GSON.toJson(raw), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOGGER.error("Could not save the HUD layout to {}", file(), e);
        }
    }
}
