/*
 * Registers one item data component that stores OxygenBottleContents on item stacks, queued on a
 * deferred register under the invincible namespace.
 */
package com.fenlatra.invincible.registry;

import com.fenlatra.invincible.dimension.air.OxygenBottleContents;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItemComponents {

    public static final DeferredRegister<DataComponentType<?>> ITEM_COMPONENTS =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "invincible");

    /**
     * persistent saves the value with the item stack, and networkSynchronized sends it to clients
     * through the stream codec. cacheEncoding reuses each value's encoded form, which relies on
     * values being immutable with value-based equality.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<OxygenBottleContents>> OXYGEN_BOTTLE =
            ITEM_COMPONENTS.register("oxygen_bottle", () ->
                    DataComponentType.<OxygenBottleContents>builder()
                            .persistent(OxygenBottleContents.CODEC)
                            .networkSynchronized(OxygenBottleContents.STREAM_CODEC)
                            .cacheEncoding()
                            .build());
}
