// Stand-in for Minecraft 26.1 (item): only what Photo Album calls.
package net.minecraft.world.item;

import java.util.function.Consumer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class Item {
    private final String descriptionId;
    private final int maxStackSize;

    public Item(Properties properties) {
        this.descriptionId = properties.id.identifier().toLanguageKey("item");
        this.maxStackSize = properties.maxStackSize;
    }

    /**
     * Always passes here; Minecraft's Item.use first lets consumable and equippable components act
     * on the held stack.
     */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
            Consumer<Component> textConsumer, TooltipFlag flag) {
    }

    public Component getName() {
        return Component.translatable(descriptionId);
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }

    public static class Properties {
        private ResourceKey<Item> id;
        private int maxStackSize = 64;

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }
    }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
        };
    }
}
