/*
 * Base armor item that is also a GeckoLib animatable: it keeps one animation instance cache per
 * item and registers no animation controllers unless a subclass overrides registerControllers.
 */
package com.fenlatra.invincible.items.armors;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * This class is used to declare the base class of our custom armor
 */
public abstract class CustomArmorItem extends ArmorItem implements GeoItem {
    /**
     * Built once in the constructor and returned on every getAnimatableInstanceCache call, so
     * GeckoLib always sees the same cache for this item.
     */
    protected final AnimatableInstanceCache cache;

    public CustomArmorItem(ArmorMaterial armorMaterial, ArmorItem.Type slot, Item.Properties properties) {
        super(armorMaterial, slot, properties);
        this.cache = GeckoLibUtil.createInstanceCache(this);
    }

    /**
     * Empty by default; subclasses add their animation controllers here.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
