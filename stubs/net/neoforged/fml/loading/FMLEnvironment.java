// Stand-in for NeoForge's net.neoforged.fml.loading.FMLEnvironment: not the real NeoForge.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

/** One JVM holds the integrated server and the client, so the dist is CLIENT. */
public final class FMLEnvironment {
    private FMLEnvironment() {}

    public static final Dist dist = Dist.CLIENT;
}
