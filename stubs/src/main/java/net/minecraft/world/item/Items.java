// Stand-in for Minecraft 26.1 (vanilla items): only what Photo Album calls.
package net.minecraft.world.item;

import java.util.function.Function;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Items {
    public static final Item AIR = register("air");
    public static final Item PAPER = register("paper");
    public static final Item MAP = register("map");
    public static final Item FILLED_MAP = register("filled_map", MapItem::new, new Item.Properties());
    public static final Item WRITABLE_BOOK = register("writable_book", Item::new, new Item.Properties().stacksTo(1));
    /**
     * Barrier, creeper head, poppy and sunflower are plain items here, while Minecraft registers
     * them as block items.
     */
    public static final Item BARRIER = register("barrier");
    public static final Item CLOCK = register("clock");
    public static final Item COMPASS = register("compass");
    public static final Item CREEPER_HEAD = register("creeper_head");
    public static final Item DIAMOND = register("diamond");
    public static final Item EMERALD = register("emerald");
    public static final Item FEATHER = register("feather");
    public static final Item FIRE_CHARGE = register("fire_charge");
    public static final Item GOLDEN_APPLE = register("golden_apple");
    /**
     * Only the stack limit is set here, while Minecraft's sword also has durability.
     */
    public static final Item IRON_SWORD = register("iron_sword", Item::new, new Item.Properties().stacksTo(1));
    public static final Item NETHER_STAR = register("nether_star");
    public static final Item POPPY = register("poppy");
    public static final Item SUNFLOWER = register("sunflower");

    private Items() {
    }

    private static Item register(String name) {
        return register(name, Item::new, new Item.Properties());
    }

    private static Item register(String name, Function<Item.Properties, Item> factory, Item.Properties properties) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ITEM, key, factory.apply(properties.setId(key)));
    }
}
