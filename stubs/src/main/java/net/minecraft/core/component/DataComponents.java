// Stand-in for Minecraft 26.1 (item components): only what Photo Album calls.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.function.Function;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.saveddata.maps.MapId;

public final class DataComponents {
    public static final DataComponentType<MapId> MAP_ID = register("map_id", Codec.INT.xmap(MapId::new, MapId::id));
    public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data",
            nbt(CustomData::copyTag, tag -> CustomData.of((CompoundTag) tag)));
    public static final DataComponentType<Component> ITEM_NAME = register("item_name",
            nbt(ComponentSerialization::toTag, ComponentSerialization::fromTag));
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name",
            nbt(ComponentSerialization::toTag, ComponentSerialization::fromTag));

    private DataComponents() {
    }

    private static <T> DataComponentType<T> register(String name, Codec<T> codec) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Identifier.withDefaultNamespace(name), new DataComponentType<>(codec));
    }

    // A codec whose serialized form is built as NBT first.
    private static <A> Codec<A> nbt(Function<A, Tag> encode, Function<Tag, A> decode) {
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
                // Only NbtOps works here, since convertTo throws for any other ops, so encoding to
                // another format fails with an exception where the game's component codecs
                // succeed.
                return DataResult.success(NbtOps.INSTANCE.convertTo(ops, encode.apply(input)));
            }

            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                try {
                    // Other ops end in an error result here instead of a decoded value.
                    return DataResult.success(decode.apply(ops.convertTo(NbtOps.INSTANCE, input)));
                } catch (RuntimeException e) {
                    return DataResult.error(() -> "Cannot decode " + input + ": " + e);
                }
            }
        };
    }
}
