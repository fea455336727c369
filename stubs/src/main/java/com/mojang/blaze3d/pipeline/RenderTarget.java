// Stand-in for Minecraft 26.1 (frame buffer): holds the world-view image the host sets.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.NativeImage;
import java.awt.image.BufferedImage;

public class RenderTarget {
    public int width;
    public int height;
    private NativeImage image;

    public RenderTarget(int width, int height) {
        setImage(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB));
    }

    // Host side: what the world view shows now (copied).
    public void setImage(BufferedImage view) {
        image = NativeImage.of(view);
        width = view.getWidth();
        height = view.getHeight();
    }

    // A copy of the current contents.
    public NativeImage readPixels() {
        return NativeImage.of(image.asBufferedImage());
    }
}
