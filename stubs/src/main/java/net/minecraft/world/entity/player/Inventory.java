// Stand-in for Minecraft 26.1 (player inventory: 36 main slots, 4 armour, offhand 40): only what Photo Album calls.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;
    public final Player player;
    private final ItemStack[] items = new ItemStack[41];
    private int selected;

    public Inventory(Player player) {
        this.player = player;
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public int getContainerSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    public ItemStack removeItem(int slot, int count) {
        ItemStack stack = items[slot];
        if (stack.isEmpty() || count <= 0) {
            return ItemStack.EMPTY;
        }
        ItemStack removed = stack.split(count);
        if (stack.isEmpty()) {
            items[slot] = ItemStack.EMPTY;
        }
        return removed;
    }

    public int countItem(Item item) {
        int count = 0;
        for (ItemStack stack : items) {
            if (stack.is(item)) {
                count += stack.getCount();
            }
        }
        return count;
    }

    public int getSelectedSlot() {
        return selected;
    }

    /**
     * Any slot is accepted here, while Minecraft throws unless the slot is a hotbar slot from 0 to
     * 8.
     */
    public void setSelectedSlot(int slot) {
        selected = slot;
    }

    public ItemStack getSelectedItem() {
        return items[selected];
    }

    // Merges into matching stacks (selected slot, offhand, then main slots), then fills empty main slots.
    // Shrinks the given stack by what fit; true when anything fit.
    public boolean add(ItemStack stack) {
        int before = stack.getCount();
        int[] order = new int[INVENTORY_SIZE + 2];
        order[0] = selected;
        order[1] = SLOT_OFFHAND;
        for (int i = 0; i < INVENTORY_SIZE; i++) {
            order[i + 2] = i;
        }
        for (int slot : order) {
            ItemStack s = items[slot];
            if (!stack.isEmpty() && !s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack)) {
                int moved = Math.min(stack.getCount(), s.getMaxStackSize() - s.getCount());
                if (moved > 0) {
                    s.grow(moved);
                    stack.shrink(moved);
                }
            }
        }
        for (int slot = 0; slot < INVENTORY_SIZE && !stack.isEmpty(); slot++) {
            if (items[slot].isEmpty()) {
                int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
                items[slot] = stack.copyWithCount(moved);
                stack.shrink(moved);
            }
        }
        // For a player in creative mode, this still returns false and keeps the leftover, while
        // Minecraft empties the stack and returns true.
        return stack.getCount() < before;
    }
}
