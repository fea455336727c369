// Stand-in for Minecraft 26.1 (hit result): only what Photo Album calls.
package net.minecraft.world.phys;

public abstract class HitResult {
    public abstract Type getType();

    public enum Type { MISS, BLOCK, ENTITY }
}
