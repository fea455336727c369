// Stand-in for Minecraft 26.1 (CPU-side image, ARGB pixels): only what Photo Album calls.
package com.mojang.blaze3d.platform;

import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public class NativeImage implements AutoCloseable {
    private final BufferedImage image;

    public NativeImage(int width, int height, boolean clear) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    // Host side: a copy of an AWT image.
    public static NativeImage of(BufferedImage source) {
        NativeImage copy = new NativeImage(source.getWidth(), source.getHeight(), true);
        copy.image.createGraphics().drawImage(source, 0, 0, null);
        return copy;
    }

    // The pixels as an AWT image (shared, not copied).
    public BufferedImage asBufferedImage() {
        return image;
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    public int getPixel(int x, int y) {
        return image.getRGB(x, y);
    }

    public void setPixel(int x, int y, int argb) {
        image.setRGB(x, y, argb);
    }

    public int[] getPixels() {
        return image.getRGB(0, 0, getWidth(), getHeight(), null, 0, getWidth());
    }

    // Scales the region (x, y, w, h) onto the whole of target (bilinear).
    public void resizeSubRectTo(int x, int y, int w, int h, NativeImage target) {
        var g = target.image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, target.getWidth(), target.getHeight(), x, y, x + w, y + h, null);
        g.dispose();
    }

    @Override
    public void close() {
    }
}
