// Stand-in for Minecraft's net.minecraft.world.entity.ai.Brain: not the real game class.
package net.minecraft.world.entity.ai;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;

/** Memories by type; expiry is stored, not counted down. */
public class Brain<E extends LivingEntity> {
    private final Map<MemoryModuleType<?>, Object> memories = new HashMap<>();

    /**
     * ticks is ignored, so the memory never expires here, unlike Minecraft.
     */
    public <U> void setMemoryWithExpiry(MemoryModuleType<U> type, U value, long ticks) { memories.put(type, value); }

    @SuppressWarnings("unchecked")
    public <U> Optional<U> getMemory(MemoryModuleType<U> type) { return Optional.ofNullable((U) memories.get(type)); }
}
