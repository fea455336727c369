/*
 * Runs the camera viewfinder. While it is open the HUD is hidden. The player can pan with movement
 * or arrow keys, drag to look, scroll to zoom by changing the field-of-view option, and switch
 * between first person and a front-facing third-person view. A take-photo key first checks for
 * paper and sets a capture flag; two ticks later the main render target is screenshotted, cropped
 * to a centred square, shrunk to 128 by 128, converted to map colour bytes and sent in a
 * TakePhotoPayload, and then the screen closes. Entry, exit, shutter presses and jump key releases
 * re-arm the jump cooldown in PhotoAlbumClient, which its tick handler then enforces, while field
 * of view, HUD visibility and perspective are recorded in init and restored in onClose.
 */
package com.ixlavan.photoalbum.client.render;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;
import com.ixlavan.photoalbum.client.PhotoAlbumClient;
import com.ixlavan.photoalbum.client.util.MapColorMatcher;
import com.ixlavan.photoalbum.items.CameraItem;
import com.ixlavan.photoalbum.networking.TakePhotoPayload;

import java.awt.image.BufferedImage;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

@Environment(EnvType.CLIENT)
public class CameraScreen extends Screen {

    /** What the depth-of-field effect keeps sharp. */
    public enum ViewMode { SELFIE, CHARACTER }

    /** The last photo taken (the config screen previews the quality settings on it). */
    private static BufferedImage lastCapturedPhoto;

    /**
     * Returns null until setLastCapturedPhoto stores an image; the field is static, so every
     * CameraScreen instance sees the same photo.
     */
    public static BufferedImage getLastCapturedPhoto() {
        return lastCapturedPhoto;
    }

    public static void setLastCapturedPhoto(BufferedImage photo) {
        lastCapturedPhoto = photo;
    }

    /** true = third-person front camera (selfie mode), false = first-person */
    private boolean isSelfieMode = false;

    /**
     * Set by takePhoto and cleared by tick once captureTicks reaches 2; while it is true, panning,
     * zooming, dragging and the selfie toggle are ignored and nothing is drawn.
     */
    private boolean capturing = false;
    private int captureTicks = 0;

    /**
     * Held state for the four pan directions, set in keyPressed and cleared in keyReleased, so
     * panning continues every tick while a key stays down even if the game's key mapping does not
     * report it.
     */
    private boolean upDown = false;
    private boolean downDown = false;
    private boolean leftDown = false;
    private boolean rightDown = false;

    private final InteractionHand hand;

    /**
     * Snapshot taken in init for onClose; currentFov follows scroll zoom and is written straight
     * into the options, which is why the field of view must be put back on close.
     */
    private boolean wasHudHidden;
    private int initialFov;
    private int currentFov;
    private CameraType initialCameraType;

    public CameraScreen(InteractionHand hand) {
        super(Component.translatable("item.photoalbum.camera"));
        this.hand = hand;
    }

    /**
     * Static query for code outside the screen: true only while the screen currently shown is a
     * CameraScreen in selfie mode, false when another screen or none is open.
     */
    public static boolean isCurrentSelfieActive() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.gui != null && mc.gui.screen() instanceof CameraScreen cs) {
            return cs.isSelfieMode;
        }
        return false;
    }

    @Override
    protected void init() {
        super.init();
        if (minecraft != null) {
            // Remember whether the HUD was already hidden, so onClose only toggles it back when
            // this screen changed it.
            wasHudHidden = minecraft.gui.hud.isHidden();
            if (!wasHudHidden) {
                minecraft.gui.hud.toggle();
            }
            // currentFov starts equal to initialFov, giving a pan ratio of 1 and a displayed zoom
            // of 1.0x.
            initialFov = minecraft.options.fov().get();
            currentFov = initialFov;

            if (minecraft.options != null) {
                initialCameraType = minecraft.options.getCameraType();
                // Reset jump state
                if (minecraft.options.keyJump != null) {
                    // Clear the jump key's down state and drain every queued click so no jump
                    // already pending fires once the screen is showing.
                    minecraft.options.keyJump.setDown(false);
                    while (minecraft.options.keyJump.consumeClick()) {
                    }
                }
            }
        }
        upDown = false;
        downDown = false;
        leftDown = false;
        rightDown = false;
        capturing = false;
        captureTicks = 0;
        // Always start in first-person mode
        isSelfieMode = false;

        // Global input suppression block
        PhotoAlbumClient.suppressJumpTicks = 20;
        // With the release flag set, the tick handler in PhotoAlbumClient holds the cooldown at 15
        // or more while Space is physically down and caps it at 8 ticks once released.
        PhotoAlbumClient.suppressJumpUntilSpaceRelease = true;
    }

    @Override
    public void onClose() {
        // Re-armed before closing so the key press that closed the screen or fired the shot cannot
        // turn into a jump in the first ticks of normal play.
        PhotoAlbumClient.suppressJumpTicks = 20;
        PhotoAlbumClient.suppressJumpUntilSpaceRelease = true;
        super.onClose();
        if (this.minecraft != null) {
            // Toggle only when the current HUD state differs from the remembered one; toggling
            // unconditionally would invert a HUD the player had hidden before opening the camera.
            if (wasHudHidden != this.minecraft.gui.hud.isHidden()) {
                this.minecraft.gui.hud.toggle();
            }
            minecraft.options.fov().set(initialFov);

            // Restore original camera perspective
            if (this.minecraft.options != null) {
                // initialCameraType stays null if init found no options, in which case the
                // perspective is left as the selfie toggle set it.
                if (initialCameraType != null) {
                    this.minecraft.options.setCameraType(initialCameraType);
                }

                if (this.minecraft.options.keyJump != null) {
                    this.minecraft.options.keyJump.setDown(false);
                    while (this.minecraft.options.keyJump.consumeClick()) {
                    }
                }
            }
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game world running behind the viewfinder while the screen is
        // open.
        return false;
    }

    @Override
    public boolean isInGameUi() {
        return true;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // No background, so the world stays visible
    }

    /**
     * Toggle between first-person and third-person front camera.
     */
    public void toggleSelfieMode() {
        // Ignored during a capture so the perspective cannot change between the shutter press and
        // the screenshot two ticks later.
        if (capturing || minecraft == null || minecraft.options == null) {
            return;
        }
        isSelfieMode = !isSelfieMode;

        // Switch the actual camera perspective when toggling selfie mode
        minecraft.options.setCameraType(
                isSelfieMode ? CameraType.THIRD_PERSON_FRONT : CameraType.FIRST_PERSON);

        // Play the spyglass sound, higher pitched when entering selfie mode
        if (minecraft.level != null && minecraft.player != null) {
            minecraft.level.playSound(minecraft.player, minecraft.player.blockPosition(),
                    SoundEvents.SPYGLASS_USE, SoundSource.PLAYERS,
                    1.0F, isSelfieMode ? 1.4F : 1.1F);
        }
    }

    @Override
    public void tick() {
        super.tick();
        // After takePhoto, captureTicks reaches 1 and then 2 before the screenshot, and the early
        // return keeps panning from moving the view during that wait.
        if (capturing) {
            captureTicks++;
            if (captureTicks >= 2) {
                capturing = false;
                // onClose follows immediately, so the screen is gone as soon as the capture
                // request is made; onClose sets the same suppression values again.
                captureAndSendPhoto();
                // Reset global flag block before closing screen
                PhotoAlbumClient.suppressJumpTicks = 20;
                PhotoAlbumClient.suppressJumpUntilSpaceRelease = true;
                onClose();
            }
            return;
        }
        if (minecraft != null && minecraft.player != null) {
            // Pan slower when zoomed in
            float zoomRatio = (float) this.currentFov / (float) this.initialFov;
            // Example: with initialFov 70 zoomed to 35 the ratio is 0.5, so each held key turns
            // the view by 1.4 per tick instead of 2.8.
            float panSpeed = 2.8F * zoomRatio;

            // A direction counts as held if either the screen's own flag or the game's bound
            // movement key reports it, so both the raw codes handled in keyPressed and the bound
            // keys pan.
            boolean isLeft = leftDown || (minecraft.options != null && minecraft.options.keyLeft.isDown());
            boolean isRight = rightDown || (minecraft.options != null && minecraft.options.keyRight.isDown());
            boolean isUp = upDown || (minecraft.options != null && minecraft.options.keyUp.isDown());
            boolean isDown = downDown || (minecraft.options != null && minecraft.options.keyDown.isDown());

            float yawDelta = 0.0f;
            float pitchDelta = 0.0f;

            // Opposite keys held together cancel to a zero delta, which skips the turn call below.
            if (isLeft) yawDelta -= panSpeed;
            if (isRight) yawDelta += panSpeed;
            if (isUp) pitchDelta -= panSpeed;  // Let up turn the camera up
            if (isDown) pitchDelta += panSpeed; // Let down turn the camera down

            if (yawDelta != 0.0f || pitchDelta != 0.0f) {
                // turn() adjusts the player's view angles relative to their current rotation.
                minecraft.player.turn(yawDelta, pitchDelta);
                // Clamp pitch to prevent the player looking past the zenith or nadir
                minecraft.player.setXRot(Math.clamp(minecraft.player.getXRot(), -90.0f, 90.0f));
            }
        }
    }

    private void takePhoto() {
        if (capturing) {
            return;
        }
        if (minecraft != null && minecraft.player != null) {
            // Without paper the player only gets a message and a refusal sound; capturing stays
            // false and the screen stays open.
            if (!CameraItem.hasPaper(minecraft.player)) {
                minecraft.player.sendOverlayMessage(Component.translatable("photoalbum.camera.no_paper"));
                if (minecraft.level != null) {
                    minecraft.level.playSound(minecraft.player, minecraft.player.blockPosition(),
                            SoundEvents.VILLAGER_NO, SoundSource.PLAYERS, 1.0F, 1.0F);
                }
                return;
            }

            // Only the flag is set here; tick performs the screenshot two ticks later, and
            // extractRenderState draws nothing in between so the viewfinder overlay stays out of
            // those frames.
            capturing = true;
            captureTicks = 0;

            // Reset the global block
            PhotoAlbumClient.suppressJumpTicks = 20;
            PhotoAlbumClient.suppressJumpUntilSpaceRelease = true;

            if (minecraft.level != null) {
                minecraft.level.playSound(minecraft.player, minecraft.player.blockPosition(),
                        SoundEvents.LEVER_CLICK, SoundSource.PLAYERS, 1.0F, 1.8F);
            }
        }
    }

    private void captureAndSendPhoto() {
        if (minecraft == null) return;
        try {
            RenderTarget renderTarget = minecraft.gameRenderer.mainRenderTarget();
            // Screenshot the main render target and scale a centered square down to a 128x128 map image
            Screenshot.takeScreenshot(renderTarget, (NativeImage fullImage) -> {
                try {
                    // Crop out a centered square from the full screenshot
                    int w = fullImage.getWidth();
                    int h = fullImage.getHeight();
                    int size = Math.min(w, h);
                    int x = (w - size) / 2;
                    int y = (h - size) / 2;

                    NativeImage squareCropped = new NativeImage(128, 128, false);
                    fullImage.resizeSubRectTo(x, y, size, size, squareCropped);

                    // The byte array from MapColorMatcher is the entire payload; the cropped image
                    // is closed right after because only the bytes are needed.
                    byte[] colors = MapColorMatcher.convertToMapColors(squareCropped);
                    squareCropped.close();
                    ClientPlayNetworking.send(new TakePhotoPayload(colors));
                } catch (Exception e) {
                    // Failures are printed and swallowed, so no photo is sent, but tick still
                    // closes the screen.
                    e.printStackTrace();
                } finally {
                    // Closed in finally so the screenshot's native memory is released whether the
                    // crop succeeds or throws.
                    fullImage.close();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
        // These bounds must match the button drawn in extractRenderState: 100 by 16 pixels,
        // centred horizontally, 8 pixels from the top, with inclusive edges.
        int screenW = this.width;
        int cx = screenW / 2;
        int btnW = 100;
        int btnH = 16;
        int btnX = cx - btnW / 2;
        int btnY = 8;

        // Only a left click on the button toggles selfie mode; every other click goes to the
        // default handling.
        if (click.button() == 0) {
            if (click.x() >= btnX && click.x() <= btnX + btnW
                    && click.y() >= btnY && click.y() <= btnY + btnH) {
                toggleSelfieMode();
                return true;
            }
        }
        return super.mouseClicked(click, doubled);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent click, double dx, double dy) {
        if (minecraft != null && minecraft.player != null && !capturing) {
            // Scalar applied to looking/panning with mouse drag
            float zoomRatio = (float) this.currentFov / (float) this.initialFov;
            // Example: a 10-pixel drag passes 1.8 to turn at normal zoom and 0.9 at half the
            // starting field of view, so zoomed shots can be aimed more finely.
            float sens = 0.18f * zoomRatio;

            minecraft.player.turn(dx * sens, dy * sens);
            // Same clamp as in tick, so dragging cannot tilt the view past straight up or straight
            // down.
            minecraft.player.setXRot(Math.clamp(minecraft.player.getXRot(), -90.0f, 90.0f));
            return true;
        }
        return super.mouseDragged(click, dx, dy);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scroll to zoom
        if (minecraft != null && !capturing) {
            int minFov = 30;
            // Example: starting at 70, each scroll notch up subtracts 4 (66, 62, …) until it
            // reaches 30, and scrolling down adds 4 back up to the limit.
            int maxFov = Math.clamp(this.initialFov, 70, 110); // Zoom out no further than the starting FOV, kept within 70-110

            // The cast truncates fractional scroll amounts, and the option is written only when
            // the value changes, so scrolling at a limit falls through to the default handler.
            int newFov = (int) Math.clamp(this.currentFov - (scrollY * 4.0), minFov, maxFov);
            if (newFov != this.currentFov) {
                this.currentFov = newFov;
                minecraft.options.fov().set(this.currentFov);
                return true;
            }
        }

        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Escape closes through onClose so that HUD, field of view and perspective are restored.
        if (event.isEscape()) {
            onClose();
            return true;
        }

        boolean isPerspectiveKey = minecraft != null
                && minecraft.options != null
                && minecraft.options.keyTogglePerspective != null
                && minecraft.options.keyTogglePerspective.matches(event);
        // The codes behind isF5 and isTab toggle selfie mode in addition to whatever the
        // perspective key is bound to.
        boolean isF5 = event.key() == 62 || event.keycode() == 62 || event.shortcutKey() == 62;
        boolean isTab = event.key() == 43 || event.keycode() == 43;

        if (isPerspectiveKey || isF5 || isTab) {
            toggleSelfieMode();
            return true;
        }

        // Any key that reaches this point clears the jump key first, so no jump queued during this
        // event can fire.
        if (minecraft != null && minecraft.options != null && minecraft.options.keyJump != null) {
            minecraft.options.keyJump.setDown(false);
            while (minecraft.options.keyJump.consumeClick()) {
            }
        }

        if (minecraft != null && minecraft.options != null) {
            // Keycodes 82, 81, 80 and 79 set the same flags as the bound up, down, left and right
            // keys; returning true stops the event here.
            if (minecraft.options.keyUp.matches(event) || event.keycode() == 82) {
                upDown = true;
                return true;
            } else if (minecraft.options.keyDown.matches(event) || event.keycode() == 81) {
                downDown = true;
                return true;
            } else if (minecraft.options.keyLeft.matches(event) || event.keycode() == 80) {
                leftDown = true;
                return true;
            } else if (minecraft.options.keyRight.matches(event) || event.keycode() == 79) {
                rightDown = true;
                return true;
            }
        }

        // The photo fires on the registered take-photo mapping or on any of the listed fixed
        // codes, so rebinding the mapping does not disable the fixed codes.
        boolean matchesKey = PhotoAlbumClient.TAKE_PHOTO_KEY != null && PhotoAlbumClient.TAKE_PHOTO_KEY.matches(event);
        boolean isDefaultTrigger = event.keycode() == 44 || event.key() == 44 || event.keycode() == 40 || event.keycode() == 88;

        if (matchesKey || isDefaultTrigger) {
            // Suppression is re-armed and queued jump clicks drained before takePhoto, because the
            // trigger may share its key with jumping.
            PhotoAlbumClient.suppressJumpTicks = 20;
            PhotoAlbumClient.suppressJumpUntilSpaceRelease = true;

            if (minecraft != null && minecraft.options != null && minecraft.options.keyJump != null) {
                minecraft.options.keyJump.setDown(false);
                while (minecraft.options.keyJump.consumeClick()) {
                }
            }
            takePhoto();
            return true;
        }

        // A jump key press is swallowed here so it never reaches the default handler.
        if (minecraft != null && minecraft.options != null && minecraft.options.keyJump != null && minecraft.options.keyJump.matches(event)) {
            minecraft.options.keyJump.setDown(false);
            while (minecraft.options.keyJump.consumeClick()) {
            }
            return true;
        }

        return super.keyPressed(event);
    }

    @Override
    public boolean keyReleased(KeyEvent event) {
        if (minecraft != null && minecraft.options != null) {
            // Releasing a pan key clears its flag; tick keeps turning while any flag stays set.
            if (minecraft.options.keyUp.matches(event) || event.keycode() == 82) {
                upDown = false;
                return true;
            } else if (minecraft.options.keyDown.matches(event) || event.keycode() == 81) {
                downDown = false;
                return true;
            } else if (minecraft.options.keyLeft.matches(event) || event.keycode() == 80) {
                leftDown = false;
                return true;
            } else if (minecraft.options.keyRight.matches(event) || event.keycode() == 79) {
                rightDown = false;
                return true;
            }

            // Soft suppress any generic Space jump key releases
            if (minecraft.options.keyJump != null && (minecraft.options.keyJump.matches(event) || event.keycode() == 44 || event.key() == 44)) {
                // Releasing jump re-arms a 20-tick cooldown with the release flag; once the
                // physical key checked by the tick handler is up, that handler clears the flag on
                // its next run and caps the cooldown at 8 ticks.
                minecraft.options.keyJump.setDown(false);
                while (minecraft.options.keyJump.consumeClick()) {
                }
                PhotoAlbumClient.suppressJumpTicks = 20;
                PhotoAlbumClient.suppressJumpUntilSpaceRelease = true;
                return true;
            }
        }
        return super.keyReleased(event);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // Nothing is drawn while a capture is pending.
        if (capturing) {
            return;
        }

        int screenW = this.width;
        int screenH = this.height;
        
        // Square viewfinder cutout
        int size = screenH; 
        // Example: on a 1920 by 1080 screen the square runs from x 420 to 1500; on a screen taller
        // than it is wide, x1 is negative and the side shading below is skipped.
        int x1 = (screenW - size) / 2;
        int x2 = x1 + size;
        int y1 = 0;
        int y2 = screenH;

        //Shade out the left and right side
        if (x1 > 0) {
            // The shaded bands cover the area outside the centred square that captureAndSendPhoto
            // crops, so the unshaded region shows roughly what the photo will contain.
            g.fill(0, 0, x1, screenH, 0x88000000);
            g.fill(x2, 0, screenW, screenH, 0x88000000);
        }

        // Highlight the corners of the viewfinder: gold in selfie mode, warm white otherwise
        int frameColor = isSelfieMode ? 0xDDFFD700 : 0xDDFFF8E7;

        // Each corner is drawn as two 2-pixel-thick bars, 16 pixels long, one horizontal and one
        // vertical.
        int frameThickness = 2;
        int cornerLen = 16;

        // Top-left corner
        g.fill(x1, y1, x1 + cornerLen, y1 + frameThickness, frameColor);
        g.fill(x1, y1, x1 + frameThickness, y1 + cornerLen, frameColor);
        // Top-right corner
        g.fill(x2 - cornerLen, y1, x2, y1 + frameThickness, frameColor);
        g.fill(x2 - frameThickness, y1, x2, y1 + cornerLen, frameColor);
        // Bottom-left corner
        g.fill(x1, y2 - frameThickness, x1 + cornerLen, y2, frameColor);
        g.fill(x1, y2 - frameThickness, x1 + frameThickness, y2 - cornerLen, frameColor);
        // Bottom-right corner
        g.fill(x2 - cornerLen, y2 - frameThickness, x2, y2, frameColor);
        g.fill(x2 - frameThickness, y2 - frameThickness, x2, y2 - cornerLen, frameColor);

        // Simple center crosshair or selfie badge
        int cx = screenW / 2;
        int cy = screenH / 2;
        if (isSelfieMode) {
            // Square outline around the center
            int corner = 0xCCFFD700;
            int r = 18;
            // Four one-pixel lines form a square reaching 18 pixels out from the centre: the first
            // two are horizontal and the last two vertical.
            g.fill(cx - r, cy - r, cx + r, cy - r + 1, corner);
            g.fill(cx - r, cy + r, cx + r, cy + r + 1, corner);
            g.fill(cx - r, cy - r, cx - r + 1, cy + r + 1, corner);
            g.fill(cx + r, cy - r, cx + r + 1, cy + r + 1, corner);
            // Selfie badge above the center
            g.centeredText(font, Component.literal("★ SELFIE ★"), cx, cy - 28, 0xFFFFE082);
        } else {
            // Classic white crosshair to show where the focus point is
            g.fill(cx - 6, cy, cx + 7, cy + 1, 0x88FFFFFF);
            g.fill(cx, cy - 6, cx + 1, cy + 7, 0x88FFFFFF);
        }

        // --- Selfie toggle button ---
        int btnW = 100;
        int btnH = 16;
        // Same bounds as the hit test in mouseClicked, so the two must be changed together.
        int btnX = cx - btnW / 2;
        int btnY = y1 + 8;

        // Hover uses the same inclusive edges as mouseClicked, so the highlight appears exactly
        // where a click toggles.
        boolean isHovered = mouseX >= btnX && mouseX <= btnX + btnW
                         && mouseY >= btnY && mouseY <= btnY + btnH;

        int btnBg;
        if (isSelfieMode) {
            btnBg = isHovered ? 0xDDFFB830 : 0xAAFF9900;
        } else {
            btnBg = isHovered ? 0x88444444 : 0x66000000;
        }
        int btnBorder = isSelfieMode ? 0xFFFFE082 : 0xAAFFF8E7;

        g.fill(btnX, btnY, btnX + btnW, btnY + btnH, btnBg);
        g.fill(btnX, btnY, btnX + btnW, btnY + 1, btnBorder);
        g.fill(btnX, btnY + btnH - 1, btnX + btnW, btnY + btnH, btnBorder);
        g.fill(btnX, btnY, btnX + 1, btnY + btnH, btnBorder);
        g.fill(btnX + btnW - 1, btnY, btnX + btnW, btnY + btnH, btnBorder);

        // Button label
        Component btnLabel = isSelfieMode
                ? Component.translatable("photoalbum.camera.mode_selfie")
                : Component.translatable("photoalbum.camera.mode_normal");
        g.centeredText(font, btnLabel, cx, btnY + 4,
                isSelfieMode ? 0xFFFFFFFF : 0xEEFFF8E7);

        // Paper count HUD on left
        if (minecraft != null && minecraft.player != null) {
            int paperCount = 0;
            // Sums paper stack sizes across every inventory slot; in instabuild mode the count is
            // replaced by an infinity sign.
            for (int i = 0; i < minecraft.player.getInventory().getContainerSize(); i++) {
                ItemStack is = minecraft.player.getInventory().getItem(i);
                if (is.is(Items.PAPER)) {
                    paperCount += is.getCount();
                }
            }
            String paperStr = minecraft.player.getAbilities().instabuild ? "∞" : String.valueOf(paperCount);
            g.item(new ItemStack(Items.PAPER), x1 + 10, y1 + 8);
            g.text(font, paperStr, x1 + 30, y1 + 12, 0xCCFFF8E7, false);
        }

        // Display current zoom multiplier on right
        float zoomFrac = (float) initialFov / (float) currentFov;
        String zoomStr = String.format(Locale.ROOT, "%.1fx", zoomFrac);
        g.text(font, zoomStr, x2 - 32, y1 + 12, 0xCCFFF8E7, false);

        Component hint = Component.translatable("photoalbum.camera.take_hint");
        // The hint is centred on the screen, 18 pixels above the bottom edge.
        g.centeredText(font, hint, screenW / 2, screenH - 18, 0xEEFFFFFF);
    }
}
