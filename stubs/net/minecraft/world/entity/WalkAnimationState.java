// Stand-in for Minecraft's net.minecraft.world.entity.WalkAnimationState: not the real game class.
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speed, position;

    public float speed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }
    /**
     * Stays 0 here because nothing advances it, unlike Minecraft's update.
     */
    public float position() { return position; }
}
