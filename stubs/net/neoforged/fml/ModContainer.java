// Stand-in for NeoForge's net.neoforged.fml.ModContainer: not the real NeoForge.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforgespi.language.IModInfo;

/** A loaded mod: its id and its configs. */
public class ModContainer {
    private final String modId;
    private final List<ModConfig> configs = new ArrayList<>();

    public ModContainer(String modId) { this.modId = modId; }

    public IModInfo getModInfo() {
        return () -> "0";
    }

    public List<ModConfig> getConfigs() { return configs; }

    /** Loads the spec at once (defaults, saved to the config folder); the loader fires ModConfigEvent.Loading later. */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        String fileName = modId + "-" + type.name().toLowerCase() + ".toml";
        configs.add(new ModConfig(spec));
        spec.load(FMLPaths.CONFIGDIR.get().resolve(fileName));
    }
}
