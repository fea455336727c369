// Stand-in for Minecraft 26.1 (translations): only what Photo Album calls.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.stream.Stream;

// English texts from every assets/<namespace>/lang/en_us.json on the class path.
public final class Language {
    private static Language instance;
    private final Map<String, String> texts = new HashMap<>();

    private Language() {
        try {
            for (URL url : Collections.list(Language.class.getClassLoader().getResources("assets"))) {
                if (url.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    for (var entry : Collections.list(jar.entries())) {
                        if (entry.getName().matches("assets/[^/]+/lang/en_us\\.json")) {
                            load(jar.getInputStream(entry));
                        }
                    }
                } else {
                    try (Stream<Path> namespaces = Files.list(Path.of(url.toURI()))) {
                        for (Path file : namespaces.map(ns -> ns.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList()) {
                            load(Files.newInputStream(file));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    private void load(InputStream in) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                // Values are kept as written, whereas the game rewrites %d and %f style
                // placeholders to %s when it loads them.
                texts.put(e.getKey(), e.getValue().getAsString());
            }
        }
    }

    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language();
        }
        return instance;
    }

    public String getOrDefault(String key, String fallback) {
        return texts.getOrDefault(key, fallback);
    }

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }
}
