// Stand-in for Minecraft 26.1 (first-person hands): only the mixin target; nothing is drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.player.LocalPlayer;

public class ItemInHandRenderer {
    public void renderHandsWithItems(float partialTick, PoseStack poseStack, SubmitNodeCollector submitNodeCollector,
            LocalPlayer player, int packedLight) {
    }
}
