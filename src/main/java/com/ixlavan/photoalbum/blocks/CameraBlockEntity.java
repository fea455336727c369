package com.ixlavan.photoalbum.blocks;

import com.ixlavan.photoalbum.PhotoAlbumInitializer;
import com.ixlavan.photoalbum.items.CameraItem;
import com.ixlavan.photoalbum.networking.TriggerTripodCapturePayload;

import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2390;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_7225;
import net.minecraft.class_7718;

public class CameraBlockEntity extends class_2586 {
    private int timerTicks = 0;
    private boolean countdown = false;
    private UUID photographerUuid = null;

    public CameraBlockEntity(class_2338 pos, class_2680 state) {
        super(PhotoAlbumInitializer.CAMERA_BLOCK_ENTITY, pos, state);
    }

    public boolean isCountingDown() {
        return countdown;
    }

    public int getTimerTicks() {
        return timerTicks;
    }

    public void startTimer(UUID playerUuid) {
        this.timerTicks = 200; // 10 seconds
        this.countdown = true;
        this.photographerUuid = playerUuid;
        method_5431();
        if (field_11863 != null) {
            field_11863.method_8413(field_11867, method_11010(), method_11010(), 3);
        }
    }

    public void cancelTimer() {
        this.timerTicks = 0;
        this.countdown = false;
        this.photographerUuid = null;
        method_5431();
        if (field_11863 != null) {
            field_11863.method_8413(field_11867, method_11010(), method_11010(), 3);
        }
    }

    public static void tick(class_1937 level, class_2338 pos, class_2680 state, CameraBlockEntity be) {
        if (!be.countdown) return;

        be.timerTicks--;
        int remainingSeconds = (be.timerTicks + 19) / 20;

        if (level instanceof class_3218 serverLevel && be.timerTicks > 20) {
            boolean blink = false;
            if (be.timerTicks <= 50) {
                blink = be.timerTicks % 4 < 2;
            } else {
                blink = be.timerTicks % 20 < 10;
            }

            if (blink) {
                boolean hasTripod = state.method_28498(com.ixlavan.photoalbum.blocks.CameraBlock.TRIPOD)
                        && (Boolean) state.method_11654(com.ixlavan.photoalbum.blocks.CameraBlock.TRIPOD);
                double buttonY = pos.method_10264() + (hasTripod ? 1.01 : 0.41);

                int rotation = state.method_28498(com.ixlavan.photoalbum.blocks.CameraBlock.ROTATION)
                        ? (Integer) state.method_11654(com.ixlavan.photoalbum.blocks.CameraBlock.ROTATION)
                        : 0;
                float yawDeg = (float) class_7718.method_45482(rotation);

                double rad = Math.toRadians(180 - yawDeg);
                double fx = 0.186;
                double fz = 0.027;

                double bx = pos.method_10263() + 0.5 + (fx * Math.cos(rad) - fz * Math.sin(rad));
                double bz = pos.method_10260() + 0.5 + (fx * Math.sin(rad) + fz * Math.cos(rad));

                serverLevel.method_65096(
                        class_2390.field_11188,
                        bx, buttonY, bz,
                        1, 0.01, 0.01, 0.01, 0.0);
            }
        }

        if (be.timerTicks > 0) {
            if (be.timerTicks % 20 == 0) {
                if (be.timerTicks >= 60) {
                    level.method_8396(null, pos, class_3417.field_15204.comp_349(), class_3419.field_15245, 0.8f, 1.0f);
                } else {
                    level.method_8396(null, pos, class_3417.field_14793.comp_349(), class_3419.field_15245, 1.0f, 1.5f);
                }

                if (be.photographerUuid != null && level instanceof class_3218 serverLevel) {
                    class_3222 photographer = serverLevel.method_8503().method_3760().method_14602(be.photographerUuid);
                    if (photographer != null) {
                        if (photographer.method_5649(pos.method_10263(), pos.method_10264(), pos.method_10260()) < 1024) {
                            photographer.method_7353(
                                    class_2561.method_43469("photoalbum.camera.timer_countdown", remainingSeconds),
                                    true);
                        }
                    }
                }
            } else if (be.timerTicks <= 10) {
                if (be.timerTicks % 5 == 0) {
                    level.method_8396(null, pos, class_3417.field_14793.comp_349(), class_3419.field_15245, 1.0f, 1.9f);
                }
            }
        }

        if (be.timerTicks <= 0) {
            be.countdown = false;
            level.method_8652(pos, state.method_11657(com.ixlavan.photoalbum.blocks.CameraBlock.COUNTDOWN, false), 3);

            if (level instanceof class_3218 serverLevel) {
                class_3222 photographer = be.photographerUuid != null ? serverLevel.method_8503().method_3760()
                        .method_14602(be.photographerUuid) : null;
                if (photographer != null
                        && photographer.method_5649(pos.method_10263(), pos.method_10264(), pos.method_10260()) < 1024) {
                    if (!CameraItem.hasPaper(photographer)) {
                        photographer.method_7353(
                                class_2561.method_43471("photoalbum.camera.no_paper"), true);
                        level.method_8396(null, pos, class_3417.field_15008, class_3419.field_15248, 1.0f, 1.0f);
                        return;
                    }

                    int rotation = state.method_28498(com.ixlavan.photoalbum.blocks.CameraBlock.ROTATION)
                            ? (Integer) state.method_11654(com.ixlavan.photoalbum.blocks.CameraBlock.ROTATION)
                            : 0;
                    ServerPlayNetworking.send(photographer,
                            new TriggerTripodCapturePayload(
                                    pos, rotation));
                } else {
                    level.method_8396(null, pos, class_3417.field_14701, class_3419.field_15245, 1.0f, 1.0f);
                }
            }
        }
    }

    @Override
    protected void method_11007(class_11372 output) {
        super.method_11007(output);
        output.method_71465("TimerTicks", timerTicks);
        output.method_71472("Countdown", countdown);
        if (photographerUuid != null)
            output.method_71469("Photographer", photographerUuid.toString());
    }

    @Override
    protected void method_11014(class_11368 input) {
        super.method_11014(input);
        timerTicks = input.method_71424("TimerTicks", 0);
        countdown = input.method_71433("Countdown", false);
        input.method_71441("Photographer").ifPresent(s -> {
            try {
                photographerUuid = UUID.fromString(s);
            } catch (Exception ignored) {
            }
        });
    }

    @Override
    public class_2596<class_2602> method_38235() {
        return class_2622.method_38585(this);
    }

    @Override
    public class_2487 method_16887(class_7225.class_7874 registries) {
        return this.method_58692(registries);
    }
}
