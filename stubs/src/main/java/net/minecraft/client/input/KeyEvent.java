// Stand-in for Minecraft 26.1 (key event; key is an SDL scancode): only what Photo Album calls.
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) implements InputWithModifiers {
    @Override
    public int input() {
        return key;
    }

    public int keycode() {
        return key;
    }

    public int shortcutKey() {
        return key;
    }

    public boolean isEscape() {
        return key == 41;
    }

    public boolean isSelectAll() {
        return shortcut(4);
    }

    public boolean isCopy() {
        return shortcut(6);
    }

    public boolean isPaste() {
        return shortcut(25);
    }

    private boolean shortcut(int letter) {
        return key == letter && hasControlDown() && !hasShiftDown() && !hasAltDown();
    }
}
