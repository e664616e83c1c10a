// Stand-in for NeoForge's net.neoforged.fml.config.ModConfig: not the real NeoForge.
package net.neoforged.fml.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/** One registered config of a mod. */
public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER, STARTUP }

    private final ModConfigSpec spec;

    public ModConfig(ModConfigSpec spec) { this.spec = spec; }

    public ModConfigSpec getSpec() { return spec; }
}
