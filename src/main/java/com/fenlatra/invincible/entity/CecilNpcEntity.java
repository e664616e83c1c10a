package com.fenlatra.invincible.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Cecil — an NPC whose {@code npcId} is {@code cecil}.
 */
public class CecilNpcEntity extends NpcEntity {

    public CecilNpcEntity(EntityType<? extends NpcEntity> type, Level level) {
        super(type, level);
        setNpcId("cecil");
    }
}
