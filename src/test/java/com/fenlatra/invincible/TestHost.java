package com.fenlatra.invincible;

import java.util.List;

import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.network.SelectCharacterPacket;
import com.fenlatra.invincible.network.SkillUnlockPacket;
import com.fenlatra.invincible.registry.ModDataComponents;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Boots the mod on the stand-in host once per test run, as the example host does, and hands each
 * test a freshly logged-in player with the client connected to it.
 */
public final class TestHost {

    /**
     * Shared by every test in the run and started on first use; players counts logins so each new
     * player can be sent further out.
     */
    private static MinecraftServer server;
    private static int players;

    private TestHost() {
    }

    /**
     * Synchronized so that tests running at once still load the mod and start the server only
     * once.
     */
    public static synchronized MinecraftServer server() {
        if (server == null) {
            // The mod is loaded before the server starts.
            ModLoader.load();
            server = MinecraftServer.start();
        }
        return server;
    }

    /**
     * Logs the earlier players out and logs in a new one, far from where earlier tests played, with
     * the client connected to it.
     */
    public static ServerPlayer player(String name) {
        MinecraftServer s = server();
        // The list is copied first, since each logout takes a player out of the list being walked.
        for (ServerPlayer old : List.copyOf(s.getPlayerList().getPlayers())) {
            s.logout(old);
        }
        ServerPlayer player = s.login(name);
        // The nth player stands at x = 10 000.5 × n (the first at 10 000.5, the second at 20 001),
        // so blocks and entities left by earlier tests are far out of reach.
        player.teleportTo(10_000.5 * ++players, 64, 0.5);
        Minecraft.getInstance().connect(player);
        return player;
    }

    /**
     * A fresh player who chose this character through the character screen's payload, with its
     * screen closed and these skill nodes unlocked (the points given for each).
     */
    public static ServerPlayer hero(String name, CharacterType type, String... nodes) {
        ServerPlayer player = player(name);
        // The character is chosen through the same payload the character screen sends, so the
        // server's own checks and sync run.
        PacketDistributor.sendToServer(new SelectCharacterPacket(type));
        // The screen is closed so it does not take the key presses and clicks of the test that
        // follows.
        Minecraft.getInstance().setScreen(null);
        for (String node : nodes) {
            // Points are set to 10 before each unlock, not added, so every node is paid from a
            // fresh 10 whatever the one before it cost.
            player.setData(ModDataComponents.PLAYER_DATA.get(),
                    player.getData(ModDataComponents.PLAYER_DATA.get()).withSkillPoints(10));
            PacketDistributor.sendToServer(new SkillUnlockPacket(node));
        }
        return player;
    }

    /** Runs n ticks of server and client. */
    public static void tick(int n) {
        for (int i = 0; i < n; i++) {
            // The server ticks before the client in each pair, so the client sees that tick's
            // changes at once.
            server().tick();
            Minecraft.getInstance().tick();
        }
    }

    /**
     * The player closes any open screen, faces the middle of the target and presses the attack key;
     * the client's next tick hits what is under the crosshair.
     */
    public static void attack(ServerPlayer player, Entity target) {
        Minecraft.getInstance().setScreen(null);
        Vec3 to = target.getBoundingBox().getCenter().subtract(player.getEyePosition());
        // Yaw is 0 when facing +Z. A target straight along +X gives atan2(-1, 0) = -90 degrees.
        player.setYRot((float) Math.toDegrees(Math.atan2(-to.x, to.z)));
        // Pitch is positive when looking down. A target below the eyes (to.y < 0) gives a positive
        // angle.
        player.setXRot((float) Math.toDegrees(Math.atan2(-to.y, Math.hypot(to.x, to.z))));
        Minecraft.getInstance().pressKey("key.attack");
        // The press only lands on the client's next tick, so one client tick is run here.
        Minecraft.getInstance().tick();
    }

    /** Attacks the target half a second apart (as soon as a blow can land again) until it dies (at most 100 blows). */
    public static void kill(ServerPlayer player, LivingEntity target) {
        // Capped at 100 blows so that a target that cannot die still ends the loop.
        for (int i = 0; i < 100 && target.isAlive(); i++) {
            attack(player, target);
            // 10 ticks is half a second at 20 ticks per second.
            tick(10);
        }
    }

    /** Runs a chat line as the player: a client command first, else the server's. */
    public static void command(ServerPlayer player, String line) {
        // The client command is given the line without its leading slash. The server, if it gets
        // the line, gets it whole.
        if (!Minecraft.getInstance().runClientCommand(line.substring(1))) {
            server().runCommand(player, line);
        }
    }

    /** Everything the player was told, as plain text. */
    public static List<String> told(ServerPlayer player) {
        return player.receivedMessages().stream().map(Component::getString).toList();
    }

    /** The last thing the player was told. */
    public static String lastTold(ServerPlayer player) {
        List<String> told = told(player);
        // Gives "" when the player was told nothing, rather than failing on an empty list.
        return told.isEmpty() ? "" : told.getLast();
    }
}
