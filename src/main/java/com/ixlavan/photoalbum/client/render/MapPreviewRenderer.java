/*
 * Draws a 12-by-12 thumbnail of a map item's 128-by-128 color bytes inside a 16-pixel frame
 * texture, gated by the PhotoAlbumConfig map preview setting. renderMapPreview looks up the
 * client's map state for the stack's map id. When that data is missing, it asks the server through
 * RequestMapPayload, throttled by requestMapIfNeeded, and draws nothing. Otherwise
 * getOrComputePreview averages each cell into an ARGB color and caches the result per map id until
 * the color bytes hash differently.
 */
package com.ixlavan.photoalbum.client.render;

import com.ixlavan.photoalbum.config.PhotoAlbumConfig;
import com.ixlavan.photoalbum.networking.RequestMapPayload;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_10799;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_22;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3620;
import net.minecraft.class_9209;
import net.minecraft.class_9334;

public class MapPreviewRenderer {
    private static final class_2960 MAP_FRAME_TEXTURE = class_2960.method_60655("photoalbum",
            "textures/gui/map_frame.png");

    /**
     * Map ids already requested; the whole set is cleared once more than 10 seconds have passed,
     * so each id is sent at most once per window.
     */
    private static final Set<Integer> REQUESTED_MAPS = new HashSet<>();
    private static long lastRequestClearTime = 0;

    private static final Map<Integer, CachedPreview> PREVIEW_CACHE = new HashMap<>();
    /**
     * 12 pixels plus a 2-pixel border on each side fill the 16-pixel frame.
     */
    private static final int PREVIEW_SIZE = 12;

    public static void renderMapPreview(class_332 graphics, class_1799 stack, int x, int y) {
        if (!PhotoAlbumConfig.getInstance().isMapPreviewEnabled())
            return;

        if (stack.method_7960() || !stack.method_31574(class_1802.field_8204))
            return;

        class_9209 mapId = stack.method_58694(class_9334.field_49646);
        if (mapId == null)
            return;

        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null)
            return;

        class_22 mapState = mc.field_1687.method_17891(mapId);
        // Nothing, not even the frame, is drawn while data is missing; a repeat request waits
        // until the set is cleared.
        if (mapState == null || mapState.field_122 == null) {
            requestMapIfNeeded(mapId.comp_2315());
            return;
        }

        int[] pixels = getOrComputePreview(mapId.comp_2315(), mapState.field_122);
        if (pixels != null) {
            // Render each row as horizontal bands of equal color
            for (int iy = 0; iy < PREVIEW_SIZE; iy++) {
                int rowOffset = iy * PREVIEW_SIZE;
                int py = y + 2 + iy;
                int startX = 0;
                int currentColor = pixels[rowOffset];

                // Equal neighbours are merged into one fill: a row A A B 0... fills A over 2
                // pixels, then B over 1, and skips the run of 0 because its alpha byte is zero.
                for (int ix = 1; ix < PREVIEW_SIZE; ix++) {
                    int c = pixels[rowOffset + ix];
                    if (c != currentColor) {
                        if ((currentColor & 0xFF000000) != 0) {
                            graphics.method_25294(x + 2 + startX, py, x + 2 + ix, py + 1, currentColor);
                        }
                        startX = ix;
                        currentColor = c;
                    }
                }
                // Flushes the last run of the row out to its right edge.
                if ((currentColor & 0xFF000000) != 0) {
                    graphics.method_25294(x + 2 + startX, py, x + 2 + PREVIEW_SIZE, py + 1, currentColor);
                }
            }
        }

        // Drawn after the pixels so the frame sits on top.
        graphics.method_25290(class_10799.field_56883, MAP_FRAME_TEXTURE, x, y, 0, 0, 16, 16, 16, 16);
    }

    private record CachedPreview(int hash, int[] pixels) {
    }

    private static int[] getOrComputePreview(int id, byte[] colors) {
        // Simple hash to detect changes
        int hash = Arrays.hashCode(colors);

        CachedPreview cached = PREVIEW_CACHE.get(id);
        // A stored preview is reused only when the hash of the current bytes matches; any change
        // in the map data recomputes it.
        if (cached != null && cached.hash == hash) {
            return cached.pixels;
        }

        // Cache eviction if it grows too large
        if (PREVIEW_CACHE.size() > 500)
            PREVIEW_CACHE.clear();

        int[] pixels = new int[PREVIEW_SIZE * PREVIEW_SIZE];

        for (int iy = 0; iy < PREVIEW_SIZE; iy++) {
            // Integer division gives cells 10 or 11 source pixels wide: row 0 covers 0 to 10, row
            // 1 covers 10 to 21 and row 11 covers 117 to 128, so the 12 cells tile all 128 rows
            // with no gap.
            int y0 = iy * 128 / PREVIEW_SIZE;
            int y1 = (iy + 1) * 128 / PREVIEW_SIZE;
            for (int ix = 0; ix < PREVIEW_SIZE; ix++) {
                int x0 = ix * 128 / PREVIEW_SIZE;
                int x1 = (ix + 1) * 128 / PREVIEW_SIZE;

                long rSum = 0, gSum = 0, bSum = 0;
                int count = 0;

                for (int py = y0; py < y1; py++) {
                    int row = py * 128;
                    for (int px = x0; px < x1; px++) {
                        // Masking reads the byte as 0 to 255; a value of 0 adds to neither the
                        // sums nor the count.
                        int packed = colors[row + px] & 0xFF;
                        if (packed == 0)
                            continue;

                        // The packed byte becomes an int whose low three bytes are read as red,
                        // green and blue.
                        int argb = class_3620.method_38480(packed);
                        rSum += (argb >> 16) & 0xFF;
                        gSum += (argb >> 8) & 0xFF;
                        bSum += argb & 0xFF;
                        count++;
                    }
                }

                if (count > 0) {
                    // Averages are truncated by integer division, and the result is forced to full
                    // alpha.
                    int r = (int) (rSum / count);
                    int g = (int) (gSum / count);
                    int b = (int) (bSum / count);
                    pixels[ix + iy * PREVIEW_SIZE] = 0xFF000000 | (r << 16) | (g << 8) | b;
                } else {
                    // A cell holding only 0 bytes stays transparent, and the renderer skips it.
                    pixels[ix + iy * PREVIEW_SIZE] = 0;
                }
            }
        }

        PREVIEW_CACHE.put(id, new CachedPreview(hash, pixels));
        return pixels;
    }

    private static void requestMapIfNeeded(int mapId) {
        long now = System.currentTimeMillis();
        // The window is shared by all ids: clearing forgets every id at once, whenever each was
        // added.
        if (now - lastRequestClearTime > 10000) {
            REQUESTED_MAPS.clear();
            lastRequestClearTime = now;
        }

        // add returns false for an id already in the set; a send that throws still counts as
        // requested.
        if (REQUESTED_MAPS.add(mapId)) {
            try {
                ClientPlayNetworking.send(new RequestMapPayload(mapId));
            } catch (Exception ignored) {
            }
        }
    }
}
