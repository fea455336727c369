// Stand-in for Minecraft 26.1 (texture from a NativeImage): blits see the pixels as of the last upload().
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
    private NativeImage pixels;

    public DynamicTexture(String label, int width, int height, boolean clear) {
        pixels = new NativeImage(width, height, clear);
        upload();
    }

    public NativeImage getPixels() {
        return pixels;
    }

    public void upload() {
        uploaded = NativeImage.of(pixels.asBufferedImage()).asBufferedImage();
    }

    @Override
    public void close() {
        pixels = null;
    }
}
