// Stand-in for Fabric Loader (main entrypoint): only what Photo Album calls.
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
