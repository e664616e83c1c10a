/*
 * Renders all planets with one geometry and one animation, held in static constants, while the
 * texture is chosen per entity from the id of its planet.
 */
package com.fenlatra.invincible.client.model;

import com.fenlatra.invincible.entity.PlanetEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class PlanetModel extends GeoModel<PlanetEntity> {

    private static final ResourceLocation GEO = path("geo/entities/planet.geo.json");
    private static final ResourceLocation ANIMATION = path("animations/planet.animation.json");

    private static ResourceLocation path(String rel) {
        return ResourceLocation.fromNamespaceAndPath("invincible", rel);
    }

    @Override
    public ResourceLocation getModelResource(PlanetEntity planet) {
        return GEO;
    }

    @Override
    public ResourceLocation getTextureResource(PlanetEntity planet) {
        // Built on every call rather than held in a constant because the planet id differs per
        // entity; an id of "mars" gives textures/entity/planet/mars.png.
        return path("textures/entity/planet/" + planet.planet().id() + ".png");
    }

    @Override
    public ResourceLocation getAnimationResource(PlanetEntity planet) {
        return ANIMATION;
    }
}
