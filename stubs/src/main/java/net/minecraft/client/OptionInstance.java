// Stand-in for Minecraft 26.1 (one option value): only what Photo Album calls.
package net.minecraft.client;

public class OptionInstance<T> {
    private T value;

    public OptionInstance(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    /**
     * Stores any value, unlike the game, which validates it first.
     */
    public void set(T value) {
        this.value = value;
    }
}
