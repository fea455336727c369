// Stand-in for Minecraft 26.1 (creative tab): only what Photo Album calls.
package net.minecraft.world.item;

public class CreativeModeTab {
}
