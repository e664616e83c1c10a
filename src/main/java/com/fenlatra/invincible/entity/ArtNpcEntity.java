package com.fenlatra.invincible.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Art — an NPC whose {@code npcId} is {@code art}.
 */
public class ArtNpcEntity extends NpcEntity {

    public ArtNpcEntity(EntityType<? extends NpcEntity> type, Level level) {
        super(type, level);
        // The id is set in the constructor, so every instance starts as "art".
        setNpcId("art");
    }
}
