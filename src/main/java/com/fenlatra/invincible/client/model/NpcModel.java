/*
 * Gives every NPC the same geometry and animation files while picking the texture per entity from
 * the skin in its NPC data.
 */
package com.fenlatra.invincible.client.model;

import com.fenlatra.invincible.entity.NpcEntity;
import com.fenlatra.invincible.npc.NpcData;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class NpcModel extends GeoModel<NpcEntity> {

    @Override
    public ResourceLocation getModelResource(NpcEntity npc) {
        return ResourceLocation.fromNamespaceAndPath("invincible", "geo/entities/npc.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(NpcEntity npc) {
        // Falls back to default.png when the NPC has no data or its skin is blank (empty or
        // whitespace only); a skin of "guard" resolves to textures/entity/npc/guard.png.
        String skin = "default";
        NpcData data = npc.getNpcData();
        if (data != null && !data.skin().isBlank()) skin = data.skin();
        return ResourceLocation.fromNamespaceAndPath("invincible", "textures/entity/npc/" + skin + ".png");
    }

    @Override
    public ResourceLocation getAnimationResource(NpcEntity npc) {
        return ResourceLocation.fromNamespaceAndPath("invincible", "animations/npc.animation.json");
    }
}
