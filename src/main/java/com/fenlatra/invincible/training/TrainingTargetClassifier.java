/*
 * Maps a living entity to the coarse target category that training rules use to scale XP. Players
 * are checked first, and anything that matches no check counts as HOSTILE.
 */
package com.fenlatra.invincible.training;

import com.fenlatra.invincible.entity.NpcEntity;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.Npc;
import net.minecraft.world.entity.player.Player;

public final class TrainingTargetClassifier {
    private TrainingTargetClassifier() {}

    public static TrainingTarget classify(LivingEntity entity) {
        if (entity instanceof Player) return TrainingTarget.PLAYER;
        if (entity instanceof NpcEntity) return TrainingTarget.MOD_NPC;
        // Vanilla NPCs count as MOD_NPC unless they also implement Enemy; those go on to the later
        // checks.
        if (entity instanceof Npc && !(entity instanceof Enemy)) return TrainingTarget.MOD_NPC;
        if (entity instanceof Animal) return TrainingTarget.PASSIVE_ANIMAL;
        return TrainingTarget.HOSTILE;
    }
}
