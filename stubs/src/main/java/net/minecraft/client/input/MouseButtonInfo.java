// Stand-in for Minecraft 26.1 (mouse button and modifiers; 0 left, 1 right, 2 middle): only what Photo Album calls.
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) implements InputWithModifiers {
    @Override
    public int input() {
        return button;
    }
}
