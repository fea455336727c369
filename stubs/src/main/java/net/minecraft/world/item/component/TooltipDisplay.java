// Stand-in for Minecraft 26.1 (tooltip display component): only what Photo Album calls.
package net.minecraft.world.item.component;

public record TooltipDisplay(boolean hideTooltip) {
    /**
     * Only hideTooltip here; the game's record also lists hidden components.
     */
    public static final TooltipDisplay DEFAULT = new TooltipDisplay(false);
}
