/*
 * Turns server-side game events into exposure amounts passed to AdaptationService.record: broken
 * blocks by their mineable tag, damage taken by damage-type tag, kills by entity-type tag, and
 * time spent in each dimension. The damage and kill handlers walk AdaptationManager.all(), so they
 * only credit tag keys that some adaptation asks for. The class keeps no fields, and each event
 * builds its own set of credited keys.
 */
package com.fenlatra.invincible.suit.adapt;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Watches lived events and hands them to {@link AdaptationService}. This class
 * holds no state; it only translates game events into exposure, and the service
 * decides what that unlocks.
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public final class ExposureEvents {

    private ExposureEvents() {}

    // ---------------------------------------------------------------- load

    @SubscribeEvent
    public static void onAddReloadListener(AddReloadListenerEvent event) {
        // A new manager is added on every reload event.
        event.addListener(new AdaptationManager());
    }

    // ---------------------------------------------------------------- mining

    @SubscribeEvent
    public static void onBlockBroken(BlockEvent.BreakEvent event) {
        // Breaks by anything other than a server player record nothing.
        if (!(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }
        // Only one tag is returned, so a block counts toward a single mining counter.
        String tag = mineableTagOf(event.getState());
        if (tag == null) {
            return;
        }
        // Each broken block adds exactly 1.
        AdaptationService.record(player, ExposureType.BLOCK_MINED, tag, 1);
    }

    // -------------------------------------------------------- damage taken

    @SubscribeEvent
    public static void onDamageTaken(LivingDamageEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Floor at 1 half-heart so any hit registers.
        long halfHearts = Math.max(1, Math.round(event.getNewDamage()));
        // For the half-heart count above: 0.4 damage rounds to 0 and is raised to 1, while 3.6
        // rounds to 4.
        DamageSource source = event.getSource();
        // One hit can feed several counters, once per matching tag, and a match key shared by two
        // adaptations is recorded once.
        Set<String> credited = new HashSet<>();
        for (Adaptation a : AdaptationManager.all()) {
            if (a.exposure().type() != ExposureType.DAMAGE_TAKEN) {
                continue;
            }
            // The tag test runs first, so credited.add only marks keys that matched. Two
            // adaptations on the same key get one record, not two.
            if (!sourceHasTag(source, a.exposure().match()) || !credited.add(a.exposure().match())) {
                continue;
            }
            AdaptationService.record(player, ExposureType.DAMAGE_TAKEN, a.exposure().match(), halfHearts);
        }
    }

    // ------------------------------------------------------------------ kills

    @SubscribeEvent
    public static void onKill(LivingDeathEvent event) {
        // getEntity is the causing entity, so a kill is credited to the responsible player even
        // when something else landed the blow.
        if (!(event.getSource().getEntity() instanceof ServerPlayer player)) {
            return;
        }
        EntityType<?> victim = event.getEntity().getType();
        Set<String> credited = new HashSet<>();
        for (Adaptation a : AdaptationManager.all()) {
            if (a.exposure().type() != ExposureType.KILLED) {
                continue;
            }
            if (!entityHasTag(victim, a.exposure().match()) || !credited.add(a.exposure().match())) {
                continue;
            }
            // Each kill adds 1 to every distinct matching tag key.
            AdaptationService.record(player, ExposureType.KILLED, a.exposure().match(), 1);
        }
    }

    // ----------------------------------------------------------- ticks in zone

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Sample once a second, counting the 20 ticks since the last sample.
        if (player.tickCount % 20 != 0) {
            return;
        }
        // The key is the dimension id, for example "minecraft:overworld", so time is tracked per
        // dimension.
        String here = player.level().dimension().location().toString();
        // Adding 20 per sample keeps the total close to ticks lived: after 60 ticks in one
        // dimension the counter has grown by 60.
        AdaptationService.record(player, ExposureType.TICKS_IN, here, 20);
    }

    // ---------------------------------------------------------------- matching

    /** True when the source's damage type carries the {@code #tag}. */
    private static boolean sourceHasTag(DamageSource source, String match) {
        // Only "#namespace:path" keys are tags; a plain id never matches here.
        if (!match.startsWith("#")) {
            return false;
        }
        // tryParse yields null for a malformed id, which turns into false instead of an exception.
        ResourceLocation id = ResourceLocation.tryParse(match.substring(1));
        if (id == null) {
            return false;
        }
        return source.is(TagKey.create(Registries.DAMAGE_TYPE, id));
    }

    /**
     * Same parsing rules as sourceHasTag, checked against the entity type registry.
     */
    private static boolean entityHasTag(EntityType<?> type, String match) {
        if (!match.startsWith("#")) {
            return false;
        }
        ResourceLocation id = ResourceLocation.tryParse(match.substring(1));
        if (id == null) {
            return false;
        }
        return type.is(TagKey.create(Registries.ENTITY_TYPE, id));
    }

    /** The first vanilla "mineable" tag a block belongs to, as a {@code #} string. */
    private static String mineableTagOf(BlockState state) {
        // Order decides ties: a block in both the pickaxe and axe tags counts only as pickaxe.
        if (state.is(BlockTags.MINEABLE_WITH_PICKAXE)) {
            return "#minecraft:mineable/pickaxe";
        }
        if (state.is(BlockTags.MINEABLE_WITH_AXE)) {
            return "#minecraft:mineable/axe";
        }
        if (state.is(BlockTags.MINEABLE_WITH_SHOVEL)) {
            return "#minecraft:mineable/shovel";
        }
        if (state.is(BlockTags.MINEABLE_WITH_HOE)) {
            return "#minecraft:mineable/hoe";
        }
        // Null means the block is in none of the four tags, and the caller records nothing.
        return null;
    }
}
