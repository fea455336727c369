package com.ixlavan.photoalbum.client.util;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.Arrays;

import net.minecraft.world.level.material.MapColor;

public class MapColorMatcher {
    private static final int[] PACKED_COLORS = new int[256];
    private static final int[] PACKED_R = new int[256];
    private static final int[] PACKED_G = new int[256];
    private static final int[] PACKED_B = new int[256];
    private static final boolean[] VALID = new boolean[256];

    static {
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
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    }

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

    public static byte[] convertToMapColors(NativeImage image) {
        int width = Math.min(128, image.getWidth());
        int height = Math.min(128, image.getHeight());
        byte[] result = new byte[16384];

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

                int r = Math.clamp(Math.round(origR + curRowR[x]), 0, 255);
                int g = Math.clamp(Math.round(origG + curRowG[x]), 0, 255);
                int b = Math.clamp(Math.round(origB + curRowB[x]), 0, 255);

                // Najdi najblizsiu farbu
                int bestPackedId = findClosestPackedId(r, g, b);
                result[y * 128 + x] = (byte) bestPackedId;
                float errR = r - PACKED_R[bestPackedId];
                float errG = g - PACKED_G[bestPackedId];
                float errB = b - PACKED_B[bestPackedId];

                // Dithering pre farby
                // Chyba do dalsieho pixelu (7/16)
                if (x + 1 < width) {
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
}
