// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayerGameMode: not the real game class.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Host entries for what a player's clicks do on the server: the stand-in's version of the game's
 * interaction handling, with the NeoForge interaction events first. An instance holds the
 * player's game mode (ServerPlayer.gameMode).
 */
public class ServerPlayerGameMode {
    private final ServerPlayer player;
    private GameType gameMode = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) { this.player = player; }

    public GameType getGameModeForPlayer() { return gameMode; }
    public boolean changeGameModeForPlayer(GameType mode) { boolean changed = mode != gameMode; gameMode = mode; return changed; }
    public boolean isCreative() { return gameMode == GameType.CREATIVE; }

    /** Right click in the air with the item in that hand: RightClickItem, then Item.use. */
    public static InteractionResult useItem(ServerPlayer player, InteractionHand hand) {
        var click = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand));
        if (click.isCanceled()) return click.getCancellationResult();
        // Spectator mode and item cooldowns are not checked here, unlike the game.
        ItemStack stack = player.getItemInHand(hand);
        if (stack.isEmpty()) return InteractionResult.PASS;
        InteractionResultHolder<ItemStack> r = stack.use(player.level(), player, hand);
        if (r.getObject() != stack) player.setItemInHand(hand, r.getObject());
        return r.getResult();
    }

    /**
     * Right click on the block at pos (clicked face up): RightClickBlock, then the block's
     * useItemOn, then its useWithoutItem, then the held item's useOn.
     */
    public static InteractionResult useItemOn(ServerPlayer player, InteractionHand hand, BlockPos pos) {
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        var click = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit));
        if (click.isCanceled()) return click.getCancellationResult();
        // The event's useBlock and useItem choices and sneaking are ignored here; in the game,
        // sneaking with an item held skips the block's own use.
        Level level = player.level();
        BlockState state = level.getBlockState(pos);
        ItemStack stack = player.getItemInHand(hand);
        ItemInteractionResult r = state.useItemOn(stack, level, player, hand, hit);
        if (r.result().consumesAction()) return r.result();
        if (r == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
            InteractionResult used = state.useWithoutItem(level, player, hit);
            if (used.consumesAction()) return used;
        }
        return stack.isEmpty() ? InteractionResult.PASS : stack.getItem().useOn(new UseOnContext(player, hand, hit));
    }

    /** Right click on an entity: EntityInteract, then Entity.interact, then the item's interactLivingEntity. */
    public static InteractionResult interact(ServerPlayer player, Entity target, InteractionHand hand) {
        var click = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, hand, target));
        if (click.isCanceled()) return click.getCancellationResult();
        InteractionResult r = target.interact(player, hand);
        if (r.consumesAction()) return r;
        ItemStack stack = player.getItemInHand(hand);
        if (!stack.isEmpty() && target instanceof LivingEntity living) return stack.getItem().interactLivingEntity(stack, player, living, hand);
        return InteractionResult.PASS;
    }

    /** Breaking a block: BlockEvent.BreakEvent (cancellable), then the block is removed. */
    public static boolean destroyBlock(ServerPlayer player, BlockPos pos) {
        Level level = player.level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) return false;
        if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player)).isCanceled()) return false;
        // Drops even in creative mode, unlike the game.
        return level.destroyBlock(pos, true, player);
    }
}
