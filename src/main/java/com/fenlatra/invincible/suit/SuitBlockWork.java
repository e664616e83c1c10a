package com.fenlatra.invincible.suit;

import javax.annotation.Nullable;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Reads what a block asks of a tool — its tool family and harvest tier — and hands it to the pure
 * rules in {@link SuitHarvest}. The shears form is judged by a pair of shears instead.
 */
public final class SuitBlockWork {

    private SuitBlockWork() {}

    /** Whether the form takes the block loose with its drops. */
    public static boolean harvests(SuitForm form, BlockState state) {
        // A block that drops without the right tool always passes. Others are judged by the game's
        // own shears check.
        if (form.isShears()) return !state.requiresCorrectToolForDrops() || shearsProbe().isCorrectToolForDrops(state);
        return SuitHarvest.canHarvest(form, familyOf(state), tierOf(state));
    }

    /** The form's breaking speed on the block; zero when it may not harvest it. */
    public static float speedOn(SuitForm form, BlockState state) {
        // Shears use the form's flat dig speed on any block they harvest.
        if (form.isShears()) return harvests(form, state) ? form.digSpeed() : 0F;
        return SuitHarvest.speedOn(form, familyOf(state), tierOf(state));
    }

    /** A fresh pair of shears standing in for the arms in the game's own checks. */
    public static ItemStack shearsProbe() {
        // A new stack on every call, so no probe is shared between checks.
        return new ItemStack(Items.SHEARS);
    }

    /**
     * The tool family the block needs for its drops, or null when it drops for anything (or asks
     * for no family this knows).
     */
    @Nullable
    private static String familyOf(BlockState state) {
        // A block that drops for anything gets null whatever its tags, so only its tier is passed
        // on.
        if (!state.requiresCorrectToolForDrops()) return null;
        if (state.is(BlockTags.MINEABLE_WITH_PICKAXE)) return "pickaxe";
        if (state.is(BlockTags.MINEABLE_WITH_AXE)) return "axe";
        if (state.is(BlockTags.MINEABLE_WITH_SHOVEL)) return "shovel";
        if (state.is(BlockTags.MINEABLE_WITH_HOE)) return "hoe";
        return null;
    }

    /** 0 for any tool, then stone 1, iron 2, diamond 3 — the same ladder as the form tiers. */
    private static int tierOf(BlockState state) {
        // The highest tier is checked first, so a block tagged for two tiers gets the stricter
        // one.
        if (state.is(BlockTags.NEEDS_DIAMOND_TOOL)) return 3;
        if (state.is(BlockTags.NEEDS_IRON_TOOL)) return 2;
        if (state.is(BlockTags.NEEDS_STONE_TOOL)) return 1;
        return 0;
    }
}
