// Stand-in for Minecraft's net.minecraft.world.entity.RelativeMovement: not the real game class.
package net.minecraft.world.entity;

import java.util.EnumSet;
import java.util.Set;

public enum RelativeMovement {
    X, Y, Z, Y_ROT, X_ROT;

    public static final Set<RelativeMovement> ALL = EnumSet.allOf(RelativeMovement.class);
    public static final Set<RelativeMovement> ROTATION = EnumSet.of(Y_ROT, X_ROT);
}
