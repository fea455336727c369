package com.ixlavan.photoalbum.mixin;

import com.ixlavan.photoalbum.client.render.CameraScreen;
import com.ixlavan.photoalbum.client.util.TripodPhotoCapturer;
import com.ixlavan.photoalbum.config.PhotoAlbumConfig;

import net.minecraft.class_11689;
import net.minecraft.class_11788;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4597;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_11689.class)
public class NameTagFeatureRendererMixin {
    @Inject(method = "method_73014", at = @At("HEAD"), cancellable = true)
    private void photoalbum(class_11788 submits, class_4597.class_4598 bufferSource, class_327 font, CallbackInfo ci) {
        if (PhotoAlbumConfig.getInstance().isShowPlayerNames()) return;
        
        class_310 client = class_310.method_1551();
        boolean inCamera = client.field_1755 instanceof CameraScreen;
        if (TripodPhotoCapturer.isCapturing() || inCamera) {
            ci.cancel();
        }
    }
}
