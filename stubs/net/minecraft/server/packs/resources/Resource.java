// Stand-in for Minecraft's net.minecraft.server.packs.resources.Resource: not the real game class.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/** One file of a pack, opened on demand. */
public class Resource {
    private final String sourcePackId;
    private final IoSupplier opener;

    /**
     * Unlike the game's Resource, this one carries no pack metadata: it keeps only the id string
     * and the opener.
     */
    public Resource(String sourcePackId, IoSupplier opener) { this.sourcePackId = sourcePackId; this.opener = opener; }

    public InputStream open() throws IOException { return opener.get(); }
    public BufferedReader openAsReader() throws IOException { return new BufferedReader(new InputStreamReader(open(), StandardCharsets.UTF_8)); }
    public String sourcePackId() { return sourcePackId; }

    @FunctionalInterface
    public interface IoSupplier {
        InputStream get() throws IOException;
    }
}
