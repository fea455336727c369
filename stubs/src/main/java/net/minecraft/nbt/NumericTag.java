// Stand-in for Minecraft 26.1 (NBT): only what Photo Album calls.
package net.minecraft.nbt;

import java.util.Optional;

public interface NumericTag extends Tag {
    Number box();

    default Tag copy() {
        return this;
    }

    default Optional<Integer> asInt() {
        return Optional.of(box().intValue());
    }

    default Optional<Boolean> asBoolean() {
        return Optional.of(box().intValue() != 0);
    }
}
