// Stand-in for NeoForge's net.neoforged.neoforge.entity.PartEntity: not the real NeoForge.
package net.neoforged.neoforge.entity;

import net.minecraft.world.entity.Entity;

/** A part of a multipart entity; hits on it go to its parent. */
public abstract class PartEntity<T extends Entity> extends Entity {
    private final T parent;

    protected PartEntity(T parent) {
        super(parent.getType(), parent.level());
        this.parent = parent;
    }

    public T getParent() { return parent; }
}
