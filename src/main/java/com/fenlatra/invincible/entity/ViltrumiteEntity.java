package com.fenlatra.invincible.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/**
 * A Viltrumite warrior: the plain member of the {@link AbstractViltrumiteEntity} family, with its
 * health, damage, armour and speed rebuilt from the might rolled at spawn.
 */
public class ViltrumiteEntity extends AbstractViltrumiteEntity {

    public ViltrumiteEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    /** Starting values; {@link com.fenlatra.invincible.combat.ViltrumiteMight} rebuilds them. */
    public static AttributeSupplier.Builder createAttributes() {
        // KNOCKBACK_RESISTANCE runs from 0 to 1, so 0.8 cancels 80% of knockback. The other values
        // only last until the rolled might replaces them.
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 340.0)
                .add(Attributes.ATTACK_DAMAGE, 32.0)
                .add(Attributes.ARMOR, 18.0)
                .add(Attributes.MOVEMENT_SPEED, 0.35)
                .add(Attributes.FLYING_SPEED, 0.6)
                .add(Attributes.FOLLOW_RANGE, 40.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.8);
    }

    @Override protected String animBaseName() { return "viltrumite"; }
}
