/*
 * Draws the oxygen generator's container screen from solid fills and text, without a texture.
 * renderBackground dims the screen and calls renderBg, which draws the framed panel, a well under
 * each menu slot, then the status line and every gauge, all offset from leftPos and topPos by the
 * layout constants below. All figures are read from the menu on every frame, so the screen keeps
 * no state beyond its layout. The water, energy and fuel gauges fill from the bottom up, and
 * pressure fills from the left, each in proportion to value over capacity, capped at full.
 */
package com.fenlatra.invincible.client.screen;

import com.fenlatra.invincible.dimension.air.ScanResult;
import com.fenlatra.invincible.menu.OxygenGeneratorMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/**
 * The generator panel: a status line, the water tank, the energy
 * buffer and the fuel burn as bordered fills, the room pressure on a
 * bar with the room volume below it, and the inventory underneath.
 */
public class OxygenGeneratorScreen extends AbstractContainerScreen<OxygenGeneratorMenu> {

    /**
     * Colours are ARGB with full alpha, so each fill covers what lies beneath it.
     */
    private static final int PANEL = 0xFF1C1C24;
    private static final int PANEL_TOP = 0xFF262632;
    private static final int PANEL_EDGE = 0xFF454558;
    private static final int SLOT_BG = 0xFF0D0D12;
    private static final int WATER = 0xFF3A78C8;
    private static final int POWER = 0xFFD8C24C;
    private static final int FLAME = 0xFFD8823C;
    private static final int AIR = 0xFF7FD8E8;
    private static final int TEXT = 0xFFE8E8E8;
    private static final int TEXT_DIM = 0xFF8A8A96;
    private static final int WARN = 0xFFDD7777;

    /**
     * The status line at y 31 sits just below the 26-pixel title band and its one-pixel edge line.
     */
    private static final int TITLE_BAR_H = 26;
    private static final int STATUS_Y = 31;

    // The tanks on the left, the room data on the right, the
    // inventory below.
    private static final int WATER_X = 8;
    /**
     * Gauge coordinates are offsets from the panel's top-left corner, not screen positions.
     */
    private static final int WATER_Y = 46;
    private static final int WATER_W = 12;
    private static final int WATER_H = 64;

    private static final int POWER_X = 46;
    private static final int POWER_Y = 46;
    private static final int POWER_W = 8;
    private static final int POWER_H = 20;

    /** Fuel burn indicator below the energy buffer. */
    private static final int FLAME_X = 46;
    private static final int FLAME_Y = 72;
    private static final int FLAME_W = 8;
    private static final int FLAME_H = 16;

    /**
     * x of the right-hand column holding the pressure bar, volume and bottle text.
     */
    private static final int RIGHT_X = 62;
    private static final int PRESSURE_LABEL_Y = 44;
    private static final int PRESSURE_Y = 55;
    private static final int PRESSURE_W = 106;
    private static final int PRESSURE_H = 6;
    private static final int VOLUME_Y = 68;
    private static final int REFILLS_Y = 84;

    public OxygenGeneratorScreen(OxygenGeneratorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // A 204-high panel with the inventory label at y 111 puts the inventory below every gauge;
        // the lowest gauge, the water tank, ends at 46 + 64 = 110.
        imageWidth = 176;
        imageHeight = 204;
        inventoryLabelY = 111;
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Dim, then draw the panel.
        g.fill(0, 0, width, height, 0xC0000000);
        // Called here after the dim fill, so the panel lies over the dimmed world and under the
        // slots and items drawn afterwards.
        renderBg(g, partialTick, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = leftPos;
        int y = topPos;

        // Bordered panel with a title bar band.
        g.fill(x - 1, y - 1, x + imageWidth + 1, y + imageHeight + 1, PANEL_EDGE);
        g.fill(x, y, x + imageWidth, y + imageHeight, PANEL);
        g.fill(x, y, x + imageWidth, y + TITLE_BAR_H, PANEL_TOP);
        g.fill(x, y + TITLE_BAR_H, x + imageWidth, y + TITLE_BAR_H + 1, PANEL_EDGE);

        // Slot wells.
        for (Slot slot : menu.slots) {
            // Each well is an 18x18 edge square with a 16x16 dark fill inside, matching the slot's
            // item area.
            g.fill(x + slot.x - 1, y + slot.y - 1, x + slot.x + 17, y + slot.y + 17,
                    PANEL_EDGE);
            g.fill(x + slot.x, y + slot.y, x + slot.x + 16, y + slot.y + 16, SLOT_BG);
        }

        // Bars are drawn after the panel and wells, so they stay on top of the backgrounds.
        renderStatus(g, x, y);
        renderWater(g, x, y);
        renderPower(g, x, y);
        renderFlame(g, x, y);
        renderPressure(g, x, y);
        renderVolume(g, x, y);
        renderBottleLabel(g, x, y);
    }

    /** Which phase we're in, as one line — the first problem found wins. */
    private void renderStatus(GuiGraphics g, int x, int y) {
        // Checks run in a fixed order: no room, then no water, then no fuel; with an empty tank
        // and no fuel, for example, only the water warning shows.
        Component status;
        int colour = TEXT_DIM;
        // A zero or negative volume means no usable room; the scan status integer is compared with
        // the UNREADABLE ordinal to choose between the two messages.
        if (menu.roomVolume() <= 0) {
            status = Component.translatable(
                    menu.scanStatus() == ScanResult.Status.UNREADABLE.ordinal()
                            ? "screen.invincible.oxygen_generator.unreadable"
                            : "screen.invincible.oxygen_generator.no_room");
            colour = WARN;
        } else if (menu.waterMb() <= 0) {
            status = Component.translatable("screen.invincible.oxygen_generator.no_water");
            colour = WARN;
        } else if (menu.burnTicks() <= 0) {
            status = Component.translatable("screen.invincible.oxygen_generator.no_fuel");
            colour = WARN;
        } else {
            status = Component.translatable("screen.invincible.oxygen_generator.running");
        }
        // Centred within the panel: with text 100 wide, it starts (176 - 100) / 2 = 38 pixels in.
        int sw = font.width(status);
        g.drawString(font, status, x + (imageWidth - sw) / 2, y + STATUS_Y, colour, false);
    }

    /** The water tank. */
    private void renderWater(GuiGraphics g, int x, int y) {
        int gx = x + WATER_X;
        int gy = y + WATER_Y;
        g.fill(gx - 1, gy - 1, gx + WATER_W + 1, gy + WATER_H + 1, PANEL_EDGE);
        g.fill(gx, gy, gx + WATER_W, gy + WATER_H, SLOT_BG);

        // Capped at 1 so an overfilled tank cannot draw past the top; 3000 of 4000 mB gives 0.75,
        // so 48 of the 64 pixels are filled from the bottom.
        float frac = Math.min(1f, (float) menu.waterMb()
                / menu.waterCapacityMb());
        int filled = Math.round(WATER_H * frac);
        // Rounding down to zero draws nothing, leaving only the dark well.
        if (filled > 0) {
            g.fill(gx, gy + WATER_H - filled, gx + WATER_W, gy + WATER_H, WATER);
        }
    }

    /** The energy buffer. */
    private void renderPower(GuiGraphics g, int x, int y) {
        int px = x + POWER_X;
        int py = y + POWER_Y;
        g.fill(px - 1, py - 1, px + POWER_W + 1, py + POWER_H + 1, PANEL_EDGE);
        g.fill(px, py, px + POWER_W, py + POWER_H, SLOT_BG);

        // Same proportion as the water tank over a 20-pixel bar: half the capacity gives 10
        // pixels.
        float frac = Math.min(1f, (float) menu.energyStored()
                / menu.energyCapacity());
        int filled = Math.round(POWER_H * frac);
        if (filled > 0) {
            g.fill(px, py + POWER_H - filled, px + POWER_W, py + POWER_H, POWER);
        }
    }

    /** Remaining burn time of the current fuel. */
    private void renderFlame(GuiGraphics g, int x, int y) {
        int total = menu.burnTicksTotal();
        // Returns before drawing anything, so unlike the other gauges the flame has no frame or
        // well when idle.
        if (total <= 0) return; // no fuel burning

        int fx = x + FLAME_X;
        int fy = y + FLAME_Y;
        // 100 remaining of a 400-tick burn gives 0.25, which rounds to 4 of 16 pixels.
        float frac = Math.min(1f, (float) menu.burnTicks() / total);
        int filled = Math.round(FLAME_H * frac);
        if (filled > 0) {
            g.fill(fx, fy + FLAME_H - filled, fx + FLAME_W, fy + FLAME_H, FLAME);
        }
    }

    /** Room pressure bar with a percentage label above it. */
    private void renderPressure(GuiGraphics g, int x, int y) {
        int bx = x + RIGHT_X;
        int by = y + PRESSURE_Y;
        g.fill(bx - 1, by - 1, bx + PRESSURE_W + 1, by + PRESSURE_H + 1, PANEL_EDGE);
        g.fill(bx, by, bx + PRESSURE_W, by + PRESSURE_H, SLOT_BG);

        // Clamped to 0..1 for both the bar and the readout.
        float pressure = Math.max(0f, Math.min(1f, menu.pressure()));
        if (pressure > 0f) {
            int filled = Math.round(PRESSURE_W * pressure);
            g.fill(bx, by, bx + filled, by + PRESSURE_H, AIR);
        }

        Component label = Component.translatable(
                "screen.invincible.oxygen_generator.pressure",
                Math.round(pressure * 100f));
        // The label is drawn at y 44, above the bar at y 55.
        g.drawString(font, label, bx, y + PRESSURE_LABEL_Y, TEXT_DIM, false);
    }

    /**
     * The room volume is passed through unchanged as the translation argument.
     */
    private void renderVolume(GuiGraphics g, int x, int y) {
        Component label = Component.translatable(
                "screen.invincible.oxygen_generator.volume", menu.roomVolume());
        g.drawString(font, label, x + RIGHT_X, y + VOLUME_Y, TEXT_DIM, false);
    }

    /**
     * Fixed text only; it carries no value from the menu.
     */
    private void renderBottleLabel(GuiGraphics g, int x, int y) {
        Component label = Component.translatable("screen.invincible.oxygen_generator.bottles");
        g.drawString(font, label, x + RIGHT_X, y + REFILLS_Y, TEXT_DIM, false);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // These coordinates are relative to the panel origin, as for all container labels.
        g.drawString(font, title, 8, 9, TEXT, false);
        g.drawString(font, playerInventoryTitle, 8, inventoryLabelY, TEXT_DIM, false);
    }
}
