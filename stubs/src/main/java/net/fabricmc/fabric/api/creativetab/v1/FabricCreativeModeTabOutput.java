// Stand-in for Fabric API (creative tab contents): only what Photo Album calls.
package net.fabricmc.fabric.api.creativetab.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class FabricCreativeModeTabOutput {
    private final List<ItemStack> stacks = new ArrayList<>();

    public void accept(Item item) {
        stacks.add(new ItemStack(item));
    }

    // what the tab shows, for the host that builds it
    public List<ItemStack> getStacks() {
        return List.copyOf(stacks);
    }
}
