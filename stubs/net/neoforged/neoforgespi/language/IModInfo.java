// Stand-in for NeoForge's net.neoforged.neoforgespi.language.IModInfo: not the real NeoForge.
package net.neoforged.neoforgespi.language;

public interface IModInfo {
    /**
     * String here; NeoForge returns an ArtifactVersion.
     */
    String getVersion();
}
