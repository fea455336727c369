// Stand-in for Minecraft 26.1 (texture): the uploaded image that blits read.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;

public abstract class AbstractTexture implements AutoCloseable {
    protected BufferedImage uploaded;

    public BufferedImage image() {
        return uploaded;
    }

    @Override
    public void close() {
    }
}
