// Stand-in for Minecraft 26.1 (texture manager): registered textures, else assets/<ns>/<path> from the class path.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;
import net.minecraft.resources.Identifier;

public class TextureManager {
    private final Map<Identifier, AbstractTexture> textures = new HashMap<>();

    public void register(Identifier id, AbstractTexture texture) {
        AbstractTexture old = textures.put(id, texture);
        if (old != null && old != texture) {
            old.close();
        }
    }

    public void release(Identifier id) {
        AbstractTexture old = textures.remove(id);
        if (old != null) {
            old.close();
        }
    }

    // Unknown ids load from the class path; a missing file gives the magenta and black missing texture.
    public AbstractTexture getTexture(Identifier id) {
        return textures.computeIfAbsent(id, k -> {
            AbstractTexture t = new AbstractTexture() {
            };
            try (InputStream in = TextureManager.class.getResourceAsStream("/assets/" + k.getNamespace() + "/" + k.getPath())) {
                t.uploaded = in != null ? ImageIO.read(in) : null;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            if (t.uploaded == null) {
                t.uploaded = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
                for (int i = 0; i < 256; i++) {
                    t.uploaded.setRGB(i % 16, i / 16, (i % 16 < 8) == (i / 16 < 8) ? 0xFFF800F8 : 0xFF000000);
                }
            }
            return t;
        });
    }
}
