package com.ixlavan.photoalbum.networking;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Client -> Server
 * Carries map color data for a photo.
 */
public record TakePhotoPayload(byte[] mapColors) implements CustomPacketPayload {

    public static final Type<TakePhotoPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("photoalbum", "take_photo"));

    public static final StreamCodec<FriendlyByteBuf, TakePhotoPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, msg) -> buf.writeByteArray(msg.mapColors),
                    buf -> new TakePhotoPayload(buf.readByteArray(32768))
            );

    /** The tripod's form: this version's server records the colours (and the capture day) only. */
    public TakePhotoPayload(byte[] mapColors, String filterId, int x, int y, int z, String biomeId, boolean flash) {
        // The filter, position, biome and flash arguments are dropped and never encoded.
        this(mapColors);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
