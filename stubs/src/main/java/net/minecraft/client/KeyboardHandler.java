// Stand-in for Minecraft 26.1 (keyboard input and clipboard): routes the host's key events like the game does.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.HashSet;
import java.util.Set;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;

public class KeyboardHandler {
    private final Minecraft minecraft;
    private final Set<Integer> keysDown = new HashSet<>();
    /**
     * In this stub the clipboard is only this field, unlike Minecraft, which reads and writes the
     * system clipboard.
     */
    private String clipboard = "";

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public boolean isKeyDown(int key) {
        return keysDown.contains(key);
    }

    public String getClipboard() {
        return clipboard;
    }

    public void setClipboard(String text) {
        clipboard = text;
    }

    // action: 1 press, 0 release, 2 repeat. An open screen gets presses; without one the key mappings do.
    public void keyPress(int action, KeyEvent event) {
        if (action == 0) {
            keysDown.remove(event.key());
        } else {
            keysDown.add(event.key());
        }
        Screen screen = minecraft.gui.screen();
        InputConstants.Key key = InputConstants.getKey(event);
        if (screen != null) {
            if (action == 0) {
                screen.keyReleased(event);
            } else {
                screen.keyPressed(event);
            }
        }
        if (action == 0) {
            KeyMapping.set(key, false);
        } else if (screen == null) {
            KeyMapping.set(key, true);
            if (action == 1) {
                KeyMapping.click(key);
            }
        }
    }

    public void charTyped(CharacterEvent event) {
        Screen screen = minecraft.gui.screen();
        if (screen != null) {
            screen.charTyped(event);
        }
    }
}
