// Stand-in for Minecraft's net.minecraft.util.StringRepresentable: not the real game class.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
