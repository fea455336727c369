// Stand-in for Minecraft 26.1 (map id component): only what Photo Album calls.
package net.minecraft.world.level.saveddata.maps;

public record MapId(int id) {
}
