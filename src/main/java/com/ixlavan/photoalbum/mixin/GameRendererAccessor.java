package com.ixlavan.photoalbum.mixin;

import net.minecraft.class_2960;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Mixin accessor for GameRenderer to access shader loading methods.
 */
@Mixin(class_757.class)
public interface GameRendererAccessor {

    /**
     * Loads and sets the post-processing effect shader.
     *
     * @param id The shader resource location
     */
    @Invoker("method_62904")
    void photoalbum$setPostEffect(class_2960 id);
}
