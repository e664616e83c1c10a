/*
 * Draws a star chart listing each Planet value with a shaded globe, its name and subtitle, and
 * either its live distance from the player while in space or its x and z at game time zero
 * elsewhere, with a Done button. initContent rebuilds a random starfield seeded from the screen
 * size, so re-inits at one size give the same sky and a resize gives a new one. renderContent
 * paints the sky, the panel and one row per planet on each frame, then the widgets last so the
 * button is drawn over the panel.
 */
package com.fenlatra.invincible.client.screen;

import com.fenlatra.invincible.dimension.Planet;
import com.fenlatra.invincible.dimension.SpaceDimension;
import com.fenlatra.invincible.ui.ScaledScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

/**
 * Star-chart screen. Lists every planet with its current distance from
 * the player while in space, or its base coordinates otherwise.
 */
public class PlanetSelectScreen extends ScaledScreen {

    private static final int PANEL_W = 260;
    private static final int ROW_H = 30;

    /** Each star: x, y, brightness */
    private final List<int[]> stars = new ArrayList<>();

    public PlanetSelectScreen() {
        super(Component.translatable("screen.invincible.planet_select"));
    }

    @Override
    protected int minContentWidth() {
        return PANEL_W + 100;
    }

    @Override
    protected int minContentHeight() {
        // One row per planet plus 100 for the title, hint and Done button.
        return ROW_H * Planet.values().length + 100;
    }

    @Override
    protected void initContent() {
        stars.clear();
        // Seed from the size, e.g. 400x300 gives 4,000,300, so the same size always yields the
        // same stars.
        Random rng = new Random(width * 10_000L + height);
        // Math.max guards the bounds because Random.nextInt throws on a bound of zero, as a
        // zero-sized screen would give.
        for (int i = 0; i < 200; i++) {
            stars.add(new int[]{
                    rng.nextInt(Math.max(1, width)),
                    rng.nextInt(Math.max(1, height)),
                    80 + rng.nextInt(175)
            });
        }

        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> onClose())
                .pos((width - 100) / 2, height - 34).size(100, 20).build());
    }

    @Override
    protected void renderContent(GuiGraphics g, int mouseX, int mouseY, float delta) {
        g.fill(0, 0, width, height, 0xFF000010);
        for (int[] star : stars) {
            // The same level goes into red, green and blue, giving an opaque grey dot.
            int c = 0xFF000000 | (star[2] << 16) | (star[2] << 8) | star[2];
            g.fill(star[0], star[1], star[0] + 1, star[1] + 1, c);
        }

        // Panel height is the rows plus 40 for the title and hint lines above them.
        int totalH = ROW_H * Planet.values().length + 40;
        int panelX = (width - PANEL_W) / 2;
        int panelY = (height - totalH) / 2;
        // The panel is widened by 20 on each side so the globes, centred 8 pixels left of panelX
        // with radius 8, fall inside it.
        g.fill(panelX - 21, panelY - 1, panelX + PANEL_W + 21,
                panelY + totalH + 1, 0x55AACCFF);
        g.fill(panelX - 20, panelY, panelX + PANEL_W + 20,
                panelY + totalH, 0xCC000830);

        g.drawCenteredString(font,
                Component.translatable("gui.invincible.chart.title"),
                width / 2, panelY + 8, 0xFFFFDD88);
        g.drawCenteredString(font,
                Component.translatable("gui.invincible.chart.hint"),
                width / 2, panelY + 20, 0xFF8899BB);

        Minecraft mc = Minecraft.getInstance();
        // Null with no level loaded, in which case no row is marked as the current planet.
        Planet here = mc.level == null ? null : Planet.ofDimension(mc.level);

        int y = panelY + 40;
        for (Planet planet : Planet.values()) {
            // Globe: a little shaded ball in the planet's colour.
            drawGlobe(g, panelX - 8, y + 8, 8, 0xFF000000 | planet.colour());

            Component name = Component.translatable(planet.translationKey());
            g.drawString(font, planet == here
                            ? Component.translatable(
                                    "gui.invincible.chart.you_are_here", name) : name,
                    panelX + 10, y, planet == here ? 0xFFFFDD44 : 0xFFDDE4FF, false);

            Component sub = Component.translatable(planet.translationKey() + ".subtitle");
            g.drawString(font, sub, panelX + 10, y + 11, 0xFF556688, false);

            Component right;
            // In a space dimension the distance follows the planet's position at the current game
            // time.
            if (mc.player != null && mc.level != null
                    && SpaceDimension.isSpace(mc.level)) {
                Vec3 target = planet.positionAt(mc.level.getGameTime());
                // Distance is truncated toward zero to whole blocks.
                int dist = (int) Math.sqrt(mc.player.distanceToSqr(target));
                right = Component.translatable(
                        "gui.invincible.chart.distance", dist);
            } else {
                // Outside space the position at time zero stands for the planet's base
                // coordinates; only x and z are shown, truncated.
                Vec3 home = planet.positionAt(0L);
                right = Component.translatable(
                        "gui.invincible.chart.coordinates",
                        (int) home.x, (int) home.z);
            }
            // Right-aligned to 10 pixels inside the panel's right edge by subtracting the text
            // width.
            g.drawString(font, right, panelX + PANEL_W - 10 - font.width(right),
                    y + 5, 0xFF8899BB, false);

            y += ROW_H;
        }

        // Drawn last so the Done button sits on top of the panel fill.
        renderWidgets(g, mouseX, mouseY, delta);
    }

    /** Pixel-circle planet with a small highlight band. */
    private static void drawGlobe(GuiGraphics g, int cx, int cy, int r, int baseColor) {
        // Each row spans twice the half-width sqrt(r² - dy²) plus one pixel: for r 8 the middle
        // row is 17 pixels and the top and bottom rows are single pixels.
        for (int dy = -r; dy <= r; dy++) {
            int hw = (int) Math.sqrt((double) r * r - (double) dy * dy);
            g.fill(cx - hw, cy + dy, cx + hw + 1, cy + dy + 1, baseColor);
        }
        // Brighter upper-left crescent.
        int br = Math.min(255, ((baseColor >> 16) & 0xFF) + 60);
        int bg = Math.min(255, ((baseColor >> 8) & 0xFF) + 60);
        int bb = Math.min(255, (baseColor & 0xFF) + 60);
        // Each channel is raised by 60 and capped at 255; alpha 0x88 lets the base colour show
        // through.
        int highlight = 0x88000000 | (br << 16) | (bg << 8) | bb;
        // Only rows above the centre and only left of cx, at radius r - 2; for r 8 and dy -7 the
        // square root is of a negative number, NaN casts to 0, and the hw > 0 check skips that
        // row.
        for (int dy = -r + 1; dy <= -1; dy++) {
            int hw = (int) Math.sqrt((double) (r - 2) * (r - 2) - (double) dy * dy);
            if (hw > 0) g.fill(cx - hw, cy + dy, cx, cy + dy + 1, highlight);
        }
    }
}
