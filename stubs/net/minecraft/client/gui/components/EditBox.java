// Stand-in for Minecraft's net.minecraft.client.gui.components.EditBox: not the real game class.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/** A text field: takes typed chars while focused; draws its value (or hint). */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean editable = true;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() { return value; }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) responder.accept(value);
    }

    public void setMaxLength(int maxLength) { this.maxLength = maxLength; }
    public void setHint(Component hint) { this.hint = hint; }
    /**
     * Ignored here; the game's EditBox draws a border when bordered.
     */
    public void setBordered(boolean bordered) {}
    public void setEditable(boolean editable) { this.editable = editable; }
    public void setTextColor(int color) {}
    public void setResponder(Consumer<String> responder) { this.responder = responder; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public boolean canConsumeInput() { return visible && isFocused() && editable; }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!canConsumeInput() || c < ' ') return false;
        // Always appends at the end; the game's EditBox inserts at its cursor.
        if (value.length() < maxLength) setValue(value + c);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Only Backspace is handled; the game's EditBox also handles Delete, arrow keys and copy
        // and paste.
        if (!canConsumeInput() || keyCode != GLFW.GLFW_KEY_BACKSPACE || value.isEmpty()) return false;
        setValue(value.substring(0, value.length() - 1));
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        String shown = value.isEmpty() && hint != null && !isFocused() ? hint.getString() : value;
        graphics.drawString(font, shown, getX() + 4, getY() + (height - 8) / 2, 0xE0E0E0);
    }

    @Override protected void updateWidgetNarration(NarrationElementOutput output) {}
}
