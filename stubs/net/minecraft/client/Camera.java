// Stand-in for Minecraft's net.minecraft.client.Camera: not the real game class.
package net.minecraft.client;

import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    /** What the last frame's viewport events left (Minecraft.render): roll in degrees, fog colour {r, g, b}, fog {start, end}. */
    float roll;
    final float[] fogColor = new float[3], fog = new float[2];

    public Vec3 getPosition() { return position; }
    /**
     * Always NONE here; the game reports the fluid at the camera.
     */
    public FogType getFluidInCamera() { return FogType.NONE; }
    public float getRoll() { return roll; }
    public float[] fogColor() { return fogColor.clone(); }
    public float[] fog() { return fog.clone(); }
}
