// Stand-in for Minecraft 26.1 (registry access): only what Photo Album calls.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    // The built-in registries (BuiltInRegistries) are the only ones.
    RegistryAccess BUILTIN = new RegistryAccess() {
    };
}
