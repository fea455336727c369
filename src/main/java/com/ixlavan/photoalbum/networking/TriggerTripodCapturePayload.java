package com.ixlavan.photoalbum.networking;

import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Packet to trigger photo capture on a tripod.
 */
public record TriggerTripodCapturePayload(class_2338 pos, int rotation) implements class_8710 {
    public static final class_8710.class_9154<TriggerTripodCapturePayload> TYPE = new class_8710.class_9154(
            class_2960.method_60655("photoalbum", "trigger_tripod_capture"));
            
    public static final class_9139<class_2540, TriggerTripodCapturePayload> STREAM_CODEC = class_9139.method_56437(
            (buf, payload) -> {
                buf.method_10807(payload.pos());
                buf.method_10804(payload.rotation());
            },
            (buf) -> new TriggerTripodCapturePayload(buf.method_10811(), buf.method_10816())
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
