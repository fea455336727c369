// Stand-in for Minecraft 26.1 (NBT): only what Photo Album calls.
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {
    }

    public Tag empty() {
        return EndTag.INSTANCE;
    }

    public Tag createInt(int value) {
        return new IntTag(value);
    }

    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag n ? DataResult.success(n.box()) : DataResult.error(() -> "Not a number: " + input);
    }

    // NBT is the only serialized form in this stand-in, so converting means handing the tag over.
    @SuppressWarnings("unchecked")
    public <U> U convertTo(DynamicOps<U> outOps, Tag input) {
        // Minecraft's NbtOps converts to any DynamicOps; this stub throws for every ops but
        // itself.
        if (outOps != this) {
            throw new UnsupportedOperationException("No DynamicOps but NbtOps exists here");
        }
        return (U) input;
    }
}
