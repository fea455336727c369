// Stand-in for Minecraft 26.1 (narration part): only what Photo Album calls.
package net.minecraft.client.gui.narration;

public enum NarratedElementType {
    TITLE,
    USAGE
}
