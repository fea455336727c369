// Stand-in for Minecraft 26.1 (GUI drawing): draws shapes, text, textures and maps onto a BufferedImage through pose().
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.state.MapRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
    private static final int[] FORMAT_COLORS = {0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00,
            0xAAAAAA, 0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};
    private final Minecraft minecraft;
    private final Graphics2D g;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public GuiGraphicsExtractor(Minecraft minecraft, BufferedImage target) {
        this.minecraft = minecraft;
        this.g = target.createGraphics();
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    // Layers are drawn in call order here, so a new stratum changes nothing.
    public void nextStratum() {
    }

    private Graphics2D posed() {
        g.setTransform(new AffineTransform(pose.m00, pose.m01, pose.m10, pose.m11, pose.m20, pose.m21));
        return g;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        posed().setColor(new Color(color, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void horizontalLine(int x1, int x2, int y, int color) {
        fill(Math.min(x1, x2), y, Math.max(x1, x2) + 1, y + 1, color);
    }

    public void verticalLine(int x, int y1, int y2, int color) {
        fill(x, Math.min(y1, y2) + 1, x + 1, Math.max(y1, y2), color);
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        if (shadow) {
            drawText(font, text, x + 1, y + 1, (color & 0xFF000000) | (color & 0xFCFCFC) >> 2, true);
        }
        drawText(font, text, x, y, color, false);
    }

    // Each part in its style's colour (when set), else in the given colour.
    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        if (shadow) {
            drawComponent(font, text, Style.EMPTY, x + 1, y + 1, color, true);
        }
        drawComponent(font, text, Style.EMPTY, x, y, color, false);
    }

    private int drawComponent(Font font, Component c, Style parent, int x, int y, int color, boolean shadow) {
        Style style = c.getStyle().applyTo(parent);
        String own = c instanceof MutableComponent m ? m.contents() : "";
        // Only a style's colour is used here; bold, italic, underline and other style parts are
        // ignored, unlike in the game.
        int rgb = style.color() != null ? style.color() : color;
        drawText(font, own, x, y, (color & 0xFF000000) | (shadow ? (rgb & 0xFCFCFC) >> 2 : rgb & 0xFFFFFF), shadow);
        x += font.width(own);
        for (Component sibling : c.getSiblings()) {
            x = drawComponent(font, sibling, style, x, y, color, shadow);
        }
        return x;
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        text(font, Font.plain(text), x, y, color, shadow);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void textWithWordWrap(Font font, Component text, int x, int y, int width, int color) {
        for (String line : font.wrap(text.getString(), width)) {
            text(font, line, x, y, color, false);
            y += font.lineHeight;
        }
    }

    // § codes switch the colour (keeping the alpha), §r restores it.
    private void drawText(Font font, String text, int x, int y, int color, boolean shadow) {
        posed().setFont(font.awtFont);
        g.setColor(new Color(color, true));
        for (int i = 0; i < text.length(); i++) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp) - 1;
            if (cp == '§' && i + 1 < text.length()) {
                int code = Character.digit(text.charAt(++i), 16);
                // Any non-hex code, bold or italic ones included, drops back to the base colour
                // here; the game applies those as styles and keeps the colour.
                int rgb = code >= 0 ? FORMAT_COLORS[code] : color;
                g.setColor(new Color((color & 0xFF000000) | (shadow ? (rgb & 0xFCFCFC) >> 2 : rgb & 0xFFFFFF), true));
                continue;
            }
            g.drawString(Character.toString(cp), x, y + 7);
            // Every character advances one fixed width here; the game's font uses each glyph's own
            // width.
            x += Font.CHAR_WIDTH;
        }
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
        blit(pipeline, texture, x, y, u, v, width, height, width, height, textureWidth, textureHeight);
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        // The pipeline argument is ignored; every blit is drawn with plain alpha compositing
        // whatever pipeline is passed.
        blit(texture, x, y, x + width, y + height, u / textureWidth, (u + regionWidth) / textureWidth,
                v / textureHeight, (v + regionHeight) / textureHeight);
    }

    // uv in 0..1 of the whole texture, scaled to the image's real size.
    public void blit(Identifier texture, int x0, int y0, int x1, int y1, float u0, float u1, float v0, float v1) {
        BufferedImage img = minecraft.getTextureManager().getTexture(texture).image();
        int w = img.getWidth();
        int h = img.getHeight();
        posed().drawImage(img, x0, y0, x1, y1, Math.round(u0 * w), Math.round(v0 * h), Math.round(u1 * w),
                Math.round(v1 * h), null);
    }

    public void map(MapRenderState state) {
        blit(state.texture, 0, 0, 128, 128, 0, 1, 0, 1);
    }

    // No item models: a framed slot with the item name's first letter.
    public void item(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) {
            return;
        }
        fill(x, y, x + 16, y + 16, 0xFF8B8B8B);
        fill(x + 1, y + 1, x + 15, y + 15, 0xFF555555);
        String name = stack.getHoverName().getString();
        name = name.startsWith("item.") ? name.substring(name.lastIndexOf('.') + 1) : name; // untranslated key: the item's own name
        text(minecraft.font, name.isEmpty() ? "?" : name.substring(0, 1).toUpperCase(), x + 5, y + 4, 0xFFFFFFFF, true);
    }
}
