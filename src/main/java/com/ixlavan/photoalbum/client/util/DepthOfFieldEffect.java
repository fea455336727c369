package com.ixlavan.photoalbum.client.util;

import com.ixlavan.photoalbum.client.render.CameraScreen;

import java.awt.image.BufferedImage;

/**
 * Applies a depth-of-field filter (sharp subject, blurred background) to an
 * image, based on the camera's view mode:
 *
 * <ul>
 *   <li>SELFIE    — head, torso and the camera-holding arm stay sharp.</li>
 *   <li>CHARACTER — a centred character box stays sharp.</li>
 *   <li>Other modes — fall back to a centered radial focus.</li>
 * </ul>
 *
 * The blur is built from repeated box blurs with boosted highlights,
 * giving an out-of-focus / bokeh look.
 */
public class DepthOfFieldEffect {

    /**
     * Apply DOF to a captured image.
     * @param source   the captured image (unmodified)
     * @param mode     active camera view mode
     * @param leftHanded whether the player uses left-hand camera positioning
     * @return a new BufferedImage with depth-of-field applied, or null if source is null
     */
    public static BufferedImage apply(BufferedImage source, CameraScreen.ViewMode mode, boolean leftHanded) {
        if (source == null) return null;

        int w = source.getWidth();
        int h = source.getHeight();
        int[] srcPixels = new int[w * h];
        source.getRGB(0, 0, w, h, srcPixels, 0, w);

        int[] blurredPixels = computeBokehBlur(srcPixels, w, h);
        BufferedImage output = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        int[] outPixels = new int[w * h];

        for (int y = 0; y < h; y++) {
            // u and v run from 0 up to just under 1 and are scaled separately by width and height,
            // so focus boxes and distances are fractions of each axis, not aspect-corrected.
            float v = (float) y / h;
            int yOffset = y * w;
            for (int x = 0; x < w; x++) {
                float u = (float) x / w;
                int idx = yOffset + x;
                float blurFactor = getBlurFactor(u, v, mode, leftHanded);

                // Factors within 0.001 of 0 or 1 skip the per-channel blend.
                if (blurFactor <= 0.001f) {
                    outPixels[idx] = srcPixels[idx];
                } else if (blurFactor >= 0.999f) {
                    // Fully blurred pixels keep the source alpha, because the blurred buffer is
                    // always opaque.
                    outPixels[idx] = (srcPixels[idx] & 0xFF000000) | (blurredPixels[idx] & 0xFFFFFF);
                } else {
                    int c0 = srcPixels[idx];
                    int c1 = blurredPixels[idx];

                    int a0 = (c0 >> 24) & 0xff, r0 = (c0 >> 16) & 0xff, g0 = (c0 >> 8) & 0xff, b0 = c0 & 0xff;
                    int r1 = (c1 >> 16) & 0xff, g1 = (c1 >> 8) & 0xff, b1 = c1 & 0xff;

                    int r = Math.round(r0 * (1.0f - blurFactor) + r1 * blurFactor);
                    int g = Math.round(g0 * (1.0f - blurFactor) + g1 * blurFactor);
                    int b = Math.round(b0 * (1.0f - blurFactor) + b1 * blurFactor);

                    // Alpha comes from the source only, so transparency survives the blend.
                    outPixels[idx] = (a0 << 24) | (r << 16) | (g << 8) | b;
                }
            }
        }

        output.setRGB(0, 0, w, h, outPixels, 0, w);
        return output;
    }

    /**
     * Returns 0.0 for fully sharp, 1.0 for fully blurred.
     * Based on normalized screen coordinates (u,v) in range 0..1.
     */
    private static float getBlurFactor(float u, float v, CameraScreen.ViewMode mode, boolean leftHanded) {
        if (mode == CameraScreen.ViewMode.SELFIE) {
            // Head box + Torso box + Arm segment
            float hx = leftHanded ? 0.54f : 0.46f;
            float hy = 0.46f;
            float dHead = distToBox(u, v, hx, hy, 0.18f, 0.16f);

            float tx = leftHanded ? 0.54f : 0.48f;
            float ty = 0.76f;
            float dTorso = distToBox(u, v, tx, ty, 0.28f, 0.25f);

            // Arm holding camera
            float sx = leftHanded ? 0.65f : 0.35f;
            float sy = 0.68f;
            float ex = leftHanded ? 1.0f : 0.0f;
            float ey = 1.0f;
            // Subtracting 0.16 turns the line segment into a capsule of radius 0.16 around the
            // arm, clamped to 0 inside it.
            float dArm = Math.max(0.0f, distToSegment(u, v, sx, sy, ex, ey) - 0.16f);

            // A pixel is as sharp as its nearest focus region allows.
            float minDist = Math.min(dHead, Math.min(dTorso, dArm));

            if (minDist <= 0.04f) return 0.0f;
            if (minDist >= 0.16f) return 1.0f;

            // Smoothstep between distances 0.04 and 0.16; for example, a distance of 0.10 gives t
            // = 0.5 and a factor of 0.5.
            float t = (minDist - 0.04f) / 0.12f;
            return t * t * (3.0f - 2.0f * t);

        } else if (mode == CameraScreen.ViewMode.CHARACTER) {
            // Character box
            float cx = 0.50f;
            float cy = 0.56f;
            float dChar = distToBox(u, v, cx, cy, 0.18f, 0.35f);

            if (dChar <= 0.04f) return 0.0f;
            if (dChar >= 0.16f) return 1.0f;

            float t = (dChar - 0.04f) / 0.12f;
            return t * t * (3.0f - 2.0f * t);

        } else {
            // Any other mode: centered radial focus
            float cx = 0.5f, cy = 0.5f;
            // The distance is scaled by 0.35, so pixels within 0.2975 of the centre stay sharp and
            // pixels beyond 0.49 are fully blurred.
            float r = (float) Math.hypot(u - cx, v - cy) / 0.35f;
            if (r <= 0.85f) return 0.0f;
            if (r >= 1.40f) return 1.0f;
            float t = (r - 0.85f) / 0.55f;
            return t * t * (3.0f - 2.0f * t);
        }
    }

    private static float distToBox(float u, float v, float cx, float cy, float halfW, float halfH) {
        // Returns 0 anywhere inside the box and the Euclidean distance to its edge outside it.
        float dx = Math.max(0.0f, Math.abs(u - cx) - halfW);
        float dy = Math.max(0.0f, Math.abs(v - cy) - halfH);
        return (float) Math.hypot(dx, dy);
    }

    private static float distToSegment(float px, float py, float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        float l2 = dx * dx + dy * dy;
        // A zero-length segment is treated as a single point, which avoids dividing by zero.
        if (l2 == 0.0f) return (float) Math.hypot(px - x1, py - y1);
        float t = ((px - x1) * dx + (py - y1) * dy) / l2;
        t = Math.clamp(t, 0.0f, 1.0f);
        float projx = x1 + t * dx;
        float projy = y1 + t * dy;
        return (float) Math.hypot(px - projx, py - projy);
    }

    /**
     * Computes a heavy bokeh-style background blur.
     * Boosts the channels of highlights (luminance > 180) by up to 35% so background lights pop.
     * Uses 2 passes of separable box blurs (horizontal + vertical) per channel.
     */
    private static int[] computeBokehBlur(int[] src, int w, int h) {
        float[] r = new float[w * h];
        float[] g = new float[w * h];
        float[] b = new float[w * h];

        // 1. Extract channels with luminance-based bright-spot boosting
        for (int i = 0; i < src.length; i++) {
            int c = src[i];
            float cr = (c >> 16) & 0xFF;
            float cg = (c >> 8) & 0xFF;
            float cb = c & 0xFF;

            // BT.601 luma weights give a value in the range 0 to 255.
            float lum = 0.299f * cr + 0.587f * cg + 0.114f * cb;
            if (lum > 180.0f) {
                // boost up to 35% for extremely bright lights
                float boost = 1.0f + ((lum - 180.0f) / 75.0f) * 0.35f;
                cr = Math.min(255.0f, cr * boost);
                cg = Math.min(255.0f, cg * boost);
                cb = Math.min(255.0f, cb * boost);
            }
            r[i] = cr;
            g[i] = cg;
            b[i] = cb;
        }

        // 2. Perform blur passes (2 iterations of horizontal + vertical)
        int radius = Math.max(12, Math.round(w / 55.0f));
        float[] temp = new float[w * h];

        for (int p = 0; p < 2; p++) {
            // Red
            boxBlurH(r, temp, w, h, radius);
            // The vertical pass writes back into the channel array, so the shared temp buffer can
            // be reused for the next channel.
            boxBlurV(temp, r, w, h, radius);
            // Green
            boxBlurH(g, temp, w, h, radius);
            boxBlurV(temp, g, w, h, radius);
            // Blue
            boxBlurH(b, temp, w, h, radius);
            boxBlurV(temp, b, w, h, radius);
        }

        // 3. Reconstruct ARGB
        int[] result = new int[w * h];
        for (int i = 0; i < src.length; i++) {
            int cr = Math.clamp(Math.round(r[i]), 0, 255);
            int cg = Math.clamp(Math.round(g[i]), 0, 255);
            int cb = Math.clamp(Math.round(b[i]), 0, 255);
            // The output is always opaque, and apply restores the alpha.
            result[i] = 0xFF000000 | (cr << 16) | (cg << 8) | cb;
        }
        return result;
    }

    private static void boxBlurH(float[] in, float[] out, int w, int h, int radius) {
        float inv = 1.0f / (2 * radius + 1);
        for (int y = 0; y < h; y++) {
            int yOffset = y * w;
            float sum = 0;
            // Initial window summation
            for (int x = -radius; x <= radius; x++) {
                // Out-of-range indices clamp to the edge pixel, so borders are extended rather
                // than darkened.
                int nx = Math.clamp(x, 0, w - 1);
                sum += in[yOffset + nx];
            }
            for (int x = 0; x < w; x++) {
                // The average is stored before the window slides, so the sum always covers x -
                // radius through x + radius.
                out[yOffset + x] = sum * inv;
                int left = Math.clamp(x - radius, 0, w - 1);
                int right = Math.clamp(x + radius + 1, 0, w - 1);
                sum += in[yOffset + right] - in[yOffset + left];
            }
        }
    }

    private static void boxBlurV(float[] in, float[] out, int w, int h, int radius) {
        float inv = 1.0f / (2 * radius + 1);
        for (int x = 0; x < w; x++) {
            float sum = 0;
            // Initial window summation
            for (int y = -radius; y <= radius; y++) {
                int ny = Math.clamp(y, 0, h - 1);
                sum += in[ny * w + x];
            }
            for (int y = 0; y < h; y++) {
                // The average is stored before the window slides, so the sum always covers y -
                // radius through y + radius.
                out[y * w + x] = sum * inv;
                int top = Math.clamp(y - radius, 0, h - 1);
                int bottom = Math.clamp(y + radius + 1, 0, h - 1);
                sum += in[bottom * w + x] - in[top * w + x];
            }
        }
    }
}
