// Stand-in for Minecraft's net.minecraft.server.packs.resources.ClasspathResourceManager: not the real game class.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in's pack reader: every classpath root (directory or jar) holding a "<type>/" folder
 * counts as one pack; type is "data" (server) or "assets" (client). Later roots win on the same id;
 * getResourceStack/listResourceStacks give every root's copy (tags merge them).
 */
public class ClasspathResourceManager implements ResourceManager {
    private final Map<ResourceLocation, List<Resource>> files = new TreeMap<>(Comparator.comparing(ResourceLocation::toString));

    public ClasspathResourceManager(String type) {
        try {
            // Pack order is the order in which the context class loader returns the roots, so
            // which copy wins depends on the classpath, not on a chosen pack list as in the game.
            Enumeration<URL> roots = Thread.currentThread().getContextClassLoader().getResources(type);
            while (roots.hasMoreElements()) scan(roots.nextElement(), type);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the classpath " + type + " folders", e);
        }
    }

    private void scan(URL root, String type) throws IOException {
        if ("file".equals(root.getProtocol())) {
            Path base;
            try { base = Paths.get(root.toURI()); } catch (Exception e) { throw new IOException(e); }
            try (Stream<Path> walk = Files.walk(base)) {
                walk.filter(Files::isRegularFile).forEach(p -> add(base.relativize(p).toString().replace('\\', '/'), root.toString(), () -> Files.newInputStream(p)));
            }
        } else if ("jar".equals(root.getProtocol())) {
            JarURLConnection c = (JarURLConnection) root.openConnection();
            c.setUseCaches(false);
            try (JarFile jar = c.getJarFile()) {
                String prefix = type + "/";
                String jarUrl = c.getJarFileURL().toString();
                for (JarEntry e : Collections.list(jar.entries())) {
                    if (e.isDirectory() || !e.getName().startsWith(prefix)) continue;
                    String name = e.getName();
                    add(name.substring(prefix.length()), jarUrl, () -> java.net.URI.create("jar:" + jarUrl + "!/" + name).toURL().openStream());
                }
            }
        }
    }

    private void add(String rel, String pack, Resource.IoSupplier opener) {
        int slash = rel.indexOf('/');
        if (slash <= 0) return;
        ResourceLocation id = ResourceLocation.tryBuild(rel.substring(0, slash), rel.substring(slash + 1));
        if (id != null) files.computeIfAbsent(id, k -> new ArrayList<>()).add(new Resource(pack, opener));
    }

    @Override public Optional<Resource> getResource(ResourceLocation id) { return Optional.ofNullable(files.get(id)).map(List::getLast); }
    @Override public List<Resource> getResourceStack(ResourceLocation id) { return files.getOrDefault(id, List.of()); }

    @Override
    public Map<ResourceLocation, Resource> listResources(String folder, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> out = new LinkedHashMap<>();
        listResourceStacks(folder, filter).forEach((id, stack) -> out.put(id, stack.getLast()));
        return out;
    }

    @Override
    public Map<ResourceLocation, List<Resource>> listResourceStacks(String folder, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, List<Resource>> out = new LinkedHashMap<>();
        String prefix = folder + "/";
        files.forEach((id, r) -> { if (id.getPath().startsWith(prefix) && filter.test(id)) out.put(id, r); });
        return out;
    }
}
