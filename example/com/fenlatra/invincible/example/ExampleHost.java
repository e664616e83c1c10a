package com.fenlatra.invincible.example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModLoader;

/**
 * The host's part, on the stand-in game: loads the mod, starts the server, logs one player in with
 * a client, then reads lines from standard input until its end:
 * {@code /…} runs a chat command as that player, {@code key NAME} presses a key mapping,
 * {@code tick N} runs N ticks of server and client, {@code screen} prints what the open screen and
 * the HUD drew, {@code click TEXT} clicks the widget showing that text.
 * Every message the player is told is printed.
 */
public final class ExampleHost {

    public static void main(String[] args) throws Exception {
        String name = args.length > 0 ? args[0] : "Dev";
        ModLoader.load();
        MinecraftServer server = MinecraftServer.start();
        Minecraft client = Minecraft.getInstance();
        client.connect(server.login(name));
        // One-element array so printTold can move the count forward; it holds how many of the
        // player's messages were already printed.
        int[] told = {0};
        // Prints what logging in told the player before any input is read.
        printTold(server, name, told);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.startsWith("/")) {
                // Client commands are tried first; only a line the client did not take goes to the
                // server, with its slash kept.
                if (!client.runClientCommand(line.substring(1))) {
                    server.runCommand(server.getPlayerList().getPlayerByName(name), line);
                }
            } else if (line.startsWith("key ")) {
                if (!client.pressKey(line.substring(4).strip())) System.out.println("no key mapping " + line.substring(4));
            } else if (line.startsWith("tick")) {
                // "tick" alone runs one tick, "tick 20" runs twenty; anything after "tick" must
                // parse as an int.
                int n = line.length() > 4 ? Integer.parseInt(line.substring(4).strip()) : 1;
                for (int i = 0; i < n; i++) {
                    // Each round ticks the server before the client.
                    server.tick();
                    client.tick();
                }
            } else if (line.equals("screen")) {
                System.out.println("screen: " + (client.screen == null ? "none" : client.screen.getClass().getSimpleName()));
                client.render().forEach(t -> System.out.println("  " + t.text()));
            } else if (line.startsWith("click ")) {
                if (!client.click(line.substring(6))) System.out.println("nothing shows " + line.substring(6));
            } else if (!line.isEmpty()) {
                System.out.println("unknown line: " + line);
            }
            // Runs after every line, blank or unknown ones too.
            printTold(server, name, told);
        }
    }

    /** Prints what the player was told since the last call (a respawned player starts a new list). */
    private static void printTold(MinecraftServer server, String name, int[] told) {
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        List<Component> messages = player.receivedMessages();
        // A list shorter than the count belongs to a new player object, so printing restarts from
        // its first message.
        if (messages.size() < told[0]) told[0] = 0;
        for (Component message : messages.subList(told[0], messages.size())) {
            System.out.println("> " + message.getString());
        }
        told[0] = messages.size();
    }
}
