// Stand-in for Minecraft's net.minecraft.world.phys.shapes.CollisionContext: not the real game class.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    /**
     * This makes a new object on each call; the game shares one.
     */
    static CollisionContext empty() { return new CollisionContext() {}; }
}
