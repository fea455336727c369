package com.ixlavan.photoalbum.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.ixlavan.photoalbum.client.util.TripodPhotoCapturer;

import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_761;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_761.class)
public abstract class LevelRendererMixin {
    // During a tripod capture the local player is reported as the camera entity
    @WrapOperation(method = "method_72917", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_4184;method_19331()Lnet/minecraft/class_1297;", ordinal = 3))
    private class_1297 photoalbum(class_4184 camera, Operation<class_1297> original) {
        if (TripodPhotoCapturer.isCapturing()) {
            return class_310.method_1551().field_1724;
        }
        return original.call(camera);
    }
}
