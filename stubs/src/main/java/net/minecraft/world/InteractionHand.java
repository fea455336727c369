// Stand-in for Minecraft 26.1 (hand enum): only what Photo Album calls.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
