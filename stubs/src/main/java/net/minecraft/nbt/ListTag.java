// Stand-in for Minecraft 26.1 (NBT): only what Photo Album calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    /**
     * The NBT list format that Minecraft uses writes one element id before the count and none
     * before each element. This stub writes the count, then an id byte before each element.
     */
    public byte getId() {
        return 9;
    }

    public Tag get(int index) {
        return list.get(index);
    }

    public int size() {
        return list.size();
    }

    public Tag set(int index, Tag tag) {
        return list.set(index, tag);
    }

    public void add(int index, Tag tag) {
        list.add(index, tag);
    }

    public Tag remove(int index) {
        return list.remove(index);
    }

    public CompoundTag getCompoundOrEmpty(int index) {
        return index < size() && get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag tag : list) {
            copy.add(tag.copy());
        }
        return copy;
    }

    public void write(DataOutput out) throws IOException {
        out.writeInt(size());
        for (Tag tag : list) {
            out.writeByte(tag.getId());
            tag.write(out);
        }
    }

    static ListTag read(DataInput in) throws IOException {
        ListTag tag = new ListTag();
        for (int n = in.readInt(); n > 0; n--) {
            tag.add(Tag.read(in.readByte(), in));
        }
        return tag;
    }
}
