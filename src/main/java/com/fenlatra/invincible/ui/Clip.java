package com.fenlatra.invincible.ui;

import net.minecraft.client.gui.GuiGraphics;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * A clip rectangle given in the current pose's coordinates, so it follows a scaled or translated
 * screen. Pushes nest; every push needs its pop.
 */
public final class Clip {

    private Clip() {}

    /** Clips later drawing to the box (x1, y1)–(x2, y2), mapped through the current pose. */
    public static void push(GuiGraphics g, int x1, int y1, int x2, int y2) {
        Matrix4f pose = g.pose().last().pose();
        // The point is written into a new vector, so the pose itself is left unchanged.
        Vector3f a = pose.transformPosition(x1, y1, 0, new Vector3f());
        Vector3f b = pose.transformPosition(x2, y2, 0, new Vector3f());
        // Rounded outward, so a box that scales to fractional pixels never loses its edge rows.
        g.enableScissor((int) Math.floor(a.x), (int) Math.floor(a.y), (int) Math.ceil(b.x), (int) Math.ceil(b.y));
    }

    /** Ends the innermost clip, restoring the one around it. */
    public static void pop(GuiGraphics g) {
        // GuiGraphics keeps a scissor stack, so popping restores the enclosing clip.
        g.disableScissor();
    }
}
