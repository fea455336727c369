package com.ixlavan.photoalbum.mixin;

import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Mixin accessor for Camera class.
 * Allows access to its private eye height fields.
 */
@Mixin(class_4184.class)
public interface CameraAccessor {

    /**
     * Set eye height
     */
    @Accessor("field_18721")
    void photoalbum$setEyeHeight(float eyeHeight);

    /**
     * Get eye height
     */
    @Accessor("field_18721")
    float photoalbum$getEyeHeight();

    /**
     * Set old eye height
     */
    @Accessor("field_18722")
    void photoalbum$setEyeHeightOld(float eyeHeightOld);

    /**
     * Get old eye height
     */
    @Accessor("field_18722")
    float photoalbum$getEyeHeightOld();
}
