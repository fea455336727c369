// Stand-in for Minecraft 26.1 (keys, SDL scancodes, key state): only what Photo Album calls.
package com.mojang.blaze3d.platform;

import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public class InputConstants {
    private static final Map<Integer, String> NAMES = Map.ofEntries(Map.entry(40, "enter"), Map.entry(41, "escape"),
            Map.entry(42, "backspace"), Map.entry(43, "tab"), Map.entry(44, "space"), Map.entry(74, "home"),
            Map.entry(76, "delete"), Map.entry(77, "end"), Map.entry(79, "right"), Map.entry(80, "left"),
            Map.entry(81, "down"), Map.entry(82, "up"), Map.entry(88, "keypad.enter"), Map.entry(224, "left.control"),
            Map.entry(225, "left.shift"), Map.entry(226, "left.alt"), Map.entry(228, "right.control"),
            Map.entry(229, "right.shift"), Map.entry(230, "right.alt"));
    public static final Key UNKNOWN = Type.KEYBOARD.getOrCreate(-1);

    // The physical state of a keyboard key, as the client's keyboard last reported it.
    public static boolean isKeyDown(int key) {
        Minecraft minecraft = Minecraft.getInstance();
        return minecraft != null && minecraft.keyboardHandler.isKeyDown(key);
    }

    public static Key getKey(KeyEvent event) {
        return Type.KEYBOARD.getOrCreate(event.key());
    }

    // From a saved name such as "key.keyboard.space" or "key.mouse.left".
    public static Key getKey(String name) {
        for (Type type : Type.values()) {
            for (int code = -1; code < 300; code++) {
                if (type.name(code).equals(name)) {
                    return type.getOrCreate(code);
                }
            }
        }
        return UNKNOWN;
    }

    public enum Type {
        KEYBOARD("key.keyboard."),
        MOUSE("key.mouse.");

        private final String prefix;

        Type(String prefix) {
            this.prefix = prefix;
        }

        public Key getOrCreate(int value) {
            // A new Key is made on each call, where the game keeps one per code; equal codes still
            // compare equal as records, but not by ==.
            return new Key(this, value);
        }

        String name(int code) {
            String n;
            if (code < 0) {
                n = "unknown";
            } else if (this == MOUSE) {
                n = code < 3 ? new String[] {"left", "right", "middle"}[code] : String.valueOf(code + 1);
            } else if (code >= 4 && code <= 29) {
                n = String.valueOf((char) ('a' + code - 4));
            } else if (code >= 30 && code <= 39) {
                n = String.valueOf("1234567890".charAt(code - 30));
            } else if (code >= 58 && code <= 69) {
                n = "f" + (code - 57);
            } else {
                n = NAMES.getOrDefault(code, String.valueOf(code));
            }
            return prefix + n;
        }
    }

    public record Key(Type type, int value) {
        public String getName() {
            return type.name(value);
        }

        // "Space", "W", "Keypad Enter", "Left Button", "Not Bound".
        public Component getDisplayName() {
            if (value < 0) {
                return Component.literal("Not Bound");
            }
            String[] words = getName().substring(type.prefix.length()).split("\\.");
            StringBuilder sb = new StringBuilder();
            for (String w : words) {
                sb.append(sb.isEmpty() ? "" : " ").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
            }
            return Component.literal(type == Type.MOUSE ? sb + " Button" : sb.toString());
        }
    }
}
