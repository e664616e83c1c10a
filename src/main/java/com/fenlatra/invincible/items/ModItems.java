/*
 * Declares the mod's items and its creative tab under the "invincible" namespace: four Invincible
 * armor pieces, three Omni-Man pieces with no helmet, and a plain fabric crafting item. Each item
 * is built by a supplier held in a deferred register, so a RegistryObject only resolves once
 * registration has run. register must be given the mod event bus during setup, and the tab's
 * display callback reads the items through get() when the tab contents are generated.
 */
package com.fenlatra.invincible.items;

import com.fenlatra.invincible.items.armors.InvincibleArmorMaterial;
import com.fenlatra.invincible.items.armors.invincible.InvincibleCustomArmorItem;
import com.fenlatra.invincible.items.armors.omniMan.OmniManCustomArmorItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Class handling the different items for the mod
 */
public class ModItems {
    /**
     * Suppliers passed to ITEMS.register run later, during registration, so no item instance
     * exists while these static fields are being initialised.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "invincible");
    /**
     * Register for creative mode tabs, keyed by Registries.f_279569_, in the same namespace as the
     * items.
     */
    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.f_279569_, "invincible");

    //INVINCIBLE ARMOR ===================================
    public static final RegistryObject<Item> INVINCIBLE_ARMOR_HELMET = ITEMS.register("invincible_armor_helmet",
            () -> new InvincibleCustomArmorItem(InvincibleArmorMaterial.INVINCIBLE_ARMOR, ArmorItem.Type.HELMET, new Item.Properties().m_41487_(1)));
    /**
     * The Invincible pieces share one material and differ only by ArmorItem.Type, so changing
     * INVINCIBLE_ARMOR changes all four at once.
     */
    public static final RegistryObject<Item> INVINCIBLE_ARMOR_CHESTPLATE = ITEMS.register("invincible_armor_chestplate",
            () -> new InvincibleCustomArmorItem(InvincibleArmorMaterial.INVINCIBLE_ARMOR, ArmorItem.Type.CHESTPLATE, new Item.Properties().m_41487_(1)));
    /**
     * The registry name is plural while the field name is singular; model, texture and language
     * keys follow the registry name, not the field.
     */
    public static final RegistryObject<Item> INVINCIBLE_ARMOR_LEGGING = ITEMS.register("invincible_armor_leggings",
            () -> new InvincibleCustomArmorItem(InvincibleArmorMaterial.INVINCIBLE_ARMOR, ArmorItem.Type.LEGGINGS, new Item.Properties().m_41487_(1)));
    /**
     * Registered as "invincible_armor_shoe" but built with the BOOTS slot type, which decides
     * where it can be worn.
     */
    public static final RegistryObject<Item> INVINCIBLE_ARMOR_SHOE = ITEMS.register("invincible_armor_shoe",
            () -> new InvincibleCustomArmorItem(InvincibleArmorMaterial.INVINCIBLE_ARMOR, ArmorItem.Type.BOOTS, new Item.Properties().m_41487_(1)));

    //OMNIMAN ARMOR ======================================
    public static final RegistryObject<Item> OMNIMAN_ARMOR_CHESTPLATE = ITEMS.register("omniman_armor_chestplate",
            () -> new OmniManCustomArmorItem(InvincibleArmorMaterial.OMNIMAN_ARMOR, ArmorItem.Type.CHESTPLATE, new Item.Properties().m_41487_(1)));
    /**
     * Omni-Man pieces use OmniManCustomArmorItem and the OMNIMAN_ARMOR material, with the same
     * slot types as their Invincible counterparts.
     */
    public static final RegistryObject<Item> OMNIMAN_ARMOR_LEGGING = ITEMS.register("omniman_armor_leggings",
            () -> new OmniManCustomArmorItem(InvincibleArmorMaterial.OMNIMAN_ARMOR, ArmorItem.Type.LEGGINGS, new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> OMNIMAN_ARMOR_SHOE = ITEMS.register("omniman_armor_shoe",
            () -> new OmniManCustomArmorItem(InvincibleArmorMaterial.OMNIMAN_ARMOR, ArmorItem.Type.BOOTS, new Item.Properties().m_41487_(1)));

    //CRAFTING MATERIAL ==================================
    public static final RegistryObject<Item> FABRIC = ITEMS.register("fabric",
        () -> new Item(new Item.Properties()));

    /**
     * Register component
     * @param eventBus the event bus
     */
    public static void register(IEventBus eventBus) {
        // Attaches ITEMS to the given bus so the suppliers above run when that bus fires its
        // registration events.
        ITEMS.register(eventBus);
    }

    /**
     *  Tab for the mod
     */
    public static final RegistryObject<CreativeModeTab> INVINCIBLE_TAB = TABS.register("invincible_mod", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.invincible"))
            .m_257501_((pParameters, pOutput) -> {
                // get() is called inside the display callback rather than at class load, because
                // the items exist only after registration; the call order here is the order shown
                // in the tab.
                pOutput.m_246326_(INVINCIBLE_ARMOR_HELMET.get());
                pOutput.m_246326_(INVINCIBLE_ARMOR_CHESTPLATE.get());
                pOutput.m_246326_(INVINCIBLE_ARMOR_LEGGING.get());
                pOutput.m_246326_(INVINCIBLE_ARMOR_SHOE.get());

                // The Omni-Man group follows the Invincible group and has no helmet entry,
                // matching the three registered pieces.
                pOutput.m_246326_(OMNIMAN_ARMOR_CHESTPLATE.get());
                pOutput.m_246326_(OMNIMAN_ARMOR_LEGGING.get());
                pOutput.m_246326_(OMNIMAN_ARMOR_SHOE.get());

                // The crafting material comes last, after both armor sets.
                pOutput.m_246326_(ModItems.FABRIC.get());
            }).m_257652_());


}
