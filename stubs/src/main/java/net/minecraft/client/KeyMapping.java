// Stand-in for Minecraft 26.1 (key binding with a static registry of all mappings): only what Photo Album calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private static final Map<InputConstants.Key, List<KeyMapping>> MAP = new HashMap<>();
    private final String name;
    private final InputConstants.Key defaultKey;
    private final Category category;
    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        this.name = name;
        this.defaultKey = type.getOrCreate(keyCode);
        this.key = defaultKey;
        this.category = category;
        ALL.put(name, this);
        resetMapping();
    }

    public KeyMapping(String name, int keyCode, Category category) {
        this(name, InputConstants.Type.KEYBOARD, keyCode, category);
    }

    public static Collection<KeyMapping> all() {
        return ALL.values();
    }

    // A press of key: every mapping bound to it counts one click.
    public static void click(InputConstants.Key key) {
        for (KeyMapping m : MAP.getOrDefault(key, List.of())) {
            m.clickCount++;
        }
    }

    public static void set(InputConstants.Key key, boolean down) {
        for (KeyMapping m : MAP.getOrDefault(key, List.of())) {
            m.setDown(down);
        }
    }

    // Down states follow the physical keyboard (after a screen closes).
    public static void setAll() {
        for (KeyMapping m : ALL.values()) {
            if (m.key.type() == InputConstants.Type.KEYBOARD && m.key.value() >= 0) {
                m.setDown(InputConstants.isKeyDown(m.key.value()));
            }
        }
    }

    public static void releaseAll() {
        ALL.values().forEach(m -> m.release());
    }

    public static void resetMapping() {
        MAP.clear();
        for (KeyMapping m : ALL.values()) {
            MAP.computeIfAbsent(m.key, k -> new ArrayList<>()).add(m);
        }
    }

    public String getName() {
        return name;
    }

    public InputConstants.Key getDefaultKey() {
        return defaultKey;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public void setKey(InputConstants.Key key) {
        this.key = key;
    }

    public boolean isUnbound() {
        return key.equals(InputConstants.UNKNOWN);
    }

    public Component getTranslatedKeyMessage() {
        return key.getDisplayName();
    }

    public boolean isDown() {
        return isDown;
    }

    public void setDown(boolean down) {
        isDown = down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    private void release() {
        clickCount = 0;
        setDown(false);
    }

    public boolean matches(KeyEvent event) {
        return key.type() == InputConstants.Type.KEYBOARD && key.value() >= 0 && key.value() == event.key();
    }

    public record Category(Identifier id) {
        public static final Category MOVEMENT = new Category(Identifier.withDefaultNamespace("movement"));
        public static final Category MISC = new Category(Identifier.withDefaultNamespace("misc"));
        public static final Category GAMEPLAY = new Category(Identifier.withDefaultNamespace("gameplay"));
    }
}
