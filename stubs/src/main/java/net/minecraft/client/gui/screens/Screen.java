// Stand-in for Minecraft 26.1 (screen): layout at a GUI size, widgets, input dispatch, drawing.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<AbstractWidget> children = new ArrayList<>();
    private final List<AbstractWidget> renderables = new ArrayList<>();
    private AbstractWidget focused;
    private boolean dragging;

    protected Screen(Component title) {
        this.title = title;
        this.minecraft = Minecraft.getInstance();
        this.font = minecraft != null ? minecraft.font : null;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        repositionElements();
    }

    protected void init() {
    }

    protected void repositionElements() {
        clearWidgets();
        setFocused(null);
        init();
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        renderables.add(widget);
        return addWidget(widget);
    }

    protected <T extends AbstractWidget> T addWidget(T widget) {
        children.add(widget);
        return widget;
    }

    protected void clearWidgets() {
        children.clear();
        renderables.clear();
    }

    public List<AbstractWidget> children() {
        return children;
    }

    public void setFocused(AbstractWidget widget) {
        if (focused != null) {
            focused.setFocused(false);
        }
        focused = widget;
        if (widget != null) {
            widget.setFocused(true);
        }
    }

    public void tick() {
    }

    public void removed() {
    }

    public void onClose() {
        minecraft.setScreen(null);
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    public boolean isPauseScreen() {
        return true;
    }

    public boolean isInGameUi() {
        return false;
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (AbstractWidget child : List.copyOf(children)) {
            if (child.mouseClicked(event, doubleClick)) {
                setFocused(child);
                dragging = event.button() == 0;
                return true;
            }
        }
        return false;
    }

    public boolean mouseReleased(MouseButtonEvent event) {
        if (event.button() == 0 && dragging) {
            dragging = false;
            return focused != null && focused.mouseReleased(event);
        }
        return false;
    }

    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        return focused != null && dragging && event.button() == 0 && focused.mouseDragged(event, dragX, dragY);
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        for (AbstractWidget child : children) {
            if (child.isMouseOver(mouseX, mouseY) && child.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) {
                return true;
            }
        }
        return false;
    }

    public boolean keyPressed(KeyEvent event) {
        if (event.isEscape() && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        // Tab and arrow keys never move focus here; the game's screens use them to navigate
        // between widgets.
        return focused != null && focused.keyPressed(event);
    }

    public boolean keyReleased(KeyEvent event) {
        return focused != null && focused.keyReleased(event);
    }

    public boolean charTyped(CharacterEvent event) {
        return focused != null && focused.charTyped(event);
    }

    // A frame: background, the screen, then the tooltip of the hovered widget.
    public void extractRenderStateWithTooltipAndSubtitles(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        extractBackground(graphics, mouseX, mouseY, partialTick);
        extractRenderState(graphics, mouseX, mouseY, partialTick);
        for (AbstractWidget w : renderables) {
            if (w.visible && w.isHovered() && w.getTooltip() != null) {
                var lines = font.split(w.getTooltip().message(), 170);
                // The tooltip keeps a fixed offset from the pointer and may run past the screen
                // edge; the game's positioner keeps it on screen.
                int x = mouseX + 12;
                int y = mouseY - 12;
                int tw = lines.stream().mapToInt(font::width).max().orElse(0);
                graphics.fill(x - 3, y - 3, x + tw + 3, y + lines.size() * 10 + 1, 0xF0100010);
                for (int i = 0; i < lines.size(); i++) {
                    graphics.text(font, lines.get(i), x, y + i * 10, 0xFFFFFFFF, true);
                }
            }
        }
    }

    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        extractTransparentBackground(graphics);
    }

    public void extractTransparentBackground(GuiGraphicsExtractor graphics) {
        // One flat fill here; the game draws a gradient from this colour to a slightly darker one
        // at the bottom.
        graphics.fill(0, 0, width, height, 0xC0101010);
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget w : List.copyOf(renderables)) {
            w.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }
    }
}
