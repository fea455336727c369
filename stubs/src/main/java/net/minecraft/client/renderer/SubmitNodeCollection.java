// Stand-in for Minecraft 26.1 (collected render submissions): only a type for the mixin target's signature.
package net.minecraft.client.renderer;

public class SubmitNodeCollection implements SubmitNodeCollector {
}
