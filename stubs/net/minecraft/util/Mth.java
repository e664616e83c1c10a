// Stand-in for Minecraft's net.minecraft.util.Mth: not the real game class.
package net.minecraft.util;

public final class Mth {
    public static final float DEG_TO_RAD = (float) (Math.PI / 180.0);
    public static final float RAD_TO_DEG = (float) (180.0 / Math.PI);

    private Mth() {}

    /**
     * Exact here, as is cos; the game's Mth takes both from a lookup table, so values differ
     * slightly.
     */
    public static float sin(float a) { return (float) Math.sin(a); }

    public static float cos(float a) { return (float) Math.cos(a); }

    public static float sqrt(float f) { return (float) Math.sqrt(f); }

    /**
     * Exact here; the game's Mth.atan2 is an approximation.
     */
    public static double atan2(double y, double x) { return Math.atan2(y, x); }

    public static int floor(double d) { return (int) Math.floor(d); }

    public static int ceil(double d) { return (int) Math.ceil(d); }

    public static int clamp(int v, int lo, int hi) { return Math.min(Math.max(v, lo), hi); }

    public static long clamp(long v, long lo, long hi) { return Math.min(Math.max(v, lo), hi); }

    public static float clamp(float v, float lo, float hi) { return v < lo ? lo : Math.min(v, hi); }

    public static double clamp(double v, double lo, double hi) { return v < lo ? lo : Math.min(v, hi); }

    public static float lerp(float t, float a, float b) { return a + t * (b - a); }

    public static double lerp(double t, double a, double b) { return a + t * (b - a); }

    public static int lerpInt(float t, int a, int b) { return a + floor(t * (b - a)); }

    public static float wrapDegrees(float d) {
        float r = d % 360f;
        if (r >= 180f) r -= 360f;
        if (r < -180f) r += 360f;
        return r;
    }

    public static double wrapDegrees(double d) {
        double r = d % 360.0;
        if (r >= 180.0) r -= 360.0;
        if (r < -180.0) r += 360.0;
        return r;
    }

    public static float rotLerp(float t, float a, float b) { return a + t * wrapDegrees(b - a); }
}
