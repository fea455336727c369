/*
 * Substitutes the local player for the camera's entity at one call site in extractVisibleEntities
 * while TripodPhotoCapturer reports a capture in progress. At every other time the original
 * Camera.entity() result passes through unchanged.
 */
package com.ixlavan.photoalbum.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.ixlavan.photoalbum.client.util.TripodPhotoCapturer;

import net.minecraft.world.entity.Entity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Camera;
import net.minecraft.client.renderer.LevelRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(LevelRenderer.class)
public abstract class LevelRendererMixin {
    // During a tripod capture the local player is reported as the camera entity
    @WrapOperation(method = "extractVisibleEntities", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/Camera;entity()Lnet/minecraft/world/entity/Entity;", ordinal = 3))
    private Entity photoalbum$playerAsCameraEntity(Camera camera, Operation<Entity> original) {
        // Only the fourth entity() call in that method (ordinal 3, counted from zero) is wrapped,
        // so other calls there still see the real camera entity.
        if (TripodPhotoCapturer.isCapturing()) {
            return Minecraft.getInstance().player;
        }
        return original.call(camera);
    }
}
