/*
 * Suppresses first-person hand and held-item rendering by cancelling renderHandsWithItems at its
 * start whenever a tripod capture is in progress or the open screen is a CameraScreen. Both checks
 * run on every call, so the hands reappear on the first frame after either condition ends.
 */
package com.ixlavan.photoalbum.mixin;

import com.ixlavan.photoalbum.client.render.CameraScreen;
import com.ixlavan.photoalbum.client.util.TripodPhotoCapturer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.Minecraft;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemInHandRenderer.class)
public abstract class ItemInHandRendererMixin {
    // Hides the held items while a tripod capture runs or the camera screen is open
    @Inject(method = "renderHandsWithItems(FLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;Lnet/minecraft/client/player/LocalPlayer;I)V", at = @At("HEAD"), cancellable = true)
    private void photoalbum$hideHands(float tickDelta, PoseStack poseStack, SubmitNodeCollector submitNodeCollector, LocalPlayer player, int light, CallbackInfo ci) {
        Minecraft client = Minecraft.getInstance();
        // The screen is read fresh on each call rather than cached, so closing the camera screen
        // brings the hands back without any extra hook, and either condition on its own is enough
        // to cancel.
        boolean inCamera = client.gui.screen() instanceof CameraScreen;
        if (TripodPhotoCapturer.isCapturing() || inCamera) {
            ci.cancel();
        }
    }
}
