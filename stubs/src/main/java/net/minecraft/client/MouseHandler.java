// Stand-in for Minecraft 26.1 (mouse input at GUI coordinates): routes the host's clicks, drags and scrolls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;

public class MouseHandler {
    private final Minecraft minecraft;
    private double x;
    private double y;
    private int heldButton = -1;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * Here the position is in GUI coordinates; the game keeps window pixels and scales them for
     * screens.
     */
    public double xpos() {
        return x;
    }

    public double ypos() {
        return y;
    }

    public void onButton(double x, double y, int button, boolean pressed, int modifiers) {
        this.x = x;
        this.y = y;
        heldButton = pressed ? button : -1;
        MouseButtonEvent event = new MouseButtonEvent(x, y, new MouseButtonInfo(button, modifiers));
        Screen screen = minecraft.gui.screen();
        if (screen != null) {
            if (pressed) {
                // Never a double click here; the game reports one for a quick repeat press.
                screen.mouseClicked(event, false);
            } else {
                screen.mouseReleased(event);
            }
            return;
        }
        InputConstants.Key key = InputConstants.Type.MOUSE.getOrCreate(button);
        KeyMapping.set(key, pressed);
        if (pressed) {
            KeyMapping.click(key);
        }
    }

    // Moves the pointer; with a button held the open screen gets a drag.
    public void onMove(double x, double y) {
        double dx = x - this.x;
        double dy = y - this.y;
        this.x = x;
        this.y = y;
        Screen screen = minecraft.gui.screen();
        if (screen != null && heldButton >= 0) {
            screen.mouseDragged(new MouseButtonEvent(x, y, new MouseButtonInfo(heldButton, 0)), dx, dy);
        }
    }

    public void onScroll(double scrollX, double scrollY) {
        Screen screen = minecraft.gui.screen();
        if (screen != null) {
            screen.mouseScrolled(x, y, scrollX, scrollY);
        }
    }
}
