// Stand-in for Mod Menu (entrypoint "modmenu"): only what Photo Album calls.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
