// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.Attribute: not the real game class.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.util.Mth;

/** A named value with a default and a range. */
public class Attribute {
    private final String descriptionId;
    private final double defaultValue, min, max;

    public Attribute(String descriptionId, double defaultValue, double min, double max) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
    }

    public String getDescriptionId() { return descriptionId; }
    public double getDefaultValue() { return defaultValue; }
    public double sanitizeValue(double value) { return Double.isNaN(value) ? min : Mth.clamp(value, min, max); }
}
