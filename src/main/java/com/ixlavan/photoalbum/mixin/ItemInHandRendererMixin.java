package com.ixlavan.photoalbum.mixin;

import com.ixlavan.photoalbum.client.render.CameraScreen;
import com.ixlavan.photoalbum.client.util.TripodPhotoCapturer;

import net.minecraft.class_11659;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_746;
import net.minecraft.class_759;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_759.class)
public abstract class ItemInHandRendererMixin {
    // Hides the held items while a tripod capture runs or the camera screen is open
    @Inject(method = "method_22976(FLnet/minecraft/class_4587;Lnet/minecraft/class_11659;Lnet/minecraft/class_746;I)V", at = @At("HEAD"), cancellable = true)
    private void photoalbum(float tickDelta, class_4587 poseStack, class_11659 submitNodeCollector, class_746 player, int light, CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        boolean inCamera = client.field_1755 instanceof CameraScreen;
        if (TripodPhotoCapturer.isCapturing() || inCamera) {
            ci.cancel();
        }
    }
}
