// Stand-in for Minecraft 26.1 (input with modifier bits 1 shift, 2 control, 4 alt): only what Photo Album calls.
package net.minecraft.client.input;

public interface InputWithModifiers {
    int MOD_SHIFT = 1;
    int MOD_CONTROL = 2;
    int MOD_ALT = 4;

    int input();

    int modifiers();

    default boolean hasShiftDown() {
        return (modifiers() & MOD_SHIFT) != 0;
    }

    default boolean hasControlDown() {
        return (modifiers() & MOD_CONTROL) != 0;
    }

    default boolean hasAltDown() {
        return (modifiers() & MOD_ALT) != 0;
    }
}
