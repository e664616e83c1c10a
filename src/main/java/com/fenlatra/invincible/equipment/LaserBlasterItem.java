/*
 * An unstackable ranged item. On the server, each use spawns one LaserBeamEntity aimed along the
 * player's look, plays the fire sound from the player's position and puts the item on a 10-tick
 * cooldown. The client only reports the use.
 */
package com.fenlatra.invincible.equipment;

import com.fenlatra.invincible.entity.projectile.LaserBeamEntity;
import com.fenlatra.invincible.registry.ModSounds;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The Flaxan laser blaster: each use fires one laser beam along the look, then the blaster
 * recharges briefly. Flaxan soldiers are drawn holding one.
 */
public class LaserBlasterItem extends Item {

    private static final float BEAM_SPEED = 3.0f;
    private static final int RECHARGE_TICKS = 10;

    public LaserBlasterItem() {
        super(new Item.Properties().stacksTo(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Only the server spawns the beam, so each use makes one beam rather than one per side.
        if (level instanceof ServerLevel server) {
            LaserBeamEntity beam = new LaserBeamEntity(server, player);
            // A zero pitch offset and zero inaccuracy send the beam straight along the look at 3
            // blocks per tick.
            beam.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0f, BEAM_SPEED, 0.0f);
            server.addFreshEntity(beam);
            server.playSound(null, player.getX(), player.getY(), player.getZ(),
                    ModSounds.LASER_FIRE.get(), SoundSource.PLAYERS, 1.0f, 1.0f);
            // 10 ticks is half a second at 20 ticks per second.
            player.getCooldowns().addCooldown(this, RECHARGE_TICKS);
        }
        // Returns SUCCESS on the client and CONSUME on the server, with the stack unchanged in the
        // holder.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }
}
