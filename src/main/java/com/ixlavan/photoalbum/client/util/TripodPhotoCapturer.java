package com.ixlavan.photoalbum.client.util;

import com.ixlavan.photoalbum.PhotoAlbumInitializer;
import com.ixlavan.photoalbum.blocks.CameraBlock;
import com.ixlavan.photoalbum.client.render.CameraScreen;
import com.ixlavan.photoalbum.config.PhotoAlbumConfig;
import com.ixlavan.photoalbum.items.CameraItem;
import com.ixlavan.photoalbum.mixin.CameraAccessor;
import com.ixlavan.photoalbum.networking.TakePhotoPayload;

import java.awt.image.BufferedImage;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_276;
import net.minecraft.class_310;
import net.minecraft.class_318;
import net.minecraft.class_4184;
import net.minecraft.class_5498;
import net.minecraft.class_6335;
import net.minecraft.class_6880;
import net.minecraft.class_7718;

@Environment(EnvType.CLIENT)
public class TripodPhotoCapturer {
    private static class_2338 capturePos = null;
    private static int captureRotation = 0;
    private static int capturePhase = 0; // 0: Idle, 1: Prep, 2: Capture
    private static class_6335 dummyCameraEntity = null;
    private static class_1297 savedCameraEntity = null;
    private static class_5498 savedCameraType = null;
    private static float savedEyeHeight = 1.62f;
    private static float savedEyeHeightOld = 1.62f;

    public static boolean isCapturing() {
        return capturePhase > 0;
    }

    public static class_2338 getCapturePos() {
        return capturePos;
    }

    public static void trigger(class_2338 pos, int rotation) {
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null || client.field_1724 == null) return;

        // 1. Save current state
        capturePos = pos;
        captureRotation = rotation;
        capturePhase = 1; 
        savedCameraEntity = client.method_1560();
        savedCameraType = client.field_1690.method_31044();
        
        class_4184 camera = client.field_1773.method_19418();
        if (camera instanceof CameraAccessor acc) {
            savedEyeHeight = acc.photoalbum$getEyeHeight();
            savedEyeHeightOld = acc.photoalbum$getEyeHeightOld();
            
            // Set to 0 so the camera is exactly at the entity's position (centered)
            acc.photoalbum$setEyeHeight(0.0f);
            acc.photoalbum$setEyeHeightOld(0.0f);
        }

        // 2. Setup dummy camera entity
        // Center the camera on the block horizontally
        double cx = pos.method_10263() + 0.5;
        // Vertical position adjusted based on whether the tripod base is attached.
        boolean hasTripod = client.field_1687 != null && client.field_1687.method_8320(pos).method_28498(CameraBlock.TRIPOD) && client.field_1687.method_8320(pos).method_11654(CameraBlock.TRIPOD);
        double cy = pos.method_10264() + (hasTripod ? 0.38 : -0.05);
        double cz = pos.method_10260() + 0.5;
        float yaw = class_7718.method_45482(rotation);
        
        dummyCameraEntity = new class_6335(class_1299.field_33456, client.field_1687);
        dummyCameraEntity.method_5814(cx, cy, cz);
        dummyCameraEntity.method_36456(yaw);
        dummyCameraEntity.method_36457(0f);
        
        // Force the entity to not interpolate
        dummyCameraEntity.field_5982 = yaw;
        dummyCameraEntity.field_6004 = 0f;
        dummyCameraEntity.field_6014 = cx;
        dummyCameraEntity.field_6036 = cy;
        dummyCameraEntity.field_5969 = cz;

        // 3. Switch to first-person perspective
        client.field_1690.method_31043(class_5498.field_26664);
        
        // Switch view
        client.method_1504(dummyCameraEntity);
    }

    public static void onClientTick(class_310 client) {
        if (capturePhase > 0) {
            capturePhase++;
            // Wait until render phase (phase 2) has definitely happened before screenshotting
            if (capturePhase >= 2) {
                capturePhoto(client);
                capturePhase = 0;
            }
        }
    }

    private static void capturePhoto(class_310 client) {
        try {
            class_276 renderTarget = client.method_1522();

            // Take screenshot using Minecraft's utility
            class_318.method_1663(renderTarget, fullImage -> {
                try {
                    // Convert NativeImage to BufferedImage
                    int w = fullImage.method_4307();
                    int h = fullImage.method_4323();
                    BufferedImage bImg = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
                    bImg.setRGB(0, 0, w, h, fullImage.method_61942(), 0, w);

                    // Crop to 1:1
                    int sq = Math.min(w, h);
                    int cropX = (w - sq) / 2;
                    int cropY = (h - sq) / 2;
                    BufferedImage cropped = bImg.getSubimage(cropX, cropY, sq, sq);

                    // Update Viewfinder
                    CameraScreen.setLastCapturedPhoto(cropped);

                    // Convert and send
                    // Use capturePos if it was a tripod shot to check for block lights
                    var checkPos = capturePos != null ? capturePos : client.field_1724.method_24515();
                    boolean applyFlash = CameraItem.shouldTriggerFlash(client.field_1687, checkPos, PhotoAlbumConfig.getInstance().getFlashMode());

                    byte[] mapColors = MapColorMatcher.convertToMapColors(cropped, applyFlash, "normal");

                    // Use capturePos if available (Tripod shot), otherwise player pos
                    int px = capturePos != null ? capturePos.method_10263() : client.field_1724.method_31477();
                    int py = capturePos != null ? capturePos.method_10264() : client.field_1724.method_31478();
                    int pz = capturePos != null ? capturePos.method_10260() : client.field_1724.method_31479();


                    // Get Biome ID
                    String biomeId = "";
                    if (client.field_1687 != null) {
                        class_6880<class_1959> bh = client.field_1687.method_23753(capturePos != null ? capturePos : client.field_1724.method_24515());
                        biomeId = bh.method_40230().map(k -> k.method_29177().toString()).orElse("");
                    }
                    
                    ClientPlayNetworking.send(new TakePhotoPayload(mapColors, "normal", px, py, pz, biomeId, applyFlash));

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    fullImage.close();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Restore camera
            if (savedCameraEntity != null) {
                client.method_1504(savedCameraEntity);
            }
            if (savedCameraType != null) {
                client.field_1690.method_31043(savedCameraType);
            }
            
            class_4184 camera = client.field_1773.method_19418();
            if (camera instanceof CameraAccessor acc) {
                acc.photoalbum$setEyeHeight(savedEyeHeight);
                acc.photoalbum$setEyeHeightOld(savedEyeHeightOld);
            }
            
            if (client.field_1724 != null) {
                client.field_1724.method_5783(PhotoAlbumInitializer.CAMERA_SHUTTER, 1.0f, 1.0f);
                client.field_1724.method_7353(class_2561.method_43471("photoalbum.camera.tripod_photo_taken"), true);
            }
        }
    }
}
