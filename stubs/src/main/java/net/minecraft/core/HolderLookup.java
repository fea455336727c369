// Stand-in for Minecraft 26.1 (registry lookups): only what Photo Album calls.
package net.minecraft.core;

import com.mojang.serialization.DynamicOps;

public interface HolderLookup {
    // All registries here are built in, so a serialization context needs nothing beyond the plain ops.
    interface Provider {
        default <V> DynamicOps<V> createSerializationContext(DynamicOps<V> ops) {
            return ops;
        }
    }
}
