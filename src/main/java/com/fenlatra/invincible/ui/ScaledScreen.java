package com.fenlatra.invincible.ui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Screen base that renders its content at the vanilla GUI scale when the window
 * is big enough, shrinking everything uniformly only when it would not otherwise
 * fit. Layout code works in the content pixel space; the scale and offset are
 * applied around it, and input is translated back into that space.
 */
public abstract class ScaledScreen extends Screen {
    private float scale = 1.0f;
    private int offsetX;
    private int offsetY;
    private int contentWidth;
    private int contentHeight;

    protected ScaledScreen(Component title) {
        super(title);
    }

    /** Smallest useful content width in pixels, before downscaling kicks in. */
    protected abstract int minContentWidth();

    /** Smallest useful content height in pixels, before downscaling kicks in. */
    protected abstract int minContentHeight();

    /** Creates the screen's widgets. Called after scale and dimensions are set. */
    protected abstract void initContent();

    /** Renders the content; mouse coordinates arrive already in content space. */
    protected abstract void renderContent(GuiGraphics g, int mouseX, int mouseY, float partialTick);

    /** Fills the whole screen behind the content (also outside the content box). */
    protected void renderScreenBackdrop(GuiGraphics g) {
        ComicStyle.paperBackground(g,
                minecraft.getWindow().getGuiScaledWidth(),
                minecraft.getWindow().getGuiScaledHeight());
    }

    protected final void renderWidgets(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (Renderable renderable : renderables) {
            renderable.render(g, mouseX, mouseY, partialTick);
        }
    }

    protected final void init() {
        int realW = minecraft.getWindow().getGuiScaledWidth();
        int realH = minecraft.getWindow().getGuiScaledHeight();

        // Scale never exceeds 1, so large windows keep the vanilla size and small ones shrink
        // until the minimum content box fits. Example: a 320x180 window with a 240x200 minimum
        // gives min(1.33, 0.9), so the scale is 0.9.
        scale = Math.min(1.0f, Math.min((float) realW / this.minContentWidth(), (float) realH / this.minContentHeight()));

        // Content space is the window divided by the scale, so once scaled back it covers the
        // whole window. With 320x180 at 0.9 this is 356x200.
        contentWidth = Math.round(realW / scale);
        contentHeight = Math.round(realH / scale);
        offsetX = 0;
        offsetY = 0;

        // Widgets lay themselves out against width and height, so those must hold content
        // dimensions before initContent runs.
        width = contentWidth;
        height = contentHeight;

        this.initContent();
    }

    @Override
    public final void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The backdrop is drawn before the push, in unscaled window space, so it fills the area
        // outside the scaled content too.
        this.renderScreenBackdrop(g);
        g.pose().pushPose();
        g.pose().translate(offsetX, offsetY, 0);
        g.pose().scale(scale, scale, 1f);
        // Content coordinates are truncated to int here, while the input handlers pass the
        // unrounded double values.
        this.renderContent(g, (int) toContentX(mouseX), (int) toContentY(mouseY), partialTick);
        g.pose().popPose();
    }

    /**
     * Inverse of the translate-then-scale applied in render; both must change together or clicks
     * miss the drawn widgets.
     */
    protected final double toContentX(double mouseX) {
        return (mouseX - offsetX) / scale;
    }

    protected final double toContentY(double mouseY) {
        return (mouseY - offsetY) / scale;
    }

    @Override
    public final boolean mouseClicked(double mouseX, double mouseY, int button) {
        return contentMouseClicked(toContentX(mouseX), toContentY(mouseY), button);
    }

    @Override
    public final boolean mouseReleased(double mouseX, double mouseY, int button) {
        return contentMouseReleased(toContentX(mouseX), toContentY(mouseY), button);
    }

    @Override
    public final boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Drag deltas are distances, not positions, so they are only divided by the scale and take
        // no offset.
        return contentMouseDragged(toContentX(mouseX), toContentY(mouseY), button, dragX / scale, dragY / scale);
    }

    @Override
    public final boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scroll amounts are not positions and pass through unscaled.
        return contentMouseScrolled(toContentX(mouseX), toContentY(mouseY), scrollX, scrollY);
    }

    @Override
    public final void mouseMoved(double mouseX, double mouseY) {
        // This goes straight to the parent handler with no content-space hook to override.
        super.mouseMoved(toContentX(mouseX), toContentY(mouseY));
    }

    /** Content-space {@link #mouseClicked}; mouse coordinates arrive already in content space. */
    protected boolean contentMouseClicked(double mouseX, double mouseY, int button) {
        return super.mouseClicked(mouseX, mouseY, button);
    }

    protected boolean contentMouseReleased(double mouseX, double mouseY, int button) {
        return super.mouseReleased(mouseX, mouseY, button);
    }

    protected boolean contentMouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    protected boolean contentMouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }
}
