// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent: not the real game class.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;
import net.minecraft.util.FormattedCharSequence;

public class MutableComponent implements Component {
    /** The literal text, or the translation key (args non-null), or the key mapping name (keybind). */
    private final String text;
    private final Object[] args;
    private final boolean keybind;
    private Style style = Style.EMPTY;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, Object[] args, boolean keybind) {
        this.text = text;
        this.args = args;
        this.keybind = keybind;
    }

    /** The translation key, or null when this is not translatable. */
    public String getKey() { return args != null ? text : null; }

    public Object[] getArgs() { return args; }

    @Override public Style getStyle() { return style; }

    @Override public List<Component> getSiblings() { return siblings; }

    public MutableComponent setStyle(Style s) {
        style = s;
        return this;
    }

    public MutableComponent withStyle(Style s) { return setStyle(s); }

    public MutableComponent withStyle(UnaryOperator<Style> op) { return setStyle(op.apply(style)); }

    public MutableComponent withStyle(ChatFormatting... fs) { return setStyle(style.applyFormats(fs)); }

    public MutableComponent withStyle(ChatFormatting f) { return setStyle(style.applyFormat(f)); }

    public MutableComponent withColor(int rgb) { return setStyle(style.withColor(rgb)); }

    public MutableComponent append(Component c) {
        siblings.add(c);
        return this;
    }

    public MutableComponent append(String s) { return append(Component.literal(s)); }

    @Override public MutableComponent plainCopy() { return new MutableComponent(text, args, keybind); }

    @Override public MutableComponent copy() {
        MutableComponent c = plainCopy().setStyle(style);
        c.siblings.addAll(siblings);
        return c;
    }

    /**
     * Translations come from the en_us tables that Lang merges, not from the game's selected
     * language.
     */
    @Override public String getString() {
        StringBuilder sb = new StringBuilder(keybind ? Lang.get(text, text)
                : args == null ? text : Lang.format(text, args));
        for (Component s : siblings) sb.append(s.getString());
        return sb.toString();
    }

    /**
     * Styles are lost here because the sequence only wraps the plain string, while the game's
     * sequence keeps each character's style.
     */
    @Override public FormattedCharSequence getVisualOrderText() {
        String s = getString();
        return new FormattedCharSequence() {
            @Override public String toString() { return s; }
        };
    }

    @Override public boolean equals(Object o) {
        return o instanceof MutableComponent m && m.text.equals(text) && Arrays.equals(m.args, args) && m.keybind == keybind
                && m.style.equals(style) && m.siblings.equals(siblings);
    }

    @Override public int hashCode() { return text.hashCode(); }

    @Override public String toString() { return getString(); }
}
