// Stand-in for Minecraft 26.1 (map render state): the map's texture.
package net.minecraft.client.renderer.state;

import net.minecraft.resources.Identifier;

public class MapRenderState {
    public Identifier texture;
}
