/*
 * Handles the camera held in the hand. Using it in the air opens the camera screen on the client,
 * while the server side only reports success. Using it on a block while crouching places the
 * camera block next to the clicked face, turned to the player's yaw, and takes one camera unless
 * the player is in creative. Static helpers check for paper and use it up, with creative players
 * needing none, and decide whether the flash fires under a configured mode.
 */
package com.ixlavan.photoalbum.items;

import com.ixlavan.photoalbum.PhotoAlbumInitializer;
import com.ixlavan.photoalbum.blocks.CameraBlock;
import com.ixlavan.photoalbum.client.render.CameraScreen;
import com.ixlavan.photoalbum.config.PhotoAlbumConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.RotationSegment;

public class CameraItem extends Item {

    public CameraItem(Item.Properties settings) {
        super(settings);
    }

    @Override
    public InteractionResult use(Level world, Player user, InteractionHand hand) {
        if (world.isClientSide()) {
            // Only the client opens the screen, because openScreen reaches for Minecraft, which
            // exists only on the client.
            this.openScreen(hand);
        }
        return InteractionResult.SUCCESS;
    }

    @Environment(EnvType.CLIENT)
    private void openScreen(InteractionHand hand) {
        Minecraft.getInstance().setScreenAndShow(new CameraScreen(hand));
    }

    /**
     * Crouching and using the camera on a block sets it up on its tripod against the clicked face.
     */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        // A missing player, or one who is not crouching, gets PASS, so the use is not consumed by
        // this item.
        if (player == null || !player.isShiftKeyDown()) {
            return InteractionResult.PASS;
        }
        Level level = context.getLevel();
        // The camera goes into the neighbour of the clicked face. For example, clicking the top of
        // a block at (0, 64, 0) targets (0, 65, 0).
        BlockPos pos = context.getClickedPos().relative(context.getClickedFace());
        // When that spot holds something that cannot be replaced, such as a solid block, both
        // sides return FAIL and nothing is placed.
        if (!level.getBlockState(pos).canBeReplaced()) {
            return InteractionResult.FAIL;
        }
        if (!level.isClientSide()) {
            // convertToSegment maps the player's yaw to one of the 16 steps that ROTATION_16
            // allows. The block is only set on the server, and the client gets it through the
            // level's sync.
            BlockState state = PhotoAlbumInitializer.CAMERA_BLOCK.defaultBlockState()
                    .setValue(CameraBlock.ROTATION, RotationSegment.convertToSegment(player.getYRot()))
                    .setValue(CameraBlock.TRIPOD, true)
                    .setValue(CameraBlock.COUNTDOWN, false);
            level.setBlockAndUpdate(pos, state);
            if (!player.getAbilities().instabuild) {
                context.getItemInHand().shrink(1);
            }
        }
        return InteractionResult.SUCCESS;
    }

    public static boolean hasPaper(Player player) {
        // This only checks and changes nothing. Paper in any inventory slot counts.
        return player.getAbilities().instabuild || player.getInventory().countItem(Items.PAPER) > 0;
    }

    /** Uses one paper from the inventory; creative players need none. */
    public static boolean consumePaper(ServerPlayer player) {
        if (player.getAbilities().instabuild) {
            return true;
        }
        // Paper is taken from the first slot in inventory order that holds it. If no slot has
        // paper, the method returns false and the inventory is left unchanged.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.is(Items.PAPER)) {
                stack.shrink(1);
                return true;
            }
        }
        return false;
    }

    /** ON and OFF decide alone; AUTO flashes where the light is dim. */
    public static boolean shouldTriggerFlash(Level level, BlockPos pos, PhotoAlbumConfig.FlashMode mode) {
        return switch (mode) {
            case ON -> true;
            case OFF -> false;
            // Raw brightness runs from 0 to 15, so AUTO flashes for light levels 0 to 7. For
            // example, level 7 flashes and level 8 does not.
            case AUTO -> level.getMaxLocalRawBrightness(pos) < 8;
        };
    }
}
