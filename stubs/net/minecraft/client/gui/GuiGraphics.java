// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics: not the real game class.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Optional;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import org.joml.Vector3f;

/** Draws nothing, but records every string it is asked to draw at its on-screen position (inside the scissor), and every fill. */
public class GuiGraphics {
    /** A string drawn at (x, y) in screen coordinates. */
    public record Text(String text, int x, int y) {}

    private final PoseStack pose = new PoseStack();
    private final List<Text> drawn = new ArrayList<>();
    private final List<int[]> fills = new ArrayList<>();
    private final Deque<Vector3f[]> scissors = new ArrayDeque<>();

    public GuiGraphics(Minecraft minecraft) {}

    public List<Text> drawn() { return drawn; }
    /** Every fill asked for, as {x1, y1, x2, y2, argb} (pose not applied). */
    public List<int[]> fills() { return fills; }
    public PoseStack pose() { return pose; }

    private Vector3f onScreen(int x, int y) { return pose.last().pose().transformPosition(new Vector3f(x, y, 0)); }

    private void record(String text, int x, int y) {
        Vector3f p = onScreen(x, y);
        Vector3f[] clip = scissors.peek();
        if (clip != null && (p.x < clip[0].x || p.y < clip[0].y || p.x >= clip[1].x || p.y >= clip[1].y)) return;
        drawn.add(new Text(text, Math.round(p.x), Math.round(p.y)));
    }

    /**
     * Nested scissors are not intersected here: only the innermost box clips recorded text, while
     * the game clips to its intersection with the enclosing ones.
     */
    public void enableScissor(int x1, int y1, int x2, int y2) { scissors.push(new Vector3f[] {onScreen(x1, y1), onScreen(x2, y2)}); }
    public void disableScissor() { scissors.poll(); }
    public void fill(int x1, int y1, int x2, int y2, int color) { fills.add(new int[] {x1, y1, x2, y2, color}); }
    public void renderOutline(int x, int y, int w, int h, int color) {}
    public void renderItem(ItemStack stack, int x, int y) {}
    /**
     * Records only a given text, at the slot's own corner; the game also draws a count other than
     * 1 when text is null, right-aligned at the slot's bottom.
     */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y, String text) { if (text != null) record(text, x, y); }

    public int drawString(Font font, String text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }
    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) return 0;
        record(text, x, y);
        return x + font.width(text);
    }
    public int drawString(Font font, Component text, int x, int y, int color) { return drawString(font, text.getString(), x, y, color, true); }
    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) { return drawString(font, text.getString(), x, y, color, shadow); }
    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color) { return drawString(font, text.toString(), x, y, color, true); }
    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) { return drawString(font, text.toString(), x, y, color, shadow); }

    public void drawCenteredString(Font font, String text, int x, int y, int color) { drawString(font, text, x - font.width(text) / 2, y, color); }
    public void drawCenteredString(Font font, Component text, int x, int y, int color) { drawCenteredString(font, text.getString(), x, y, color); }

    public void renderTooltip(Font font, List<Component> lines, Optional<TooltipComponent> image, int x, int y) { renderComponentTooltip(font, lines, x, y); }
    public void renderComponentTooltip(Font font, List<Component> lines, int x, int y) {
        for (int i = 0; i < lines.size(); i++) record(lines.get(i).getString(), x + 12, y - 12 + i * font.lineHeight);
    }
}
