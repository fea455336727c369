// Stand-in for Minecraft 26.1 (biome): only what Photo Album calls.
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Biome {
    /**
     * The game's Biome has no PLAINS field; there Biomes.PLAINS is a key.
     */
    public static final Holder<Biome> PLAINS = Holder.Reference.createStandAlone(
            ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("plains")), new Biome());
}
