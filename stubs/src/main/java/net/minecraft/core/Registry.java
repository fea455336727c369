// Stand-in for Minecraft 26.1 (registry): only what Photo Album calls.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        return register(registry, key.identifier(), value);
    }

    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        // Registration never freezes here, so late entries are accepted; the game's registries
        // reject them once frozen.
        if (registry.byId.containsKey(id) || registry.byValue.containsKey(value)) {
            throw new IllegalStateException("Already registered in " + registry.key.identifier() + ": " + id);
        }
        registry.byId.put(id, value);
        registry.byValue.put(value, id);
        return value;
    }

    public static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, Identifier id, T value) {
        register(registry, id, value);
        return new Holder.Reference<>(ResourceKey.create(registry.key, id), value);
    }

    public Identifier getKey(T value) {
        return byValue.get(value);
    }

    public T getValue(Identifier id) {
        return byId.get(id);
    }
}
