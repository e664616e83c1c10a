package com.fenlatra.invincible.block;

import software.bernie.geckolib.animatable.GeoBlockEntity;

/**
 * A GeckoLib block entity whose animation names are derived from a base name.
 */
public interface AnimatedBlockEntity extends GeoBlockEntity {

    /**
     * The animation stem, e.g. {@code armor_workbench} for clips named
     * {@code animation.armor_workbench.idle}.
     */
    String getBaseName();
}
