// Stand-in for Minecraft's net.minecraft.network.chat.Component: not the real game class.
package net.minecraft.network.chat;

import java.util.List;
import net.minecraft.util.FormattedCharSequence;

/** A chat text: literal, translatable (rendered through assets/<ns>/lang/en_us.json) or keybind, with a style and siblings. */
public interface Component extends FormattedText {
    Style getStyle();

    List<Component> getSiblings();

    MutableComponent copy();

    MutableComponent plainCopy();

    FormattedCharSequence getVisualOrderText();

    static MutableComponent literal(String text) { return new MutableComponent(text, null, false); }

    static MutableComponent empty() { return literal(""); }

    static MutableComponent translatable(String key) { return new MutableComponent(key, new Object[0], false); }

    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(key, args, false); }

    /** Renders as the key mapping's translated name. */
    static MutableComponent keybind(String name) { return new MutableComponent(name, null, true); }

    static Component nullToEmpty(String s) { return s == null ? empty() : literal(s); }
}
