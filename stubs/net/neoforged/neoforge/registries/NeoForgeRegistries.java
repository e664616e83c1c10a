// Stand-in for NeoForge's net.neoforged.neoforge.registries.NeoForgeRegistries: not the real NeoForge.
package net.neoforged.neoforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.attachment.AttachmentType;

public final class NeoForgeRegistries {
    private NeoForgeRegistries() {}

    /**
     * This registry is registered into the root registry when the class loads. NeoForge builds it
     * through RegistryBuilder instead.
     */
    public static final Registry<AttachmentType<?>> ATTACHMENT_TYPES = Registry.register(BuiltInRegistries.REGISTRY,
            ResourceLocation.fromNamespaceAndPath("neoforge", "attachment_types"),
            new Registry<>(ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("neoforge", "attachment_types"))));
}
