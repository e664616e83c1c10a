// Stand-in for Minecraft's net.minecraft.client.Camera: not the real game class.
package net.minecraft.client;

import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.ZERO;

    public Vec3 getPosition() { return position; }
    public FogType getFluidInCamera() { return FogType.NONE; }
}
