// Stand-in for Minecraft 26.1 (math helpers): only what Photo Album calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    public static float lerp(float delta, float start, float end) {
        return start + delta * (end - start);
    }
}
