/*
 * Armor item that animates through GeckoLib and draws with the Omni-Man armor renderer on the
 * client. registerControllers attaches one animation controller. initializeClient supplies a
 * client extension that builds the renderer on first use, then prepares it for each entity, stack
 * and slot before handing it back as the humanoid armor model.
 */
package com.fenlatra.invincible.items.armors.omniMan;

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

public final class OmniManCustomArmorItem extends CustomArmorItem {
    public OmniManCustomArmorItem(ArmorMaterial armorMaterial, ArmorItem.Type slot, Item.Properties properties) {
        super(armorMaterial, slot, properties);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The 20 is the controller's transition time in ticks. The predicate returns CONTINUE for
        // armor stands and for every other wearer, so the animation keeps running.
        controllers.add(new AnimationController<>(this, 20, state -> {
            if (state.getData(DataTickets.ENTITY) instanceof ArmorStand) {
                return PlayState.CONTINUE;
            }
            return PlayState.CONTINUE;
        }));
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private GeoArmorRenderer<?> renderer;

            @NotNull
            @Override
            public HumanoidModel<?> getHumanoidArmorModel(LivingEntity livingEntity, ItemStack itemStack, EquipmentSlot equipmentSlot, HumanoidModel<?> original) {
                // The renderer is created lazily on the first render call and kept in this
                // extension instance, so later calls reuse the same renderer.
                if (this.renderer == null) {
                    this.renderer = new OmniManArmorRenderer();
                }

                // Binds this frame's wearer, stack, slot and base model to the shared renderer
                // before it is returned.
                this.renderer.prepForRender(livingEntity, itemStack, equipmentSlot, original);

                return this.renderer;
            }
        });
    }
}
