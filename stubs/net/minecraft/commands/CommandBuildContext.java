// Stand-in for Minecraft's net.minecraft.commands.CommandBuildContext: not the real game class.
package net.minecraft.commands;

import net.minecraft.core.HolderLookup;

/** The registries that command arguments read (items are read from BuiltInRegistries.ITEM). */
public final class CommandBuildContext {
    private final HolderLookup.Provider registries;

    private CommandBuildContext(HolderLookup.Provider registries) { this.registries = registries; }

    public static CommandBuildContext simple(HolderLookup.Provider registries) { return new CommandBuildContext(registries); }

    public HolderLookup.Provider registries() { return registries; }
}
