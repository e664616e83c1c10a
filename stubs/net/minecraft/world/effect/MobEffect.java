// Stand-in for Minecraft's net.minecraft.world.effect.MobEffect: not the real game class.
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/** An effect kind: category, colour and the attribute modifiers it applies while active. */
public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private final Map<Holder<Attribute>, AttributeModifier> modifiers = new LinkedHashMap<>();

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffectCategory getCategory() { return category; }
    public int getColor() { return color; }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.MOB_EFFECT.getKey(this);
        // Unregistered gives "effect.unregistered" and slashes stay; the game gives
        // "effect.unregistered_sadface" and turns slashes into dots.
        return id == null ? "effect.unregistered" : "effect." + id.getNamespace() + "." + id.getPath();
    }

    public MobEffect addAttributeModifier(Holder<Attribute> attribute, ResourceLocation id, double amount,
                                          AttributeModifier.Operation operation) {
        modifiers.put(attribute, new AttributeModifier(id, amount, operation));
        return this;
    }

    /** Modifier amounts scale with amplifier + 1. */
    public void addAttributeModifiers(LivingEntity entity, int amplifier) {
        modifiers.forEach((a, m) -> {
            // No null check here: an entity without this attribute throws, while the game skips
            // it.
            entity.getAttribute(a).removeModifier(m.id());
            entity.getAttribute(a).addTransientModifier(new AttributeModifier(m.id(), m.amount() * (amplifier + 1), m.operation()));
        });
    }

    public void removeAttributeModifiers(LivingEntity entity) {
        modifiers.forEach((a, m) -> entity.getAttribute(a).removeModifier(m.id()));
    }

    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) { return false; }

    /** Returns false to end the effect early. */
    public boolean applyEffectTick(LivingEntity entity, int amplifier) { return true; }
}
