// Stand-in for Minecraft's net.minecraft.client.gui.components.AbstractWidget: not the real game class.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import org.joml.Vector3f;

public abstract class AbstractWidget implements Renderable, GuiEventListener {
    protected int width, height;
    public boolean active = true;
    public boolean visible = true;
    protected boolean isHovered;
    private int x, y;
    private Component message;
    private boolean focused;
    /** Centre of the widget on screen at its last render (null when not shown): where the host clicks it. */
    public Vector3f shownAt;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x; this.y = y; this.width = width; this.height = height; this.message = message;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        shownAt = null;
        if (!visible) return;
        isHovered = isMouseOver(mouseX, mouseY);
        shownAt = graphics.pose().last().pose().transformPosition(new Vector3f(x + width / 2f, y + height / 2f, 0));
        renderWidget(graphics, mouseX, mouseY, partialTick);
    }

    protected abstract void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);
    protected abstract void updateWidgetNarration(NarrationElementOutput output);

    public void onClick(double mouseX, double mouseY) {}

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // No click sound is played here, unlike the game's widget.
        if (!active || !visible || button != 0 || !isMouseOver(mouseX, mouseY)) return false;
        onClick(mouseX, mouseY);
        return true;
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return visible && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public boolean isHovered() { return isHovered; }
    public int getX() { return x; }
    public int getY() { return y; }
    public void setX(int x) { this.x = x; }
    public void setY(int y) { this.y = y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public Component getMessage() { return message; }
    public void setMessage(Component message) { this.message = message; }
    /**
     * The tooltip is dropped here; the game's widget keeps it and shows it while the widget is
     * hovered or focused.
     */
    public void setTooltip(Tooltip tooltip) {}
    @Override public void setFocused(boolean focused) { this.focused = focused; }
    @Override public boolean isFocused() { return focused; }
}
