// Stand-in for Minecraft 26.1 (network byte buffer): only what Photo Album calls.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

// A growable byte array with separate write and read positions.
public class FriendlyByteBuf {
    private byte[] data = new byte[64];
    private int writerIndex;
    private int readerIndex;

    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    public FriendlyByteBuf writeByte(int value) {
        if (writerIndex == data.length) {
            data = Arrays.copyOf(data, data.length * 2);
        }
        data[writerIndex++] = (byte) value;
        return this;
    }

    public byte readByte() {
        if (readerIndex >= writerIndex) {
            throw new IndexOutOfBoundsException("No bytes left to read");
        }
        return data[readerIndex++];
    }

    public FriendlyByteBuf writeBytes(byte[] bytes) {
        for (byte b : bytes) {
            writeByte(b);
        }
        return this;
    }

    public byte[] readBytes(int length) {
        if (length > readableBytes()) {
            throw new IndexOutOfBoundsException("Need " + length + " bytes, " + readableBytes() + " left");
        }
        readerIndex += length;
        return Arrays.copyOfRange(data, readerIndex - length, readerIndex);
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        return writeByte(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public FriendlyByteBuf writeInt(int value) {
        return writeByte(value >>> 24).writeByte(value >>> 16).writeByte(value >>> 8).writeByte(value);
    }

    public int readInt() {
        return (readByte() & 255) << 24 | (readByte() & 255) << 16 | (readByte() & 255) << 8 | readByte() & 255;
    }

    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~127) != 0) {
            writeByte(value & 127 | 128);
            value >>>= 7;
        }
        return writeByte(value);
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) {
                throw new IllegalStateException("VarInt too big");
            }
            byte b = readByte();
            value |= (b & 127) << shift;
            if ((b & 128) == 0) {
                return value;
            }
        }
    }

    public FriendlyByteBuf writeByteArray(byte[] bytes) {
        return writeVarInt(bytes.length).writeBytes(bytes);
    }

    public byte[] readByteArray(int maxLength) {
        int length = readVarInt();
        if (length > maxLength) {
            throw new IllegalStateException("ByteArray with size " + length + " is bigger than allowed " + maxLength);
        }
        return readBytes(length);
    }

    /**
     * Any length is written here, while Minecraft refuses strings longer than 32767 characters.
     */
    public FriendlyByteBuf writeUtf(String text) {
        return writeByteArray(text.getBytes(StandardCharsets.UTF_8));
    }

    public String readUtf() {
        return readUtf(32767);
    }

    public String readUtf(int maxLength) {
        String text = new String(readByteArray(maxLength * 3), StandardCharsets.UTF_8);
        if (text.length() > maxLength) {
            throw new IllegalStateException("String of length " + text.length() + " is longer than allowed " + maxLength);
        }
        return text;
    }

    /**
     * Minecraft packs the position into one long, but this stub writes three ints, so the bytes
     * differ.
     */
    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        return writeInt(pos.getX()).writeInt(pos.getY()).writeInt(pos.getZ());
    }

    public BlockPos readBlockPos() {
        return new BlockPos(readInt(), readInt(), readInt());
    }

    public FriendlyByteBuf writeNbt(Tag tag) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeByte(tag == null ? 0 : tag.getId());
            if (tag != null) {
                tag.write(out);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return writeBytes(bytes.toByteArray());
    }

    /**
     * A tag that is not a compound gives null in this stub, unlike Minecraft, which throws. This
     * stub also has no size limit, while Minecraft caps the NBT size.
     */
    public CompoundTag readNbt() {
        ByteArrayInputStream bytes = new ByteArrayInputStream(data, readerIndex, readableBytes());
        try (DataInputStream in = new DataInputStream(bytes)) {
            Tag tag = Tag.read(in.readByte(), in);
            readerIndex = writerIndex - bytes.available();
            return tag instanceof CompoundTag c ? c : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
