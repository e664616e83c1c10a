// Stand-in for Minecraft's net.minecraft.commands.arguments.item.ItemArgument: not the real game class.
package net.minecraft.commands.arguments.item;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** An item id of BuiltInRegistries.ITEM ("minecraft:" when no namespace). */
public class ItemArgument implements ArgumentType<ItemInput> {
    private ItemArgument() {}

    public static ItemArgument item(CommandBuildContext context) { return new ItemArgument(); }

    @Override public ItemInput parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        // The whole word up to a space is taken as the id; the game's parser also reads an
        // optional component list after the id.
        String text = reader.getString().substring(start, reader.getCursor());
        ResourceLocation id = ResourceLocation.tryParse(text);
        if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Unknown item '" + text + "'", reader);
        }
        return new ItemInput(BuiltInRegistries.ITEM.get(id));
    }

    public static ItemInput getItem(CommandContext<CommandSourceStack> ctx, String name) {
        return ctx.getArgument(name, ItemInput.class);
    }
}
