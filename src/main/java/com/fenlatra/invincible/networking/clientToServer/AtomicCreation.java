/*
 * Client-to-server packet in which a player asks the server to create one item in exchange for
 * food. The sending constructor stores a stack and a cost, toBytes writes them, and the buffer
 * constructor reads them back in the same order on the server. A static table, built once when the
 * class loads, maps each creatable item to the power level it needs and its base cost. handle
 * looks the item up there, checks the player's super power and level, and divides the base cost by
 * that level. If the player has that much food, it deducts it and gives them one item.
 */
package com.fenlatra.invincible.networking.clientToServer;

import com.fenlatra.invincible.capabilities.SuperPowerProvider;
import com.fenlatra.invincible.networking.BasePacket;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.network.NetworkEvent;

public class AtomicCreation extends BasePacket {
    private final int cost;
    private final ItemStack item;

    /**
     * The screen's tabs as the server knows them: per item, the power level its tab needs and its
     * cost. The server prices a request itself and never takes the client's item count or cost.
     */
    private static final Map<Item, int[]> TIERS = new HashMap<>();

    static {
        tier(1, 10, Items.f_41837_, Items.f_41841_, Items.f_41839_, Items.f_41911_, Items.f_42422_,
                Items.f_42423_, Items.f_42424_, Items.f_42421_, Items.f_42420_);
        tier(5, 15, Items.f_41905_, Items.f_42594_, Items.f_151034_, Items.f_41856_, Items.f_42427_,
                Items.f_42428_, Items.f_42429_, Items.f_42426_, Items.f_42425_, Items.f_42054_,
                Items.f_42170_, Items.f_42755_, Items.f_41983_, Items.f_42192_);
        tier(10, 30, Items.f_42416_, Items.f_42386_, Items.f_42383_, Items.f_42387_, Items.f_42385_,
                Items.f_42384_, Items.f_42471_, Items.f_42469_, Items.f_42468_, Items.f_42470_);
        tier(15, 50, Items.f_42417_, Items.f_42433_, Items.f_42430_, Items.f_42434_, Items.f_42432_,
                Items.f_42431_, Items.f_42479_, Items.f_42477_, Items.f_42476_, Items.f_42478_);
        tier(20, 100, Items.f_42415_, Items.f_42391_, Items.f_42388_, Items.f_42392_, Items.f_42390_,
                Items.f_42389_, Items.f_42475_, Items.f_42473_, Items.f_42472_, Items.f_42474_);
    }

    /**
     * Gives each listed item a {level, cost} pair. An item listed in two calls keeps the later
     * pair, because put overwrites.
     */
    private static void tier(int level, int cost, Item... items) {
        for (Item item : items) {
            TIERS.put(item, new int[]{level, cost});
        }
    }

    public AtomicCreation(ItemStack item, int cost){
        this.item = item;
        this.cost = cost;
    }

    /**
     * Reads the int cost and then the item stack, in the order toBytes writes them, so changing
     * either side alone breaks decoding.
     */
    public AtomicCreation(FriendlyByteBuf buf) {
        super(buf);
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
        // The lambda runs on the server's main thread rather than the network thread, so it can
        // change the player's food and inventory there.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            player.level();
            player.getCapability(SuperPowerProvider.SUPER_POWER).ifPresent(superPowerCapability -> {
                int[] tier = TIERS.get(this.item.getItem());
                // An item on no tab, or on a tab above the player's level, is never made.
                if(superPowerCapability.hasSuperPower() && tier != null && superPowerCapability.getLevel() >= tier[0]) {
                    int currentFoodLevel = player.getFoodData().getFoodLevel();
                    int powerLevel = superPowerCapability.getLevel();
                    // Higher power levels make creation cheaper
                    int realCost = tier[1]/powerLevel;

                    // If food equals the cost exactly, food drops to 0 and the item is still
                    // given.
                    if(currentFoodLevel >= realCost) {
                        player.getFoodData().setFoodLevel(currentFoodLevel - realCost);
                        // Builds a new one-item stack from the item type, so the count and any
                        // other data on the client's stack are ignored.
                        player.addItem(new ItemStack(this.item.getItem()));
                    }
                    else {
                        player.sendSystemMessage(Component.translatable("atomicCreation.notEnoughFood"));
                    }
                }
            });
        });

        // Returns true once the work is queued, whether or not it creates anything.
        return true;
    }
}
