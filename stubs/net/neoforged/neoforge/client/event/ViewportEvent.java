// Stand-in for NeoForge's net.neoforged.neoforge.client.event.ViewportEvent: not the real NeoForge. Minecraft.render() fires them each frame.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Camera;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class ViewportEvent extends Event {
    private final Camera camera;
    private final double partialTick;

    protected ViewportEvent(Camera camera, double partialTick) { this.camera = camera; this.partialTick = partialTick; }

    public Camera getCamera() { return camera; }
    public double getPartialTick() { return partialTick; }

    public static class RenderFog extends ViewportEvent implements ICancellableEvent {
        private float near, far;

        public RenderFog(Camera camera, double partialTick, float near, float far) { super(camera, partialTick); this.near = near; this.far = far; }

        public float getNearPlaneDistance() { return near; }
        public float getFarPlaneDistance() { return far; }
        public void setFarPlaneDistance(float far) { this.far = far; }
        public void setNearPlaneDistance(float near) { this.near = near; }
    }

    public static class ComputeFogColor extends ViewportEvent {
        private float red, green, blue;

        public ComputeFogColor(Camera camera, double partialTick, float red, float green, float blue) { super(camera, partialTick); this.red = red; this.green = green; this.blue = blue; }

        public float getRed() { return red; }
        public float getGreen() { return green; }
        public float getBlue() { return blue; }

        public void setRed(float red) { this.red = red; }
        public void setGreen(float green) { this.green = green; }
        public void setBlue(float blue) { this.blue = blue; }
    }

    public static class ComputeCameraAngles extends ViewportEvent {
        /**
         * Only roll is kept here, and it starts at 0; NeoForge's event also carries yaw and pitch,
         * and all three start from the camera's current angles.
         */
        private float roll;

        public ComputeCameraAngles(Camera camera, double partialTick) { super(camera, partialTick); }

        public float getRoll() { return roll; }
        public void setRoll(float roll) { this.roll = roll; }
    }
}
