/*
 * Carries one album edit or sync request from client to server. It names the hand holding the
 * album, a section code, an action code, a page index, a caption and a stamp string. The
 * five-argument constructor fills the stamp with an empty string. The codec turns the hand into
 * one boolean, the three ints into var-ints and the strings into UTF strings, all in one fixed
 * order.
 */
package com.ixlavan.photoalbum.networking;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;

/**
 * Client → Server : sent when the player interacts with the album (caption, delete,
 * set stamp, journal) or requests a sync.
 */
public record UpdateAlbumPayload(InteractionHand hand, int section, int action,
                                 int pageIndex, String caption,
                                 String stamp) implements CustomPacketPayload {

    public static final Type<UpdateAlbumPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("photoalbum", "update_album"));

    /**
     * Section and action codes are sent as var-ints and decoded without range checks, so a
     * receiver must handle unknown values itself.
     */
    public static final int SECTION_PHOTOS      = 0;
    public static final int SECTION_MAPS        = 1;
    public static final int SECTION_JOURNAL     = 2;
    public static final int SECTION_TCG_BASE    = 3;

    public static final int ACTION_ADD_PHOTO         = 0;
    public static final int ACTION_REMOVE_PHOTO      = 1;
    public static final int ACTION_SET_CAPTION       = 2;
    public static final int ACTION_REQUEST_SYNC      = 3;
    public static final int ACTION_SET_STAMP         = 4;
    public static final int ACTION_ADD_JOURNAL       = 5;
    public static final int ACTION_REMOVE_JOURNAL    = 6;
    public static final int ACTION_QUICK_DEPOSIT_TCG = 7;

    /** Convenience constructor — stamp defaults to "". */
    public UpdateAlbumPayload(InteractionHand hand, int section, int action,
                              int pageIndex, String caption) {
        // Keeps the stamp non-null for callers that only send a caption.
        this(hand, section, action, pageIndex, caption, "");
    }

    public static final StreamCodec<RegistryFriendlyByteBuf, UpdateAlbumPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, msg) -> {
                        // The hand is packed into one boolean: true for MAIN_HAND and false for
                        // OFF_HAND, and the reader maps it back the same way.
                        buf.writeBoolean(msg.hand == InteractionHand.MAIN_HAND);
                        buf.writeVarInt(msg.section);
                        buf.writeVarInt(msg.action);
                        buf.writeVarInt(msg.pageIndex);
                        // Null strings are written as empty, so a decoded payload never carries a
                        // null caption or stamp.
                        buf.writeUtf(msg.caption != null ? msg.caption : "");
                        buf.writeUtf(msg.stamp   != null ? msg.stamp   : "");
                    },
                    buf -> {
                        // Fields are read in the exact order they were written, and changing the
                        // order on one side only would shift every later field.
                        InteractionHand hand = buf.readBoolean() ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
                        int section   = buf.readVarInt();
                        int action    = buf.readVarInt();
                        int pageIndex = buf.readVarInt();
                        String caption = buf.readUtf();
                        String stamp   = buf.readUtf();
                        return new UpdateAlbumPayload(hand, section, action, pageIndex, caption, stamp);
                    }
            );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
