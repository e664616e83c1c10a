// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeMap: not the real game class.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;

/** Attribute instances keyed by value (any holder finds them); one the supplier lacks starts at its default. */
public class AttributeMap {
    private final AttributeSupplier supplier;
    private final Map<Attribute, AttributeInstance> instances = new HashMap<>();

    public AttributeMap(AttributeSupplier supplier) { this.supplier = supplier; }

    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        // Minecraft gives null for an attribute its supplier lacks.
        return instances.computeIfAbsent(attribute.value(), a -> new AttributeInstance(attribute,
            supplier.values.getOrDefault(a, a.getDefaultValue())));
    }

    public double getValue(Holder<Attribute> attribute) { return getInstance(attribute).getValue(); }
    public double getBaseValue(Holder<Attribute> attribute) { return getInstance(attribute).getBaseValue(); }

    /** Takes every instance of the other map (base value and modifiers), as a client takes the server's. */
    public void assignAllValues(AttributeMap other) {
        other.instances.values().forEach(i -> getInstance(i.getAttribute()).replaceFrom(i));
    }
}
