// Stand-in for Minecraft's net.minecraft.world.entity.Mob: not the real game class.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.ServerLevelAccessor;

/** Keeps its goals (stored, not run), navigation, move control and target. */
public abstract class Mob extends LivingEntity {
    public final GoalSelector goalSelector = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    protected MoveControl moveControl;
    protected PathNavigation navigation;
    protected int xpReward;
    public boolean swinging;
    private LivingEntity target;


    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.moveControl = new MoveControl(this);
        this.navigation = createNavigation(level);
        if (level != null && !level.isClientSide()) registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16).add(Attributes.ATTACK_KNOCKBACK);
    }

    /** A spawner's mob may stand anywhere; any other needs a solid block below. */
    public static boolean checkMobSpawnRules(EntityType<? extends Mob> type, LevelAccessor level, MobSpawnType spawnType,
                                             BlockPos pos, RandomSource random) {
        // The game asks the block below whether this type may spawn on it; this stub only tests
        // for a full collision block.
        return spawnType == MobSpawnType.SPAWNER || level.getBlockState(pos.below()).isCollisionShapeFullBlock(level, pos.below());
    }

    protected void registerGoals() {}

    protected PathNavigation createNavigation(Level level) { return new GroundPathNavigation(this, level); }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) { return mobInteract(player, hand); }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    public PathNavigation getNavigation() { return navigation; }
    public LivingEntity getTarget() { return target; }
    /** Fires LivingChangeTargetEvent: cancelled keeps the old target, else the event's target is taken. */
    public void setTarget(LivingEntity target) {
        var event = net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                new net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent(this, target));
        if (!event.isCanceled()) this.target = event.getNewAboutToBeSetTarget();
    }
    /**
     * Does nothing here; the game stores the slot's drop chance.
     */
    public void setDropChance(EquipmentSlot slot, float chance) {}
    public void setNoAi(boolean noAi) {}
    protected int getBaseExperienceReward() { return xpReward; }

    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType,
                                        SpawnGroupData data) {
        // Returns the data untouched here; the game also adds a random follow-range bonus and
        // picks handedness.
        return data;
    }
}
