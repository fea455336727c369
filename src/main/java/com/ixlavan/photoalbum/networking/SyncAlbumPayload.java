/*
 * Pairs a hand value with an item stack under photoalbum:sync_album, encoding the hand as one
 * boolean followed by the stack, and decoding them in that same order.
 */
package com.ixlavan.photoalbum.networking;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Sync the album item stack held in the given hand.
 */
public record SyncAlbumPayload(class_1268 hand, class_1799 albumStack) implements class_8710 {
    public static final class_8710.class_9154<SyncAlbumPayload> TYPE = new class_8710.class_9154(
            class_2960.method_60655("photoalbum", "sync_album"));
    public static final class_9139<class_9129, SyncAlbumPayload> STREAM_CODEC = class_9139.method_56437(
            (buf, value) -> {
                // The flag is true only for class_1268.field_5808; on decode, false maps to
                // class_1268.field_5810, so any other hand value also comes back as field_5810.
                buf.method_52964(value.hand == class_1268.field_5808);
                class_1799.field_49268.encode(buf, value.albumStack);
            },
            (buf) -> new SyncAlbumPayload(
                    buf.readBoolean() ? class_1268.field_5808 : class_1268.field_5810,
                    class_1799.field_49268.decode(buf)
            )
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
