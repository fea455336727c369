// Stand-in for Minecraft 26.1 (filled map item): only what Photo Album calls.
package net.minecraft.world.item;

public class MapItem extends Item {
    public MapItem(Properties properties) {
        super(properties);
    }
}
