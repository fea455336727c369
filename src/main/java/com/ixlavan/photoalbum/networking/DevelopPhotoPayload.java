/*
 * Carries a photo's retouched colour bytes, eight integer adjustment settings and two string
 * identifiers under the id photoalbum:develop_photo. The codec's writer and reader handle the
 * fields in the same fixed order: bytes first, then brightness through grain, then filterId and
 * ditherAlgo.
 */
package com.ixlavan.photoalbum.networking;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record DevelopPhotoPayload(byte[] retouchedColors, 
                                  int brightness, int contrast, int hue, int saturation,
                                  int temperature, int sharpness, int vignette, int grain,
                                  String filterId, String ditherAlgo) implements class_8710 {
    public static final class_8710.class_9154<DevelopPhotoPayload> TYPE = new class_8710.class_9154(
            class_2960.method_60655("photoalbum", "develop_photo"));
    
    /**
     * Writer and reader must stay in lockstep, because the values carry no names on the wire;
     * reordering one of the eight ints on only one side would silently swap settings.
     */
    public static final class_9139<class_2540, DevelopPhotoPayload> STREAM_CODEC = class_9139.method_56437(
            (buf, value) -> {
                buf.method_10813(value.retouchedColors());
                buf.method_10804(value.brightness());
                buf.method_10804(value.contrast());
                buf.method_10804(value.hue());
                buf.method_10804(value.saturation());
                buf.method_10804(value.temperature());
                buf.method_10804(value.sharpness());
                buf.method_10804(value.vignette());
                buf.method_10804(value.grain());
                // A null filterId is sent as "normal" and a null ditherAlgo as "bayer", so the
                // receiving side gets these defaults in place of null.
                buf.method_10814(value.filterId != null ? value.filterId : "normal");
                buf.method_10814(value.ditherAlgo != null ? value.ditherAlgo : "bayer");
            },
            (buf) -> new DevelopPhotoPayload(
                    buf.method_10803(32768), // Max 32KB
                    buf.method_10816(), buf.method_10816(), buf.method_10816(), buf.method_10816(),
                    buf.method_10816(), buf.method_10816(), buf.method_10816(), buf.method_10816(),
                    buf.method_19772(), buf.method_19772()
            )
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
