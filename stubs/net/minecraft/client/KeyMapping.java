// Stand-in for Minecraft's net.minecraft.client.KeyMapping: not the real game class.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

/** A named key; the host presses it by name for one tick ({@link Minecraft#pressKey}). */
public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private final String name;
    private final InputConstants.Key key;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, KeyConflictContext.UNIVERSAL, InputConstants.Type.KEYSYM, keyCode, category);
    }

    /**
     * context and category are not kept.
     */
    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.key = new InputConstants.Key(type, keyCode);
    }

    /** Makes the key known to the host (RegisterKeyMappingsEvent, vanilla options). */
    public static void register(KeyMapping key) { ALL.put(key.name, key); }
    static KeyMapping byName(String name) { return ALL.get(name); }
    static void releaseAll() { for (KeyMapping k : ALL.values()) k.down = false; }

    void press() { down = true; clickCount++; }

    public InputConstants.Key getKey() { return key; }
    public boolean isDown() { return down; }
    /**
     * scanCode is ignored; the game compares it for keys bound by scan code.
     */
    public boolean matches(int keyCode, int scanCode) { return keyCode == key.getValue(); }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public Component getTranslatedKeyMessage() { return key.getDisplayName(); }
}
