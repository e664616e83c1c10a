/*
 * Handles right-click use of a GPS item, doing its work only on the server. In space or planet
 * dimensions it sends a packet to open the player's planet selection screen, passing the current
 * dimension id. Anywhere else it sends a run of chat messages: the player's block position, a
 * dimension label, and one line per Planet value with its translated name and coordinates. The
 * client side only reports the use.
 */
package com.fenlatra.invincible.equipment;

import com.fenlatra.invincible.dimension.Planet;
import com.fenlatra.invincible.dimension.SpaceDimension;
import com.fenlatra.invincible.network.ModNetwork;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * GPS equipment that displays player coordinates, current dimension, and all portal/world locations.
 * In space or on a planet it opens the planet selection screen instead.
 */
public class GpsItem extends Item {

    public GpsItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack itemstack = player.getItemInHand(hand);

        // Messages and packets come only from the logical server, and the pattern binding supplies
        // the ServerPlayer that ModNetwork needs.
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
            // In space or on a planet, open the planet selection screen instead of just scanning.
            if (SpaceDimension.isSpaceOrPlanet(level)) {
                ModNetwork.sendOpenPlanetSelect(serverPlayer,
                        level.dimension().location().toString());
                // Returns before any chat line is sent, so the position listing only appears
                // outside space and planets; false matches level.isClientSide() because this
                // branch runs only on the server.
                return InteractionResultHolder.sidedSuccess(itemstack, false);
            }

            // Header
            player.sendSystemMessage(Component.translatable("message.invincible.gps.header").withStyle(ChatFormatting.GOLD));

            // Player position
            BlockPos pos = player.blockPosition();
            player.sendSystemMessage(Component.translatable("message.invincible.gps.position", pos.getX(), pos.getY(), pos.getZ()));

            // Current dimension
            if (SpaceDimension.isSpace(level)) {
                player.sendSystemMessage(Component.translatable("message.invincible.gps.dimension.space"));
            } else if (SpaceDimension.isViltrum(level)) {
                player.sendSystemMessage(Component.translatable("message.invincible.gps.dimension.viltrum"));
            } else if (SpaceDimension.isThraxa(level)) {
                player.sendSystemMessage(Component.translatable("message.invincible.gps.dimension.thraxa"));
            } else {
                // Fallback label: any dimension for which the three checks above are all false is
                // reported as the overworld, not just the overworld itself.
                player.sendSystemMessage(Component.translatable("message.invincible.gps.dimension.overworld"));
            }

            // Empty line
            player.sendSystemMessage(Component.literal(""));

            // Available worlds header
            player.sendSystemMessage(Component.translatable("message.invincible.gps.worlds"));

            // Planet entries
            for (Planet planet : Planet.values()) {
                BlockPos p = planet.position();
                // The section-sign code b makes the bullet aqua, and the translated portal line is
                // appended after it with the planet name and X, Y, Z as arguments.
                player.sendSystemMessage(Component.literal("§b  ► ")
                        .append(Component.translatable("message.invincible.gps.portal",
                                Component.translatable(planet.translationKey()),
                                p.getX(), p.getY(), p.getZ())));
            }

            // Travel hint
            player.sendSystemMessage(Component.translatable("message.invincible.gps.fly_into"));
        }

        // Yields success on the client and consume on the server, so both sides agree that the
        // item was used.
        return InteractionResultHolder.sidedSuccess(itemstack, level.isClientSide());
    }
}
