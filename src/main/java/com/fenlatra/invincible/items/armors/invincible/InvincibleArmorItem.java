/*
 * Defines the Invincible armor piece, which registers GeckoLib animation controllers and supplies
 * a GeckoLib renderer on the client in place of the vanilla armor model. Forge calls
 * initializeClient to obtain the extension, then calls getHumanoidArmorModel each time the armor
 * is drawn. That call prepares the shared renderer for the current wearer, stack and slot before
 * returning it.
 */
package com.fenlatra.invincible.items.armors.invincible;

import com.fenlatra.invincible.items.armors.ArmorItem;

import java.util.function.Consumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.jetbrains.annotations.NotNull;

import software.bernie.geckolib.constant.DefaultAnimations;
import software.bernie.geckolib.core.animation.AnimatableManager;

public final class InvincibleArmorItem extends ArmorItem
{
    public InvincibleArmorItem(ArmorMaterial armorMaterial, Type slot, Properties properties)
    {
        super(armorMaterial, slot, properties);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers)
    {
        controllers.add(
                // Add the default walk+idle animation controller
                DefaultAnimations.genericWalkIdleController(this),
                // Add a second controller that handles our walk animation
                DefaultAnimations.genericWalkController(this),
                // Add a third controller that handles our idle animation
                DefaultAnimations.genericIdleController(this)
        );
    }


    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer)
    {
        consumer.accept(new IClientItemExtensions()
        {
            // The renderer is built lazily on the first draw and then reused for every later call
            // on this extension, so one instance serves every wearer and slot.
            private InvincibleArmorRenderer renderer;

            @Override
            public @NotNull HumanoidModel<?> getHumanoidArmorModel(LivingEntity livingEntity, ItemStack itemStack, EquipmentSlot equipmentSlot, HumanoidModel<?> original)
            {
                if (this.renderer == null)
                    this.renderer = new InvincibleArmorRenderer();

                // This must run before each return so the shared renderer is set up for this
                // call's entity, stack and slot, not for the previous call's.
                this.renderer.prepForRender(livingEntity, itemStack, equipmentSlot, original);

                return this.renderer;
            }
        });
    }
}
