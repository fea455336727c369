// Stand-in for Minecraft 26.1 (vertex buffer source): only types for the mixin target's signature.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
    class BufferSource implements MultiBufferSource {
    }
}
