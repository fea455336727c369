// Stand-in for Minecraft 26.1 (registry holder): only what Photo Album calls.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> unwrapKey();

    record Reference<T>(ResourceKey<T> key, T value) implements Holder<T> {
        /**
         * Binds the value at once; the game binds it later.
         */
        public static <T> Reference<T> createStandAlone(ResourceKey<T> key, T value) {
            return new Reference<>(key, value);
        }

        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.of(key);
        }
    }
}
