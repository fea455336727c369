// Stand-in for Minecraft 26.1 (the in-game GUI: open screen, HUD titles and overlay): what Photo Album calls, plus the host's frame.
package net.minecraft.client.gui;

import com.mojang.blaze3d.platform.NativeImage;
import java.awt.image.BufferedImage;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class Gui {
    private final Minecraft minecraft;
    public final Hud hud = new Hud();
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Screen screen() {
        return screen;
    }

    // The old screen is removed; a new one is laid out at the GUI size, closing re-reads held keys.
    public void setScreen(Screen screen) {
        if (this.screen != null) {
            this.screen.removed();
        }
        this.screen = screen;
        if (screen == null) {
            KeyMapping.setAll();
        } else {
            KeyMapping.releaseAll();
            screen.init(minecraft, Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
        }
    }

    public void tick() {
        hud.titleTime = Math.max(0, hud.titleTime - 1);
        hud.overlayTime = Math.max(0, hud.overlayTime - 1);
    }

    // Host side: one frame at GUI size: the world view, the HUD, then the open screen.
    public BufferedImage render(int mouseX, int mouseY, float partialTick) {
        BufferedImage frame = new BufferedImage(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        NativeImage view = minecraft.gameRenderer.mainRenderTarget().readPixels();
        frame.createGraphics().drawImage(view.asBufferedImage(), 0, 0, frame.getWidth(), frame.getHeight(), null);
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(minecraft, frame);
        Font font = minecraft.font;
        int w = frame.getWidth();
        int h = frame.getHeight();
        if (!hud.isHidden()) {
            // The overlay message is drawn without fading here, unlike the game, which fades it
            // out near the end of its time.
            if (hud.overlayTime > 0 && hud.overlayMessage != null) {
                g.centeredText(font, hud.overlayMessage, w / 2, h - 68, 0xFFFFFFFF);
            }
            // Titles stay fully opaque for all their ticks here; the game fades them in and out
            // over fadeIn and fadeOut ticks.
            if (hud.titleTime > 0 && hud.title != null) {
                g.pose().pushMatrix();
                g.pose().translate(w / 2f, h / 2f);
                // Title at twice and subtitle at normal size here; the game scales them by four
                // and two.
                g.pose().scale(2, 2);
                g.centeredText(font, hud.title, 0, -10, 0xFFFFFFFF);
                if (hud.subtitle != null) {
                    g.pose().scale(0.5F, 0.5F);
                    g.centeredText(font, hud.subtitle, 0, 5, 0xFFFFFFFF);
                }
                g.pose().popMatrix();
            }
        }
        if (screen != null) {
            screen.extractRenderStateWithTooltipAndSubtitles(g, mouseX, mouseY, partialTick);
        }
        return frame;
    }

    public class Hud {
        public Component title;
        public Component subtitle;
        public Component overlayMessage;
        public int titleTime;
        public int overlayTime;
        private int fadeIn = 10;
        private int stay = 70;
        private int fadeOut = 20;

        // Hidden HUD is options.hideGui (F1).
        public boolean isHidden() {
            return minecraft.options.hideGui;
        }

        public void toggle() {
            minecraft.options.hideGui = !minecraft.options.hideGui;
        }

        public void setTimes(int fadeIn, int stay, int fadeOut) {
            this.fadeIn = fadeIn;
            this.stay = stay;
            this.fadeOut = fadeOut;
        }

        public void setTitle(Component title) {
            this.title = title;
            titleTime = fadeIn + stay + fadeOut;
        }

        public void setSubtitle(Component subtitle) {
            this.subtitle = subtitle;
        }

        public void setOverlayMessage(Component message) {
            overlayMessage = message;
            overlayTime = 60;
        }
    }
}
