// Stand-in for Minecraft 26.1 (item stack with data components): only what Photo Album calls.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.TooltipDisplay;

public final class ItemStack implements DataComponentGetter {
    public static final ItemStack EMPTY = new ItemStack(null, 0);
    // NBT form: {id, count, components: {<component id>: <value>}} ("components" left out when there are none).
    public static final Codec<ItemStack> CODEC = new Codec<>() {
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStack stack) {
            if (stack.isEmpty()) {
                return DataResult.error(() -> "Empty ItemStack not allowed");
            }
            return DataResult.success(NbtOps.INSTANCE.convertTo(ops, stack.save()));
        }

        public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) {
            return ops.convertTo(NbtOps.INSTANCE, input) instanceof CompoundTag tag ? load(tag)
                    : DataResult.error(() -> "Not a compound: " + input);
        }
    };
    // Count as a varint (0 = empty), then the stack's NBT form.
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(
            (buf, stack) -> {
                // After the count, Minecraft writes the item's registry id and a component patch
                // rather than NBT, so these bytes do not match its packets.
                buf.writeVarInt(stack.isEmpty() ? 0 : stack.count);
                if (!stack.isEmpty()) {
                    buf.writeNbt(stack.save());
                }
            },
            buf -> buf.readVarInt() == 0 ? EMPTY : load(buf.readNbt()).getOrThrow());

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    @SuppressWarnings("unchecked")
    private CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
        tag.putInt("count", count);
        CompoundTag patch = new CompoundTag();
        components.forEach((type, value) -> patch.put(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString(),
                ((DataComponentType<Object>) type).codec().encodeStart(NbtOps.INSTANCE, value).getOrThrow()));
        if (!patch.isEmpty()) {
            tag.put("components", patch);
        }
        return tag;
    }

    private static DataResult<ItemStack> load(CompoundTag tag) {
        try {
            Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(tag.getStringOr("id", "")));
            if (item == null || item == Items.AIR) {
                return DataResult.error(() -> "Unknown item in " + tag);
            }
            // Any count is taken here, zero and negative included, while Minecraft's codec accepts
            // only 1 to 99.
            ItemStack stack = new ItemStack(item, tag.getIntOr("count", 1));
            CompoundTag patch = tag.getCompoundOrEmpty("components");
            for (String key : patch.keySet()) {
                DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Identifier.parse(key));
                if (type == null) {
                    return DataResult.error(() -> "Unknown component " + key);
                }
                stack.components.put(type, type.codec().parse(NbtOps.INSTANCE, patch.get(key)).getOrThrow());
            }
            return DataResult.success(stack);
        } catch (RuntimeException e) {
            return DataResult.error(() -> "Cannot read item stack " + tag + ": " + e.getMessage());
        }
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    /**
     * This reads the item's default, while Minecraft reads the stack's max stack size component.
     */
    public int getMaxStackSize() {
        return getItem().getDefaultMaxStackSize();
    }

    public ItemStack copy() {
        return copyWithCount(getCount());
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        // Only components set on this stack are returned, and null otherwise. Minecraft also
        // returns the item's default components.
        return (T) components.get(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) {
        return value == null ? remove(type) : (T) components.put(type, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) {
        return (T) components.remove(type);
    }

    public Component getHoverName() {
        Component name = get(DataComponents.CUSTOM_NAME);
        if (name == null) {
            name = get(DataComponents.ITEM_NAME);
        }
        return name != null ? name : getItem().getName();
    }

    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        // The list holds only the name and the item's hover text, while Minecraft adds lines such
        // as lore and enchantments.
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        getItem().appendHoverText(this, context, TooltipDisplay.DEFAULT, lines::add, flag);
        return lines;
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return isSameItem(a, b) && (a.isEmpty() && b.isEmpty() || a.components.equals(b.components));
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    public String toString() {
        return getCount() + " " + getItem() + (components.isEmpty() ? "" : " " + components);
    }
}
