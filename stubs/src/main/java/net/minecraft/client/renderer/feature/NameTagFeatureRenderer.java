// Stand-in for Minecraft 26.1 (name tag renderer): only the mixin target; nothing is drawn.
package net.minecraft.client.renderer.feature;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.SubmitNodeCollection;

public class NameTagFeatureRenderer {
    public void renderTranslucent(SubmitNodeCollection submits, MultiBufferSource.BufferSource bufferSource, Font font) {
    }
}
