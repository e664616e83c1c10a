// Stand-in for NeoForge's net.neoforged.fml.loading.FMLPaths: not the real NeoForge.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** CONFIGDIR is a fresh temporary folder per run (system property "invincible.configDir" overrides it). */
public enum FMLPaths {
    CONFIGDIR;

    private Path path;

    public synchronized Path get() {
        if (path == null) {
            try {
                String dir = System.getProperty("invincible.configDir");
                path = dir != null ? Files.createDirectories(Path.of(dir)) : Files.createTempDirectory("invincible-config");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return path;
    }
}
