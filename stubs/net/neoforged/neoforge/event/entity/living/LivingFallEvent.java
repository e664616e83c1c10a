// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.living.LivingFallEvent: not the real NeoForge.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

/** Fired when a fall ends; cancelling skips the fall damage. */
public class LivingFallEvent extends LivingEvent implements ICancellableEvent {
    /**
     * Both values are fixed here, while NeoForge's event also has setters for them.
     */
    private final float distance;
    private final float damageMultiplier;

    public LivingFallEvent(LivingEntity entity, float distance, float damageMultiplier) {
        super(entity);
        this.distance = distance;
        this.damageMultiplier = damageMultiplier;
    }

    public float getDistance() { return distance; }

    public float getDamageMultiplier() { return damageMultiplier; }
}
