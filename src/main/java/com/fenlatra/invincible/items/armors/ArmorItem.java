/*
 * Joins Minecraft's armor item with GeckoLib's animatable item interface and gives each item
 * instance its own animation cache. Subclasses add animations by overriding registerControllers.
 */
package com.fenlatra.invincible.items.armors;

import net.minecraft.world.item.ArmorMaterial;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public abstract class ArmorItem extends net.minecraft.world.item.ArmorItem implements GeoItem {
    /**
     * The cache is created once per item with this item as its owner, and the getter below returns
     * this same object every time.
     */
    protected final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public ArmorItem(ArmorMaterial armorMaterial, Type slot, Properties properties) {
        super(armorMaterial, slot, properties);
    }

    /**
     * Registers no controllers, so a subclass that does not override this plays no animations.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllerRegistrar) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
