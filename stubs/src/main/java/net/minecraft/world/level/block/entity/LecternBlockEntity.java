// Stand-in for Minecraft 26.1 (lectern block entity): only what Photo Album calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class LecternBlockEntity extends BlockEntity {
    private ItemStack book = ItemStack.EMPTY;

    public LecternBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.LECTERN, pos, state);
    }

    public ItemStack getBook() {
        return book;
    }

    public boolean hasBook() {
        return !book.isEmpty();
    }

    public void setBook(ItemStack stack) {
        // Stores the stack as given with no page tracking, unlike Minecraft, which also resets the
        // page and page count.
        book = stack;
        setChanged();
    }

    public void clearContent() {
        setBook(ItemStack.EMPTY);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        if (!book.isEmpty()) {
            output.store("Book", ItemStack.CODEC, book);
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        book = input.read("Book", ItemStack.CODEC).orElse(ItemStack.EMPTY);
    }
}
