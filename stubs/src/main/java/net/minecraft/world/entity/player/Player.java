// Stand-in for Minecraft 26.1 (player): only what Photo Album calls.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends Entity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    // Every overlay (action bar) message sent to this player, oldest first.
    public final List<Component> overlayMessages = new ArrayList<>();
    protected boolean jumping;

    public Player(Level level, UUID uuid) {
        super(EntityType.PLAYER, level);
        this.uuid = uuid;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelectedItem() : inventory.getItem(Inventory.SLOT_OFFHAND);
    }

    public void sendOverlayMessage(Component message) {
        // The message is only appended here and never displayed.
        overlayMessages.add(message);
    }

    public ItemEntity drop(ItemStack stack, boolean throwRandomly, Prediction prediction) {
        if (stack.isEmpty()) {
            return null;
        }
        // The item appears at eye height with no motion and no pickup delay, while Minecraft
        // throws it forward and delays pickup.
        ItemEntity entity = new ItemEntity(level(), getX(), getY() + 1.32, getZ(), stack);
        level().addFreshEntity(entity);
        return entity;
    }

    public void setJumping(boolean jumping) {
        this.jumping = jumping;
    }

    @Override
    public SoundSource getSoundSource() {
        return SoundSource.PLAYERS;
    }
}
