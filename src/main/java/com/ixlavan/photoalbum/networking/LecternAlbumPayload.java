/*
 * Defines a lectern album message holding a block position, an action code and an album item
 * stack, with a stream codec that writes and reads those three fields in one fixed order. The
 * reader must mirror the writer's order, or every later field is misread.
 */
package com.ixlavan.photoalbum.networking;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * Server ↔ Client : sent when the player interacts with an album on a lectern,
 * either opening it for reading (ACTION_OPEN) or taking it off the lectern (ACTION_TAKE).
 */
public record LecternAlbumPayload(BlockPos pos, int action, ItemStack albumStack) implements CustomPacketPayload {

    public static final Type<LecternAlbumPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("photoalbum", "lectern_album"));

    /**
     * Action codes are sent as var-ints and decoded without any check, so a receiver may see
     * values other than these two.
     */
    public static final int ACTION_OPEN = 0;
    public static final int ACTION_TAKE = 1;

    public static final StreamCodec<RegistryFriendlyByteBuf, LecternAlbumPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, msg) -> {
                        buf.writeBlockPos(msg.pos);
                        buf.writeVarInt(msg.action);
                        // The optional stack codec also accepts an empty stack.
                        ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, msg.albumStack);
                    },
                    buf -> new LecternAlbumPayload(
                            buf.readBlockPos(),
                            buf.readVarInt(),
                            ItemStack.OPTIONAL_STREAM_CODEC.decode(buf))
            );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
