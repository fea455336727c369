// Stand-in for Minecraft 26.1 (shared block state properties): only what Photo Album calls.
package net.minecraft.world.level.block.state.properties;

public class BlockStateProperties {
    public static final BooleanProperty HAS_BOOK = BooleanProperty.create("has_book");
    public static final IntegerProperty ROTATION_16 = IntegerProperty.create("rotation", 0, 15);
}
