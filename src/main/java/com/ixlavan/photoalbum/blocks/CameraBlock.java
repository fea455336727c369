/*
 * Defines the camera block placed in the world. Its state records whether it stands on a tripod,
 * which of 16 facing steps it points along, and whether a self-timer is running. When the server
 * handles a use of the block, it flips the countdown flag and starts or cancels the timer on its
 * CameraBlockEntity. A ticker, supplied only on the server and only for the camera block entity
 * type, then drives CameraBlockEntity.tick.
 */
package com.ixlavan.photoalbum.blocks;

import com.ixlavan.photoalbum.PhotoAlbumInitializer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The camera set up on its tripod; using it starts or cancels the self-timer.
 */
public class CameraBlock extends Block implements EntityBlock {
    public static final BooleanProperty TRIPOD = BooleanProperty.create("tripod");
    public static final IntegerProperty ROTATION = BlockStateProperties.ROTATION_16;
    public static final BooleanProperty COUNTDOWN = BooleanProperty.create("countdown");

    public CameraBlock(BlockBehaviour.Properties settings) {
        super(settings);
        // The default state is on a tripod, rotation 0 and no countdown. Each property set here
        // must also be added in createBlockStateDefinition, or setValue throws.
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(TRIPOD, true).setValue(ROTATION, 0).setValue(COUNTDOWN, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(TRIPOD, ROTATION, COUNTDOWN);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CameraBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // There is no ticker on the client, so the countdown only advances on the server. The type
        // check also makes the cast to CameraBlockEntity below hold.
        if (level.isClientSide() || type != PhotoAlbumInitializer.CAMERA_BLOCK_ENTITY) {
            return null;
        }
        return (tickLevel, pos, tickState, be) -> CameraBlockEntity.tick(tickLevel, pos, tickState, (CameraBlockEntity) be);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof CameraBlockEntity camera) {
            // The COUNTDOWN state property decides whether this use cancels or starts the timer.
            // Both the block entity and the state are changed together so that they stay in step.
            if (state.getValue(COUNTDOWN)) {
                camera.cancelTimer();
                level.setBlockAndUpdate(pos, state.setValue(COUNTDOWN, false));
            } else {
                // The UUID of the player who started the timer is handed to the block entity.
                camera.startTimer(player.getUUID());
                level.setBlockAndUpdate(pos, state.setValue(COUNTDOWN, true));
            }
        }
        // SUCCESS is returned on both sides, even when no camera block entity is found, so the use
        // is consumed and not passed on to the held item.
        return InteractionResult.SUCCESS;
    }
}
