// Stand-in for Minecraft 26.1 (block with a block entity): only what Photo Album calls.
package net.minecraft.world.level.block;

public abstract class BaseEntityBlock extends Block implements EntityBlock {
    protected BaseEntityBlock(Properties properties) {
        super(properties);
    }
}
