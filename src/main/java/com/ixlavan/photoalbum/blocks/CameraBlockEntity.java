/*
 * Runs a ten-second self-timer on a camera block entity. startTimer arms 200 ticks for a player
 * and cancelTimer clears them, and both mark the entity changed and push a block update so clients
 * receive the new values through getUpdatePacket and getUpdateTag. The static tick method counts
 * down once per tick, blinking a dust particle at a spot offset from the block center, playing
 * note sounds and showing the remaining seconds to the player who started it. When the count runs
 * out it clears the COUNTDOWN block state property. If that player is online within 32 blocks and
 * CameraItem.hasPaper passes, it sends them a TriggerTripodCapturePayload with the position and
 * rotation.
 */
package com.ixlavan.photoalbum.blocks;

import com.ixlavan.photoalbum.PhotoAlbumInitializer;
import com.ixlavan.photoalbum.items.CameraItem;
import com.ixlavan.photoalbum.networking.TriggerTripodCapturePayload;

import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.level.Level;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.level.block.state.properties.RotationSegment;

public class CameraBlockEntity extends BlockEntity {
    /**
     * Ticks left until capture; tick counts it down from 200 and finishes the shot once it reaches
     * 0 or below.
     */
    private int timerTicks = 0;
    private boolean countdown = false;
    /**
     * The player who armed the timer; tick looks this player up, and it stays set after the count
     * ends until cancelTimer or a later start replaces it.
     */
    private UUID photographerUuid = null;

    public CameraBlockEntity(BlockPos pos, BlockState state) {
        super(PhotoAlbumInitializer.CAMERA_BLOCK_ENTITY, pos, state);
    }

    public boolean isCountingDown() {
        return countdown;
    }

    public int getTimerTicks() {
        return timerTicks;
    }

    public void startTimer(UUID playerUuid) {
        // At 20 ticks per second this is 10 seconds; calling again mid-count restarts at the full
        // 200 and replaces the photographer.
        this.timerTicks = 200; // 10 seconds
        this.countdown = true;
        this.photographerUuid = playerUuid;
        setChanged();
        if (level != null) {
            // Sends the unchanged state with flag 3 so tracking clients get a fresh packet from
            // getUpdatePacket with the new timer values.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    public void cancelTimer() {
        this.timerTicks = 0;
        this.countdown = false;
        this.photographerUuid = null;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    public static void tick(Level level, BlockPos pos, BlockState state, CameraBlockEntity be) {
        if (!be.countdown) return;

        // The decrement comes before every check, so the first tick after startTimer works with
        // 199.
        be.timerTicks--;
        // Rounds up to whole seconds: 199 gives 218/20 = 10, 180 gives 199/20 = 9, 20 gives 39/20
        // = 1.
        int remainingSeconds = (be.timerTicks + 19) / 20;

        // Particles are sent only from the server and stop once 20 or fewer ticks remain.
        if (level instanceof ServerLevel serverLevel && be.timerTicks > 20) {
            boolean blink = false;
            // In the last 50 ticks the blink quickens to 2 ticks on and 2 off; before that it is
            // 10 on and 10 off each second.
            if (be.timerTicks <= 50) {
                blink = be.timerTicks % 4 < 2;
            } else {
                blink = be.timerTicks % 20 < 10;
            }

            if (blink) {
                boolean hasTripod = state.hasProperty(com.ixlavan.photoalbum.blocks.CameraBlock.TRIPOD)
                        && state.getValue(com.ixlavan.photoalbum.blocks.CameraBlock.TRIPOD);
                // States without the TRIPOD property use the lower height.
                double buttonY = pos.getY() + (hasTripod ? 1.01 : 0.41);

                int rotation = state.hasProperty(com.ixlavan.photoalbum.blocks.CameraBlock.ROTATION)
                        ? state.getValue(com.ixlavan.photoalbum.blocks.CameraBlock.ROTATION)
                        : 0;
                float yawDeg = RotationSegment.convertToDegrees(rotation);

                // Rotates the fixed offset (0.186, 0.027) about the block center by 180 minus yaw:
                // at rotation 0, rad is pi, cos is -1 and sin is about 0, so the particle sits
                // 0.186 below center in x and 0.027 below in z.
                double rad = Math.toRadians(180 - yawDeg);
                double fx = 0.186;
                double fz = 0.027;

                double bx = pos.getX() + 0.5 + (fx * Math.cos(rad) - fz * Math.sin(rad));
                double bz = pos.getZ() + 0.5 + (fx * Math.sin(rad) + fz * Math.cos(rad));

                serverLevel.sendParticles(
                        DustParticleOptions.REDSTONE,
                        bx, buttonY, bz,
                        1, 0.01, 0.01, 0.01, 0.0);
            }
        }

        if (be.timerTicks > 0) {
            // Whole seconds get a sound: a hat at 180 down to 60 ticks, a bell at pitch 1.5 at 40
            // and 20, then higher bells at 10 and 5 from the branch below.
            if (be.timerTicks % 20 == 0) {
                if (be.timerTicks >= 60) {
                    level.playSound(null, pos, SoundEvents.NOTE_BLOCK_HAT.value(), SoundSource.BLOCKS, 0.8f, 1.0f);
                } else {
                    level.playSound(null, pos, SoundEvents.NOTE_BLOCK_BELL.value(), SoundSource.BLOCKS, 1.0f, 1.5f);
                }

                if (be.photographerUuid != null && level instanceof ServerLevel serverLevel) {
                    ServerPlayer photographer = serverLevel.getServer().getPlayerList().getPlayer(be.photographerUuid);
                    if (photographer != null) {
                        // 1024 is 32 squared, measured from the block's corner coordinates, so
                        // only a photographer within 32 blocks sees the seconds.
                        if (photographer.distanceToSqr(pos.getX(), pos.getY(), pos.getZ()) < 1024) {
                            photographer.sendOverlayMessage(
                                    Component.translatable("photoalbum.camera.timer_countdown", remainingSeconds));
                        }
                    }
                }
            } else if (be.timerTicks <= 10) {
                if (be.timerTicks % 5 == 0) {
                    level.playSound(null, pos, SoundEvents.NOTE_BLOCK_BELL.value(), SoundSource.BLOCKS, 1.0f, 1.9f);
                }
            }
        }

        // Uses <= 0 so a countdown loaded with 0 ticks still finishes on its next tick, after
        // dropping to -1.
        if (be.timerTicks <= 0) {
            be.countdown = false;
            // Flag 3 sends the cleared COUNTDOWN property to clients; the field itself was reset
            // on the line above.
            level.setBlock(pos, state.setValue(com.ixlavan.photoalbum.blocks.CameraBlock.COUNTDOWN, false), 3);

            if (level instanceof ServerLevel serverLevel) {
                ServerPlayer photographer = be.photographerUuid != null ? serverLevel.getServer().getPlayerList()
                        .getPlayer(be.photographerUuid) : null;
                if (photographer != null
                        && photographer.distanceToSqr(pos.getX(), pos.getY(), pos.getZ()) < 1024) {
                    // Without paper the shot is dropped with a message and a refusal sound; the
                    // countdown is already cleared, so the timer has to be started again.
                    if (!CameraItem.hasPaper(photographer)) {
                        photographer.sendOverlayMessage(
                                Component.translatable("photoalbum.camera.no_paper"));
                        level.playSound(null, pos, SoundEvents.VILLAGER_NO, SoundSource.PLAYERS, 1.0f, 1.0f);
                        return;
                    }

                    int rotation = state.hasProperty(com.ixlavan.photoalbum.blocks.CameraBlock.ROTATION)
                            ? state.getValue(com.ixlavan.photoalbum.blocks.CameraBlock.ROTATION)
                            : 0;
                    // The capture itself happens on the photographer's client, which receives the
                    // block position and rotation.
                    ServerPlayNetworking.send(photographer,
                            new TriggerTripodCapturePayload(
                                    pos, rotation));
                } else {
                    // Reached when no photographer is recorded, they are offline, or they are 32
                    // or more blocks away; nothing is captured.
                    level.playSound(null, pos, SoundEvents.DISPENSER_FAIL, SoundSource.BLOCKS, 1.0f, 1.0f);
                }
            }
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("TimerTicks", timerTicks);
        output.putBoolean("Countdown", countdown);
        // Written only when set, so an unarmed camera saves no Photographer key.
        if (photographerUuid != null)
            output.putString("Photographer", photographerUuid.toString());
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Missing keys fall back to 0 and false.
        timerTicks = input.getIntOr("TimerTicks", 0);
        countdown = input.getBooleanOr("Countdown", false);
        // If the key is absent or the string is not a valid UUID, photographerUuid keeps the value
        // it already held.
        input.getString("Photographer").ifPresent(s -> {
            try {
                photographerUuid = UUID.fromString(s);
            } catch (Exception ignored) {
            }
        });
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // saveCustomOnly runs saveAdditional, so clients receive TimerTicks, Countdown and
        // Photographer.
        return this.saveCustomOnly(registries);
    }
}
