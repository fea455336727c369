// Stand-in for Fabric Loader (client entrypoint): only what Photo Album calls.
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
