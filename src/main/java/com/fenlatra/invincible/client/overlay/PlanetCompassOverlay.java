package com.fenlatra.invincible.client.overlay;

import com.fenlatra.invincible.client.hud.HudElement;
import com.fenlatra.invincible.client.hud.HudLayout;
import com.fenlatra.invincible.dimension.Planet;
import com.fenlatra.invincible.dimension.SpaceDimension;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Per-planet destination tracker shown while in space: a coloured dot, the
 * planet name, a heading arrow (ahead / left / right / behind relative to where
 * the player is facing) and the distance in blocks.
 */
@OnlyIn(Dist.CLIENT)
public class PlanetCompassOverlay implements LayeredDraw.Layer {

    public static final PlanetCompassOverlay INSTANCE = new PlanetCompassOverlay();

    private static final int ROW_H = 11;
    private static final int WIDTH = 116;
    /** Within this many degrees of view centre reads as "ahead". */
    private static final double AHEAD_DEGREES = 12;

    private PlanetCompassOverlay() {
    }

    @Override
    public void render(GuiGraphics graphics, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) {
            return;
        }
        if (!SpaceDimension.isSpace(mc.level)) {
            return;
        }

        // The panel height is sized for one row per planet, so every planet always gets a row.
        Planet[] planets = Planet.values();
        int screenW = mc.getWindow().getGuiScaledWidth();
        int screenH = mc.getWindow().getGuiScaledHeight();
        // Default anchor: top-right corner, 10px in.
        var pos = HudLayout.place(HudElement.PLANET_COMPASS,
                screenW - WIDTH - 10, 10, WIDTH, planets.length * ROW_H + 4, screenW, screenH);
        int x = pos.x();
        int y = pos.y();

        graphics.fill(x - 3, y - 3, x + WIDTH + 3, y + planets.length * ROW_H + 3, 0x66000818);

        for (Planet planet : planets) {
            // Planet positions move with game time, so the target is recomputed every frame.
            Vec3 target = planet.positionAt(mc.level.getGameTime());
            double dx = target.x - mc.player.getX();
            double dz = target.z - mc.player.getZ();
            double dy = target.y - mc.player.getY();
            // Full 3D distance, truncated to whole blocks; 3/4/0 gives 5.
            int distance = (int) Math.sqrt(dx * dx + dy * dy + dz * dz);

            graphics.fill(x, y + 2, x + 4, y + 6, 0xFF000000 | planet.colour());
            var name = Component.translatable(planet.translationKey());
            graphics.drawString(mc.font, name, x + 8, y, 0xFFDDE4FF, true);

            var reading = Component.translatable("gui.invincible.hud.planet_compass.reading",
                    bearing(mc.player.getYRot(), dx, dz), distance);
            graphics.drawString(mc.font, reading, x + WIDTH - mc.font.width(reading), y, 0xFF8899BB, true);
            y += ROW_H;
        }
    }

    /** Where the planet sits relative to the direction the player is facing. */
    private static String bearing(float playerYaw, double dx, double dz) {
        // atan2(-dx, dz) matches Minecraft yaw, so a target along +z gives 0 and one along -x
        // gives 90.
        double towards = Math.toDegrees(Math.atan2(-dx, dz)); // Minecraft yaw: 0 = +z, 90 = -x
        // Wrapping to -180..180 lets the checks below use the absolute value; a player yaw of 370
        // behaves like 10.
        double relative = Mth.wrapDegrees(towards - playerYaw);
        if (Math.abs(relative) <= AHEAD_DEGREES) {
            return "^";
        }
        // Within 12 degrees of directly behind reads as "v", mirroring the ahead cone.
        if (Math.abs(relative) >= 180 - AHEAD_DEGREES) {
            return "v";
        }
        // Negative relative angles come out as "<" and positive as ">".
        return relative < 0 ? "<" : ">";
    }
}
