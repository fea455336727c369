/*
 * Converts images into 128x128 arrays of Minecraft map colour ids, one byte per pixel in row-major
 * order. A static block first caches RGB channels and an OKLab triple for each usable packed id.
 * Both converters then quantize pixel by pixel against that cache, by weighted RGB distance or by
 * OKLab distance. Quantization error is carried forward Floyd–Steinberg style, so pixels must be
 * visited in order and each choice depends on earlier ones. The BufferedImage converter also
 * scales, brightens, saturates and sharpens before dithering as the config says.
 */
package com.ixlavan.photoalbum.client.util;

import com.ixlavan.photoalbum.config.PhotoAlbumConfig;
import com.mojang.blaze3d.platform.NativeImage;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import net.minecraft.world.level.material.MapColor;

public class MapColorMatcher {
    /**
     * Tables indexed by packed id 0-255, whose colour id is id >> 2; an entry may only be used
     * where VALID is true, and then its R, G, B and OKLab slots are all filled.
     */
    private static final int[] PACKED_COLORS = new int[256];
    private static final int[] PACKED_R = new int[256];
    private static final int[] PACKED_G = new int[256];
    private static final int[] PACKED_B = new int[256];
    private static final boolean[] VALID = new boolean[256];
    private static final float[][] PACKED_OKLAB = new float[256][];

    static {
        // Starting at 4 keeps the four packed ids of colour id 0 invalid. Ids whose lookup throws
        // or whose alpha is 0 also stay invalid, which keeps them out of every nearest-colour
        // search.
        for (int i = 4; i < 256; i++) {
            int colorId = i >> 2;
            if (colorId < 64) {
                try {
                    int argb = MapColor.getColorFromPackedId(i);
                    int a = (argb >> 24) & 0xFF;
                    // Propustit vsetky platne alpha > 0
                    if (a > 0) {
                        PACKED_COLORS[i] = argb;
                        PACKED_R[i] = (argb >> 16) & 0xFF;
                        PACKED_G[i] = (argb >> 8) & 0xFF;
                        PACKED_B[i] = argb & 0xFF;
                        VALID[i] = true;
                        PACKED_OKLAB[i] = toOklab(PACKED_R[i], PACKED_G[i], PACKED_B[i]);
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * Returns the valid packed id with the smallest squared RGB distance, weighted 2, 4 and 3 for
     * red, green and blue. For target (10, 20, 30) against black that is 2*100 + 4*400 + 3*900 =
     * 4500. Only a strictly smaller distance replaces the best, so ties keep the lower id. An
     * exact match stops the scan, and with no valid id the result is 4.
     */
    private static int findClosestPackedId(int targetR, int targetG, int targetB) {
        int bestId = 4;
        long minDiff = Long.MAX_VALUE;
        for (int i = 4; i < 256; i++) {
            if (VALID[i]) {
                int dr = targetR - PACKED_R[i];
                int dg = targetG - PACKED_G[i];
                int db = targetB - PACKED_B[i];
                // Vahy: zelena najviac, potom modra, cervena najmenej
                long diff = (2L * dr * dr) + (4L * dg * dg) + (3L * db * db);
                if (diff < minDiff) {
                    minDiff = diff;
                    bestId = i;
                    if (diff == 0) break;
                }
            }
        }
        return bestId;
    }

    /**
     * Only the top-left area of at most 128x128 is read, and the output stride is always 128.
     * Pixels outside a smaller image stay 0.
     */
    public static byte[] convertToMapColors(NativeImage image) {
        int width = Math.min(128, image.getWidth());
        int height = Math.min(128, image.getHeight());
        byte[] result = new byte[16384];

        // curRow holds error already pushed onto pixels of the current row and nextRow error bound
        // for the row below, both indexed by x.
        float[] curRowR = new float[width];
        float[] curRowG = new float[width];
        float[] curRowB = new float[width];
        float[] nextRowR = new float[width];
        float[] nextRowG = new float[width];
        float[] nextRowB = new float[width];

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int argb = image.getPixel(x, y);
                int origR = (argb >> 16) & 0xFF;
                int origG = (argb >> 8) & 0xFF;
                int origB = argb & 0xFF;

                // Accumulated error is added before quantizing and the sum is clamped to 0-255, so
                // the error passed on is measured from the clamped value.
                int r = Math.clamp(Math.round(origR + curRowR[x]), 0, 255);
                int g = Math.clamp(Math.round(origG + curRowG[x]), 0, 255);
                int b = Math.clamp(Math.round(origB + curRowB[x]), 0, 255);

                // Najdi najblizsiu farbu
                int bestPackedId = findClosestPackedId(r, g, b);
                // Packed ids above 127 wrap to negative bytes; readers must mask with 0xFF to get
                // the id back.
                result[y * 128 + x] = (byte) bestPackedId;
                float errR = r - PACKED_R[bestPackedId];
                float errG = g - PACKED_G[bestPackedId];
                float errB = b - PACKED_B[bestPackedId];

                // Dithering pre farby
                // Chyba do dalsieho pixelu (7/16)
                if (x + 1 < width) {
                    // The right neighbour receives its share before it is visited, which is why
                    // each row must run left to right.
                    curRowR[x + 1] += errR * 0.4375f;
                    curRowG[x + 1] += errG * 0.4375f;
                    curRowB[x + 1] += errB * 0.4375f;
                }
                // diagonalny pixel (3/16)
                if (x - 1 >= 0) {
                    nextRowR[x - 1] += errR * 0.1875f;
                    nextRowG[x - 1] += errG * 0.1875f;
                    nextRowB[x - 1] += errB * 0.1875f;
                }
                // vertikalny pixel (5/16)
                nextRowR[x] += errR * 0.3125f;
                nextRowG[x] += errG * 0.3125f;
                nextRowB[x] += errB * 0.3125f;
                // diagonalny pixel (1/16)
                if (x + 1 < width) {
                    nextRowR[x + 1] += errR * 0.0625f;
                    nextRowG[x + 1] += errG * 0.0625f;
                    nextRowB[x + 1] += errB * 0.0625f;
                }
            }
            // Presun chyby
            System.arraycopy(nextRowR, 0, curRowR, 0, width);
            System.arraycopy(nextRowG, 0, curRowG, 0, width);
            System.arraycopy(nextRowB, 0, curRowB, 0, width);
            Arrays.fill(nextRowR, 0f);
            Arrays.fill(nextRowG, 0f);
            Arrays.fill(nextRowB, 0f);
        }
        return result;
    }

    /** sRGB (0-255) to OKLab, where distances follow what the eye sees. */
    private static float[] toOklab(int r, int g, int b) {
        double lr = linear(r), lg = linear(g), lb = linear(b);
        double l = Math.cbrt(0.4122214708 * lr + 0.5363325363 * lg + 0.0514459929 * lb);
        double m = Math.cbrt(0.2119034982 * lr + 0.6806995451 * lg + 0.1073969566 * lb);
        double s = Math.cbrt(0.0883024619 * lr + 0.2817188376 * lg + 0.6299787005 * lb);
        return new float[] {
                (float) (0.2104542553 * l + 0.7936177850 * m - 0.0040720468 * s),
                (float) (1.9779984951 * l - 2.4285922050 * m + 0.4505937099 * s),
                (float) (0.0259040371 * l + 0.7827717662 * m - 0.8086757660 * s)};
    }

    /**
     * Decodes the sRGB transfer curve: 255 gives 1.0 and 0 gives 0.0, with a straight segment at
     * or below the 0.04045 threshold.
     */
    private static double linear(int channel) {
        double c = channel / 255.0;
        return c <= 0.04045 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
    }

    /**
     * Same search as findClosestPackedId but with plain squared distance in OKLab, converting the
     * target once per call. There is no early exit, ties keep the lower id and 4 is the fallback.
     * PACKED_OKLAB[i] is filled whenever VALID[i] is, since both are set together.
     */
    private static int findClosestOklabId(int targetR, int targetG, int targetB) {
        float[] target = toOklab(targetR, targetG, targetB);
        int bestId = 4;
        float minDiff = Float.MAX_VALUE;
        for (int i = 4; i < 256; i++) {
            if (VALID[i]) {
                float dl = target[0] - PACKED_OKLAB[i][0];
                float da = target[1] - PACKED_OKLAB[i][1];
                float db = target[2] - PACKED_OKLAB[i][2];
                float diff = dl * dl + da * da + db * db;
                if (diff < minDiff) {
                    minDiff = diff;
                    bestId = i;
                }
            }
        }
        return bestId;
    }

    /**
     * Scales the image to 128x128 and turns it into map colours with the config's quality settings:
     * flash, vibrance, sharpness, colour space and dithering. The "normal" filter changes nothing.
     */
    public static byte[] convertToMapColors(BufferedImage image, boolean applyFlash, String filterId) {
        PhotoAlbumConfig config = PhotoAlbumConfig.getInstance();
        // The source is stretched to exactly 128x128 with bilinear interpolation, so its aspect
        // ratio is not kept.
        BufferedImage scaled = new BufferedImage(128, 128, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = scaled.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2.drawImage(image, 0, 0, 128, 128, null);
        g2.dispose();

        // Flash brightens, vibrance pushes each colour away from its grey
        float flash = applyFlash ? config.getFlashPower() / 100f : 1f;
        float saturation = 1f + config.getVibrance() / 100f;
        float[][] rgb = new float[3][16384];
        for (int i = 0; i < 16384; i++) {
            int argb = scaled.getRGB(i % 128, i / 128);
            float r = ((argb >> 16) & 0xFF) * flash;
            float g = ((argb >> 8) & 0xFF) * flash;
            float b = (argb & 0xFF) * flash;
            // Example: flash power 120 gives factor 1.2, and vibrance 50 gives saturation 1.5. A
            // pixel (200, 100, 100) has grey 129.9, so red becomes 129.9 + 70.1*1.5 = 235.05 and
            // green 129.9 - 29.9*1.5 = 85.05. Values may leave 0-255 here and are only clamped
            // when quantized.
            float grey = 0.299f * r + 0.587f * g + 0.114f * b;
            rgb[0][i] = grey + (r - grey) * saturation;
            rgb[1][i] = grey + (g - grey) * saturation;
            rgb[2][i] = grey + (b - grey) * saturation;
        }

        // Unsharp mask: each pixel moves away from the mean of its 3x3 neighbourhood
        float amount = config.getSharpness() / 100f;
        if (amount > 0) {
            for (int c = 0; c < 3; c++) {
                // Reading from a copy makes every neighbourhood mean use unsharpened values rather
                // than pixels this pass already changed.
                float[] src = rgb[c].clone();
                for (int y = 0; y < 128; y++) {
                    for (int x = 0; x < 128; x++) {
                        float sum = 0;
                        int n = 0;
                        // Edge pixels average only in-bounds neighbours: 4 at a corner, 6 along an
                        // edge, 9 inside. With amount 0.5, a pixel of 100 whose neighbourhood mean
                        // is 90 becomes 105.
                        for (int ny = Math.max(0, y - 1); ny <= Math.min(127, y + 1); ny++) {
                            for (int nx = Math.max(0, x - 1); nx <= Math.min(127, x + 1); nx++) {
                                sum += src[ny * 128 + nx];
                                n++;
                            }
                        }
                        rgb[c][y * 128 + x] = src[y * 128 + x] + amount * (src[y * 128 + x] - sum / n);
                    }
                }
            }
        }

        PhotoAlbumConfig.DitherAlgorithm dither = config.getDitherAlgorithm();
        // Only the two Floyd–Steinberg variants diffuse error. Blue noise adds a per-pixel offset
        // instead, and any other setting quantizes each pixel on its own.
        boolean diffuse = dither == PhotoAlbumConfig.DitherAlgorithm.FLOYD_STEINBERG
                || dither == PhotoAlbumConfig.DitherAlgorithm.SERPENTINE_FLOYD_STEINBERG;
        float strength = config.getDitherStrength() / 100f;
        boolean oklab = config.getColorSpace() == PhotoAlbumConfig.ColorSpace.OKLAB;
        int[][] packed = {PACKED_R, PACKED_G, PACKED_B};
        byte[] result = new byte[16384];
        int[] value = new int[3];
        for (int y = 0; y < 128; y++) {
            // Serpentine runs every other row from right to left
            int dir = dither == PhotoAlbumConfig.DitherAlgorithm.SERPENTINE_FLOYD_STEINBERG && (y & 1) == 1 ? -1 : 1;
            for (int step = 0; step < 128; step++) {
                // With dir = -1, x runs from 127 down to 0 and the neighbour offsets below are
                // mirrored through dir, so error always lands ahead of the scan.
                int x = dir > 0 ? step : 127 - step;
                int i = y * 128 + x;
                float offset = 0f;
                if (dither == PhotoAlbumConfig.DitherAlgorithm.BLUE_NOISE) {
                    // Ordered threshold from interleaved gradient noise, spread evenly like blue noise
                    float noise = (float) ((52.9829189 * ((0.06711056 * x + 0.00583715 * y) % 1.0)) % 1.0);
                    // A noise value in 0-1 becomes an offset of up to ±24 levels at strength 1,
                    // added equally to all three channels.
                    offset = (noise - 0.5f) * 48f * strength;
                }
                for (int c = 0; c < 3; c++) {
                    value[c] = Math.clamp(Math.round(rgb[c][i] + offset), 0, 255);
                }
                int bestPackedId = oklab ? findClosestOklabId(value[0], value[1], value[2])
                        : findClosestPackedId(value[0], value[1], value[2]);
                result[i] = (byte) bestPackedId;
                if (diffuse) {
                    for (int c = 0; c < 3; c++) {
                        // The error is scaled by strength and written straight into rgb, so later
                        // pixels pick it up when they are reached.
                        float err = (value[c] - packed[c][bestPackedId]) * strength;
                        spread(rgb[c], x + dir, y, err * 0.4375f);
                        spread(rgb[c], x - dir, y + 1, err * 0.1875f);
                        spread(rgb[c], x, y + 1, err * 0.3125f);
                        spread(rgb[c], x + dir, y + 1, err * 0.0625f);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Adds error to one pixel of a channel plane and drops shares that fall past the left, right
     * or bottom edge. y is never negative here, so only its upper bound is checked.
     */
    private static void spread(float[] channel, int x, int y, float err) {
        if (x >= 0 && x < 128 && y < 128) {
            channel[y * 128 + x] += err;
        }
    }
}
