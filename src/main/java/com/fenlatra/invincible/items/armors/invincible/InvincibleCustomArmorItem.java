/*
 * Concrete armor item for the Invincible set that adds one GeckoLib animation controller and, on
 * the client, supplies a GeoArmorRenderer as the humanoid armor model. Forge obtains the extension
 * through initializeClient, and each getHumanoidArmorModel call prepares the shared renderer for
 * the given entity, stack and slot before returning it.
 */
package com.fenlatra.invincible.items.armors.invincible;

import com.fenlatra.invincible.items.armors.CustomArmorItem;

import java.util.function.Consumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.jetbrains.annotations.NotNull;

import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

/**
 * This class is used to declare the custom Suit model.
 */
public final class InvincibleCustomArmorItem extends CustomArmorItem {

    /**
     * Passes the material, slot type and properties straight to CustomArmorItem, which also
     * creates the animation cache.
     */
    public InvincibleCustomArmorItem(ArmorMaterial armorMaterial, ArmorItem.Type slot, Item.Properties properties) {
        super(armorMaterial, slot, properties);
    }

    // Create the animation controller for the armor item
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Second argument is the transition length of 20 ticks; the predicate returns CONTINUE, so
        // the controller keeps playing.
        controllers.add(new AnimationController<>(this, 20, animationState -> {
            if(animationState.getData(DataTickets.ENTITY) instanceof ArmorStand){
                return PlayState.CONTINUE;
            }
            return PlayState.CONTINUE;
        }));
    }

    // Create our armor model/renderer for Forge and return it
    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            // Held by this extension instance, so the same renderer is reused on every call after
            // the first.
            private GeoArmorRenderer<?> renderer;

            @SuppressWarnings("unchecked")
            @Override
            public @NotNull HumanoidModel<?> getHumanoidArmorModel(LivingEntity livingEntity, ItemStack itemStack,
                                                                EquipmentSlot equipmentSlot, HumanoidModel<?> original) {
                // Built on first use rather than when the extension is created.
                if (this.renderer == null)
                    this.renderer = new InvincibleArmorRenderer();

                // This prepares our GeoArmorRenderer for the current render frame.
                this.renderer.prepForRender(livingEntity, itemStack, equipmentSlot, original);

                // The renderer object is shared across calls, so prepForRender must run for the
                // current entity, stack and slot before it is returned.
                return this.renderer;
            }
        });
    }
}
