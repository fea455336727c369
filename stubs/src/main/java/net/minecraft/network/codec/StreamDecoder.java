// Stand-in for Minecraft 26.1 (stream decoder): only what Photo Album calls.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamDecoder<I, T> {
    T decode(I buffer);
}
