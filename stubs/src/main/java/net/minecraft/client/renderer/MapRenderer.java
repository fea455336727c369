// Stand-in for Minecraft 26.1 (map renderer): map colours through the palette into one texture per map id.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.state.MapRenderState;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

public class MapRenderer {
    private final TextureManager textureManager;

    public MapRenderer(TextureManager textureManager) {
        this.textureManager = textureManager;
    }

    public void extractRenderState(MapId id, MapItemSavedData data, MapRenderState state) {
        state.texture = Identifier.withDefaultNamespace("map/" + id.id());
        // Builds and registers a new texture on every call, closing the previous one; the game
        // keeps one texture per map id and reuses it.
        DynamicTexture texture = new DynamicTexture("map/" + id.id(), 128, 128, true);
        for (int i = 0; i < 16384; i++) {
            texture.getPixels().setPixel(i % 128, i / 128, MapColor.getColorFromPackedId(data.colors[i] & 0xFF));
        }
        texture.upload();
        textureManager.register(state.texture, texture);
    }
}
