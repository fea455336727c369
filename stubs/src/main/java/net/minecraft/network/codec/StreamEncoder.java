// Stand-in for Minecraft 26.1 (stream encoder): only what Photo Album calls.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamEncoder<O, T> {
    void encode(O buffer, T value);
}
