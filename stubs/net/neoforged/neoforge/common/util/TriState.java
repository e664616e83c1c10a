// Stand-in for NeoForge's net.neoforged.neoforge.common.util.TriState: not the real NeoForge.
package net.neoforged.neoforge.common.util;

public enum TriState {
    TRUE, DEFAULT, FALSE;

    public boolean isTrue() { return this == TRUE; }

    public boolean isFalse() { return this == FALSE; }

    public boolean isDefault() { return this == DEFAULT; }
}
