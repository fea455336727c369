// Stand-in for Minecraft 26.1 (SDL text input mode): only what Photo Album calls.
package net.minecraft.client.input;

import net.minecraft.client.gui.screens.Screen;

public class TextInputManager {
    private Screen owner;
    public int areaX;
    public int areaY;
    public int areaWidth;
    public int areaHeight;

    public void startTextInput(Screen screen) {
        owner = screen;
    }

    public void stopTextInput(Screen screen) {
        if (owner == screen) {
            owner = null;
        }
    }

    public void setTextInputArea(int x, int y, int width, int height) {
        areaX = x;
        areaY = y;
        areaWidth = width;
        areaHeight = height;
    }
}
