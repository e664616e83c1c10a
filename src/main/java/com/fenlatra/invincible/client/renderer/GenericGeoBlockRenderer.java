package com.fenlatra.invincible.client.renderer;

import com.fenlatra.invincible.block.AnimatedBlockEntity;
import com.fenlatra.invincible.client.model.GenericGeoBlockModel;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.block.entity.BlockEntity;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

/**
 * Universal GeckoLib renderer for the mod's animated block entities; the model, texture and clips
 * all follow the block entity's base name through {@link GenericGeoBlockModel}.
 */
public class GenericGeoBlockRenderer<T extends BlockEntity & AnimatedBlockEntity> extends GeoBlockRenderer<T> {

    /**
     * The context is not used; the model finds each block entity's files by its base name, so one
     * class serves every animated block.
     */
    public GenericGeoBlockRenderer(BlockEntityRendererProvider.Context context) {
        super(new GenericGeoBlockModel<>());
    }
}
