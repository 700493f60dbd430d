// Stand-in for Minecraft's Language: English strings from every assets/<ns>/lang/en_us.json on the class path.
package net.minecraft.locale;

import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;

/**
 * In this stub the English strings of every namespace on the class path are loaded once and never
 * change, while the game loads the selected language from resource packs and can switch it.
 */
public final class Language {
    private static final Pattern LANG_ENTRY = Pattern.compile("assets/[^/]+/lang/en_us\\.json");
    private static Language instance;
    private final Map<String, String> strings;

    private Language(Map<String, String> strings) {
        this.strings = Collections.unmodifiableMap(strings);
    }

    public static synchronized Language getInstance() {
        if (instance == null) instance = new Language(load());
        return instance;
    }

    public String getOrDefault(String key) {
        return strings.getOrDefault(key, key);
    }

    private static Map<String, String> load() {
        Set<Path> roots = new LinkedHashSet<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty()) addRoot(Path.of(entry).toAbsolutePath(), roots);
        }
        try {
            // Directories the class loader serves "assets" from (covers launchers hiding the class path).
            var urls = Thread.currentThread().getContextClassLoader().getResources("assets");
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if (url.getProtocol().equals("file")) roots.add(Path.of(url.toURI()).getParent());
            }
        } catch (Exception ignored) {
            // The class path entries above are enough.
        }
        Map<String, String> strings = new HashMap<>();
        for (Path root : roots) {
            try {
                if (Files.isDirectory(root)) {
                    Path assets = root.resolve("assets");
                    if (!Files.isDirectory(assets)) continue;
                    try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(assets)) {
                        for (Path ns : namespaces) {
                            Path file = ns.resolve("lang/en_us.json");
                            if (Files.isRegularFile(file)) {
                                try (InputStream in = Files.newInputStream(file)) {
                                    read(in, strings);
                                }
                            }
                        }
                    }
                } else if (Files.isRegularFile(root)) {
                    try (JarFile jar = new JarFile(root.toFile())) {
                        for (JarEntry e : Collections.list(jar.entries())) {
                            if (LANG_ENTRY.matcher(e.getName()).matches()) {
                                try (InputStream in = jar.getInputStream(e)) {
                                    read(in, strings);
                                }
                            }
                        }
                    }
                }
            } catch (IOException e) {
                // In this stub one unreadable language file stops the whole load, while the game's
                // client language logs a bad file and goes on.
                throw new IllegalStateException("Cannot read language files from " + root, e);
            }
        }
        return strings;
    }

    /** Adds a class path entry, following the Class-Path of jar manifests (as surefire's booter jar uses). */
    private static void addRoot(Path path, Set<Path> roots) {
        if (!roots.add(path) || !Files.isRegularFile(path)) return;
        try (JarFile jar = new JarFile(path.toFile())) {
            var manifest = jar.getManifest();
            String cp = manifest == null ? null : manifest.getMainAttributes().getValue(Attributes.Name.CLASS_PATH);
            if (cp == null) return;
            URI base = path.toUri();
            for (String ref : cp.trim().split("\\s+")) {
                if (!ref.isEmpty()) addRoot(Path.of(base.resolve(ref)).toAbsolutePath(), roots);
            }
        } catch (Exception ignored) {
            // Not a jar: nothing to follow.
        }
    }

    private static void read(InputStream in, Map<String, String> into) throws IOException {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                    .forEach(e -> into.put(e.getKey(), e.getValue().getAsString()));
        }
    }
}
