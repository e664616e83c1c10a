// Stand-in for NeoForge's net.neoforged.neoforge.attachment.AttachmentHolder: not the real NeoForge.
package net.neoforged.neoforge.attachment;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** Keeps attachment values by type; a value absent is created from the type's default on first read. */
public class AttachmentHolder {
    private final Map<AttachmentType<?>, Object> attachments = new IdentityHashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, t -> type.defaultValue.get());
    }

    public <T> T getData(Supplier<AttachmentType<T>> type) { return getData(type.get()); }

    /** Stores the value and answers the previous one (null if none). */
    @SuppressWarnings("unchecked")
    public <T> T setData(AttachmentType<T> type, T data) { return (T) attachments.put(type, data); }

    public <T> T setData(Supplier<AttachmentType<T>> type, T data) { return setData(type.get(), data); }

    /**
     * A stored null counts here, yet getData replaces it with the default. NeoForge rejects null
     * in setData.
     */
    public boolean hasData(AttachmentType<?> type) { return attachments.containsKey(type); }

    public <T> boolean hasData(Supplier<AttachmentType<T>> type) { return hasData(type.get()); }

    @SuppressWarnings("unchecked")
    public <T> T removeData(AttachmentType<T> type) { return (T) attachments.remove(type); }

    public <T> T removeData(Supplier<AttachmentType<T>> type) { return removeData(type.get()); }

    /** Host: the values whose type has a codec, by registry id, or null when there is none. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public CompoundTag serializeAttachments(HolderLookup.Provider provider) {
        CompoundTag out = new CompoundTag();
        attachments.forEach((type, value) -> {
            ResourceLocation id = NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type);
            if (type.codec == null || id == null) return;
            ((AttachmentType) type).codec.encodeStart(NbtOps.INSTANCE, value).result()
                    .ifPresent(tag -> out.put(id.toString(), (Tag) tag));
        });
        return out.isEmpty() ? null : out;
    }

    /** Host: reads back what serializeAttachments wrote. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void deserializeAttachments(HolderLookup.Provider provider, CompoundTag tag) {
        for (String key : tag.getAllKeys()) {
            AttachmentType type = NeoForgeRegistries.ATTACHMENT_TYPES.get(ResourceLocation.parse(key));
            if (type == null || type.codec == null) continue;
            type.codec.parse(NbtOps.INSTANCE, tag.get(key)).result().ifPresent(v -> attachments.put(type, v));
        }
    }

    /** Host (death clone): copies the copyOnDeath values of {@code from} onto {@code to}. */
    public static void copyOnDeath(AttachmentHolder from, AttachmentHolder to) {
        from.attachments.forEach((type, value) -> {
            if (type.copyOnDeath) to.attachments.put(type, value);
        });
    }
}
