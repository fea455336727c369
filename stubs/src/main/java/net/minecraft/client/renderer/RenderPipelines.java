// Stand-in for Minecraft 26.1 (render pipelines): only what Photo Album calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import net.minecraft.resources.Identifier;

public class RenderPipelines {
    public static final RenderPipeline GUI_TEXTURED = new RenderPipeline(Identifier.withDefaultNamespace("pipeline/gui_textured"));
}
