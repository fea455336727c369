// Stand-in for Minecraft 26.1 (tooltip mode): only what Photo Album calls.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = new TooltipFlag() {
    };
}
