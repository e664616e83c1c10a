package com.fenlatra.invincible.networking.clientToServer;

import com.fenlatra.invincible.capabilities.SuperPowerProvider;
import com.fenlatra.invincible.networking.BasePacket;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client request to turn food into an item, with a base cost divided by the sender's power level.
 */
public class AtomicCreation extends BasePacket {
    private final int cost;
    private final ItemStack item;

    /**
     * The cost is a base value; the server divides it by the power level when the packet is
     * handled.
     */
    public AtomicCreation(ItemStack item, int cost){
        this.item = item;
        this.cost = cost;
    }

    public AtomicCreation(FriendlyByteBuf buf) {
        super(buf);
        // The read order (cost, then item) must match the write order in toBytes.
        this.cost = buf.readInt();
        this.item = buf.readItem();
    }

    @Override
    public void toBytes(FriendlyByteBuf buf) {
        buf.writeInt(this.cost);
        buf.writeItem(this.item);
    }

    @Override
    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            player.level();
            player.getCapability(SuperPowerProvider.SUPER_POWER).ifPresent(superPowerCapability -> {
                if(superPowerCapability.hasSuperPower()) {
                    int currentFoodLevel = player.getFoodData().getFoodLevel();
                    int powerLevel = superPowerCapability.getLevel();
                    // Higher power levels make creation cheaper
                    int realCost = this.cost/powerLevel;

                    // Paying the exact remaining food is allowed and leaves the food level at 0.
                    // When there is not enough food, nothing is deducted and no item is given.
                    if(currentFoodLevel >= realCost) {
                        player.getFoodData().setFoodLevel(currentFoodLevel - realCost);
                        player.addItem(this.item);
                    }
                    else {
                        player.sendSystemMessage(Component.translatable("atomicCreation.notEnoughFood"));
                    }
                }
            });
        });

        return true;
    }
}
