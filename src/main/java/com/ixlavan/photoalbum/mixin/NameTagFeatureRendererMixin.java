/*
 * Cancels the translucent name-tag render pass while a tripod capture runs or a CameraScreen is
 * open, unless the config enables player names. Cancelling at HEAD skips the whole pass for that
 * call, so every tag in the submitted collection is hidden together rather than filtered one by
 * one.
 */
package com.ixlavan.photoalbum.mixin;

import com.ixlavan.photoalbum.client.render.CameraScreen;
import com.ixlavan.photoalbum.client.util.TripodPhotoCapturer;
import com.ixlavan.photoalbum.config.PhotoAlbumConfig;

import net.minecraft.client.renderer.feature.NameTagFeatureRenderer;
import net.minecraft.client.renderer.SubmitNodeCollection;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(NameTagFeatureRenderer.class)
public class NameTagFeatureRendererMixin {
    @Inject(method = "renderTranslucent", at = @At("HEAD"), cancellable = true)
    private void photoalbum$hideNameTags(SubmitNodeCollection submits, MultiBufferSource.BufferSource bufferSource, Font font, CallbackInfo ci) {
        // The config is read first, so with names enabled the render always proceeds and the
        // capture and screen checks are never evaluated.
        if (PhotoAlbumConfig.getInstance().isShowPlayerNames()) return;
        
        Minecraft client = Minecraft.getInstance();
        boolean inCamera = client.gui.screen() instanceof CameraScreen;
        if (TripodPhotoCapturer.isCapturing() || inCamera) {
            ci.cancel();
        }
    }
}
