/*
 * Carries a tripod's block position and an integer rotation under
 * photoalbum:trigger_tripod_capture, written and read in that order.
 */
package com.ixlavan.photoalbum.networking;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.codec.StreamCodec;

/**
 * Packet to trigger photo capture on a tripod.
 */
public record TriggerTripodCapturePayload(BlockPos pos, int rotation) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<TriggerTripodCapturePayload> TYPE = new CustomPacketPayload.Type<>(
            Identifier.fromNamespaceAndPath("photoalbum", "trigger_tripod_capture"));
            
    public static final StreamCodec<FriendlyByteBuf, TriggerTripodCapturePayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                // The decoder reads the position before the rotation, so these two writes must
                // keep this order; the rotation is sent as a VarInt with no range check here.
                buf.writeBlockPos(payload.pos());
                buf.writeVarInt(payload.rotation());
            },
            (buf) -> new TriggerTripodCapturePayload(buf.readBlockPos(), buf.readVarInt())
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
