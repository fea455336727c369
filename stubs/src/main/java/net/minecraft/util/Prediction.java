// Stand-in for Minecraft 26.1 (client prediction of an action): only what Photo Album calls.
package net.minecraft.util;

public enum Prediction {
    PREDICTED,
    SERVER_ONLY
}
