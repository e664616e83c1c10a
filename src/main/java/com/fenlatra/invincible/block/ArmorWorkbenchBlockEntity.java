package com.fenlatra.invincible.block;

import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.character.SkillNodeState;
import com.fenlatra.invincible.config.InvincibleConfig;
import com.fenlatra.invincible.menu.ArmorWorkbenchMenu;
import com.fenlatra.invincible.registry.ModBlockEntities;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.robot.ArmorBuild;
import com.fenlatra.invincible.robot.ArmorDeployment;
import com.fenlatra.invincible.robot.ArmorFleet;
import com.fenlatra.invincible.robot.ArmorNaming;
import com.fenlatra.invincible.robot.ArmorRecord;
import com.fenlatra.invincible.robot.ArmorState;
import com.fenlatra.invincible.robot.ArmorTransitions;
import com.fenlatra.invincible.robot.ArmorType;
import com.fenlatra.invincible.robot.ArmorTypeManager;
import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.slf4j.Logger;

import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * The back-end of the armor workbench: takes recipe items in five slots,
 * builds an armor of the selected {@link ArmorType}, and on completion deploys
 * that armor in the world beside the block for its owner.
 *
 * <p>A build commits when {@link #start} consumes the type's
 * {@link ArmorType#buildCost() cost} and then counts up to
 * {@link ArmorType#buildTimeTicks()}. When finished, {@link #deliver} adds the
 * armor to the owner's fleet; in chained mode the bench then rolls straight
 * into the next build while the inputs still cover the cost. Build progress
 * rides a {@link ContainerData} for the menu, and the build clock and type ride
 * the block update tag for the GeckoLib animations.</p>
 */
public class ArmorWorkbenchBlockEntity extends BlockEntity
        implements MenuProvider, AnimatedBlockEntity {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** The bench's recipe slots. */
    public static final int MATERIAL_SLOTS = 5;

    /** The type built when the player has not yet picked one. */
    public static final String DEFAULT_TYPE_ID = "mark_one";

    /** {@code buildTicks} value meaning "not building". */
    private static final int IDLE = -1;

    /** How often, in ticks, a finished build that could not be delivered is retried. */
    private static final int RETRY_INTERVAL = 20;

    /** Upper bound on the count reported by {@link #buildsAffordable}. */
    private static final int AFFORDABLE_CAP = 99;

    /** Material input slots. */
    private final ItemStackHandler materials = new ItemStackHandler(MATERIAL_SLOTS) {
        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }
    };

    /** Elapsed build ticks, or {@link #IDLE} when idle. Doubles as both the
     *  in-progress counter and the idle-vs-building switch the client reads. */
    private int buildTicks = IDLE;

    /** Ticks the armor in {@link #buildTypeId} takes from commit to finished. */
    private int buildTotalTicks;

    /** Catalog id of the armor type being built. Client-synced via the
     *  update tag alongside {@link #buildTicks}. */
    private String buildTypeId = DEFAULT_TYPE_ID;

    /** Sanitised name the finished armor is deployed under. */
    private String buildName = "";

    /** Owner snapshot taken at {@link #start}. The build can finish after the
     *  player walks away, so the delivery looks the player up by UUID. */
    @Nullable
    private UUID ownerId;

    /** When true the bench auto-rebuilds the same {@link #buildTypeId} as soon
     *  as it can afford another, and stops only once it cannot. Off by default. */
    private boolean chained;

    /** Three ints synced to the open {@link ArmorWorkbenchMenu}: build progress,
     *  total ticks, chained flag. */
    private final ContainerData progress = new ContainerData() {
        @Override public int get(int idx) {
            return switch (idx) {
                case 0 -> buildTicks;
                case 1 -> buildTotalTicks;
                case 2 -> chained ? 1 : 0;
                default -> 0;
            };
        }
        @Override public void set(int idx, int value) {
            switch (idx) {
                case 0 -> buildTicks = value;
                case 1 -> buildTotalTicks = value;
                case 2 -> chained = value != 0;
                default -> { }
            }
        }
        @Override public int getCount() { return 3; }
    };

    public ArmorWorkbenchBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ARMOR_WORKBENCH_BE.get(), pos, state);
    }

    /** The item input handler. */
    public ItemStackHandler materials() { return materials; }

    /** Menu-synced progress data. */
    public ContainerData progressData() { return progress; }

    /** True while a build is committed and counting up. */
    public boolean isBuilding() { return buildTicks != IDLE; }

    /** Whether chained mode is on. */
    public boolean isChained() { return chained; }

    /** Flips chained mode and marks the bench dirty. */
    public void toggleChained() {
        chained = !chained;
        setChanged();
    }

    /**
     * Counts how many more {@code type}s this bench's current inputs could pay
     * for. Runs the same cost-vs-inventory check {@link #start} uses against a
     * scratch copy of {@link #contents}, subtracting one build's cost per round.
     *
     * @return the number of complete builds the contents could fund now,
     *         capped at {@link #AFFORDABLE_CAP}; 0 for a null type or one with no cost
     */
    public int buildsAffordable(ArmorType type) {
        // An empty cost would pass canStart forever, so without this return the loop would run up
        // to the cap and report 99 free builds.
        if (type == null || type.buildCost().isEmpty()) return 0;
        // contents() returns a new map each call, so subtracting from it never touches the real
        // slots.
        Map<String, Integer> left = contents();
        int count = 0;
        while (ArmorBuild.canStart(type.buildCost(), left) && count < AFFORDABLE_CAP) {
            for (Map.Entry<String, Integer> need :
                    ArmorBuild.merge(type.buildCost()).entrySet()) {
                // The merged cost adds up repeated ingredients. For example, a cost of 3 iron plus
                // 2 iron with 12 iron in the slots takes 5 a round, which gives 2 builds.
                left.merge(need.getKey(), -need.getValue(), Integer::sum);
            }
            count++;
        }
        return count;
    }

    /** Why {@link #start} declined to begin a build, so the menu can show the
     *  player which condition blocked them. */
    public enum StartResult {
        /** The build began. */
        OK,
        /** The player's character cannot build armors. */
        WRONG_CHARACTER,
        /** The fleet is at its cap and there is no Orbital Bay to spill into. */
        FLEET_FULL,
        /** A build is already committed. */
        ALREADY_BUILDING,
        /** {@code typeId} is not a known armor type. */
        UNKNOWN_TYPE,
        /** The inputs do not cover the type's {@link ArmorType#buildCost()}. */
        MISSING_MATERIALS,
    }

    /**
     * Commits the build: snapshots the owner, stamps the sanitised
     * {@link #buildName}, and starts counting. Fails fast unless the player's
     * character may build, the {@code typeId} type exists, and the inputs cover
     * its item cost; a full fleet without the Orbital Bay is also refused
     * upfront. A full fleet <em>with</em> the bay is allowed &mdash; the build
     * then goes to orbit on completion (see {@link #deliver}). On success the
     * cost is consumed.
     *
     * @return a {@link StartResult} saying whether the build began and, if not,
     *         which condition blocked it
     */
    public StartResult start(ServerPlayer player, String rawName, String typeId) {
        // Checked first, so a running build is never overwritten, its cost is not charged twice,
        // and its owner is not replaced.
        if (isBuilding()) return StartResult.ALREADY_BUILDING;
        ArmorType requested = ArmorTypeManager.get(typeId);
        if (requested == null) return StartResult.UNKNOWN_TYPE;
        // Bind the build to the selection, so chained rebuilds stay on it.
        buildTypeId = requested.id();
        PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());
        ArmorFleet fleet = player.getData(ModDataComponents.ARMOR_FLEET.get());
        int max = InvincibleConfig.ROBOT_MAX_DEPLOYED_ARMORS.getAsInt();

        ArmorDeployment.Outcome outcome = ArmorDeployment.check(data.characterType(), fleet, max);
        if (outcome == ArmorDeployment.Outcome.WRONG_CHARACTER) {
            return StartResult.WRONG_CHARACTER;
        }
        // A full fleet is refused here only without the Orbital Bay. With the bay the build goes
        // ahead, and deliver sends it to orbit.
        if (outcome == ArmorDeployment.Outcome.FLEET_FULL && !hasOrbitalBay(player)) {
            return StartResult.FLEET_FULL;
        }
        if (!ArmorBuild.canStart(requested.buildCost(), contents())) {
            return StartResult.MISSING_MATERIALS;
        }
        // Consumption happens only after every check has passed, so a refused start never takes
        // materials.
        consume(requested.buildCost());
        buildName = ArmorNaming.sanitize(rawName);
        buildTicks = 0;
        // Clamped to at least 1 tick. A type with 0 or a negative build time would otherwise
        // finish before it starts, and the building clip would never show.
        buildTotalTicks = Math.max(1, requested.buildTimeTicks());
        // The owner is stored only as a UUID. deliver looks the player up again and waits while
        // they are offline.
        ownerId = player.getUUID();
        setChanged();
        broadcastState();
        return StartResult.OK;
    }

    /**
     * Reads the held inputs into a count map keyed by item id,
     * the shape {@link ArmorBuild#canStart} consumes.
     */
    public Map<String, Integer> contents() {
        Map<String, Integer> counted = new HashMap<>();
        for (int i = 0; i < materials.getSlots(); i++) {
            ItemStack stack = materials.getStackInSlot(i);
            if (!stack.isEmpty()) {
                counted.merge(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString(),
                        stack.getCount(), Integer::sum);
            }
        }
        return counted;
    }

    /**
     * Takes {@link ArmorBuild#merge}d {@code cost} out of the material slots.
     * Callers check {@link ArmorBuild#canStart} first.
     */
    private void consume(List<ArmorType.Ingredient> cost) {
        for (Map.Entry<String, Integer> need : ArmorBuild.merge(cost).entrySet()) {
            int left = need.getValue();
            // Slots are drained in index order, and the loop stops once the need is met. For
            // example, needing 10 with stacks of 6 and 8 takes 6 and then 4.
            for (int i = 0; i < materials.getSlots() && left > 0; i++) {
                ItemStack stack = materials.getStackInSlot(i);
                if (stack.isEmpty()) continue;
                if (!BuiltInRegistries.ITEM.getKey(stack.getItem()).toString().equals(need.getKey())) continue;
                int taken = Math.min(left, stack.getCount());
                stack.shrink(taken);
                // An emptied stack is replaced with EMPTY, and setStackInSlot runs
                // onContentsChanged, which marks the bench dirty.
                materials.setStackInSlot(i, stack.isEmpty() ? ItemStack.EMPTY : stack);
                left -= taken;
            }
        }
    }

    /** Server-side build clock. Delivers the moment the build finishes; a
     *  finished build still waiting is retried every {@link #RETRY_INTERVAL} ticks. */
    public static void serverTick(Level level, BlockPos pos, BlockState state,
                                  ArmorWorkbenchBlockEntity be) {
        if (!(level instanceof ServerLevel server)) return;
        if (!be.isBuilding()) return;
        // While counting up, delivery fires on the same tick the counter reaches the total. It
        // does not wait for the next retry boundary.
        if (be.buildTicks < be.buildTotalTicks) {
            be.buildTicks++;
            be.setChanged();
            if (be.buildTicks < be.buildTotalTicks) return;
        } else if (server.getGameTime() % RETRY_INTERVAL != 0L) {
            return;
        }
        be.deliver(server, pos);
    }

    /**
     * Completes a build for its owner, found again by {@link #ownerId}. While
     * the owner is offline nothing happens and the build waits. With a full
     * fleet the armor is stored in orbit when the Orbital Bay is unlocked;
     * otherwise the owner is told and the build waits for room. Otherwise the
     * armor is deployed next to the bench and added to the fleet. After a
     * delivery {@link #restartOrStop} decides whether to continue.
     *
     * @param level the server level
     * @param pos the bench's block position
     */
    private void deliver(ServerLevel level, BlockPos pos) {
        // This happens if a build was saved without an OwnerId. The materials are already spent
        // and nothing is built.
        if (ownerId == null) {
            LOGGER.warn("Armor workbench at {} finished a build with no owner recorded — cancelling", pos);
            cancel();
            return;
        }
        // An offline owner matches nothing, so nothing happens. buildTicks stays at the total and
        // serverTick keeps retrying.
        if (level.getServer().getPlayerList().getPlayer(ownerId) instanceof ServerPlayer owner) {
            ArmorFleet fleet = owner.getData(ModDataComponents.ARMOR_FLEET.get());
            int max = InvincibleConfig.ROBOT_MAX_DEPLOYED_ARMORS.getAsInt();
            // Room is checked again at delivery, because the fleet may have filled since start.
            if (!fleet.hasRoomToDeploy(max)) {
                if (hasOrbitalBay(owner)) {
                    // The Orbital Bay lets the player build past the cap: store this
                    // armor in orbit rather than deploying it.
                    storeInOrbit(owner, fleet);
                    restartOrStop(level);
                    return;
                }
                // Hold the finished armor until a slot opens; nothing is lost.
                owner.displayClientMessage(
                        Component.translatable("message.invincible.armor_workbench.waiting_fleet_full"), true);
                // The build stays finished and unchanged, so this message repeats on each retry
                // until a slot opens or the owner goes offline.
                return;
            }

            BlockPos spot = assemblySpot(level, pos);
            // The name and owner are kept for chained builds, so every armor in a chain gets the
            // same name.
            ArmorRecord record = ArmorTransitions.deployNew(owner, level, buildTypeId, buildName, spot);
            owner.setData(ModDataComponents.ARMOR_FLEET.get(), fleet.with(record));
            owner.displayClientMessage(
                    Component.translatable("message.invincible.armor_workbench.built"), true);
            restartOrStop(level);
        }
    }

    /**
     * Whether the player has the {@code rob_satellite} node (the Orbital Bay),
     * read from the {@link SkillNodeState} attachment.
     *
     * @param owner the player to check
     */
    private static boolean hasOrbitalBay(ServerPlayer owner) {
        return owner.getData(ModDataComponents.SKILL_NODE_STATE.get()).hasNode("rob_satellite");
    }

    /**
     * Stores a finished armor in orbit: it is recorded as {@link ArmorState#STORED}
     * with no entity, so the fleet grows past the cap by this one.
     *
     * @param owner the player the completed armor belongs to
     * @param fleet the owner's current fleet, to extend
     */
    private void storeInOrbit(ServerPlayer owner, ArmorFleet fleet) {
        ArmorRecord record = new ArmorRecord(UUID.randomUUID(), buildName, buildTypeId,
                ArmorState.STORED, null);
        owner.setData(ModDataComponents.ARMOR_FLEET.get(), fleet.with(record));
        owner.displayClientMessage(
                Component.translatable("message.invincible.armor_workbench.built_to_orbit"), true);
    }

    /**
     * Called after a build completes. If {@link #chained} and the inputs can
     * still pay for another {@link #buildTypeId}, spend that cost and roll
     * straight into the next build by resetting the counter in place, keeping
     * {@link #buildName} and {@link #ownerId} intact. Otherwise cancels and
     * plays the close animation.
     */
    private void restartOrStop(ServerLevel level) {
        // With chaining off, or when the type is no longer in the catalog, the bench stops instead
        // of restarting.
        ArmorType next = chained ? ArmorTypeManager.get(buildTypeId) : null;
        if (next != null && ArmorBuild.canStart(next.buildCost(), contents())) {
            consume(next.buildCost());
            buildTicks = 0;
            buildTotalTicks = Math.max(1, next.buildTimeTicks());
            setChanged();
            broadcastState();
            return;
        }
        cancel();
        // The close clip plays only through this path. The no-owner cancel in deliver does not
        // trigger it.
        triggerAnim(CONTROLLER, CLOSE_TRIGGER);
    }

    /**
     * Picks where the finished armor is placed: the first horizontal neighbour
     * of the bench whose cell and the cell above it are both air, or the block
     * above the bench when every side is blocked.
     *
     * @param level the server level the bench sits in
     * @param pos the bench's block position
     */
    private static BlockPos assemblySpot(ServerLevel level, BlockPos pos) {
        // Sides are tried in the fixed order of Direction.Plane.HORIZONTAL, and the first one with
        // two air blocks is used.
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            BlockPos candidate = pos.relative(dir);
            if (level.getBlockState(candidate).isAir()
                    && level.getBlockState(candidate.above()).isAir()) {
                return candidate;
            }
        }
        // The fallback is not checked for air, so the armor can be placed inside a solid block.
        return pos.above();
    }

    /** Stops the build: resets the build clock, name and owner to idle and
     *  syncs the state to clients. */
    private void cancel() {
        // buildTypeId and chained are kept, so the menu keeps the last selection after a build
        // ends.
        buildTicks = IDLE;
        buildName = "";
        buildTotalTicks = 0;
        ownerId = null;
        setChanged();
        broadcastState();
    }

    /** Spills every held material stack at the bench. The bench has no output
     *  slot, so there is no finished armor to drop here. */
    public void dropContents(Level level, BlockPos pos) {
        for (int i = 0; i < materials.getSlots(); i++) {
            ItemStack stack = materials.getStackInSlot(i);
            if (!stack.isEmpty()) {
                // The stacks are dropped without clearing the slots. Callers must discard the
                // bench afterwards, or the items would exist twice.
                Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), stack);
            }
        }
    }

    /** The title the open menu shows for this block. */
    public Component getDisplayName() {
        return Component.translatable("block.invincible.armor_workbench");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new ArmorWorkbenchMenu(containerId, inventory, this);
    }

    // ── GeckoLib ────────────────────────────────────────────────────────────
    // The idle clip loops while not building and the building clip plays and holds
    // while a build runs. When a build ends and the bench goes idle, the close clip
    // is triggered once.

    private final AnimatableInstanceCache animCache = GeckoLibUtil.createInstanceCache(this);

    private static final RawAnimation IDLE_CLIP =
            RawAnimation.begin()
                    .thenLoop("animation.armor_workbench.idle");

    private static final RawAnimation BUILDING_CLIP =
            RawAnimation.begin()
                    .thenPlayAndHold("animation.armor_workbench.building");

    private static final RawAnimation CLOSING_CLIP =
            RawAnimation.begin()
                    .thenPlay("animation.armor_workbench.building_close");

    private static final String CONTROLLER = "state";
    private static final String CLOSE_TRIGGER = "close";

    @Override
    public String getBaseName() {
        return "armor_workbench";
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The 5-tick transition blends the idle and building clips. The predicate reads
        // buildTicks, which is synced through the update tag.
        controllers.add(new AnimationController<>(this,
                CONTROLLER, 5,
                state -> state.setAndContinue(isBuilding() ? BUILDING_CLIP : IDLE_CLIP))
                // Played once when a build ends and the bench goes idle.
                .triggerableAnim(CLOSE_TRIGGER, CLOSING_CLIP));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animCache;
    }

    /**
     * Pushes idle/building to clients watching this block by sending a block
     * update, so the GeckoLib model switches clips without a relog.
     */
    private void broadcastState() {
        if (level == null || level.isClientSide()) return;
        // The old and new states are the same block state. The call only sends the update packet,
        // which carries getUpdateTag.
        level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }

    // ── Client sync ─────────────────────────────────────────────────────────

    /**
     * Only the build clock and chosen type ride the update tag — the rest
     * matters server-side alone.
     */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        tag.putInt("BuildTicks", buildTicks);
        tag.putString("BuildTypeId", buildTypeId);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        // A missing BuildTicks reads as idle, not 0, because 0 would mean a build had just
        // started.
        buildTicks = tag.contains("BuildTicks") ? tag.getInt("BuildTicks") : IDLE;
        // When the tag has no type, the current type is kept rather than reset to the default.
        if (tag.contains("BuildTypeId")) buildTypeId = tag.getString("BuildTypeId");
    }

    /** The catalog id of the armor currently (or last) selected for building &mdash;
     *  the default type until the player picks one. */
    public String buildTypeId() { return buildTypeId; }

    // ── Persistence ─────────────────────────────────────────────────────────

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Materials", materials.serializeNBT(registries));
        tag.putInt("BuildTicks", buildTicks);
        tag.putInt("BuildTotalTicks", buildTotalTicks);
        tag.putString("BuildTypeId", buildTypeId);
        tag.putString("BuildName", buildName);
        tag.putBoolean("Chained", chained);
        if (ownerId != null) tag.putUUID("OwnerId", ownerId);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("Materials")) {
            materials.deserializeNBT(registries, tag.getCompound("Materials"));
        }
        // This defaults to IDLE for the same reason as on the client. A missing tag must not look
        // like a build in progress.
        buildTicks = tag.contains("BuildTicks") ? tag.getInt("BuildTicks") : IDLE;
        buildTotalTicks = tag.getInt("BuildTotalTicks");
        if (tag.contains("BuildTypeId")) buildTypeId = tag.getString("BuildTypeId");
        buildName = tag.getString("BuildName");
        chained = tag.getBoolean("Chained");
        ownerId = tag.hasUUID("OwnerId") ? tag.getUUID("OwnerId") : null;
    }
}
