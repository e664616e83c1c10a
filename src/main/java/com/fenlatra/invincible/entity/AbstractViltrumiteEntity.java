package com.fenlatra.invincible.entity;

import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.combat.ViltrumiteMight;
import com.fenlatra.invincible.registry.ModDataComponents;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import org.jetbrains.annotations.Nullable;

/**
 * Shared base for flying Viltrumite-class enemy mobs. They attack players who
 * are not Viltrumites, and Viltrumite players whose level is below
 * {@link #powerLevel()}.
 *
 * <p>Each Viltrumite is randomly assigned a {@link ViltrumiteMight} value on
 * spawn, which is applied to the entity and saved with it.
 */
public abstract class AbstractViltrumiteEntity extends AbstractGeoMonster {

    protected AbstractViltrumiteEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    /** Everything in this family hunts from the wing. */
    @Override
    protected boolean canFly() { return true; }

    @Override
    protected float lookAtRange() { return 8f; }

    /**
     * Viltrumite players at or above this level are left alone.
     * Override in subclasses to scale threat level.
     */
    protected int powerLevel() { return 100; }

    /**
     * Returns {@code true} if this entity should attack the given player.
     *
     * <p>Default behaviour: attack any non-Viltrumite player, and Viltrumite
     * players whose level is lower than {@link #powerLevel()}. Subclasses can
     * override to implement additional targeting rules.
     */
    protected boolean shouldAttackPlayer(Player player) {
        // Read for every candidate target the goal tests, so this must stay cheap.
        PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());
        if (data.characterType() != CharacterType.VILTRUMITE) return true;
        // A Viltrumite player exactly at powerLevel is left alone; with the default of 100, level
        // 99 is hunted and level 100 is not.
        return data.level() < powerLevel();
    }

    /**
     * Mobs not made through finalizeSpawn, and saves without a "Might" key, keep 100 and never
     * have apply called on them.
     */
    private int might = 100;

    /** This entity's rolled might. Defaults to 100. */
    public int might() {
        return might;
    }

    /** Roll the spawn's might and apply it — see {@link ViltrumiteMight}. */
    @Override
    public SpawnGroupData finalizeSpawn(
            ServerLevelAccessor level, DifficultyInstance difficulty,
            MobSpawnType spawnType, @Nullable SpawnGroupData data) {
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, spawnType, data);
        // Rolled after super.finalizeSpawn, so the might applied here is the last change made at
        // spawn.
        might = ViltrumiteMight.rollLevel(level.getRandom());
        ViltrumiteMight.apply(this, might);
        return result;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Saved so a reloaded entity keeps its rolled might instead of rolling again.
        tag.putInt("Might", might);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Older saves without the key keep the default 100.
        if (tag.contains("Might")) {
            this.might = tag.getInt("Might");
            // Re-apply the loaded might to the entity.
            ViltrumiteMight.apply(this, might);
        }
    }

    /**
     * Hunts players for whom {@link #shouldAttackPlayer(Player)} holds.
     */
    @Override
    protected void registerTargetGoals() {
        // mustSee is true, so only players in line of sight are picked; the randomInterval of 10
        // means a new search is tried about once every 10 ticks.
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(
                this, Player.class,
                /* randomInterval */ 10,
                /* mustSee */ true,
                /* mustReach */ false,
                living -> living instanceof Player player && shouldAttackPlayer(player)
        ));
    }

}
