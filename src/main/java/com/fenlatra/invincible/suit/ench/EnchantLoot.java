package com.fenlatra.invincible.suit.ench;

import com.fenlatra.invincible.suit.SuitAccess;
import com.fenlatra.invincible.suit.SuitBlockWork;
import com.fenlatra.invincible.suit.SuitForm;
import com.fenlatra.invincible.suit.SuitPart;
import com.fenlatra.invincible.suit.SuitState;
import com.mojang.logging.LogUtils;

import javax.annotation.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.Unbreakable;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;

/**
 * Lends a bare-handed player a stand-in tool for one block break, so the drops
 * roll with the player's copied Fortune / Silk&nbsp;Touch.
 *
 * <p>At {@code LOWEST} {@code BreakEvent} a synthesized, enchanted stack (material
 * tier from the suit form) goes into the empty main hand; at {@code LOWEST} drops
 * the hand is emptied again. A server-tick check takes back any tool still lent.
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public final class EnchantLoot {

    private static final Logger LOGGER = LogUtils.getLogger();

    // The two loot enchantments lent here.
    private static final String FORTUNE = "minecraft:fortune";
    private static final String SILK_TOUCH = "minecraft:silk_touch";
    /** Chance a borrowed copy overreaches one level past the player's own level. */
    private static final float OVERREACH_CHANCE = 0.25f;

    /** Non-null while the jacket is standing in as the player's tool. */
    @Nullable private static ServerPlayer borrowedFrom;
    @Nullable private static ItemStack borrowed;

    private EnchantLoot() {}

    /** True while a borrowed tool is in hand. */
    public static boolean lending() {
        return borrowedFrom != null;
    }

    // ----------------------------------------------------------- lend the tool

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBlockBroken(BlockEvent.BreakEvent event) {
        // LOWEST priority runs after every other handler, so a cancelled break never gets a tool.
        if (event.isCanceled()) {
            return;
        }
        if (!(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }
        // A second break while a tool is out does not overwrite the first lender, which would lose
        // track of it.
        if (lending()) {
            return; // already lending a tool
        }
        ItemStack virtual = virtualToolFor(player, event.getState());
        if (virtual == null) {
            return;
        }
        borrowedFrom = player;
        borrowed = virtual;
        // The stack goes in the hand so vanilla drop rolls read its enchantments and tool tier.
        player.setItemInHand(InteractionHand.MAIN_HAND, virtual);
    }

    /** The drops are decided; take the lent tool back. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDrops(BlockDropsEvent event) {
        // Runs on every drops event, including ones with no tool lent, where it does nothing.
        giveItBack();
    }

    /** Safety net: take back a tool still lent at the end of a server tick. */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (!lending()) {
            return;
        }
        LOGGER.warn("Tech Jacket: virtual tool outlived its block break, taking it back");
        giveItBack();
    }

    private static void giveItBack() {
        // State is cleared before the hand is touched, so later events see lending() false even if
        // an early return follows.
        ServerPlayer player = borrowedFrom;
        ItemStack lent = borrowed;
        borrowedFrom = null;
        borrowed = null;
        if (player == null || lent == null) {
            return;
        }
        // Identity comparison: only the exact lent stack is removed, never an item that replaced
        // it.
        if (player.getMainHandItem() == lent) {
            player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        }
    }

    /**
     * The stand-in tool for this break, or null when nothing should be lent: the
     * form cannot harvest it, the player already holds something, the arms are
     * down, the battery is dry, or no copied loot enchantment is live and the
     * form is not shears.
     */
    @Nullable
    private static ItemStack virtualToolFor(ServerPlayer player, BlockState state) {
        if (!player.getMainHandItem().isEmpty()) {
            return null; // a held tool carries its own drops
        }
        SuitState suit = SuitAccess.get(player);
        if (!suit.isUp(SuitPart.ARMS) || suit.energy() <= 0) {
            return null;
        }
        SuitForm form = suit.form();
        if (!SuitBlockWork.harvests(form, state)) {
            return null;
        }
        boolean faculty = EnchantService.hasFaculty(player);
        int fortune = faculty ? EnchantService.activeLevel(player, FORTUNE) : 0;
        int silk = faculty ? EnchantService.activeLevel(player, SILK_TOUCH) : 0;
        // Shears are lent even unenchanted, since some blocks drop only when sheared.
        if (!form.isShears() && fortune <= 0 && silk <= 0) {
            return null;
        }

        ItemStack stack = new ItemStack(itemFor(form));
        // Unbreakable, hidden from the tooltip.
        stack.set(DataComponents.UNBREAKABLE, new Unbreakable(false));
        Registry<Enchantment> enchantments =
                player.level().registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        // Mutually exclusive: when both are live, Silk Touch is the one lent.
        if (silk > 0) {
            enchant(stack, enchantments, SILK_TOUCH, overreach(player, enchantments, SILK_TOUCH, silk));
        } else if (fortune > 0) {
            enchant(stack, enchantments, FORTUNE, overreach(player, enchantments, FORTUNE, fortune));
        }
        return stack;
    }

    /** The given level, or one higher (capped at the enchantment's max) when the roll lands. */
    private static int overreach(ServerPlayer player, Registry<Enchantment> registry, String id, int level) {
        // Overreach lands on roughly a quarter of breaks.
        if (player.getRandom().nextFloat() >= OVERREACH_CHANCE) {
            return level;
        }
        ResourceLocation key = ResourceLocation.tryParse(id);
        if (key == null) {
            return level;
        }
        // With an unknown id the max falls back to the level itself, so no overreach happens.
        int max = registry.getHolder(key)
                .map(holder -> holder.value().getMaxLevel())
                .orElse(level);
        // Fortune III with max III stays III; Fortune II rolls to III.
        return Math.min(level + 1, max);
    }

    private static void enchant(ItemStack stack, Registry<Enchantment> registry, String id, int level) {
        ResourceLocation key = ResourceLocation.tryParse(id);
        if (key == null) {
            return;
        }
        // An id missing from the registry leaves the stack unenchanted.
        registry.getHolder(key).ifPresent(holder -> stack.enchant(holder, level));
    }

    private static Item itemFor(SuitForm form) {
        // A form with no tool kind gets a pickaxe; unknown kinds fall to the default case too.
        String kind = form.toolKind() == null ? "pickaxe" : form.toolKind();
        return switch (kind) {
            case "shears" -> Items.SHEARS;
            case "axe" -> byTier(form.tier(),
                    Items.WOODEN_AXE, Items.STONE_AXE, Items.IRON_AXE, Items.DIAMOND_AXE, Items.NETHERITE_AXE);
            case "shovel" -> byTier(form.tier(),
                    Items.WOODEN_SHOVEL, Items.STONE_SHOVEL, Items.IRON_SHOVEL, Items.DIAMOND_SHOVEL, Items.NETHERITE_SHOVEL);
            case "hoe" -> byTier(form.tier(),
                    Items.WOODEN_HOE, Items.STONE_HOE, Items.IRON_HOE, Items.DIAMOND_HOE, Items.NETHERITE_HOE);
            default -> byTier(form.tier(),
                    Items.WOODEN_PICKAXE, Items.STONE_PICKAXE, Items.IRON_PICKAXE, Items.DIAMOND_PICKAXE, Items.NETHERITE_PICKAXE);
        };
    }

    /** tier 0..4 -> wood, stone, iron, diamond, netherite. */
    private static Item byTier(int tier, Item... ladder) {
        // Out-of-range tiers clamp to the ends: -1 gives wood, 7 gives netherite.
        return ladder[Math.clamp(tier, 0, ladder.length - 1)];
    }
}
