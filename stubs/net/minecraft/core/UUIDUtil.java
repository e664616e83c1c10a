// Stand-in for Minecraft's net.minecraft.core.UUIDUtil: not the real game class.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class UUIDUtil {
    /** A UUID as its usual text form. */
    public static final Codec<UUID> CODEC = Codec.STRING.xmap(UUID::fromString, UUID::toString);

    private UUIDUtil() {}

    /** The name-based UUID of "OfflinePlayer:" + name. */
    public static UUID createOfflinePlayerUUID(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }
}
