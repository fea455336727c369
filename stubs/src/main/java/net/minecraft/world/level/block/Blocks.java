// Stand-in for Minecraft 26.1 (vanilla blocks): only what Photo Album calls.
package net.minecraft.world.level.block;

import java.util.function.Function;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class Blocks {
    /**
     * Plain Block here; Minecraft makes air an AirBlock without collision or loot, flagged as air.
     */
    public static final Block AIR = register("air", Block::new, BlockBehaviour.Properties.of().replaceable());
    public static final Block STONE = register("stone", Block::new, BlockBehaviour.Properties.of());
    public static final Block LECTERN = register("lectern", LecternBlock::new, BlockBehaviour.Properties.of());

    private static Block register(String name, Function<BlockBehaviour.Properties, Block> factory, BlockBehaviour.Properties properties) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(properties.setId(key)));
    }
}
