// Stand-in for Fabric Loader (loader): only what Photo Album and the GameHost call.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class FabricLoader {
    private static FabricLoader instance;

    private final Path gameDir;
    private final List<JsonObject> mods = new ArrayList<>();
    /**
     * In this stub, "fabric-api" always counts as loaded, whereas in Fabric Loader it counts only
     * when that mod is installed.
     */
    private final Set<String> modIds = new HashSet<>(Set.of("minecraft", "java", "fabricloader", "fabric-api"));

    private FabricLoader(Path gameDir, Set<String> extraModIds) {
        this.gameDir = gameDir.toAbsolutePath();
        this.modIds.addAll(extraModIds);
        try {
            for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                    mods.add(mod);
                    modIds.add(mod.get("id").getAsString());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // Host side: start the loader for a game directory; extra ids count as loaded mods (e.g. "tcgmod").
    public static FabricLoader launch(Path gameDir, Set<String> extraModIds) {
        instance = new FabricLoader(gameDir, extraModIds);
        return instance;
    }

    // Without a host, the game directory is -Dfabric.gameDir or a fresh temporary directory.
    public static synchronized FabricLoader getInstance() {
        if (instance == null) {
            try {
                String dir = System.getProperty("fabric.gameDir");
                launch(dir != null ? Path.of(dir) : Files.createTempDirectory("fabric-game"), Set.of());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return instance;
    }

    public Path getGameDir() {
        return gameDir;
    }

    public Path getConfigDir() {
        Path dir = gameDir.resolve("config");
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return dir;
    }

    public boolean isModLoaded(String id) {
        return modIds.contains(id);
    }

    // Entrypoints as fabric.mod.json names them: "pkg.Class" or {"value": "pkg.Class"}, in mod order.
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (JsonObject mod : mods) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has(key)) continue;
            for (JsonElement entry : entrypoints.getAsJsonArray(key)) {
                String name = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                try {
                    // This stub makes a new instance on every call, while Fabric Loader creates
                    // each entrypoint once and returns the same object afterwards. This stub also
                    // does not resolve "Class::member" references.
                    result.add(type.cast(Class.forName(name).getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Could not create entrypoint " + name + " (" + key + ")", e);
                }
            }
        }
        return result;
    }
}
