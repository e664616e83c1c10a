// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel: not the real game class.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

/** The client's level: holds the client's own player; particles and sounds are dropped. */
public class ClientLevel extends Level {
    private final RegistryAccess registryAccess;
    private final List<AbstractClientPlayer> players = new ArrayList<>();

    public ClientLevel(ResourceKey<Level> dimension, RegistryAccess registryAccess) {
        super(dimension, true);
        this.registryAccess = registryAccess;
    }

    public void addPlayer(AbstractClientPlayer player) {
        players.remove(player);
        entitiesById.values().remove(player);
        players.add(player);
        entitiesById.put(player.getId(), player);
        entitiesByUuid.put(player.getUUID(), player);
    }

    public void setGameTime(long gameTime) { this.gameTime = gameTime; }

    @Override public MinecraftServer getServer() { return null; }
    @Override public RegistryAccess registryAccess() { return registryAccess; }
    @Override public List<AbstractClientPlayer> players() { return players; }
}
