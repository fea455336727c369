// Stand-in for Minecraft 26.1 (render submission queue): only a type for the mixin target's signature.
package net.minecraft.client.renderer;

public interface SubmitNodeCollector {
}
