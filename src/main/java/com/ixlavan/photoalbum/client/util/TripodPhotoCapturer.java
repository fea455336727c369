/*
 * Takes a photo from a camera block's point of view on the client by briefly moving the game's
 * view to a marker entity placed at that block, then screenshotting the frame and sending it to
 * the server. trigger saves the current camera entity, the perspective and the camera's eye
 * heights into static fields, zeroes the eye heights and switches the view. onClientTick then
 * advances capturePhase and calls capturePhoto, which restores everything trigger saved. The
 * screenshot is cropped to a centred square, converted to map colour bytes and sent in a
 * TakePhotoPayload with the block position and biome.
 */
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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import com.mojang.blaze3d.pipeline.RenderTarget;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.world.entity.Marker;
import net.minecraft.core.Holder;
import net.minecraft.world.level.block.state.properties.RotationSegment;

@Environment(EnvType.CLIENT)
public class TripodPhotoCapturer {
    /**
     * Block whose camera took the shot; capturePhoto prefers it over the player's position for the
     * flash check, the coordinates and the biome whenever it is non-null.
     */
    private static BlockPos capturePos = null;
    private static int captureRotation = 0;
    /**
     * Counts ticks since trigger: trigger sets 1, and the next onClientTick raises it to 2,
     * captures and returns it to 0.
     */
    private static int capturePhase = 0; // 0: Idle, 1: Prep, 2: Capture
    /**
     * Marker that the view is switched to; trigger creates a new one on each call.
     */
    private static Marker dummyCameraEntity = null;
    /**
     * View state captured in trigger and put back in capturePhoto's finally block; the null checks
     * there skip any value trigger never saved.
     */
    private static Entity savedCameraEntity = null;
    private static CameraType savedCameraType = null;
    /**
     * Current and previous camera eye heights, saved before trigger zeroes them and written back
     * after the screenshot.
     */
    private static float savedEyeHeight = 1.62f;
    private static float savedEyeHeightOld = 1.62f;

    /**
     * Non-zero from trigger until the tick that captures.
     */
    public static boolean isCapturing() {
        return capturePhase > 0;
    }

    public static BlockPos getCapturePos() {
        return capturePos;
    }

    /**
     * Needs a loaded level and a player, otherwise it returns without touching any state; rotation
     * is a rotation segment, turned into a yaw below.
     */
    public static void trigger(BlockPos pos, int rotation) {
        Minecraft client = Minecraft.getInstance();
        if (client.level == null || client.player == null) return;

        // 1. Save current state
        capturePos = pos;
        captureRotation = rotation;
        capturePhase = 1; 
        // Saved before the view changes so capturePhoto can switch back to the player's own view
        // and perspective.
        savedCameraEntity = client.getCameraEntity();
        savedCameraType = client.options.getCameraType();
        
        Camera camera = client.gameRenderer.mainCamera();
        if (camera instanceof CameraAccessor acc) {
            savedEyeHeight = acc.photoalbum$getEyeHeight();
            savedEyeHeightOld = acc.photoalbum$getEyeHeightOld();
            
            // Set to 0 so the camera is exactly at the entity's position (centered)
            acc.photoalbum$setEyeHeight(0.0f);
            acc.photoalbum$setEyeHeightOld(0.0f);
        }

        // 2. Setup dummy camera entity
        // Center the camera on the block horizontally
        double cx = pos.getX() + 0.5;
        // Vertical position adjusted based on whether the tripod base is attached.
        boolean hasTripod = client.level != null && client.level.getBlockState(pos).hasProperty(CameraBlock.TRIPOD) && client.level.getBlockState(pos).getValue(CameraBlock.TRIPOD);
        // hasTripod is true only when the block has the TRIPOD property and it is set. A tripod at
        // y=64 puts the camera at 64.38; otherwise it sits at 63.95.
        double cy = pos.getY() + (hasTripod ? 0.38 : -0.05);
        double cz = pos.getZ() + 0.5;
        // Turns the block's rotation segment into the yaw in degrees that the marker faces; pitch
        // is fixed at 0, so the shot is level.
        float yaw = RotationSegment.convertToDegrees(rotation);
        
        dummyCameraEntity = new Marker(EntityType.MARKER, client.level);
        dummyCameraEntity.setPos(cx, cy, cz);
        dummyCameraEntity.setYRot(yaw);
        dummyCameraEntity.setXRot(0f);
        
        // Force the entity to not interpolate
        dummyCameraEntity.yRotO = yaw;
        dummyCameraEntity.xRotO = 0f;
        // Previous-position fields equal the current ones, so interpolating between old and new by
        // the frame's partial tick gives exactly this spot.
        dummyCameraEntity.xo = cx;
        dummyCameraEntity.yo = cy;
        dummyCameraEntity.zo = cz;

        // 3. Switch to first-person perspective
        client.options.setCameraType(CameraType.FIRST_PERSON);
        
        // Switch view
        client.setCameraEntity(dummyCameraEntity);
    }

    /**
     * Called every client tick and does nothing while idle. Because trigger sets the phase to 1,
     * the first tick after it reaches 2 and captures at once.
     */
    public static void onClientTick(Minecraft client) {
        if (capturePhase > 0) {
            capturePhase++;
            // Wait until render phase (phase 2) has definitely happened before screenshotting
            if (capturePhase >= 2) {
                capturePhoto(client);
                capturePhase = 0;
            }
        }
    }

    private static void capturePhoto(Minecraft client) {
        try {
            RenderTarget renderTarget = client.gameRenderer.mainRenderTarget();

            // Take screenshot using Minecraft's utility
            Screenshot.takeScreenshot(renderTarget, fullImage -> {
                try {
                    // Convert NativeImage to BufferedImage
                    int w = fullImage.getWidth();
                    int h = fullImage.getHeight();
                    BufferedImage bImg = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
                    // Copies the image's packed pixel ints into an ARGB BufferedImage, using w as
                    // the row stride.
                    bImg.setRGB(0, 0, w, h, fullImage.getPixels(), 0, w);

                    // Crop to 1:1
                    int sq = Math.min(w, h);
                    int cropX = (w - sq) / 2;
                    int cropY = (h - sq) / 2;
                    BufferedImage cropped = bImg.getSubimage(cropX, cropY, sq, sq);

                    // Update Viewfinder
                    CameraScreen.setLastCapturedPhoto(cropped);

                    // Convert and send
                    // Use capturePos if it was a tripod shot to check for block lights
                    var checkPos = capturePos != null ? capturePos : client.player.blockPosition();
                    // Flash is decided at the tripod block when one is known, using the configured
                    // flash mode.
                    boolean applyFlash = CameraItem.shouldTriggerFlash(client.level, checkPos, PhotoAlbumConfig.getInstance().getFlashMode());

                    // The same "normal" string is sent in the payload alongside the colour bytes.
                    byte[] mapColors = MapColorMatcher.convertToMapColors(cropped, applyFlash, "normal");

                    // Use capturePos if available (Tripod shot), otherwise player pos
                    int px = capturePos != null ? capturePos.getX() : client.player.getBlockX();
                    int py = capturePos != null ? capturePos.getY() : client.player.getBlockY();
                    int pz = capturePos != null ? capturePos.getZ() : client.player.getBlockZ();


                    // Get Biome ID
                    String biomeId = "";
                    if (client.level != null) {
                        Holder<Biome> bh = client.level.getBiome(capturePos != null ? capturePos : client.player.blockPosition());
                        biomeId = bh.unwrapKey().map(k -> k.identifier().toString()).orElse("");
                    }
                    
                    ClientPlayNetworking.send(new TakePhotoPayload(mapColors, "normal", px, py, pz, biomeId, applyFlash));

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closed whether conversion or sending failed, so the native image's memory is
                    // released for each screenshot.
                    fullImage.close();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Restore camera
            if (savedCameraEntity != null) {
                // Restoring in finally means a failure while taking the screenshot does not leave
                // the view on the marker.
                client.setCameraEntity(savedCameraEntity);
            }
            if (savedCameraType != null) {
                client.options.setCameraType(savedCameraType);
            }
            
            Camera camera = client.gameRenderer.mainCamera();
            if (camera instanceof CameraAccessor acc) {
                // Puts back the eye heights that trigger zeroed.
                acc.photoalbum$setEyeHeight(savedEyeHeight);
                acc.photoalbum$setEyeHeightOld(savedEyeHeightOld);
            }
            
            if (client.player != null) {
                // The shutter sound and overlay message play after the restore, because exceptions
                // are caught above.
                client.player.playSound(PhotoAlbumInitializer.CAMERA_SHUTTER, 1.0f, 1.0f);
                client.player.sendOverlayMessage(Component.translatable("photoalbum.camera.tripod_photo_taken"));
            }
        }
    }
}
