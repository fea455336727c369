/*
 * Tests how images become 128 × 128 map colour ids under the shared config. Before each test,
 * vibrance and sharpness are set to 0, dither strength to 100 and flash power to 100, and each
 * test then chooses its colour space and dither algorithm. After each test the quality settings go
 * back to their defaults, so no test depends on another. flat builds a 64 × 48 image of a single
 * colour, and distinct counts how many ids the result uses.
 */
package com.ixlavan.photoalbum.client.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixlavan.photoalbum.config.PhotoAlbumConfig;

import java.awt.image.BufferedImage;

import net.minecraft.world.level.material.MapColor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MapColorMatcherTest {
    private final PhotoAlbumConfig config = PhotoAlbumConfig.getInstance();

    @BeforeEach
    void plainQuality() {
        config.setVibrance(0);
        config.setSharpness(0);
        config.setDitherStrength(100);
        config.setFlashPower(100);
    }

    @AfterEach
    void resetQuality() {
        config.resetQualityToDefaults();
    }

    private static BufferedImage flat(int rgb) {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        return image;
    }

    private static long distinct(byte[] colors) {
        // ISO_8859_1 maps each byte to one character from 0 to 255, so negative bytes count as the
        // ids above 127.
        return new String(colors, java.nio.charset.StandardCharsets.ISO_8859_1).chars().distinct().count();
    }

    @Test
    void aPaletteColourMapsToItsOwnIdAtMapSize() {
        int redId = 4 * 4 + 2; // base colour 4 (fire red) at full brightness
        config.setColorSpace(PhotoAlbumConfig.ColorSpace.OKLAB);
        // The mask drops alpha, because the image is TYPE_INT_RGB.
        byte[] colors = MapColorMatcher.convertToMapColors(flat(MapColor.getColorFromPackedId(redId) & 0xFFFFFF), false, "normal");
        // 16384 is 128 × 128, whatever the input's size.
        assertEquals(16384, colors.length);
        assertEquals(1, distinct(colors));
        // & 0xFF turns the signed byte back into an id from 0 to 255.
        assertEquals(redId, colors[8000] & 0xFF);
    }

    @Test
    void colourSpaceDecidesTheNearestColour() {
        config.setDitherAlgorithm(PhotoAlbumConfig.DitherAlgorithm.NONE);
        config.setColorSpace(PhotoAlbumConfig.ColorSpace.RGB);
        byte[] rgb = MapColorMatcher.convertToMapColors(flat(0xE0A040), false, "normal");
        config.setColorSpace(PhotoAlbumConfig.ColorSpace.OKLAB);
        byte[] oklab = MapColorMatcher.convertToMapColors(flat(0xE0A040), false, "normal");
        // Without dithering a flat image gives one id, so comparing the first pixel is enough.
        assertNotEquals(rgb[0], oklab[0]);
    }

    @Test
    void ditheringMixesColoursWhereNearestColourDoesNot() {
        config.setColorSpace(PhotoAlbumConfig.ColorSpace.RGB);
        config.setDitherAlgorithm(PhotoAlbumConfig.DitherAlgorithm.NONE);
        assertEquals(1, distinct(MapColorMatcher.convertToMapColors(flat(0x336699), false, "normal")));
        config.setDitherAlgorithm(PhotoAlbumConfig.DitherAlgorithm.FLOYD_STEINBERG);
        assertTrue(distinct(MapColorMatcher.convertToMapColors(flat(0x336699), false, "normal")) > 1);
        // At strength 0, Floyd-Steinberg gives the same single colour as no dithering.
        config.setDitherStrength(0);
        assertEquals(1, distinct(MapColorMatcher.convertToMapColors(flat(0x336699), false, "normal")));
    }

    @Test
    void flashBrightensThePhoto() {
        config.setColorSpace(PhotoAlbumConfig.ColorSpace.RGB);
        config.setDitherAlgorithm(PhotoAlbumConfig.DitherAlgorithm.NONE);
        config.setFlashPower(200);
        int plain = MapColor.getColorFromPackedId(MapColorMatcher.convertToMapColors(flat(0x404040), false, "normal")[0] & 0xFF);
        int flashed = MapColor.getColorFromPackedId(MapColorMatcher.convertToMapColors(flat(0x404040), true, "normal")[0] & 0xFF);
        // Compares the blue channel of the chosen palette colours; for grey 0x40 the flashed one
        // must be more than 40 higher.
        assertTrue((flashed & 0xFF) > (plain & 0xFF) + 40, "flash at 200% doubles the brightness");
    }
}
