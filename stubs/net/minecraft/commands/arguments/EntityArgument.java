// Stand-in for Minecraft's net.minecraft.commands.arguments.EntityArgument: not the real game class.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Collection;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;

/** Players by name, @s, @p or @a. */
public class EntityArgument implements ArgumentType<EntitySelector> {
    private EntityArgument() {}

    public static EntityArgument player() { return new EntityArgument(); }

    /**
     * Same as player() here; the game's player() rejects selectors matching several players while
     * parsing.
     */
    public static EntityArgument players() { return new EntityArgument(); }

    @Override public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') reader.skip();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        String text = reader.getString().substring(start, reader.getCursor());
        // Only a name or @s, @p, @a parse here; the game also accepts @r, UUIDs and bracketed
        // filters.
        if (text.isEmpty() || text.startsWith("@") && !text.matches("@[spa]")) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Invalid player selector: " + text, reader);
        }
        return new EntitySelector(text);
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        return ctx.getArgument(name, EntitySelector.class).findSinglePlayer(ctx.getSource());
    }

    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        return ctx.getArgument(name, EntitySelector.class).findPlayers(ctx.getSource());
    }
}
