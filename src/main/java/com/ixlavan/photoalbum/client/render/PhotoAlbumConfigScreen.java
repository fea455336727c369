/*
 * Builds the mod's settings screen: a centered window with a sidebar holding a live map-color
 * preview, a Done button and tab buttons, plus a content pane whose widgets depend on the selected
 * tab. init computes the window geometry and recreates the widgets. Buttons write into the shared
 * PhotoAlbumConfig and call repositionElements, which runs init again, so each selected highlight
 * is redrawn from the config. Setting changes raise previewDirty, and the next render pass
 * converts the reference photo to map colors and uploads it to a registered dynamic texture. The
 * screen can also capture one key or mouse button for the photo key mapping, and it saves the
 * config when closed.
 */
package com.ixlavan.photoalbum.client.render;

import com.ixlavan.photoalbum.client.PhotoAlbumClient;
import com.ixlavan.photoalbum.client.util.MapColorMatcher;
import com.ixlavan.photoalbum.config.PhotoAlbumConfig;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.Locale;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import com.mojang.blaze3d.platform.NativeImage;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.world.level.material.MapColor;
import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.components.Tooltip;

/**
 * Modern configuration UI screen for the PhotoAlbum mod.
 * Styled after Bedrock Edition's window panels with a side navigation menu,
 * color-highlighted active elements, and a side-by-side preview pane.
 */
public class PhotoAlbumConfigScreen extends Screen {
    /**
     * Name under which init registers the preview texture and removed releases it;
     * renderPreviewFrame blits from this name, not from the field.
     */
    private static final Identifier PREVIEW_TEXTURE_ID = Identifier.fromNamespaceAndPath("photoalbum", "config_live_preview");

    private final Screen parent;
    /**
     * Shared config singleton; every button and slider callback writes straight into it, and
     * onClose saves it.
     */
    private final PhotoAlbumConfig config;
    /**
     * Sidebar tabs, listed top to bottom in declaration order; each holds a translation key for
     * its label and a literal symbol drawn inside the tab's icon box.
     */
    public enum ConfigTab {
        GENERAL("photoalbum.config.tab.general", "◫"),
        QUALITY("photoalbum.config.tab.quality", "⚙"),
        ABOUT("photoalbum.config.tab.about", "i");

        private final String key;
        private final String icon;

        ConfigTab(String key, String icon) {
            this.key = key;
            this.icon = icon;
        }

        public Component getTitle() {
            return Component.translatable(this.key);
        }

        public String getIcon() {
            return this.icon;
        }
    }

    /**
     * Kept on the instance, so it survives the widget rebuild that each tab click triggers; a
     * newly constructed screen always opens on QUALITY.
     */
    private ConfigTab currentTab = ConfigTab.QUALITY;

    /**
     * Created in init only while null, then closed and set back to null in removed, so one texture
     * exists per open screen.
     */
    private DynamicTexture previewTexture;
    /**
     * Image converted into the preview; loadReferencePhoto refills it on every init and never
     * leaves it null.
     */
    private BufferedImage referencePhoto;
    /**
     * Raised by init and by setting changes; extractRenderState clears it and regenerates the
     * preview at most once per frame, however many changes came in between.
     */
    private boolean previewDirty = true;

    // Live key binding feedback
    private boolean listeningForKey = false;
    /**
     * Moment listening began; mouseClicked ignores clicks that arrive within 100 ms of it.
     */
    private long listeningStartTime = 0;
    /**
     * Widget relabelled while listening; only initGeneralTab assigns it, so it stays null until
     * the General tab has been built.
     */
    private BedrockButton keyButton = null;

    // Main panel geometry
    private int winX, winY, winW, winH;
    /**
     * Fixed at 130 pixels in init; the content pane and the sidebar panel are placed from it.
     */
    private int sidebarW;
    /**
     * Content pane rectangle; tab widgets are laid out from contentX and contentY, and the
     * recessed panel is drawn 2 pixels outside it.
     */
    private int contentX, contentY, contentW, contentH;
    /**
     * Preview box inside the sidebar; its x and width also place the Done and tab buttons below
     * it.
     */
    private int previewX, previewY, previewW, previewH;

    public PhotoAlbumConfigScreen(Screen parent) {
        super(Component.translatable("photoalbum.config.title"));
        this.parent = parent;
        this.config = PhotoAlbumConfig.getInstance();
    }

    /**
     * Centers text in a box, assuming glyphs are 8 pixels tall. Text wider than w - 6 is shrunk to
     * fit between 3-pixel margins: with w 60 and text 80 wide, maxW is 54, scale 0.675, and the
     * scaled 5.4-pixel line is centered vertically. A box 6 pixels wide or narrower skips scaling
     * and draws the text at full size.
     */
    public static void drawCenteredScaledText(GuiGraphicsExtractor guiGraphics, Font font, Component text, int x, int y, int w, int h, int color, boolean dropShadow) {
        int textW = font.width(text);
        int maxW = w - 6;
        if (textW > maxW && maxW > 0) {
            float scale = (float) maxW / (float) textW;
            guiGraphics.pose().pushMatrix();
            guiGraphics.pose().translate(x + 3f, y + (h - 8f * scale) / 2f);
            guiGraphics.pose().scale(scale, scale);
            guiGraphics.text(font, text, 0, 0, color, dropShadow);
            guiGraphics.pose().popMatrix();
        } else {
            int textX = x + (w - textW) / 2;
            int textY = y + (h - 8) / 2;
            guiGraphics.text(font, text, textX, textY, color, dropShadow);
        }
    }

    /**
     * Same as drawCenteredScaledText but left-aligned at x and with no side margin; text is scaled
     * only when wider than maxW and maxW is positive.
     */
    public static void drawLeftScaledText(GuiGraphicsExtractor guiGraphics, Font font, Component text, int x, int y, int maxW, int h, int color, boolean dropShadow) {
        int textW = font.width(text);
        if (textW > maxW && maxW > 0) {
            float scale = (float) maxW / (float) textW;
            guiGraphics.pose().pushMatrix();
            guiGraphics.pose().translate(x, y + (h - 8f * scale) / 2f);
            guiGraphics.pose().scale(scale, scale);
            guiGraphics.text(font, text, 0, 0, color, dropShadow);
            guiGraphics.pose().popMatrix();
        } else {
            int textY = y + (h - 8) / 2;
            guiGraphics.text(font, text, x, textY, color, dropShadow);
        }
    }

    /**
     * Purple accent button used for the primary action.
     */
    public static class PurpleButton extends AbstractWidget {
        /**
         * May be null; onClick then only plays the click sound.
         */
        private final Runnable onPress;

        public PurpleButton(int x, int y, int width, int height, Component message, Runnable onPress) {
            super(x, y, width, height, message);
            this.onPress = onPress;
        }

        @Override
        public void onClick(MouseButtonEvent event, boolean doubleClick) {
            this.playDownSound(Minecraft.getInstance().getSoundManager());
            if (this.onPress != null) {
                this.onPress.run();
            }
        }

        /**
         * Three stacked fills give a border, an inset body and a 1-pixel top highlight; each has a
         * separate shade while hovered.
         */
        @Override
        public void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
            int x = this.getX();
            int y = this.getY();
            int w = this.getWidth();
            int h = this.getHeight();
            boolean isHovered = this.isHovered();

            int borderColor = isHovered ? 0xFF9333EA : 0xFF581C87;
            int bgColor = isHovered ? 0xFF7E22CE : 0xFF6B21A8;
            int topHighlight = isHovered ? 0xFFA855F7 : 0xFF7E22CE;

            g.fill(x, y, x + w, y + h, borderColor);
            g.fill(x + 1, y + 1, x + w - 1, y + h - 1, bgColor);
            g.fill(x + 1, y + 1, x + w - 1, y + 2, topHighlight);

            Font font = Minecraft.getInstance().font;
            drawCenteredScaledText(g, font, this.getMessage(), x, y, w, h, 0xFFFFFFFF, true);
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput output) {}
    }

    /**
     * Toggle-style button used for option groups: selected marks the option currently stored in
     * config, and purpleStyle swaps the palette used when selected. The setters return this so
     * they chain after the constructor.
     */
    public static class BedrockButton extends AbstractWidget {
        private final Runnable onPress;
        /**
         * Set only when the button is built; a change of option shows up because the whole widget
         * set is rebuilt, not because this flag is updated.
         */
        private boolean selected = false;
        private boolean purpleStyle = false;

        public BedrockButton(int x, int y, int width, int height, Component message, Runnable onPress) {
            super(x, y, width, height, message);
            this.onPress = onPress;
        }

        public BedrockButton setSelected(boolean selected) {
            this.selected = selected;
            return this;
        }

        public BedrockButton setPurpleStyle(boolean purpleStyle) {
            this.purpleStyle = purpleStyle;
            return this;
        }

        public BedrockButton withTooltip(Tooltip tooltip) {
            this.setTooltip(tooltip);
            return this;
        }

        @Override
        public void onClick(MouseButtonEvent event, boolean doubleClick) {
            this.playDownSound(Minecraft.getInstance().getSoundManager());
            if (this.onPress != null) {
                this.onPress.run();
            }
        }

        @Override
        public void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
            int x = this.getX();
            int y = this.getY();
            int w = this.getWidth();
            int h = this.getHeight();
            boolean isHovered = this.isHovered();

            // Unselected buttons ignore purpleStyle and use grey shades; selected ones draw white
            // text.
            int borderColor, bgColor, textColor;
            if (selected) {
                if (purpleStyle) {
                    borderColor = isHovered ? 0xFFA855F7 : 0xFF581C87;
                    bgColor = isHovered ? 0xFF7E22CE : 0xFF6B21A8;
                } else {
                    borderColor = isHovered ? 0xFF45A049 : 0xFF2E7D32;
                    bgColor = isHovered ? 0xFF4CAF50 : 0xFF388E3C;
                }
                textColor = 0xFFFFFFFF;
            } else {
                borderColor = isHovered ? 0xFF4A4A4A : 0xFF222222;
                bgColor = isHovered ? 0xFF3D3D3D : 0xFF303030;
                textColor = isHovered ? 0xFFDDDDDD : 0xFFA0A0A0;
            }

            g.fill(x, y, x + w, y + h, borderColor);
            g.fill(x + 1, y + 1, x + w - 1, y + h - 1, bgColor);

            // Only selected buttons get the translucent 1-pixel top highlight.
            if (selected) {
                g.fill(x + 1, y + 1, x + w - 1, y + 2, 0x66FFFFFF);
            }

            Font font = Minecraft.getInstance().font;
            // The selected flag doubles as the drop-shadow switch, so only selected labels cast a
            // shadow.
            drawCenteredScaledText(g, font, this.getMessage(), x, y, w, h, textColor, selected);
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput output) {}
    }
    /**
     * Sidebar entry for one ConfigTab: it draws a square icon box holding the tab's symbol, then
     * the translated title scaled to fit the remaining width.
     */
    public static class TabNavButton extends AbstractWidget {
        private final ConfigTab tab;
        private final Runnable onPress;
        /**
         * Whether this tab equalled currentTab when init ran; tab changes rebuild the buttons
         * rather than update this value.
         */
        private final boolean active;

        public TabNavButton(int x, int y, int width, int height, ConfigTab tab, boolean active, Runnable onPress) {
            super(x, y, width, height, tab.getTitle());
            this.tab = tab;
            this.active = active;
            this.onPress = onPress;
        }

        @Override
        public void onClick(MouseButtonEvent event, boolean doubleClick) {
            this.playDownSound(Minecraft.getInstance().getSoundManager());
            if (this.onPress != null) {
                this.onPress.run();
            }
        }

        @Override
        public void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
            int x = this.getX();
            int y = this.getY();
            int w = this.getWidth();
            int h = this.getHeight();
            boolean isHovered = this.isHovered();
            Font font = Minecraft.getInstance().font;

            // Background box
            if (active) {
                g.fill(x, y, x + w, y + h, 0xFF666666); // Active highlight border
                g.fill(x + 1, y + 1, x + w - 1, y + h - 1, 0xFF242424); // Inner panel background
            } else if (isHovered) {
                g.fill(x, y, x + w, y + h, 0xFF3D3D3D);
                g.fill(x + 1, y + 1, x + w - 1, y + h - 1, 0xFF2B2B2B);
            }

            // Render icon block
            int iconBoxSize = h - 6;
            // The icon box is a square inset 3 pixels, with side h - 6; tabs are built 22 tall, so
            // the box is 16 pixels.
            int iconX = x + 3;
            int iconY = y + 3;

            if (active) {
                // Bedrock highlighted white icon space
                g.fill(iconX, iconY, iconX + iconBoxSize, iconY + iconBoxSize, 0xFFFFFFFF);
                g.fill(iconX + 1, iconY + 1, iconX + iconBoxSize - 1, iconY + iconBoxSize - 1, 0xFF1C1C1C);
            } else {
                g.fill(iconX, iconY, iconX + iconBoxSize, iconY + iconBoxSize, 0xFF4A4A4A);
                g.fill(iconX + 1, iconY + 1, iconX + iconBoxSize - 1, iconY + iconBoxSize - 1, 0xFF282828);
            }

            // Draw centered symbol or initial letter
            String iconStr = tab.getIcon();
            int iw = font.width(iconStr);
            // Centers the symbol in the box using its measured width and an 8-pixel glyph height.
            g.text(font, Component.literal(iconStr), iconX + (iconBoxSize - iw) / 2, iconY + (iconBoxSize - 8) / 2, active ? 0xFFFFFFFF : 0xFF888888, false);

            // Label string
            int textColor = active ? 0xFFFFFFFF : (isHovered ? 0xFFDDDDDD : 0xFF9E9E9E);
            int labelX = iconX + iconBoxSize + 5;
            // Room left for the label after the icon box and gaps: with w 116 and a 16-pixel box
            // the label starts 24 pixels in and may use 90 pixels before it is scaled down.
            int maxLabelW = w - (iconBoxSize + 10);
            drawLeftScaledText(g, font, this.getMessage(), labelX, y, maxLabelW, h, textColor, active);
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput output) {}
    }

    /**
     * Slider that maps its 0–1 position onto [min, max], snaps it to step, and reports the result
     * through onChange. It draws its own label row, track, green fill and thumb instead of the
     * standard button look.
     */
    public static class ModernSlider extends AbstractSliderButton {
        private final Component prefix;
        private final double min;
        private final double max;
        private final double step;
        private final String suffix;
        private final Consumer<Double> onChange;

        public ModernSlider(int x, int y, int width, int height, Component prefix, double min, double max, double current, double step, String suffix, Consumer<Double> onChange) {
            // The start position is normalised into 0–1: the flash slider with current 125 on
            // 50–250 starts at (125 - 50) / 200 = 0.375; values outside the range are clamped to
            // an end.
            super(x, y, width, height, CommonComponents.EMPTY, Math.clamp((current - min) / (max - min), 0.0, 1.0));
            this.prefix = prefix;
            this.min = min;
            this.max = max;
            this.step = step;
            this.suffix = suffix;
            this.onChange = onChange;
            this.updateMessage();
        }

        public ModernSlider withTooltip(Tooltip tooltip) {
            this.setTooltip(tooltip);
            return this;
        }

        /**
         * Maps the position back to a value and rounds it to the nearest multiple of step counted
         * from zero, then clamps. On 50–250 with step 5, position 0.37 gives 124, then round(24.8)
         * * 5 = 125.
         */
        private double getSteppedValue() {
            double raw = min + value * (max - min);
            if (step > 0) {
                raw = Math.round(raw / step) * step;
            }
            return Math.clamp(raw, min, max);
        }

        /**
         * A step of 1 or more prints no decimals, otherwise one decimal. Positive values get a
         * leading "+" when the suffix contains "%" or is empty, so vibrance 25 reads "+25%", and 0
         * with a "%" suffix reads "0%".
         */
        public String getFormattedValueString() {
            double val = getSteppedValue();
            String formatted = (step >= 1.0) ? String.format(Locale.ROOT, "%.0f", val) : String.format(Locale.ROOT, "%.1f", val);
            if (val > 0 && (suffix.contains("%") || suffix.isEmpty())) {
                return "+" + formatted + suffix;
            } else if (val == 0 && suffix.contains("%")) {
                return "0%";
            }
            return formatted + suffix;
        }

        @Override
        protected void updateMessage() {
            this.setMessage(Component.empty()
                    .append(prefix)
                    .append(": ")
                    .append(getFormattedValueString()));
        }

        @Override
        protected void applyValue() {
            double val = getSteppedValue();
            if (onChange != null) {
                onChange.accept(val);
            }
        }

        /**
         * The label row is the top 10 pixels, with the prefix on the left and the value
         * right-aligned. The 6-pixel track starts 13 pixels down, and the 10-pixel thumb overlaps
         * it by 2 pixels above and below.
         */
        @Override
        public void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
            int x = getX();
            int y = getY();
            int w = getWidth();
            Font font = Minecraft.getInstance().font;

            String valStr = getFormattedValueString();
            int valW = font.width(valStr);

            // The prefix gets whatever width the value text and an 8-pixel gap leave, and
            // drawLeftScaledText shrinks it if needed.
            int maxPrefixW = w - valW - 8;
            drawLeftScaledText(g, font, prefix, x + 1, y, maxPrefixW, 10, 0xFFCCCCCC, false);
            g.text(font, Component.literal(valStr), x + w - valW - 1, y + 1, 0xFFFFFFFF, false);

            int trackY = y + 13;
            int trackH = 6;

            g.fill(x, trackY, x + w, trackY + trackH, 0xFF141414);
            g.fill(x + 1, trackY + 1, x + w - 1, trackY + trackH - 1, 0xFF222222);

            int thumbW = 12;
            int availableW = w - thumbW;
            // The thumb travels over w - 12 pixels so it never passes the right end: with w 100
            // and position 0.5 it sits 44 pixels in.
            int thumbX = x + (int)(value * availableW);

            // The green fill reaches the thumb's centre, 50 pixels in the same example, and is
            // skipped when 2 pixels or less would show.
            int fillW = thumbX - x + (thumbW / 2);
            if (fillW > 2) {
                g.fill(x + 1, trackY + 1, x + fillW, trackY + trackH - 1, 0xFF43A047);
                g.fill(x + 1, trackY + 1, x + fillW, trackY + 2, 0xFF66BB6A);
            }

            int thumbH = 10;
            int thumbY = trackY - 2;

            // Keyboard focus highlights the thumb the same way mouse hover does.
            boolean isHovered = isHovered() || this.isFocused();
            g.fill(thumbX, thumbY, thumbX + thumbW, thumbY + thumbH, 0xFF222222);
            g.fill(thumbX + 1, thumbY + 1, thumbX + thumbW - 1, thumbY + thumbH - 1, isHovered ? 0xFFFFFFFF : 0xFFE0E0E0);
            g.fill(thumbX + 2, thumbY + 2, thumbX + thumbW - 2, thumbY + thumbH - 2, isHovered ? 0xFFF0F0F0 : 0xFFCCCCCC);
        }
    }

    /**
     * Picks the preview source in order: the last photo captured by CameraScreen, then the bundled
     * sample image, then a blank 128x128 ARGB image. Any failure reading the sample is swallowed
     * and falls through to the blank image.
     */
    private void loadReferencePhoto() {
        referencePhoto = CameraScreen.getLastCapturedPhoto();
        if (referencePhoto == null) {
            try (InputStream is = PhotoAlbumConfigScreen.class.getResourceAsStream("/assets/photoalbum/textures/gui/preview_sample_1.png")) {
                if (is != null) {
                    referencePhoto = ImageIO.read(is);
                }
            } catch (Exception ignored) {}
        }
        if (referencePhoto == null) {
            referencePhoto = new BufferedImage(128, 128, BufferedImage.TYPE_INT_ARGB);
        }
    }

    /**
     * Shows the bound key's name in white inside brackets; a null or unbound mapping shows the
     * "unknown" key name instead.
     */
    private Component getKeyButtonLabel() {
        Component keyName = (PhotoAlbumClient.TAKE_PHOTO_KEY != null && !PhotoAlbumClient.TAKE_PHOTO_KEY.isUnbound())
                ? PhotoAlbumClient.TAKE_PHOTO_KEY.getTranslatedKeyMessage()
                : Component.translatable("key.keyboard.unknown");
        return Component.translatable("photoalbum.config.key")
                .append(": [")
                .append(Component.empty().append(keyName).withStyle(ChatFormatting.WHITE))
                .append("]");
    }

    /**
     * Runs when the screen opens and again on every repositionElements call, so it must rebuild
     * every widget from current config and currentTab. Geometry is computed before any widget is
     * added because all positions derive from it.
     */
    @Override
    protected void init() {
        super.init();

        loadReferencePhoto();
        // Guarded by null so rebuilds reuse the registered texture instead of registering a new
        // one on each click.
        if (previewTexture == null && minecraft != null) {
            previewTexture = new DynamicTexture("photoalbum_config_preview", 128, 128, false);
            minecraft.getTextureManager().register(PREVIEW_TEXTURE_ID, previewTexture);
        }
        // Every rebuild also reloads the reference photo, so the preview is regenerated to match
        // it.
        previewDirty = true;

        // Calculate main panel dimensions
        winW = Math.min(this.width - 16, 510);
        // With a 427x240 scaled screen, winW = min(411, 510) = 411 and winH = min(224, 252) = 224,
        // so the window keeps an 8-pixel margin until it reaches its 510x252 cap.
        winH = Math.min(this.height - 16, 252);
        // Centered: the same example gives winX and winY of 8.
        winX = (this.width - winW) / 2;
        winY = (this.height - winH) / 2;

        // Layout parameters
        sidebarW = 130;
        // The content pane starts 8 pixels past the sidebar and leaves 8 pixels on the right, so
        // contentW = winW - 146; that is 265 for a 411-wide window.
        contentX = winX + sidebarW + 8;
        // Starts 28 pixels down, below the 25-pixel header drawn in extractRenderState; contentH =
        // winH - 34 keeps a 6-pixel bottom margin.
        contentY = winY + 28;
        contentW = winW - sidebarW - 16;
        contentH = winH - 34;

        // Preview Box geometry (inside sidebar)
        previewX = winX + 7;
        previewY = winY + 28;
        // The preview is inset 7 pixels on both sides of the sidebar, 116 wide, and 84 tall to
        // hold the 66-pixel texture plus its caption.
        previewW = sidebarW - 14;
        previewH = 84;

        // Top Left "Back" Arrow Button
        this.addRenderableWidget(new BedrockButton(winX + 4, winY + 4, 18, 18, Component.literal("<"), this::onClose)
                .withTooltip(Tooltip.create(Component.translatable("photoalbum.config.back"))));

        // Top Right "Reset" Arrow Button
        this.addRenderableWidget(new BedrockButton(winX + winW - 22, winY + 4, 18, 18, Component.literal("↺"), () -> {
            // Restores every config default and the photo key's default binding. resetMapping
            // refreshes the key lookup so the new key takes effect, and options.save persists it.
            // Any pending key capture is cancelled before the rebuild.
            config.resetToDefaults();
            if (PhotoAlbumClient.TAKE_PHOTO_KEY != null && minecraft != null) {
                PhotoAlbumClient.TAKE_PHOTO_KEY.setKey(PhotoAlbumClient.TAKE_PHOTO_KEY.getDefaultKey());
                KeyMapping.resetMapping();
                minecraft.options.save();
            }
            listeningForKey = false;
            this.repositionElements();
            previewDirty = true;
        })
                .withTooltip(Tooltip.create(Component.translatable("photoalbum.config.reset"))));

        // "Done" button inside the sidebar
        int doneY = previewY + previewH + 6;
        // Done and the back arrow both go through onClose, so the config is saved either way.
        this.addRenderableWidget(new PurpleButton(previewX, doneY, previewW, 20, Component.translatable("photoalbum.config.done"), this::onClose));

        // Tab Navigation Buttons
        int tabY = doneY + 26;
        // Tabs start 26 pixels below the Done button's top and step 25 pixels each, so three tabs
        // span 72 pixels.
        int tabH = 22;
        int tabGap = 3;
        for (ConfigTab tab : ConfigTab.values()) {
            // The lambda captures the loop's tab; clicking it only switches currentTab and
            // rebuilds.
            this.addRenderableWidget(new TabNavButton(previewX, tabY, previewW, tabH, tab, currentTab == tab, () -> {
                currentTab = tab;
                this.repositionElements();
            }));
            tabY += tabH + tabGap;
        }

        // Initialize content pane widgets based on current tab
        switch (currentTab) {
            // Only the current tab's widgets are created; the others are built when their tab is
            // chosen.
            case GENERAL -> initGeneralTab();
            case QUALITY -> initQualityTab();
            case ABOUT -> initAboutTab();
        }
    }

    /**
     * Lays out the Quality tab top to bottom: the color-space pair at y, the dither algorithm row
     * at y + 38, a two-by-two slider grid from y + 78, then a reset button. renderTabContentLabels
     * draws the section headings at y + 26 and y + 65, in the gaps between these rows.
     */
    private void initQualityTab() {
        int x = contentX;
        int y = contentY + 2;
        int w = contentW;

        // Row 1: Color Space (OKLAB & RGB)
        int pillW = (w - 6) / 2;
        int pillH = 20;
        // Each pill is (w - 6) / 2 wide with a 6-pixel gap; choosing one writes the color space,
        // flags the preview and rebuilds so the highlight moves.
        this.addRenderableWidget(new BedrockButton(x, y, pillW, pillH, Component.translatable("photoalbum.config.colorspace.oklab"), () -> {
            config.setColorSpace(PhotoAlbumConfig.ColorSpace.OKLAB);
            previewDirty = true;
            this.repositionElements();
        }).setSelected(config.getColorSpace() == PhotoAlbumConfig.ColorSpace.OKLAB)
                .setPurpleStyle(true)
                .withTooltip(Tooltip.create(Component.translatable("photoalbum.config.colorspace.tooltip"))));

        this.addRenderableWidget(new BedrockButton(x + pillW + 6, y, pillW, pillH, Component.translatable("photoalbum.config.colorspace.rgb"), () -> {
            config.setColorSpace(PhotoAlbumConfig.ColorSpace.RGB);
            previewDirty = true;
            this.repositionElements();
        }).setSelected(config.getColorSpace() == PhotoAlbumConfig.ColorSpace.RGB)
                .setPurpleStyle(true)
                .withTooltip(Tooltip.create(Component.translatable("photoalbum.config.colorspace.tooltip"))));

        // Row 2: Dithering Pattern - Mosaic button group
        int ditherY = y + 38;
        // The row is divided into four slots with three 3-pixel gaps: w 265 gives (265 - 9) / 4 =
        // 64 pixels each. The loop places one button per DitherAlgorithm constant.
        int ditherBtnW = (w - 9) / 4;
        int ditherBtnH = 20;
        PhotoAlbumConfig.DitherAlgorithm[] algos = PhotoAlbumConfig.DitherAlgorithm.values();
        for (int i = 0; i < algos.length; i++) {
            PhotoAlbumConfig.DitherAlgorithm algo = algos[i];
            int bx = x + i * (ditherBtnW + 3);
            this.addRenderableWidget(new BedrockButton(bx, ditherY, ditherBtnW, ditherBtnH, Component.translatable(algo.getKey()), () -> {
                config.setDitherAlgorithm(algo);
                previewDirty = true;
                this.repositionElements();
            }).setSelected(config.getDitherAlgorithm() == algo)
                    .withTooltip(Tooltip.create(Component.translatable("photoalbum.config.dither.tooltip"))));
        }

        // Rows 3 & 4: Sliders (Two columns, 2 rows)
        int sliderGridY = y + 78;
        // Two columns with a 10-pixel gutter: w 265 gives columns 127 pixels wide, the second
        // starting 137 pixels in.
        int colW = (w - 10) / 2;
        int col1X = x;
        int col2X = x + colW + 10;
        int sliderH = 24;
        // Row pitch of the slider grid; each slider draws about 21 pixels, so rows leave a small
        // gap.
        int sliderGap = 32;

        // Column 1 & 2 - Row 1
        ModernSlider vibranceSlider = new ModernSlider(col1X, sliderGridY, colW, sliderH,
                Component.translatable("photoalbum.config.vibrance"), 0, 50, config.getVibrance(), 1, "%", val -> {
            // Slider callbacks truncate the value to an int and only flag the preview; they do not
            // rebuild the widgets, and the slider refreshes its own label.
            config.setVibrance(val.intValue());
            previewDirty = true;
        });
        vibranceSlider.withTooltip(Tooltip.create(Component.translatable("photoalbum.config.vibrance.tooltip")));
        this.addRenderableWidget(vibranceSlider);

        ModernSlider ditherSlider = new ModernSlider(col2X, sliderGridY, colW, sliderH,
                Component.translatable("photoalbum.config.dither_strength"), 0, 100, config.getDitherStrength(), 1, "%", val -> {
            config.setDitherStrength(val.intValue());
            previewDirty = true;
        });
        ditherSlider.withTooltip(Tooltip.create(Component.translatable("photoalbum.config.dither_strength.tooltip")));
        this.addRenderableWidget(ditherSlider);

        // Column 1 & 2 - Row 2
        ModernSlider sharpSlider = new ModernSlider(col1X, sliderGridY + sliderGap, colW, sliderH,
                Component.translatable("photoalbum.config.sharpness"), 0, 35, config.getSharpness(), 1, "%", val -> {
            config.setSharpness(val.intValue());
            previewDirty = true;
        });
        sharpSlider.withTooltip(Tooltip.create(Component.translatable("photoalbum.config.sharpness.tooltip")));
        this.addRenderableWidget(sharpSlider);

        // Range 50–250 in steps of 5, so its label reads from +50% to +250%.
        ModernSlider flashSlider = new ModernSlider(col2X, sliderGridY + sliderGap, colW, sliderH,
                Component.translatable("photoalbum.config.flash_power"), 50, 250, config.getFlashPower(), 5, "%", val -> {
            config.setFlashPower(val.intValue());
            previewDirty = true;
        });
        flashSlider.withTooltip(Tooltip.create(Component.translatable("photoalbum.config.flash_power.tooltip")));
        this.addRenderableWidget(flashSlider);

        // Row 5: Reset Quality button
        int resetY = sliderGridY + sliderGap + 32;
        // Restores only the quality settings; the general settings and the key binding stay as
        // they are.
        this.addRenderableWidget(new BedrockButton(x, resetY, w, 20, Component.translatable("photoalbum.config.reset_quality"), () -> {
            config.resetQualityToDefaults();
            previewDirty = true;
            this.repositionElements();
        })
                .withTooltip(Tooltip.create(Component.translatable("photoalbum.config.reset_quality.tooltip"))));
    }

    /**
     * Lays out five General rows 36 pixels apart. Each row's heading is drawn at its top by
     * renderTabContentLabels, and its buttons sit 11 pixels below it. Option groups are filled
     * from enum values, so adding a constant adds a button and narrows the others.
     */
    private void initGeneralTab() {
        int x = contentX;
        int y = contentY + 2;
        int w = contentW;
        int rowGap = 36;

        // Row 1: Flash mode
        PhotoAlbumConfig.FlashMode[] flashModes = PhotoAlbumConfig.FlashMode.values();
        // Shares the width among the modes with 4-pixel gaps: three modes in 265 pixels gives (265
        // - 8) / 3 = 85 each.
        int fBtnW = (w - (flashModes.length - 1) * 4) / flashModes.length;
        for (int i = 0; i < flashModes.length; i++) {
            PhotoAlbumConfig.FlashMode fm = flashModes[i];
            int bx = x + i * (fBtnW + 4);
            this.addRenderableWidget(new BedrockButton(bx, y + 11, fBtnW, 20, Component.translatable(fm.getKey()), () -> {
                config.setFlashMode(fm);
                // Flash mode is the only General setting that flags the preview, since
                // updatePreviewTexture reads it to decide on flash.
                previewDirty = true;
                this.repositionElements();
            }).setSelected(config.getFlashMode() == fm)
                    .withTooltip(Tooltip.create(Component.translatable("photoalbum.config.flash.tooltip"))));
        }

        // Row 2: Show player names (Hidden/Visible)
        int y2 = y + rowGap;
        // Two equal buttons with a 4-pixel gap; this setting does not affect the preview, so only
        // a rebuild follows.
        int nameBtnW = (w - 4) / 2;
        this.addRenderableWidget(new BedrockButton(x, y2 + 11, nameBtnW, 20, Component.translatable("photoalbum.config.player_names.hidden"), () -> {
            config.setShowPlayerNames(false);
            this.repositionElements();
        }).setSelected(!config.isShowPlayerNames())
                .withTooltip(Tooltip.create(Component.translatable("photoalbum.config.player_names.tooltip"))));
        this.addRenderableWidget(new BedrockButton(x + nameBtnW + 4, y2 + 11, nameBtnW, 20, Component.translatable("photoalbum.config.player_names.visible"), () -> {
            config.setShowPlayerNames(true);
            this.repositionElements();
        }).setSelected(config.isShowPlayerNames())
                .withTooltip(Tooltip.create(Component.translatable("photoalbum.config.player_names.tooltip"))));

        // Row 3: Map icon style
        int y3 = y + rowGap * 2;
        PhotoAlbumConfig.MapIconStyle[] iconStyles = PhotoAlbumConfig.MapIconStyle.values();
        // Each button is (w - 4) / count wide, placed with a 4-pixel spacing.
        int iconBtnW = (w - 4) / iconStyles.length;
        for (int i = 0; i < iconStyles.length; i++) {
            PhotoAlbumConfig.MapIconStyle mis = iconStyles[i];
            int bx = x + i * (iconBtnW + 4);
            this.addRenderableWidget(new BedrockButton(bx, y3 + 11, iconBtnW, 20, Component.translatable(mis.getKey()), () -> {
                config.setMapIconStyle(mis);
                this.repositionElements();
            }).setSelected(config.getMapIconStyle() == mis)
                    .withTooltip(Tooltip.create(Component.translatable("photoalbum.config.map_icon.tooltip"))));
        }

        // Row 4: Metadata privacy
        int y4 = y + rowGap * 3;
        PhotoAlbumConfig.MetadataPrivacy[] privs = PhotoAlbumConfig.MetadataPrivacy.values();
        // Same sharing rule as the flash row: the width minus the gaps, divided by the count.
        int pBtnW = (w - (privs.length - 1) * 4) / privs.length;
        for (int i = 0; i < privs.length; i++) {
            PhotoAlbumConfig.MetadataPrivacy mp = privs[i];
            int bx = x + i * (pBtnW + 4);
            this.addRenderableWidget(new BedrockButton(bx, y4 + 11, pBtnW, 20, Component.translatable(mp.getKey()), () -> {
                config.setMetadataPrivacy(mp);
                this.repositionElements();
            }).setSelected(config.getMetadataPrivacy() == mp)
                    .withTooltip(Tooltip.create(Component.translatable("photoalbum.config.privacy.tooltip"))));
        }

        // Row 5: Key binding button
        int y5 = y + rowGap * 4;
        // Clicking enters capture mode: the time is recorded for mouseClicked's delay, and the
        // label switches to a yellow prompt until keyPressed or mouseClicked restores it.
        keyButton = new BedrockButton(x, y5 + 11, w, 20, getKeyButtonLabel(), () -> {
            listeningForKey = true;
            listeningStartTime = System.currentTimeMillis();
            if (keyButton != null) {
                keyButton.setMessage(Component.translatable("photoalbum.config.key.press_any").withStyle(ChatFormatting.YELLOW));
            }
        });
        keyButton.withTooltip(Tooltip.create(Component.translatable("photoalbum.config.key.tooltip")));
        this.addRenderableWidget(keyButton);
    }

    /**
     * Adds no widgets; the About content is drawn each frame by renderTabContentLabels.
     */
    private void initAboutTab() {
        // Static content is drawn in renderTabContentLabels
    }

    /**
     * Converts the reference photo into map color ids and paints them into the 128x128 texture,
     * then uploads it. It returns without drawing if the texture or its pixel buffer is missing.
     */
    private void updatePreviewTexture() {
        if (previewTexture == null || referencePhoto == null) return;

        boolean applyFlash = config.getFlashMode() == PhotoAlbumConfig.FlashMode.ON;
        // Flash is applied only for FlashMode.ON; the remaining modes convert without it.
        byte[] mapColors = MapColorMatcher.convertToMapColors(referencePhoto, applyFlash, "normal");

        // Update pixels to texture
        NativeImage pixels = previewTexture.getPixels();
        if (pixels == null) return;

        for (int y = 0; y < 128; y++) {
            for (int x = 0; x < 128; x++) {
                // Reads the array as 128x128 in row order, so it needs at least 16384 entries; the
                // mask turns the signed byte into an id from 0 to 255.
                int colorId = mapColors[y * 128 + x] & 0xFF;
                int argb;
                // Id 0 is painted opaque black instead of being looked up, so it shows as black
                // rather than as a transparent pixel.
                if (colorId == 0) {
                    argb = 0xFF000000; // Opaque pure black
                } else {
                    argb = MapColor.getColorFromPackedId(colorId);
                }
                pixels.setPixel(x, y, argb);
            }
        }

        // Pushes the edited pixels to the GPU; without this call the blit keeps showing the
        // previous image.
        previewTexture.upload();
    }

    /**
     * Draws the sidebar preview: a framed panel, the 128x128 texture squeezed into a 66x66 square
     * centered horizontally, and a caption saying whether the image is the user's photo or the
     * sample.
     */
    private void renderPreviewFrame(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        if (referencePhoto == null) return;

        int px = previewX;
        int py = previewY;
        int pw = previewW;
        int ph = previewH;

        // Draw Bedrock square background framing
        g.fill(px - 1, py - 1, px + pw + 1, py + ph + 1, 0xFF1E3A8A);
        g.fill(px, py, px + pw, py + ph, 0xFF0F172A);

        // Scale texture
        int texDisplay = 66;
        // Centers the square: with pw 116 it starts (116 - 66) / 2 = 25 pixels in.
        int tx = px + (pw - texDisplay) / 2;
        int ty = py + 4;

        // Draws a 1-pixel frame around the square; the blit then scales the full 128x128 texture
        // down into it.
        g.fill(tx - 1, ty - 1, tx + texDisplay + 1, ty + texDisplay + 1, 0xFF334155);

        // Render the dynamic map preview texture
        g.blit(RenderPipelines.GUI_TEXTURED, PREVIEW_TEXTURE_ID,
                tx, ty, 0f, 0f, texDisplay, texDisplay, 128, 128, 128, 128);

        // Show user photo info if available
        Component tag;
        // Uses the same test as loadReferencePhoto's first choice, so the caption matches the
        // image being shown.
        if (CameraScreen.getLastCapturedPhoto() != null) {
            tag = Component.translatable("photoalbum.config.sample.user");
        } else {
            tag = Component.translatable("photoalbum.config.preview_reference");
        }
        // Caption band sits 72 pixels down, just below the 66-pixel image that starts 4 pixels in.
        drawCenteredScaledText(g, this.font, tag, px + 2, py + 72, pw - 4, 10, 0xFF93C5FD, false);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        super.extractBackground(g, mouseX, mouseY, delta);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        if (previewDirty) {
            // The flag is cleared before the update, so a failure inside it is not retried every
            // frame.
            previewDirty = false;
            updatePreviewTexture();
        }

        // Ensure clean backdrop obscuring game scene
        this.extractTransparentBackground(g);

        // -------------------------------------------------------------------------
        // 1. Draw main Bedrock box
        // -------------------------------------------------------------------------
        int x = winX;
        int y = winY;
        int w = winW;
        int h = winH;

        // Dark border frame
        g.fill(x - 1, y - 1, x + w + 1, y + h + 1, 0xFF141414);
        g.fill(x, y, x + w, y + h, 0xFF2D2D2D);

        // Header bar
        g.fill(x, y, x + w, y + 25, 0xFF383838);
        // A 1-pixel dark line closes the 25-pixel header; contentY and previewY start 3 pixels
        // below it.
        g.fill(x, y + 24, x + w, y + 25, 0xFF1E1E1E);

        // Center Title
        g.centeredText(this.font, this.title, x + w / 2, y + 8, 0xFFFFFFFF);

        // -------------------------------------------------------------------------
        // 2. Sidebar background (left panel)
        // -------------------------------------------------------------------------
        g.fill(x, y + 25, x + sidebarW, y + h, 0xFF272727);
        // 1-pixel divider between the sidebar and the content area.
        g.fill(x + sidebarW, y + 25, x + sidebarW + 1, y + h, 0xFF1C1C1C);

        // -------------------------------------------------------------------------
        // 3. Content panel container (recessed scroll pane)
        // -------------------------------------------------------------------------
        g.fill(contentX - 2, contentY - 2, contentX + contentW + 2, contentY + contentH + 2, 0xFF323232);
        // Inset bezel lines
        g.fill(contentX - 2, contentY - 2, contentX + contentW + 2, contentY - 1, 0xFF242424);
        // Darker top and left edges make the content panel look recessed.
        g.fill(contentX - 2, contentY - 2, contentX - 1, contentY + contentH + 2, 0xFF242424);

        // Mock scrollbars
        int sbX = contentX + contentW + 3;
        // Track and grip are drawn at fixed positions; nothing in this class scrolls the content.
        int sbY = contentY;
        int sbH = contentH;
        g.fill(sbX, sbY, sbX + 3, sbY + sbH, 0xFF222222);
        g.fill(sbX, sbY + 4, sbX + 3, sbY + 36, 0xFFCCCCCC); // Scroll grip

        // -------------------------------------------------------------------------
        // 4. Preview Panel
        // -------------------------------------------------------------------------
        renderPreviewFrame(g, mouseX, mouseY);

        // -------------------------------------------------------------------------
        // 5. Section headers inside content zone
        // -------------------------------------------------------------------------
        renderTabContentLabels(g);

        // Draw Buttons / Sliders
        super.extractRenderState(g, mouseX, mouseY, delta);
    }

    /**
     * Draws the per-tab text that is not part of any widget. Its offsets mirror the init methods:
     * General headings sit at each 36-pixel row top, Quality headings fill the gaps between widget
     * rows, and About draws its whole page here.
     */
    private void renderTabContentLabels(GuiGraphicsExtractor g) {
        int x = contentX;
        int y = contentY + 2;

        switch (currentTab) {
            case GENERAL -> {
                // Must equal initGeneralTab's rowGap, or headings and buttons drift apart.
                int rowGap = 36;
                g.text(this.font, Component.translatable("photoalbum.config.flash"), x + 1, y, 0xFFAAAAAA, false);
                g.text(this.font, Component.translatable("photoalbum.config.player_names"), x + 1, y + rowGap, 0xFFAAAAAA, false);
                g.text(this.font, Component.translatable("photoalbum.config.map_icon"), x + 1, y + rowGap * 2, 0xFFAAAAAA, false);
                g.text(this.font, Component.translatable("photoalbum.config.privacy"), x + 1, y + rowGap * 3, 0xFFAAAAAA, false);
                g.text(this.font, Component.translatable("photoalbum.config.key"), x + 1, y + rowGap * 4, 0xFFAAAAAA, false);
            }
            case QUALITY -> {
                // y + 26 falls between the color-space pills ending at y + 20 and the dither row
                // at y + 38; y + 65 falls just above the slider grid at y + 78.
                g.text(this.font, Component.translatable("photoalbum.config.section.color"), x + 1, y + 26, 0xFFAAAAAA, false);
                g.text(this.font, Component.translatable("photoalbum.config.section.adjustments"), x + 1, y + 65, 0xFFAAAAAA, false);
            }
            case ABOUT -> {
                int cx = x + 4;
                int cy = y + 2;
                // The About page is inset 4 pixels on each side of the content pane.
                int cw = contentW - 8;

                // About box header
                g.fill(cx, cy, cx + cw, cy + 30, 0xFF242424);
                g.fill(cx, cy, cx + cw, cy + 1, 0xFF4A4A4A);

                g.text(this.font, Component.translatable("photoalbum.config.about.version").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD), cx + 6, cy + 6, 0xFFFFAA00, false);
                g.text(this.font, Component.translatable("photoalbum.config.about.by").withStyle(ChatFormatting.GRAY), cx + 6, cy + 18, 0xFFAAAAAA, false);

                // Description block
                int descY = cy + 34;
                g.fill(cx, descY, cx + cw, descY + 28, 0xFF282828);
                g.fill(cx, descY, cx + cw, descY + 1, 0xFF3D3D3D);

                g.textWithWordWrap(this.font, Component.translatable("photoalbum.config.about.desc"), cx + 5, descY + 5, cw - 10, 0xFFDDDDDD);

                // Two info boxes side by side: Shortcuts & Tips
                int cardsY = descY + 32;
                // Two cards with a 6-pixel gap; they end 148 pixels below cy, within a content
                // pane of up to 218 pixels.
                int cardW = (cw - 6) / 2;
                int cardH = 82;

                int leftCardX = cx;
                int rightCardX = cx + cardW + 6;

                // Shortcut Information Card
                g.fill(leftCardX, cardsY, leftCardX + cardW, cardsY + cardH, 0xFF242424);
                g.fill(leftCardX, cardsY, leftCardX + cardW, cardsY + 1, 0xFF3D3D3D);
                g.text(this.font, Component.translatable("photoalbum.config.section.shortcuts").withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD), leftCardX + 5, cardsY + 5, 0xFF55FFFF, false);
                g.text(this.font, Component.translatable("photoalbum.config.shortcuts.c"), leftCardX + 5, cardsY + 18, 0xFFCCCCCC, false);
                g.text(this.font, Component.translatable("photoalbum.config.shortcuts.f"), leftCardX + 5, cardsY + 31, 0xFFCCCCCC, false);
                g.text(this.font, Component.translatable("photoalbum.config.shortcuts.o"), leftCardX + 5, cardsY + 44, 0xFFCCCCCC, false);
                g.text(this.font, Component.translatable("photoalbum.config.shortcuts.space"), leftCardX + 5, cardsY + 57, 0xFFCCCCCC, false);

                // Tips Information Card
                g.fill(rightCardX, cardsY, rightCardX + cardW, cardsY + cardH, 0xFF242424);
                g.fill(rightCardX, cardsY, rightCardX + cardW, cardsY + 1, 0xFF3D3D3D);
                g.text(this.font, Component.literal("✦ Astuces & Conseils").withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD), rightCardX + 5, cardsY + 5, 0xFF81C784, false);

                g.textWithWordWrap(this.font, Component.translatable("photoalbum.config.about.tip1"), rightCardX + 5, cardsY + 18, cardW - 10, 0xFFA5D6A7);
                g.textWithWordWrap(this.font, Component.translatable("photoalbum.config.about.tip2"), rightCardX + 5, cardsY + 48, cardW - 10, 0xFFA5D6A7);
            }
        }
    }

    @Override
    public void removed() {
        super.removed();
        // Releases the registration and the GPU texture, and clears the field so a later init
        // registers a fresh one.
        if (previewTexture != null && minecraft != null) {
            minecraft.getTextureManager().release(PREVIEW_TEXTURE_ID);
            previewTexture.close();
            previewTexture = null;
        }
    }

    /**
     * While a key capture is pending, a click binds that mouse button to the photo key. Clicks
     * within 100 ms of starting the capture are not taken as the binding and go to the normal
     * handlers instead.
     */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (listeningForKey) {
            if (System.currentTimeMillis() - listeningStartTime > 100) {
                if (PhotoAlbumClient.TAKE_PHOTO_KEY != null && minecraft != null) {
                    // The button index becomes a MOUSE-type key, so any mouse button can be bound.
                    InputConstants.Key key = InputConstants.Type.MOUSE.getOrCreate(event.button());
                    PhotoAlbumClient.TAKE_PHOTO_KEY.setKey(key);
                    KeyMapping.resetMapping();
                    minecraft.options.save();
                }
                listeningForKey = false;
                if (keyButton != null) {
                    keyButton.setMessage(getKeyButtonLabel());
                }
                // Consumes the click so it does not also press a widget under the cursor.
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    /**
     * While a capture is pending, Escape cancels it and any other key becomes the photo key;
     * outside capture the key goes to the normal Screen handling.
     */
    @Override
    public boolean keyPressed(KeyEvent event) {
        if (listeningForKey) {
            // Returning true here also stops Screen from closing on Escape during capture.
            if (event.isEscape()) {
                listeningForKey = false;
                if (keyButton != null) {
                    keyButton.setMessage(getKeyButtonLabel());
                }
                return true;
            }
            if (PhotoAlbumClient.TAKE_PHOTO_KEY != null && minecraft != null) {
                InputConstants.Key key = InputConstants.getKey(event);
                PhotoAlbumClient.TAKE_PHOTO_KEY.setKey(key);
                KeyMapping.resetMapping();
                minecraft.options.save();
            }
            // Capture ends even when the mapping or the client is missing, so the screen is never
            // stuck waiting.
            listeningForKey = false;
            if (keyButton != null) {
                keyButton.setMessage(getKeyButtonLabel());
            }
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void onClose() {
        // Cancels any pending capture, persists the config, then shows the parent screen.
        listeningForKey = false;
        config.save();
        if (minecraft != null) {
            minecraft.setScreenAndShow(parent);
        }
    }
}
