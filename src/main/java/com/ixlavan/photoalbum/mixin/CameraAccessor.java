package com.ixlavan.photoalbum.mixin;

import net.minecraft.client.Camera;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Mixin accessor for Camera class.
 * Allows access to its private eye height fields.
 */
@Mixin(Camera.class)
public interface CameraAccessor {

    /**
     * Set eye height
     */
    @Accessor("eyeHeight")
    void photoalbum$setEyeHeight(float eyeHeight);

    /**
     * Get eye height
     */
    @Accessor("eyeHeight")
    float photoalbum$getEyeHeight();

    /**
     * Set old eye height
     */
    @Accessor("eyeHeightOld")
    void photoalbum$setEyeHeightOld(float eyeHeightOld);

    /**
     * Get old eye height
     */
    @Accessor("eyeHeightOld")
    float photoalbum$getEyeHeightOld();
}
