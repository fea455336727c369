/*
 * Shows a newly taken photo as a map-style card that animates up from the bottom of the screen,
 * waits for the player to collect it, then shrinks toward the selected hotbar slot and closes. The
 * constructor captures the image data and reads the animation mode from config. init() builds a
 * 128x128 dynamic texture once and adds a collect button that starts hidden. extractRenderState
 * runs each frame as a wall-clock state machine (EMERGING, IDLE, FLYING) timed from
 * stateStartTime, and clicks and some keys go through triggerFlyToInventory. removed() releases
 * the texture.
 */
package com.ixlavan.photoalbum.client.render;

import com.mojang.blaze3d.platform.NativeImage;
import com.ixlavan.photoalbum.config.PhotoAlbumConfig;

import java.awt.image.BufferedImage;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.level.material.MapColor;

@Environment(EnvType.CLIENT)
public class PhotoTotemScreen extends Screen {
    /**
     * EMERGING moves to IDLE only inside extractRenderState when its timer runs out. Either
     * EMERGING or IDLE moves to FLYING only through triggerFlyToInventory. FLYING ends by closing
     * the screen.
     */
    public enum State { EMERGING, IDLE, FLYING }

    private static final Identifier MAP_BACKGROUND_TEXTURE = Identifier.withDefaultNamespace("textures/map/map_background.png");

    private final BufferedImage photo;
    /**
     * One packed map color id per pixel, row-major with 128 per row. It is used only when it has
     * exactly 16384 (128 x 128) entries; otherwise the photo is scaled instead.
     */
    private final byte[] mapColors;
    private final String biomeName;
    private final int day;
    private final PhotoAlbumConfig.PhotoAnimation animationMode;

    private DynamicTexture photoTexture;
    private Identifier textureId;
    /**
     * Render checks this flag before blitting the texture and draws a flat placeholder fill while
     * it is false.
     */
    private boolean textureUploaded = false;

    private State state = State.EMERGING;
    /**
     * This is reset on every state change, so each state measures elapsed milliseconds from its
     * own start, independent of frame rate.
     */
    private long stateStartTime = 0;

    private float flyStartX, flyStartY, flyStartScale, flyStartRot;
    /**
     * These hold the pose from the most recent frame. flyStart* copies them so the flight begins
     * wherever the card currently is.
     */
    private float lastX, lastY, lastScale, lastRot;

    private static final float TOTEM_EMERGE_MS = 460f;
    /**
     * This is the POLAROID emerge length. Its sub-phases fit inside it: the rise ends at 280 ms,
     * the shake at 280 + 970 = 1250 ms, and developing at 250 + 1200 = 1450 ms.
     */
    private static final float SHAKE_TOTAL_EMERGE_MS = 1550f;
    private static final float FLY_DURATION_MS = 320f;
    private static final int CARD_SIZE = 142;

    private BedrockButton collectButton;

    public static class BedrockButton extends AbstractWidget {
        private final Runnable onPress;

        public BedrockButton(int x, int y, int width, int height, Component message, Runnable onPress) {
            super(x, y, width, height, message);
            this.onPress = onPress;
        }

        @Override
        public void onClick(MouseButtonEvent event, boolean doubleClick) {
            this.playDownSound(Minecraft.getInstance().getSoundManager());
            if (this.onPress != null) this.onPress.run();
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {}

        @Override
        public void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            int x = this.getX(), y = this.getY(), w = this.getWidth(), h = this.getHeight();
            boolean hovered = this.isHovered();
            int borderColor = hovered ? 0xFF4A4A4A : 0xFF222222;
            int fillColor = hovered ? 0xFF3D3D3D : 0xFF303030;
            int textColor = hovered ? 0xFFDDDDDD : 0xFFA0A0A0;

            // The border comes from filling the whole rectangle and then filling a rectangle inset
            // by 1 pixel. A translucent 1-pixel line across the top forms the highlight.
            graphics.fill(x, y, x + w, y + h, borderColor);
            graphics.fill(x + 1, y + 1, x + w - 1, y + h - 1, fillColor);
            graphics.fill(x + 1, y + 1, x + w - 1, y + 2, hovered ? 0x44FFFFFF : 0x22FFFFFF);

            Font font = Minecraft.getInstance().font;
            PhotoAlbumConfigScreen.drawCenteredScaledText(graphics, font, this.getMessage(), x, y, w, h, textColor, false);
        }
    }

    public PhotoTotemScreen(BufferedImage photo, byte[] mapColors, String biomeName, int day) {
        super(Component.translatable("photoalbum.totem.title"));
        this.photo = photo;
        this.mapColors = mapColors;
        this.biomeName = biomeName != null ? biomeName : "";
        this.day = day;
        this.animationMode = PhotoAlbumConfig.getInstance().getPhotoAnimation();
        // The emerge timer starts at construction rather than at the first rendered frame.
        this.stateStartTime = System.currentTimeMillis();
    }

    @Override
    public boolean isPauseScreen() { return false; } // не ставить игру на паузу во время анимации

    @Override
    protected void init() {
        super.init();
        // init runs again when the window is resized, so the null check keeps the texture from
        // being rebuilt and registered twice. The millisecond suffix gives each screen instance
        // its own texture id.
        if (photoTexture == null && this.minecraft != null) {
            textureId = Identifier.fromNamespaceAndPath("photoalbum", "totem_preview_" + System.currentTimeMillis());
            photoTexture = new DynamicTexture("photoalbum_totem_preview", 128, 128, false);
            this.minecraft.getTextureManager().register(textureId, photoTexture);

            NativeImage pixels = photoTexture.getPixels();
            if (pixels != null) {
                if (mapColors != null && mapColors.length == 16384) {
                    for (int y = 0; y < 128; y++) {
                        int idx = y * 128;
                        for (int x = 0; x < 128; x++) {
                            // Masking with 0xFF turns the signed byte into an id from 0 to 255. Id
                            // 0 is drawn as opaque black instead of being looked up in MapColor.
                            int i = mapColors[idx + x] & 0xFF;
                            int argb = i != 0 ? MapColor.getColorFromPackedId(i) : 0xFF000000;
                            pixels.setPixel(x, y, argb);
                        }
                    }
                } else if (photo != null) {
                    int pw = photo.getWidth(), ph = photo.getHeight();
                    for (int y = 0; y < 128; y++) {
                        // This is a nearest-neighbour scale. For example, a 256-pixel-wide photo
                        // at x = 10 samples srcX = 10*256/128 = 20. Integer division keeps the
                        // index below the width. If neither source is usable, the texture is
                        // uploaded as created.
                        int srcY = y * ph / 128;
                        for (int x = 0; x < 128; x++) {
                            int srcX = x * pw / 128;
                            pixels.setPixel(x, y, photo.getRGB(srcX, srcY));
                        }
                    }
                }
                // Upload happens only when pixels are available. Otherwise textureUploaded stays
                // false and the placeholder colour is drawn.
                photoTexture.upload();
                textureUploaded = true;
            }
        }

        int btnW = 142, btnH = 20;
        int btnX = (this.width - btnW) / 2;
        // The button is as wide as the card. Its y value 0.44h + 79 equals the card centre plus
        // half the card (71) plus an 8-pixel gap, the same position IDLE sets each frame.
        int btnY = (int) (this.height * 0.44f + 79);
        this.collectButton = this.addRenderableWidget(new BedrockButton(btnX, btnY, btnW, btnH,
            Component.translatable("photoalbum.totem.collect"), this::triggerFlyToInventory));
        this.collectButton.visible = false;
        this.collectButton.active = false;
    }

    private void triggerFlyToInventory() {
        // A second trigger during the flight skips the rest of it and closes at once. A trigger
        // during EMERGING starts the flight from the card's mid-animation pose.
        if (this.state == State.FLYING) { finishAndClose(); return; }
        // These values come from the last rendered frame. If no frame has been drawn yet, they are
        // still 0.
        this.flyStartX = lastX; this.flyStartY = lastY; this.flyStartScale = lastScale; this.flyStartRot = lastRot;
        this.state = State.FLYING;
        this.stateStartTime = System.currentTimeMillis();
        if (this.collectButton != null) { 
            this.collectButton.visible = false; 
            collectButton.active = false;
        }
        if (this.minecraft != null && this.minecraft.player != null) {
            this.minecraft.player.playSound(SoundEvents.BUNDLE_INSERT, 0.85f, 1.25f);
        }
    }

    private void finishAndClose() {
        if (this.minecraft != null) {
            if (this.minecraft.player != null) this.minecraft.player.playSound(SoundEvents.ITEM_PICKUP, 1.0f, 1.3f);
            // Closing the screen leads to removed(), which frees the preview texture.
            this.minecraft.setScreenAndShow(null);
        }
    }

    // Клик вне кнопки тоже отправляет фото в инвентарь
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // The button gets the first chance at the click. Any other click, including one made while
        // the card is still emerging and the button is hidden, starts the flight. The event is
        // always consumed.
        if (this.collectButton != null && this.collectButton.visible) {
            if (this.collectButton.mouseClicked(event, doubleClick)) return true;
        }
        triggerFlyToInventory();
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Escape and these key codes start the flight instead of reaching the default handler, so
        // Escape does not simply close the screen.
        if (event.isEscape() || 
            event.key() == 44 || 
            event.key() == 40 || 
            event.key() == 8 ||
            event.key() == 26 ||
            event.key() == 4 || 
            event.key() == 22 ||
            event.key() == 7) {
            
            triggerFlyToInventory();
            return true;
        }
        // Вызываем с одним аргументом (event)
        return super.keyPressed(event);
    }


    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int screenW = this.width;
        int screenH = this.height;

        // POLAROID selects the rise-shake-develop animation. Every other mode uses the
        // overshooting pop.
        boolean isShakeMode = (animationMode == PhotoAlbumConfig.PhotoAnimation.POLAROID);
        int cardW = CARD_SIZE, cardH = CARD_SIZE;

        int slot = (this.minecraft != null && this.minecraft.player != null) ? this.minecraft.player.getInventory().getSelectedSlot() : 4;
        // The hotbar is 180 pixels wide and centred, with slots 20 pixels apart, and the +10 moves
        // to a slot's centre. Slot 0 lands at w/2 - 80 and slot 8 at w/2 + 80. Without a player,
        // slot 4 (the centre) is used.
        float hotbarX = screenW / 2f - 90f + (slot * 20f) + 10f;
        float hotbarY = screenH - 11f;

        long now = System.currentTimeMillis();
        float elapsed = (float)(now - stateStartTime);

        float curX, curY, curScale, curRot;
        float developProgress = 1.0f;

        switch (state) {
            case EMERGING:
                if (isShakeMode) {
                    float t = Math.min(1f, elapsed / SHAKE_TOTAL_EMERGE_MS);

                    // The card rises over the first 280 ms with a sine ease-out, while its scale
                    // grows from 0.45 to 1.
                    float riseT = Math.min(1f, elapsed / 280f);
                    float easeRise = (float)Math.sin(riseT * Math.PI * 0.5);
                    float startY = screenH * 0.84f, centerY = screenH * 0.44f;
                    curY = Mth.lerp(easeRise, startY, centerY);
                    curScale = Mth.lerp(easeRise, 0.45f, 1.0f);

                    float shakeElapsed = elapsed - 280f;
                    // The shake runs three full sine periods (6π) over 970 ms. Its amplitude fades
                    // linearly from 1 to 0.3, giving up to 16 pixels of sideways motion and up to
                    // 6 degrees of rotation in the opposite direction.
                    if (shakeElapsed > 0f && shakeElapsed < 970f) {
                        float shakeNorm = shakeElapsed / 970f;
                        float damp = 1f - shakeNorm * 0.7f;
                        float shakeAngle = (float) Math.sin(shakeNorm * Math.PI * 6.0) * damp;
                        curX = screenW / 2f + shakeAngle * 16f;
                        curRot = shakeAngle * -6f;
                    } else {
                        curX = screenW / 2f;
                        curRot = 0f;
                    }

                    // Developing is 0 until 250 ms and reaches 1 at 1450 ms. For example, at an
                    // elapsed time of 850 ms, (850 - 250) / 1200 = 0.5.
                    developProgress = Math.min(1f, Math.max(0f, (elapsed - 250f) / 1200f));

                    if (t >= 1f) {
                        state = State.IDLE;
                        stateStartTime = now;
                        if (this.collectButton != null) { this.collectButton.visible = true; this.collectButton.active = true; }
                    }
                } else {
                    float p = Math.min(1f, elapsed / TOTEM_EMERGE_MS);
                    // This is a back ease-out curve. popCurve starts at 1 - c3 + c1 = 0 and ends
                    // at 1, rising past 1 on the way, so the scale briefly overshoots full size.
                    // The 0.01 floor keeps the starting scale from being zero.
                    float c1 = 1.70158f, c3 = c1 + 1f;
                    float pMinusOne = p - 1f;
                    float popCurve = 1f + c3 * pMinusOne * pMinusOne * pMinusOne + c1 * pMinusOne * pMinusOne;

                    float startEmergingY = screenH * 0.82f, centerEmergingY = screenH * 0.44f;
                    curX = screenW / 2f;
                    // popCurve перелетает за 1.0, поэтому ограничиваем, чтобы карточка не уходила выше центра
                    curY = Mth.lerp(Math.min(1f, popCurve), startEmergingY, centerEmergingY);
                    curScale = Math.max(0.01f, popCurve);
                    // sin(pπ) and (1 - p) are both 0 at the ends, so the tilt starts and ends
                    // level.
                    curRot = (float)Math.sin(p * Math.PI) * -8f * (1f - p);
                    developProgress = 1.0f;

                    if (p >= 1f) {
                        state = State.IDLE;
                        stateStartTime = now;
                        if (this.collectButton != null) { this.collectButton.visible = true; this.collectButton.active = true; }
                    }
                }
                break;

            case IDLE:
                curX = screenW / 2f;
                curY = screenH * 0.44f;
                curScale = 1.0f;
                curRot = 0f;
                developProgress = 1.0f;

                if (this.collectButton != null) {
                    this.collectButton.visible = true;
                    this.collectButton.active = true;
                    // The button is repositioned every frame so it stays centred under the card
                    // after a resize.
                    this.collectButton.setX((screenW - this.collectButton.getWidth()) / 2);
                    this.collectButton.setY((int)(curY + CARD_SIZE / 2f + 8f));
                }
                break;

            case FLYING:
                float t = Math.min(1f, elapsed / FLY_DURATION_MS);
                // Smoothstep on x and a cubic ease-in on y make the card slide sideways first and
                // drop late. Scale goes to 0.12 and rotation to 14 degrees linearly over 320 ms.
                float easeX = t * t * (3f - 2f * t);
                float easeY = t * t * t;
                curX = Mth.lerp(easeX, flyStartX, hotbarX);
                curY = Mth.lerp(easeY, flyStartY, hotbarY);
                curScale = Mth.lerp(t, flyStartScale, 0.12f);
                curRot = Mth.lerp(t, flyStartRot, 14f);
                developProgress = 1.0f;

                // The return skips drawing, including the widgets, on the frame that closes the
                // screen.
                if (t >= 1f) { finishAndClose(); return; }
                break;
            default:
                curX = screenW / 2f; curY = screenH * 0.44f; curScale = 1.0f; curRot = 0f; developProgress = 1.0f;
        }

        lastX = curX; lastY = curY; lastScale = curScale; lastRot = curRot;

        // Рендер
        if (curScale > 0.01f) {
            graphics.pose().pushMatrix();
            // The pose is moved to the rounded card centre, then scaled and rotated, so the card
            // is drawn in coordinates centred on the origin.
            graphics.pose().translate(Math.round(curX), Math.round(curY));
            graphics.pose().scale(curScale, curScale);
            if (Math.abs(curRot) > 0.01f) graphics.pose().rotate((float)Math.toRadians(curRot));

            int x0 = -cardW / 2, y0 = -cardH / 2;
            graphics.blit(MAP_BACKGROUND_TEXTURE, x0, y0, x0 + cardW, y0 + cardH, 0.0f, 1.0f, 0.0f, 1.0f);
            
            // The 128-pixel photo sits inside the 142-pixel background with a 7-pixel margin on
            // each side.
            int px = -64, py = -64, pw = 128, ph = 128;
            if (textureUploaded) graphics.blit(this.textureId, px, py, px + pw, py + ph, 0f, 1f, 0f, 1f);
            else graphics.fill(px, py, px + pw, py + ph, 0xFFD6BE96);

            if (isShakeMode && developProgress < 1.0f) {
                // The darkening alpha is (1 - progress) * 255. For example, a progress of 0.5
                // gives alpha 127 over near-black 0x0C0C0C.
                int darkAlpha = (int)((1f - developProgress) * 255f);
                if (darkAlpha > 0) graphics.fill(px, py, px + pw, py + ph, (darkAlpha << 24) | 0x0C0C0C);
            }
            graphics.pose().popMatrix();
        }
        // Widgets are drawn after the card, so the collect button appears above it.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void removed() {
        super.removed();
        // The texture is nulled here, so a later init would build a fresh texture under a new id.
        if (photoTexture != null && this.minecraft != null) {
            this.minecraft.getTextureManager().release(textureId);
            photoTexture.close();
            photoTexture = null;
            textureUploaded = false;
        }
    }
}
