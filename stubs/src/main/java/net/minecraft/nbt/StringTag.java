// Stand-in for Minecraft 26.1 (NBT): only what Photo Album calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Optional;

public record StringTag(String value) implements Tag {
    public static StringTag valueOf(String value) {
        return new StringTag(value);
    }

    public byte getId() {
        return 8;
    }

    public Tag copy() {
        return this;
    }

    public Optional<String> asString() {
        return Optional.of(value);
    }

    public void write(DataOutput out) throws IOException {
        out.writeUTF(value);
    }

    @Override
    public String toString() {
        // The value is wrapped in quotes without escaping, unlike Minecraft, which escapes quotes
        // inside the value.
        return "\"" + value + "\"";
    }
}
