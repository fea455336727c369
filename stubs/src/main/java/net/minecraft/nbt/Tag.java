// Stand-in for Minecraft 26.1 (NBT): only what Photo Album calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Optional;

public interface Tag {
    byte getId();

    Tag copy();

    void write(DataOutput out) throws IOException;

    default Optional<String> asString() {
        return Optional.empty();
    }

    default Optional<Integer> asInt() {
        return Optional.empty();
    }

    default Optional<Boolean> asBoolean() {
        return Optional.empty();
    }

    static Tag read(byte id, DataInput in) throws IOException {
        // Only ids 0, 1, 3, 8, 9 and 10 are read here. The other NBT types, which Minecraft reads,
        // throw.
        return switch (id) {
            case 0 -> EndTag.INSTANCE;
            case 1 -> new ByteTag(in.readByte());
            case 3 -> new IntTag(in.readInt());
            case 8 -> new StringTag(in.readUTF());
            case 9 -> ListTag.read(in);
            case 10 -> CompoundTag.read(in);
            default -> throw new IOException("Unknown tag type " + id);
        };
    }
}
