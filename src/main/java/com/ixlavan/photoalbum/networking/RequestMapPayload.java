/*
 * Sends a single integer map id under photoalbum:request_map; the codec writes that one int and
 * reads it back into a new record.
 */
package com.ixlavan.photoalbum.networking;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Request map data by map id.
 */
public record RequestMapPayload(int mapId) implements class_8710 {
    public static final class_8710.class_9154<RequestMapPayload> TYPE = new class_8710.class_9154(
            class_2960.method_60655("photoalbum", "request_map"));
    /**
     * The record has no other state, so the encoded form is just this one value.
     */
    public static final class_9139<class_2540, RequestMapPayload> STREAM_CODEC = class_9139.method_56437(
            (buf, value) -> buf.method_10804(value.mapId),
            (buf) -> new RequestMapPayload(buf.method_10816())
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
