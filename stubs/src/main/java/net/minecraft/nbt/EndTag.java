// Stand-in for Minecraft 26.1 (NBT): only what Photo Album calls.
package net.minecraft.nbt;

import java.io.DataOutput;

public final class EndTag implements Tag {
    public static final EndTag INSTANCE = new EndTag();

    private EndTag() {
    }

    public byte getId() {
        return 0;
    }

    public Tag copy() {
        return this;
    }

    public void write(DataOutput out) {
    }
}
