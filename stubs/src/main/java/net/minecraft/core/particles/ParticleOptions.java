// Stand-in for Minecraft 26.1 (particle options): only what Photo Album calls.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
