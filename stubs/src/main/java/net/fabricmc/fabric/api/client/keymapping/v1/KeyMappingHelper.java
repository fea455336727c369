// Stand-in for Fabric API (key mapping registration): only what Photo Album calls.
package net.fabricmc.fabric.api.client.keymapping.v1;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private KeyMappingHelper() {
    }

    // A KeyMapping joins the game's mappings when made; the host re-reads options.txt after the client entrypoints.
    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        return mapping;
    }
}
