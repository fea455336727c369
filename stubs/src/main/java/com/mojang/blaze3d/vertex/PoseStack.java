// Stand-in for Minecraft 26.1 (3D pose stack): only a type for the mixin target's signature.
package com.mojang.blaze3d.vertex;

public class PoseStack {
}
