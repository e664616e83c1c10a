// Stand-in for Minecraft's net.minecraft.world.entity.ai.memory.MemoryModuleType: not the real game class.
package net.minecraft.world.entity.ai.memory;

import net.minecraft.world.entity.LivingEntity;

public class MemoryModuleType<U> {
    public static final MemoryModuleType<LivingEntity> NEAREST_HOSTILE = new MemoryModuleType<>();
}
