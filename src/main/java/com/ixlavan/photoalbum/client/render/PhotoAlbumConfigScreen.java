package com.ixlavan.photoalbum.client.render;

import com.ixlavan.photoalbum.client.PhotoAlbumClient;
import com.ixlavan.photoalbum.client.util.MapColorMatcher;
import com.ixlavan.photoalbum.config.PhotoAlbumConfig;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.Locale;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_10799;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_357;
import net.minecraft.class_3620;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_5244;
import net.minecraft.class_6382;
import net.minecraft.class_7919;

/**
 * Modern configuration UI screen for the PhotoAlbum mod.
 * Styled after Bedrock Edition's window panels with a side navigation menu,
 * color-highlighted active elements, and a side-by-side preview pane.
 */
public class PhotoAlbumConfigScreen extends class_437 {
    private static final class_2960 PREVIEW_TEXTURE_ID = class_2960.method_60655("photoalbum", "config_live_preview");

    private final class_437 parent;
    private final PhotoAlbumConfig config;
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

        public class_2561 getTitle() {
            return class_2561.method_43471(this.key);
        }

        public String getIcon() {
            return this.icon;
        }
    }

    private ConfigTab currentTab = ConfigTab.QUALITY;

    private class_1043 previewTexture;
    private BufferedImage referencePhoto;
    private boolean previewDirty = true;

    // Live key binding feedback
    private boolean listeningForKey = false;
    private long listeningStartTime = 0;
    private BedrockButton keyButton = null;

    // Main panel geometry
    private int winX, winY, winW, winH;
    private int sidebarW;
    private int contentX, contentY, contentW, contentH;
    private int prevX, prevY, prevW, prevH;

    public PhotoAlbumConfigScreen(class_437 parent) {
        super(class_2561.method_43471("photoalbum.config.title"));
        this.parent = parent;
        this.config = PhotoAlbumConfig.getInstance();
    }

    public static void drawCenteredScaledText(class_332 guiGraphics, class_327 font, class_2561 text, int x, int y, int w, int h, int color, boolean dropShadow) {
        int textW = font.method_27525(text);
        int maxW = w - 6;
        if (textW > maxW && maxW > 0) {
            float scale = (float) maxW / (float) textW;
            guiGraphics.method_51448().pushMatrix();
            guiGraphics.method_51448().translate(x + 3f, y + (h - 8f * scale) / 2f);
            guiGraphics.method_51448().scale(scale, scale);
            guiGraphics.method_51439(font, text, 0, 0, color, dropShadow);
            guiGraphics.method_51448().popMatrix();
        } else {
            int textX = x + (w - textW) / 2;
            int textY = y + (h - 8) / 2;
            guiGraphics.method_51439(font, text, textX, textY, color, dropShadow);
        }
    }

    public static void drawLeftScaledText(class_332 guiGraphics, class_327 font, class_2561 text, int x, int y, int maxW, int h, int color, boolean dropShadow) {
        int textW = font.method_27525(text);
        if (textW > maxW && maxW > 0) {
            float scale = (float) maxW / (float) textW;
            guiGraphics.method_51448().pushMatrix();
            guiGraphics.method_51448().translate(x, y + (h - 8f * scale) / 2f);
            guiGraphics.method_51448().scale(scale, scale);
            guiGraphics.method_51439(font, text, 0, 0, color, dropShadow);
            guiGraphics.method_51448().popMatrix();
        } else {
            int textY = y + (h - 8) / 2;
            guiGraphics.method_51439(font, text, x, textY, color, dropShadow);
        }
    }

    /**
     * Purple accent button used for the primary action.
     */
    public static class PurpleButton extends class_339 {
        private final Runnable onPress;

        public PurpleButton(int x, int y, int width, int height, class_2561 message, Runnable onPress) {
            super(x, y, width, height, message);
            this.onPress = onPress;
        }

        @Override
        public void method_25348(class_11909 event, boolean doubleClick) {
            this.method_25354(class_310.method_1551().method_1483());
            if (this.onPress != null) {
                this.onPress.run();
            }
        }

        @Override
        public void method_48579(class_332 g, int mouseX, int mouseY, float delta) {
            int x = this.method_46426();
            int y = this.method_46427();
            int w = this.method_25368();
            int h = this.method_25364();
            boolean isHovered = this.method_49606();

            int borderColor = isHovered ? 0xFF9333EA : 0xFF581C87;
            int bgColor = isHovered ? 0xFF7E22CE : 0xFF6B21A8;
            int topHighlight = isHovered ? 0xFFA855F7 : 0xFF7E22CE;

            g.method_25294(x, y, x + w, y + h, borderColor);
            g.method_25294(x + 1, y + 1, x + w - 1, y + h - 1, bgColor);
            g.method_25294(x + 1, y + 1, x + w - 1, y + 2, topHighlight);

            class_327 font = class_310.method_1551().field_1772;
            drawCenteredScaledText(g, font, this.method_25369(), x, y, w, h, 0xFFFFFFFF, true);
        }

        @Override
        protected void method_47399(class_6382 output) {}
    }

    public static class BedrockButton extends class_339 {
        private final Runnable onPress;
        private boolean selected = false;
        private boolean purpleStyle = false;

        public BedrockButton(int x, int y, int width, int height, class_2561 message, Runnable onPress) {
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

        public BedrockButton withTooltip(class_7919 tooltip) {
            this.method_47400(tooltip);
            return this;
        }

        @Override
        public void method_25348(class_11909 event, boolean doubleClick) {
            this.method_25354(class_310.method_1551().method_1483());
            if (this.onPress != null) {
                this.onPress.run();
            }
        }

        @Override
        public void method_48579(class_332 g, int mouseX, int mouseY, float delta) {
            int x = this.method_46426();
            int y = this.method_46427();
            int w = this.method_25368();
            int h = this.method_25364();
            boolean isHovered = this.method_49606();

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

            g.method_25294(x, y, x + w, y + h, borderColor);
            g.method_25294(x + 1, y + 1, x + w - 1, y + h - 1, bgColor);

            if (selected) {
                g.method_25294(x + 1, y + 1, x + w - 1, y + 2, 0x66FFFFFF);
            }

            class_327 font = class_310.method_1551().field_1772;
            drawCenteredScaledText(g, font, this.method_25369(), x, y, w, h, textColor, selected);
        }

        @Override
        protected void method_47399(class_6382 output) {}
    }
    public static class TabNavButton extends class_339 {
        private final ConfigTab tab;
        private final Runnable onPress;
        private final boolean active;

        public TabNavButton(int x, int y, int width, int height, ConfigTab tab, boolean active, Runnable onPress) {
            super(x, y, width, height, tab.getTitle());
            this.tab = tab;
            this.active = active;
            this.onPress = onPress;
        }

        @Override
        public void method_25348(class_11909 event, boolean doubleClick) {
            this.method_25354(class_310.method_1551().method_1483());
            if (this.onPress != null) {
                this.onPress.run();
            }
        }

        @Override
        public void method_48579(class_332 g, int mouseX, int mouseY, float delta) {
            int x = this.method_46426();
            int y = this.method_46427();
            int w = this.method_25368();
            int h = this.method_25364();
            boolean isHovered = this.method_49606();
            class_327 font = class_310.method_1551().field_1772;

            // Background box
            if (active) {
                g.method_25294(x, y, x + w, y + h, 0xFF666666); // Active highlight border
                g.method_25294(x + 1, y + 1, x + w - 1, y + h - 1, 0xFF242424); // Inner panel background
            } else if (isHovered) {
                g.method_25294(x, y, x + w, y + h, 0xFF3D3D3D);
                g.method_25294(x + 1, y + 1, x + w - 1, y + h - 1, 0xFF2B2B2B);
            }

            // Render icon block
            int iconBoxSize = h - 6;
            int iconX = x + 3;
            int iconY = y + 3;

            if (active) {
                // Bedrock highlighted white icon space
                g.method_25294(iconX, iconY, iconX + iconBoxSize, iconY + iconBoxSize, 0xFFFFFFFF);
                g.method_25294(iconX + 1, iconY + 1, iconX + iconBoxSize - 1, iconY + iconBoxSize - 1, 0xFF1C1C1C);
            } else {
                g.method_25294(iconX, iconY, iconX + iconBoxSize, iconY + iconBoxSize, 0xFF4A4A4A);
                g.method_25294(iconX + 1, iconY + 1, iconX + iconBoxSize - 1, iconY + iconBoxSize - 1, 0xFF282828);
            }

            // Draw centered symbol or initial letter
            String iconStr = tab.getIcon();
            int iw = font.method_1727(iconStr);
            g.method_51439(font, class_2561.method_43470(iconStr), iconX + (iconBoxSize - iw) / 2, iconY + (iconBoxSize - 8) / 2, active ? 0xFFFFFFFF : 0xFF888888, false);

            // Label string
            int textColor = active ? 0xFFFFFFFF : (isHovered ? 0xFFDDDDDD : 0xFF9E9E9E);
            int labelX = iconX + iconBoxSize + 5;
            int maxLabelW = w - (iconBoxSize + 10);
            drawLeftScaledText(g, font, this.method_25369(), labelX, y, maxLabelW, h, textColor, active);
        }

        @Override
        protected void method_47399(class_6382 output) {}
    }

    public static class ModernSlider extends class_357 {
        private final class_2561 prefix;
        private final double min;
        private final double max;
        private final double step;
        private final String suffix;
        private final Consumer<Double> onChange;

        public ModernSlider(int x, int y, int width, int height, class_2561 prefix, double min, double max, double current, double step, String suffix, Consumer<Double> onChange) {
            super(x, y, width, height, class_5244.field_39003, Math.clamp((current - min) / (max - min), 0.0, 1.0));
            this.prefix = prefix;
            this.min = min;
            this.max = max;
            this.step = step;
            this.suffix = suffix;
            this.onChange = onChange;
            this.method_25346();
        }

        public ModernSlider withTooltip(class_7919 tooltip) {
            this.method_47400(tooltip);
            return this;
        }

        private double getSteppedValue() {
            double raw = min + field_22753 * (max - min);
            if (step > 0) {
                raw = Math.round(raw / step) * step;
            }
            return Math.clamp(raw, min, max);
        }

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
        protected void method_25346() {
            this.method_25355(class_2561.method_43473()
                    .method_10852(prefix)
                    .method_27693(": ")
                    .method_27693(getFormattedValueString()));
        }

        @Override
        protected void method_25344() {
            double val = getSteppedValue();
            if (onChange != null) {
                onChange.accept(val);
            }
        }

        @Override
        public void method_48579(class_332 g, int mouseX, int mouseY, float delta) {
            int x = method_46426();
            int y = method_46427();
            int w = method_25368();
            class_327 font = class_310.method_1551().field_1772;

            String valStr = getFormattedValueString();
            int valW = font.method_1727(valStr);

            int maxPrefixW = w - valW - 8;
            drawLeftScaledText(g, font, prefix, x + 1, y, maxPrefixW, 10, 0xFFCCCCCC, false);
            g.method_51439(font, class_2561.method_43470(valStr), x + w - valW - 1, y + 1, 0xFFFFFFFF, false);

            int trackY = y + 13;
            int trackH = 6;

            g.method_25294(x, trackY, x + w, trackY + trackH, 0xFF141414);
            g.method_25294(x + 1, trackY + 1, x + w - 1, trackY + trackH - 1, 0xFF222222);

            int thumbW = 12;
            int availableW = w - thumbW;
            int thumbX = x + (int)(field_22753 * availableW);

            int fillW = thumbX - x + (thumbW / 2);
            if (fillW > 2) {
                g.method_25294(x + 1, trackY + 1, x + fillW, trackY + trackH - 1, 0xFF43A047);
                g.method_25294(x + 1, trackY + 1, x + fillW, trackY + 2, 0xFF66BB6A);
            }

            int thumbH = 10;
            int thumbY = trackY - 2;

            boolean isHovered = method_49606() || this.method_25370();
            g.method_25294(thumbX, thumbY, thumbX + thumbW, thumbY + thumbH, 0xFF222222);
            g.method_25294(thumbX + 1, thumbY + 1, thumbX + thumbW - 1, thumbY + thumbH - 1, isHovered ? 0xFFFFFFFF : 0xFFE0E0E0);
            g.method_25294(thumbX + 2, thumbY + 2, thumbX + thumbW - 2, thumbY + thumbH - 2, isHovered ? 0xFFF0F0F0 : 0xFFCCCCCC);
        }
    }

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

    private class_2561 getKeyButtonLabel() {
        class_2561 keyName = (PhotoAlbumClient.TAKE_PHOTO_KEY != null && !PhotoAlbumClient.TAKE_PHOTO_KEY.method_1415())
                ? PhotoAlbumClient.TAKE_PHOTO_KEY.method_16007()
                : class_2561.method_43471("key.keyboard.unknown");
        return class_2561.method_43471("photoalbum.config.key")
                .method_27693(": [")
                .method_10852(class_2561.method_43473().method_10852(keyName).method_27692(class_124.field_1068))
                .method_27693("]");
    }

    @Override
    protected void method_25426() {
        super.method_25426();

        loadReferencePhoto();
        if (previewTexture == null && field_22787 != null) {
            previewTexture = new class_1043("photoalbum_config_preview", 128, 128, false);
            field_22787.method_1531().method_4616(PREVIEW_TEXTURE_ID, previewTexture);
        }
        previewDirty = true;

        // Calculate main panel dimensions
        winW = Math.min(this.field_22789 - 16, 510);
        winH = Math.min(this.field_22790 - 16, 252);
        winX = (this.field_22789 - winW) / 2;
        winY = (this.field_22790 - winH) / 2;

        // Layout parameters
        sidebarW = 130;
        contentX = winX + sidebarW + 8;
        contentY = winY + 28;
        contentW = winW - sidebarW - 16;
        contentH = winH - 34;

        // Preview Box geometry (inside sidebar)
        prevX = winX + 7;
        prevY = winY + 28;
        prevW = sidebarW - 14;
        prevH = 84;

        // Top Left "Back" Arrow Button
        this.method_37063(new BedrockButton(winX + 4, winY + 4, 18, 18, class_2561.method_43470("<"), this::method_25419)
                .withTooltip(class_7919.method_47407(class_2561.method_43471("photoalbum.config.back"))));

        // Top Right "Reset" Arrow Button
        this.method_37063(new BedrockButton(winX + winW - 22, winY + 4, 18, 18, class_2561.method_43470("↺"), () -> {
            config.resetToDefaults();
            if (PhotoAlbumClient.TAKE_PHOTO_KEY != null && field_22787 != null) {
                PhotoAlbumClient.TAKE_PHOTO_KEY.method_1422(PhotoAlbumClient.TAKE_PHOTO_KEY.method_1429());
                class_304.method_1426();
                field_22787.field_1690.method_1640();
            }
            listeningForKey = false;
            this.method_48640();
            previewDirty = true;
        })
                .withTooltip(class_7919.method_47407(class_2561.method_43471("photoalbum.config.reset"))));

        // "Done" button inside the sidebar
        int doneY = prevY + prevH + 6;
        this.method_37063(new PurpleButton(prevX, doneY, prevW, 20, class_2561.method_43471("photoalbum.config.done"), this::method_25419));

        // Tab Navigation Buttons
        int tabY = doneY + 26;
        int tabH = 22;
        int tabGap = 3;
        for (ConfigTab tab : ConfigTab.values()) {
            this.method_37063(new TabNavButton(prevX, tabY, prevW, tabH, tab, currentTab == tab, () -> {
                currentTab = tab;
                this.method_48640();
            }));
            tabY += tabH + tabGap;
        }

        // Initialize content pane widgets based on current tab
        switch (currentTab) {
            case GENERAL -> initGeneralTab();
            case QUALITY -> initQualityTab();
            case ABOUT -> initAboutTab();
        }
    }

    private void initQualityTab() {
        int x = contentX;
        int y = contentY + 2;
        int w = contentW;

        // Row 1: Color Space (OKLAB & RGB)
        int pillW = (w - 6) / 2;
        int pillH = 20;
        this.method_37063(new BedrockButton(x, y, pillW, pillH, class_2561.method_43471("photoalbum.config.colorspace.oklab"), () -> {
            config.setColorSpace(PhotoAlbumConfig.ColorSpace.OKLAB);
            previewDirty = true;
            this.method_48640();
        }).setSelected(config.getColorSpace() == PhotoAlbumConfig.ColorSpace.OKLAB)
                .setPurpleStyle(true)
                .withTooltip(class_7919.method_47407(class_2561.method_43471("photoalbum.config.colorspace.tooltip"))));

        this.method_37063(new BedrockButton(x + pillW + 6, y, pillW, pillH, class_2561.method_43471("photoalbum.config.colorspace.rgb"), () -> {
            config.setColorSpace(PhotoAlbumConfig.ColorSpace.RGB);
            previewDirty = true;
            this.method_48640();
        }).setSelected(config.getColorSpace() == PhotoAlbumConfig.ColorSpace.RGB)
                .setPurpleStyle(true)
                .withTooltip(class_7919.method_47407(class_2561.method_43471("photoalbum.config.colorspace.tooltip"))));

        // Row 2: Dithering Pattern - Mosaic button group
        int ditherY = y + 38;
        int ditherBtnW = (w - 9) / 4;
        int ditherBtnH = 20;
        PhotoAlbumConfig.DitherAlgorithm[] algos = PhotoAlbumConfig.DitherAlgorithm.values();
        for (int i = 0; i < algos.length; i++) {
            PhotoAlbumConfig.DitherAlgorithm algo = algos[i];
            int bx = x + i * (ditherBtnW + 3);
            this.method_37063(new BedrockButton(bx, ditherY, ditherBtnW, ditherBtnH, class_2561.method_43471(algo.getKey()), () -> {
                config.setDitherAlgorithm(algo);
                previewDirty = true;
                this.method_48640();
            }).setSelected(config.getDitherAlgorithm() == algo)
                    .withTooltip(class_7919.method_47407(class_2561.method_43471("photoalbum.config.dither.tooltip"))));
        }

        // Rows 3 & 4: Sliders (Two columns, 2 rows)
        int sliderGridY = y + 78;
        int colW = (w - 10) / 2;
        int col1X = x;
        int col2X = x + colW + 10;
        int sliderH = 24;
        int sliderGap = 32;

        // Column 1 & 2 - Row 1
        ModernSlider vibranceSlider = new ModernSlider(col1X, sliderGridY, colW, sliderH,
                class_2561.method_43471("photoalbum.config.vibrance"), 0, 50, config.getVibrance(), 1, "%", val -> {
            config.setVibrance(val.intValue());
            previewDirty = true;
        });
        vibranceSlider.withTooltip(class_7919.method_47407(class_2561.method_43471("photoalbum.config.vibrance.tooltip")));
        this.method_37063(vibranceSlider);

        ModernSlider ditherSlider = new ModernSlider(col2X, sliderGridY, colW, sliderH,
                class_2561.method_43471("photoalbum.config.dither_strength"), 0, 100, config.getDitherStrength(), 1, "%", val -> {
            config.setDitherStrength(val.intValue());
            previewDirty = true;
        });
        ditherSlider.withTooltip(class_7919.method_47407(class_2561.method_43471("photoalbum.config.dither_strength.tooltip")));
        this.method_37063(ditherSlider);

        // Column 1 & 2 - Row 2
        ModernSlider sharpSlider = new ModernSlider(col1X, sliderGridY + sliderGap, colW, sliderH,
                class_2561.method_43471("photoalbum.config.sharpness"), 0, 35, config.getSharpness(), 1, "%", val -> {
            config.setSharpness(val.intValue());
            previewDirty = true;
        });
        sharpSlider.withTooltip(class_7919.method_47407(class_2561.method_43471("photoalbum.config.sharpness.tooltip")));
        this.method_37063(sharpSlider);

        ModernSlider flashSlider = new ModernSlider(col2X, sliderGridY + sliderGap, colW, sliderH,
                class_2561.method_43471("photoalbum.config.flash_power"), 50, 250, config.getFlashPower(), 5, "%", val -> {
            config.setFlashPower(val.intValue());
            previewDirty = true;
        });
        flashSlider.withTooltip(class_7919.method_47407(class_2561.method_43471("photoalbum.config.flash_power.tooltip")));
        this.method_37063(flashSlider);

        // Row 5: Reset Quality button
        int resetY = sliderGridY + sliderGap + 32;
        this.method_37063(new BedrockButton(x, resetY, w, 20, class_2561.method_43471("photoalbum.config.reset_quality"), () -> {
            config.resetQualityToDefaults();
            previewDirty = true;
            this.method_48640();
        })
                .withTooltip(class_7919.method_47407(class_2561.method_43471("photoalbum.config.reset_quality.tooltip"))));
    }

    private void initGeneralTab() {
        int x = contentX;
        int y = contentY + 2;
        int w = contentW;
        int rowGap = 36;

        // Row 1: Flash mode
        PhotoAlbumConfig.FlashMode[] flashModes = PhotoAlbumConfig.FlashMode.values();
        int fBtnW = (w - (flashModes.length - 1) * 4) / flashModes.length;
        for (int i = 0; i < flashModes.length; i++) {
            PhotoAlbumConfig.FlashMode fm = flashModes[i];
            int bx = x + i * (fBtnW + 4);
            this.method_37063(new BedrockButton(bx, y + 11, fBtnW, 20, class_2561.method_43471(fm.getKey()), () -> {
                config.setFlashMode(fm);
                previewDirty = true;
                this.method_48640();
            }).setSelected(config.getFlashMode() == fm)
                    .withTooltip(class_7919.method_47407(class_2561.method_43471("photoalbum.config.flash.tooltip"))));
        }

        // Row 2: Show player names (Hidden/Visible)
        int y2 = y + rowGap;
        int nameBtnW = (w - 4) / 2;
        this.method_37063(new BedrockButton(x, y2 + 11, nameBtnW, 20, class_2561.method_43471("photoalbum.config.player_names.hidden"), () -> {
            config.setShowPlayerNames(false);
            this.method_48640();
        }).setSelected(!config.isShowPlayerNames())
                .withTooltip(class_7919.method_47407(class_2561.method_43471("photoalbum.config.player_names.tooltip"))));
        this.method_37063(new BedrockButton(x + nameBtnW + 4, y2 + 11, nameBtnW, 20, class_2561.method_43471("photoalbum.config.player_names.visible"), () -> {
            config.setShowPlayerNames(true);
            this.method_48640();
        }).setSelected(config.isShowPlayerNames())
                .withTooltip(class_7919.method_47407(class_2561.method_43471("photoalbum.config.player_names.tooltip"))));

        // Row 3: Map icon style
        int y3 = y + rowGap * 2;
        PhotoAlbumConfig.MapIconStyle[] iconStyles = PhotoAlbumConfig.MapIconStyle.values();
        int iconBtnW = (w - 4) / iconStyles.length;
        for (int i = 0; i < iconStyles.length; i++) {
            PhotoAlbumConfig.MapIconStyle mis = iconStyles[i];
            int bx = x + i * (iconBtnW + 4);
            this.method_37063(new BedrockButton(bx, y3 + 11, iconBtnW, 20, class_2561.method_43471(mis.getKey()), () -> {
                config.setMapIconStyle(mis);
                this.method_48640();
            }).setSelected(config.getMapIconStyle() == mis)
                    .withTooltip(class_7919.method_47407(class_2561.method_43471("photoalbum.config.map_icon.tooltip"))));
        }

        // Row 4: Metadata privacy
        int y4 = y + rowGap * 3;
        PhotoAlbumConfig.MetadataPrivacy[] privs = PhotoAlbumConfig.MetadataPrivacy.values();
        int pBtnW = (w - (privs.length - 1) * 4) / privs.length;
        for (int i = 0; i < privs.length; i++) {
            PhotoAlbumConfig.MetadataPrivacy mp = privs[i];
            int bx = x + i * (pBtnW + 4);
            this.method_37063(new BedrockButton(bx, y4 + 11, pBtnW, 20, class_2561.method_43471(mp.getKey()), () -> {
                config.setMetadataPrivacy(mp);
                this.method_48640();
            }).setSelected(config.getMetadataPrivacy() == mp)
                    .withTooltip(class_7919.method_47407(class_2561.method_43471("photoalbum.config.privacy.tooltip"))));
        }

        // Row 5: Key binding button
        int y5 = y + rowGap * 4;
        keyButton = new BedrockButton(x, y5 + 11, w, 20, getKeyButtonLabel(), () -> {
            listeningForKey = true;
            listeningStartTime = System.currentTimeMillis();
            if (keyButton != null) {
                keyButton.method_25355(class_2561.method_43471("photoalbum.config.key.press_any").method_27692(class_124.field_1054));
            }
        });
        keyButton.withTooltip(class_7919.method_47407(class_2561.method_43471("photoalbum.config.key.tooltip")));
        this.method_37063(keyButton);
    }

    private void initAboutTab() {
        // Static content is drawn in renderTabContentLabels
    }

    private void updatePreviewTexture() {
        if (previewTexture == null || referencePhoto == null) return;

        boolean applyFlash = config.getFlashMode() == PhotoAlbumConfig.FlashMode.ON;
        byte[] mapColors = MapColorMatcher.convertToMapColors(referencePhoto, applyFlash, "normal");

        // Update pixels to texture
        class_1011 pixels = previewTexture.method_4525();
        if (pixels == null) return;

        for (int y = 0; y < 128; y++) {
            for (int x = 0; x < 128; x++) {
                int colorId = mapColors[y * 128 + x] & 0xFF;
                int argb;
                if (colorId == 0) {
                    argb = 0xFF000000; // Opaque pure black
                } else {
                    argb = class_3620.method_38480(colorId);
                }
                pixels.method_61941(x, y, argb);
            }
        }

        previewTexture.method_4524();
    }

    private void renderPreviewFrame(class_332 g, int mouseX, int mouseY) {
        if (referencePhoto == null) return;

        int px = prevX;
        int py = prevY;
        int pw = prevW;
        int ph = prevH;

        // Draw Bedrock square background framing
        g.method_25294(px - 1, py - 1, px + pw + 1, py + ph + 1, 0xFF1E3A8A);
        g.method_25294(px, py, px + pw, py + ph, 0xFF0F172A);

        // Scale texture
        int texDisplay = 66;
        int tx = px + (pw - texDisplay) / 2;
        int ty = py + 4;

        g.method_25294(tx - 1, ty - 1, tx + texDisplay + 1, ty + texDisplay + 1, 0xFF334155);

        // Render the dynamic map preview texture
        g.method_25302(class_10799.field_56883, PREVIEW_TEXTURE_ID,
                tx, ty, 0f, 0f, texDisplay, texDisplay, 128, 128, 128, 128);

        // Show user photo info if available
        class_2561 tag;
        if (CameraScreen.getLastCapturedPhoto() != null) {
            tag = class_2561.method_43471("photoalbum.config.sample.user");
        } else {
            tag = class_2561.method_43471("photoalbum.config.preview_reference");
        }
        drawCenteredScaledText(g, this.field_22793, tag, px + 2, py + 72, pw - 4, 10, 0xFF93C5FD, false);
    }

    @Override
    public void method_25420(class_332 g, int mouseX, int mouseY, float delta) {
        super.method_25420(g, mouseX, mouseY, delta);
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        if (previewDirty) {
            previewDirty = false;
            updatePreviewTexture();
        }

        // Ensure clean backdrop obscuring game scene
        this.method_52752(g);

        // -------------------------------------------------------------------------
        // 1. Draw main Bedrock box
        // -------------------------------------------------------------------------
        int x = winX;
        int y = winY;
        int w = winW;
        int h = winH;

        // Dark border frame
        g.method_25294(x - 1, y - 1, x + w + 1, y + h + 1, 0xFF141414);
        g.method_25294(x, y, x + w, y + h, 0xFF2D2D2D);

        // Header bar
        g.method_25294(x, y, x + w, y + 25, 0xFF383838);
        g.method_25294(x, y + 24, x + w, y + 25, 0xFF1E1E1E);

        // Center Title
        g.method_27534(this.field_22793, this.field_22785, x + w / 2, y + 8, 0xFFFFFFFF);

        // -------------------------------------------------------------------------
        // 2. Sidebar background (left panel)
        // -------------------------------------------------------------------------
        g.method_25294(x, y + 25, x + sidebarW, y + h, 0xFF272727);
        g.method_25294(x + sidebarW, y + 25, x + sidebarW + 1, y + h, 0xFF1C1C1C);

        // -------------------------------------------------------------------------
        // 3. Content panel container (recessed scroll pane)
        // -------------------------------------------------------------------------
        g.method_25294(contentX - 2, contentY - 2, contentX + contentW + 2, contentY + contentH + 2, 0xFF323232);
        // Inset bezel lines
        g.method_25294(contentX - 2, contentY - 2, contentX + contentW + 2, contentY - 1, 0xFF242424);
        g.method_25294(contentX - 2, contentY - 2, contentX - 1, contentY + contentH + 2, 0xFF242424);

        // Mock scrollbars
        int sbX = contentX + contentW + 3;
        int sbY = contentY;
        int sbH = contentH;
        g.method_25294(sbX, sbY, sbX + 3, sbY + sbH, 0xFF222222);
        g.method_25294(sbX, sbY + 4, sbX + 3, sbY + 36, 0xFFCCCCCC); // Scroll grip

        // -------------------------------------------------------------------------
        // 4. Preview Panel
        // -------------------------------------------------------------------------
        renderPreviewFrame(g, mouseX, mouseY);

        // -------------------------------------------------------------------------
        // 5. Section headers inside content zone
        // -------------------------------------------------------------------------
        renderTabContentLabels(g);

        // Draw Buttons / Sliders
        super.method_25394(g, mouseX, mouseY, delta);
    }

    private void renderTabContentLabels(class_332 g) {
        int x = contentX;
        int y = contentY + 2;

        switch (currentTab) {
            case GENERAL -> {
                int rowGap = 36;
                g.method_51439(this.field_22793, class_2561.method_43471("photoalbum.config.flash"), x + 1, y, 0xFFAAAAAA, false);
                g.method_51439(this.field_22793, class_2561.method_43471("photoalbum.config.player_names"), x + 1, y + rowGap, 0xFFAAAAAA, false);
                g.method_51439(this.field_22793, class_2561.method_43471("photoalbum.config.map_icon"), x + 1, y + rowGap * 2, 0xFFAAAAAA, false);
                g.method_51439(this.field_22793, class_2561.method_43471("photoalbum.config.privacy"), x + 1, y + rowGap * 3, 0xFFAAAAAA, false);
                g.method_51439(this.field_22793, class_2561.method_43471("photoalbum.config.key"), x + 1, y + rowGap * 4, 0xFFAAAAAA, false);
            }
            case QUALITY -> {
                g.method_51439(this.field_22793, class_2561.method_43471("photoalbum.config.section.color"), x + 1, y + 26, 0xFFAAAAAA, false);
                g.method_51439(this.field_22793, class_2561.method_43471("photoalbum.config.section.adjustments"), x + 1, y + 65, 0xFFAAAAAA, false);
            }
            case ABOUT -> {
                int cx = x + 4;
                int cy = y + 2;
                int cw = contentW - 8;

                // About box header
                g.method_25294(cx, cy, cx + cw, cy + 30, 0xFF242424);
                g.method_25294(cx, cy, cx + cw, cy + 1, 0xFF4A4A4A);

                g.method_51439(this.field_22793, class_2561.method_43471("photoalbum.config.about.version").method_27695(class_124.field_1065, class_124.field_1067), cx + 6, cy + 6, 0xFFFFAA00, false);
                g.method_51439(this.field_22793, class_2561.method_43471("photoalbum.config.about.by").method_27692(class_124.field_1080), cx + 6, cy + 18, 0xFFAAAAAA, false);

                // Description block
                int descY = cy + 34;
                g.method_25294(cx, descY, cx + cw, descY + 28, 0xFF282828);
                g.method_25294(cx, descY, cx + cw, descY + 1, 0xFF3D3D3D);

                g.method_65179(this.field_22793, class_2561.method_43471("photoalbum.config.about.desc"), cx + 5, descY + 5, cw - 10, 0xFFDDDDDD);

                // Two info boxes side by side: Shortcuts & Tips
                int cardsY = descY + 32;
                int cardW = (cw - 6) / 2;
                int cardH = 82;

                int leftCardX = cx;
                int rightCardX = cx + cardW + 6;

                // Shortcut Information Card
                g.method_25294(leftCardX, cardsY, leftCardX + cardW, cardsY + cardH, 0xFF242424);
                g.method_25294(leftCardX, cardsY, leftCardX + cardW, cardsY + 1, 0xFF3D3D3D);
                g.method_51439(this.field_22793, class_2561.method_43471("photoalbum.config.section.shortcuts").method_27695(class_124.field_1075, class_124.field_1067), leftCardX + 5, cardsY + 5, 0xFF55FFFF, false);
                g.method_51439(this.field_22793, class_2561.method_43471("photoalbum.config.shortcuts.c"), leftCardX + 5, cardsY + 18, 0xFFCCCCCC, false);
                g.method_51439(this.field_22793, class_2561.method_43471("photoalbum.config.shortcuts.f"), leftCardX + 5, cardsY + 31, 0xFFCCCCCC, false);
                g.method_51439(this.field_22793, class_2561.method_43471("photoalbum.config.shortcuts.o"), leftCardX + 5, cardsY + 44, 0xFFCCCCCC, false);
                g.method_51439(this.field_22793, class_2561.method_43471("photoalbum.config.shortcuts.space"), leftCardX + 5, cardsY + 57, 0xFFCCCCCC, false);

                // Tips Information Card
                g.method_25294(rightCardX, cardsY, rightCardX + cardW, cardsY + cardH, 0xFF242424);
                g.method_25294(rightCardX, cardsY, rightCardX + cardW, cardsY + 1, 0xFF3D3D3D);
                g.method_51439(this.field_22793, class_2561.method_43470("✦ Astuces & Conseils").method_27695(class_124.field_1060, class_124.field_1067), rightCardX + 5, cardsY + 5, 0xFF81C784, false);

                g.method_65179(this.field_22793, class_2561.method_43471("photoalbum.config.about.tip1"), rightCardX + 5, cardsY + 18, cardW - 10, 0xFFA5D6A7);
                g.method_65179(this.field_22793, class_2561.method_43471("photoalbum.config.about.tip2"), rightCardX + 5, cardsY + 48, cardW - 10, 0xFFA5D6A7);
            }
        }
    }

    @Override
    public void method_25432() {
        super.method_25432();
        if (previewTexture != null && field_22787 != null) {
            field_22787.method_1531().method_4615(PREVIEW_TEXTURE_ID);
            previewTexture.close();
            previewTexture = null;
        }
    }

    @Override
    public boolean method_25402(class_11909 event, boolean b) {
        if (listeningForKey) {
            if (System.currentTimeMillis() - listeningStartTime > 100) {
                if (PhotoAlbumClient.TAKE_PHOTO_KEY != null && field_22787 != null) {
                    class_3675.class_306 key = class_3675.class_307.field_1672.method_1447(event.method_74245());
                    PhotoAlbumClient.TAKE_PHOTO_KEY.method_1422(key);
                    class_304.method_1426();
                    field_22787.field_1690.method_1640();
                }
                listeningForKey = false;
                if (keyButton != null) {
                    keyButton.method_25355(getKeyButtonLabel());
                }
                return true;
            }
        }
        return super.method_25402(event, b);
    }

    @Override
    public boolean method_25404(class_11908 event) {
        if (listeningForKey) {
            if (event.method_74231()) {
                listeningForKey = false;
                if (keyButton != null) {
                    keyButton.method_25355(getKeyButtonLabel());
                }
                return true;
            }
            if (PhotoAlbumClient.TAKE_PHOTO_KEY != null && field_22787 != null) {
                class_3675.class_306 key = class_3675.method_15985(event);
                PhotoAlbumClient.TAKE_PHOTO_KEY.method_1422(key);
                class_304.method_1426();
                field_22787.field_1690.method_1640();
            }
            listeningForKey = false;
            if (keyButton != null) {
                keyButton.method_25355(getKeyButtonLabel());
            }
            return true;
        }
        return super.method_25404(event);
    }

    @Override
    public void method_25419() {
        listeningForKey = false;
        config.save();
        if (field_22787 != null) {
            field_22787.method_29970(parent);
        }
    }
}
