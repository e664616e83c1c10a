// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer: not the real game class.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.Set;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentHolder;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * A server player without a network connection: every system and client message it is sent is
 * kept in {@link #receivedMessages()} for the host to read.
 */
public class ServerPlayer extends Player {
    public final MinecraftServer server;
    /** A connection that goes nowhere; the mod's packets through it are dropped. */
    public ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    private final List<Component> receivedMessages = new ArrayList<>();
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private final PlayerAdvancements advancements = new PlayerAdvancements();
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    public PlayerAdvancements getAdvancements() { return advancements; }
    public ServerLevel serverLevel() { return (ServerLevel) level(); }
    @Override public MinecraftServer getServer() { return server; }

    /** Everything this player was told (system messages, chat-line and action-bar client messages), in order. */
    public List<Component> receivedMessages() { return receivedMessages; }

    @Override public void sendSystemMessage(Component message) { receivedMessages.add(message); }
    public void sendSystemMessage(Component message, boolean overlay) { receivedMessages.add(message); }
    @Override public void displayClientMessage(Component message, boolean actionBar) { receivedMessages.add(message); }

    /** A source at this player, permission level 4 (the host's player is an operator). */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, position(), serverLevel(), 4, server);
    }

    /** Makes the provider's menu the open one (containerMenu); the host's client opens its screen over the same menu. */
    public OptionalInt openMenu(MenuProvider provider, BlockPos pos) {
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        MenuScreens.create(menu, provider.getDisplayName());
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void closeContainer() {
        AbstractContainerMenu menu = containerMenu;
        super.closeContainer();
        if (menu != null) MenuScreens.closed(menu);
    }

    /**
     * Answers true even when the mode is already set, unlike the game, which answers false then
     * and changes nothing.
     */
    public boolean setGameMode(GameType mode) {
        gameMode.changeGameModeForPlayer(mode);
        getAbilities().mayfly = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
        getAbilities().instabuild = mode == GameType.CREATIVE;
        getAbilities().invulnerable = getAbilities().mayfly;
        if (!getAbilities().mayfly) getAbilities().flying = false;
        return true;
    }
    @Override public boolean isCreative() { return gameMode.isCreative(); }
    @Override public boolean isSpectator() { return gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }

    /** Moves to the transition's level and place; a change of level fires PlayerChangedDimensionEvent. */
    public Entity changeDimension(DimensionTransition t) {
        teleportTo(t.newLevel(), t.pos().x, t.pos().y, t.pos().z, Set.of(), t.yRot(), t.xRot());
        setDeltaMovement(t.speed());
        t.postDimensionTransition().onTransition(this);
        return this;
    }

    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<RelativeMovement> relative,
                              float yRot, float xRot) {
        ServerLevel from = serverLevel();
        if (level != from) {
            from.removeEntityFromMaps(this);
            setLevel(level);
            level.addFreshEntity(this);
        }
        moveTo(x, y, z, relative.contains(RelativeMovement.Y_ROT) ? getYRot() + yRot : yRot,
            relative.contains(RelativeMovement.X_ROT) ? getXRot() + xRot : xRot);
        if (level != from) {
            ResourceKey<Level> fromKey = from.dimension();
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, fromKey, level.dimension()));
        }
        return true;
    }

    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        teleportTo(level, x, y, z, Set.of(), yRot, xRot);
    }

    /**
     * Host entry (respawn after death, as the death screen's button): a new ServerPlayer at the
     * overworld spawn takes this one's place in the level and the player list ({@link #restoreFrom},
     * then PlayerRespawnEvent). The host's client must connect to the returned player.
     */
    public ServerPlayer respawn() {
        ServerPlayer now = new ServerPlayer(server, server.overworld(), getGameProfile());
        now.restoreFrom(this, false);
        serverLevel().removeEntityFromMaps(this);
        remove(RemovalReason.KILLED);
        BlockPos spawn = server.overworld().getSharedSpawnPos();
        now.moveTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0, 0);
        server.overworld().addFreshEntity(now);
        server.getPlayerList().replace(this, now);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(now, false));
        return now;
    }

    /**
     * Host (respawn/clone): takes over the old player's state — all of it when {@code keepEverything},
     * else persisted data and copy-on-death attachments — then fires PlayerEvent.Clone.
     */
    public void restoreFrom(ServerPlayer old, boolean keepEverything) {
        // Without keepEverything the keepInventory rule is not consulted, unlike the game, which
        // then keeps inventory and experience; the game also always copies the ender chest, which
        // is not done here.
        if (keepEverything) {
            for (int i = 0; i < old.getInventory().getContainerSize(); i++)
                getInventory().setItem(i, old.getInventory().getItem(i));
            setHealth(old.getHealth());
            experienceLevel = old.experienceLevel;
            totalExperience = old.totalExperience;
            experienceProgress = old.experienceProgress;
        }
        setGameMode(old.gameMode.getGameModeForPlayer());
        if (old.getPersistentData().contains(PERSISTED_NBT_TAG))
            getPersistentData().put(PERSISTED_NBT_TAG, old.getPersistentData().getCompound(PERSISTED_NBT_TAG).copy());
        AttachmentHolder.copyOnDeath(old, this);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(this, old, !keepEverything));
    }
}
