// Stand-in host piece (no game counterpart): the en_us language table read from the classpath.
package net.minecraft.network.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.file.*;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Every assets/<ns>/lang/en_us.json found on the classpath (directories and jars), merged. */
final class Lang {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([sd%])");
    private static Map<String, String> table;

    private Lang() {}

    static synchronized String get(String key, String fallback) {
        if (table == null) table = load();
        return table.getOrDefault(key, fallback);
    }

    /** The translation with %s, %d, %n$s and %% filled from args (components by their text); the key itself when unknown. */
    static String format(String key, Object[] args) {
        String pattern = get(key, key);
        Matcher m = ARG.matcher(pattern);
        StringBuilder sb = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String rep;
            if (m.group(2).equals("%")) rep = "%";
            else {
                int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                Object a = i < args.length ? args[i] : null;
                rep = a instanceof Component c ? c.getString() : String.valueOf(a);
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(rep));
        }
        return m.appendTail(sb).toString();
    }

    private static Map<String, String> load() {
        Map<String, String> out = new HashMap<>();
        try {
            Enumeration<URL> roots = Lang.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URI uri = roots.nextElement().toURI();
                Path root;
                if (uri.getScheme().equals("jar")) {
                    FileSystem fs;
                    try {
                        fs = FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException e) {
                        fs = FileSystems.getFileSystem(uri);
                    }
                    root = fs.getPath("assets");
                } else root = Path.of(uri);
                try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(root)) {
                    for (Path ns : namespaces) {
                        Path file = ns.resolve("lang").resolve("en_us.json");
                        if (!Files.isRegularFile(file)) continue;
                        try (Reader r = Files.newBufferedReader(file)) {
                            JsonObject o = JsonParser.parseReader(r).getAsJsonObject();
                            o.entrySet().forEach(e -> out.put(e.getKey(), e.getValue().getAsString()));
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the language files", e);
        }
        return out;
    }
}
