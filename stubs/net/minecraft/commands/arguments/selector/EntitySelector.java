// Stand-in for Minecraft's net.minecraft.commands.arguments.selector.EntitySelector: not the real game class.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

/** A player name or @s, @p, @a, resolved against the source when the command runs. */
public class EntitySelector {
    private final String text;

    public EntitySelector(String text) { this.text = text; }

    public List<ServerPlayer> findPlayers(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> all = new ArrayList<>(source.getServer().getPlayerList().getPlayers());
        List<ServerPlayer> out = new ArrayList<>();
        switch (text) {
            case "@s" -> { if (source.getPlayer() != null) out.add(source.getPlayer()); }
            case "@a" -> out.addAll(all);
            case "@p" -> all.stream().min(Comparator.comparingDouble(p -> p.position().distanceToSqr(source.getPosition()))).ifPresent(out::add);
            default -> {
                ServerPlayer p = source.getServer().getPlayerList().getPlayerByName(text);
                if (p != null) out.add(p);
            }
        }
        if (out.isEmpty()) throw new CommandSyntaxException("No player was found");
        return out;
    }

    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> l = findPlayers(source);
        if (l.size() > 1) throw new CommandSyntaxException("Only one player is allowed, but the provided selector allows more than one");
        return l.get(0);
    }
}
