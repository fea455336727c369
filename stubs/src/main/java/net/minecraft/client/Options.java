// Stand-in for Minecraft 26.1 (options, saved to options.txt in the game directory): only what Photo Album calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class Options {
    public final KeyMapping keyUp = new KeyMapping("key.forward", 26, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyLeft = new KeyMapping("key.left", 4, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyDown = new KeyMapping("key.back", 22, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyRight = new KeyMapping("key.right", 7, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyJump = new KeyMapping("key.jump", 44, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyShift = new KeyMapping("key.sneak", 225, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keySprint = new KeyMapping("key.sprint", 224, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyTogglePerspective = new KeyMapping("key.togglePerspective", 62, KeyMapping.Category.MISC);
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);
    public boolean hideGui;
    private CameraType cameraType = CameraType.FIRST_PERSON;
    private final Path optionsFile;

    public Options(Path gameDirectory) {
        optionsFile = gameDirectory.resolve("options.txt");
        load();
    }

    public OptionInstance<Integer> fov() {
        return fov;
    }

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType type) {
        cameraType = type;
    }

    // Reads fov and key bindings back (the host calls it again once mods registered their mappings).
    public void load() {
        try {
            if (!Files.exists(optionsFile)) {
                return;
            }
            for (String line : Files.readAllLines(optionsFile)) {
                String[] kv = line.split(":", 2);
                if (kv[0].equals("fov")) {
                    fov.set(Integer.parseInt(kv[1]));
                }
                for (KeyMapping m : KeyMapping.all()) {
                    if (kv[0].equals("key_" + m.getName())) {
                        m.setKey(InputConstants.getKey(kv[1]));
                    }
                }
            }
            KeyMapping.resetMapping();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void save() {
        List<String> lines = new ArrayList<>();
        // The field of view is written as plain degrees. The game's options.txt stores it scaled,
        // so 70 is saved as 0.0, and the game also saves many more options than the fov and key
        // bindings written here.
        lines.add("fov:" + fov.get());
        for (KeyMapping m : KeyMapping.all()) {
            lines.add("key_" + m.getName() + ":" + m.getKey().getName());
        }
        try {
            Files.createDirectories(optionsFile.getParent());
            Files.write(optionsFile, lines);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
