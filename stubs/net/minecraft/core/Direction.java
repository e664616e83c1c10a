// Stand-in for Minecraft's net.minecraft.core.Direction: not the real game class.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int dx, dy, dz;

    Direction(int dx, int dy, int dz) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    public int getStepX() { return dx; }

    public int getStepY() { return dy; }

    public int getStepZ() { return dz; }

    public Vec3i getNormal() { return new Vec3i(dx, dy, dz); }

    public Direction getOpposite() { return values()[ordinal() ^ 1]; }

    public Axis getAxis() { return dx != 0 ? Axis.X : dy != 0 ? Axis.Y : Axis.Z; }

    /** Horizontal turn clockwise seen from above: north, east, south, west. */
    public Direction getClockWise() {
        // Up and down come back unchanged here; the game throws IllegalStateException for them.
        return switch (this) { case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH; default -> this; };
    }

    public Direction getCounterClockWise() { return getClockWise().getOpposite(); }

    /** South 0, west 90, north 180, east 270 (vertical: 0). */
    public float toYRot() {
        return switch (this) { case WEST -> 90f; case NORTH -> 180f; case EAST -> 270f; default -> 0f; };
    }

    public static Direction fromYRot(double yRot) {
        int i = Math.floorMod((int) Math.floor(yRot / 90.0 + 0.5), 4);
        return List.of(SOUTH, WEST, NORTH, EAST).get(i);
    }

    /** The direction closest to the vector (x, y, z). */
    public static Direction getNearest(double x, double y, double z) {
        Direction best = NORTH;
        // Starting below every dot, a zero vector yields DOWN, the first face checked; the game
        // starts at the smallest positive float and keeps NORTH for it.
        double max = -Double.MAX_VALUE;
        for (Direction d : values()) {
            double dot = x * d.dx + y * d.dy + z * d.dz;
            if (dot > max) {
                max = dot;
                best = d;
            }
        }
        return best;
    }

    public String getName() { return name().toLowerCase(); }

    @Override public String getSerializedName() { return getName(); }

    public enum Axis { X, Y, Z }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST), VERTICAL(UP, DOWN);

        private final List<Direction> faces;

        Plane(Direction... faces) { this.faces = List.of(faces); }

        public boolean test(Direction d) { return faces.contains(d); }

        @Override public Iterator<Direction> iterator() { return faces.iterator(); }
    }
}
