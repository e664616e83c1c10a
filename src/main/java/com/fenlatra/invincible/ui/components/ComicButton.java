/*
 * A Button whose drawing is handed to ComicStyle.button, which receives the position, size, label,
 * hover and active state, and an accent colour fixed at construction. Instances come from the
 * static factories, and the overload without a colour uses ComicStyle.INK.
 */
package com.fenlatra.invincible.ui.components;

import com.fenlatra.invincible.ui.ComicStyle;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class ComicButton extends Button {

    private final int accentColor;

    protected ComicButton(int x, int y, int w, int h, Component message, OnPress onPress, int accentColor) {
        super(x, y, w, h, message, onPress, DEFAULT_NARRATION);
        this.accentColor = accentColor;
    }

    public static ComicButton of(int x, int y, int w, int h, Component message, int accentColor, OnPress onPress) {
        return new ComicButton(x, y, w, h, message, onPress, accentColor);
    }

    public static ComicButton of(int x, int y, int w, int h, Component message, OnPress onPress) {
        return of(x, y, w, h, message, ComicStyle.INK, onPress);
    }

    @Override
    public void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Only drawing is replaced here. Clicks and narration stay with Button, which got onPress
        // and the default narration in the constructor.
        boolean hovered = isHovered();
        ComicStyle.button(
                g, Minecraft.getInstance().font,
                getX(), getY(), getWidth(), getHeight(),
                getMessage(), hovered, active, accentColor);
    }
}
