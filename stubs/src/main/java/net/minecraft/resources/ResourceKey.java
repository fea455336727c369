// Stand-in for Minecraft 26.1 (registry key): only what Photo Album calls.
package net.minecraft.resources;

import net.minecraft.core.Registry;

/**
 * Equal by value here, whereas the game interns keys.
 */
public record ResourceKey<T>(Identifier registry, Identifier identifier) {
    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier id) {
        return new ResourceKey<>(registry.identifier(), id);
    }

    public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier id) {
        return new ResourceKey<>(Identifier.withDefaultNamespace("root"), id);
    }

    public String toString() {
        return "ResourceKey[" + registry + " / " + identifier + "]";
    }
}
