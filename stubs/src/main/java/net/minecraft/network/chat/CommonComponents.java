// Stand-in for Minecraft 26.1 (common texts): only what Photo Album calls.
package net.minecraft.network.chat;

public final class CommonComponents {
    public static final Component EMPTY = Component.empty();

    private CommonComponents() {
    }
}
