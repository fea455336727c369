/*
 * Shows a photo album item stack as a two-page book on the client, with photo, map and journal
 * sections and, when the tcgmod id is loaded, card-collection sections. The active section's
 * entries are read from the stack with PhotoAlbumItem.getPages into the shared `pages` list. Each
 * edit (inserting a filled map from the inventory, removing, stamping, captioning) changes that
 * list in place, writes it back with savePages and sends an UpdateAlbumPayload to the server.
 * currentSection and currentSpread choose what is shown, and updatePageState must run after either
 * changes so padding, clamping, button visibility and button positions stay in step. Opened from a
 * lectern, the editing paths return early and closing sends a take request instead.
 */
package com.ixlavan.photoalbum.client.render;

import com.ixlavan.photoalbum.items.PhotoAlbumItem;
import com.ixlavan.photoalbum.networking.LecternAlbumPayload;
import com.ixlavan.photoalbum.networking.UpdateAlbumPayload;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.state.MapRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

/**
 * Client-only screen; it does not pause the game, and all of its state lives in the fields below
 * until the screen is closed.
 */
@Environment(EnvType.CLIENT)
public class PhotoAlbumScreen extends Screen {
    /**
     * Texture sheets sampled by blit: the book background is read from a 512×512 sheet, while the
     * tab and widget sheets are addressed as 256×256. On the tab sheet, rows at v = 0, 32 and 64
     * hold the idle, hovered and active looks; the collection tabs read the column starting at u =
     * 80.
     */
    public static final Identifier ALBUM_BG_TEXTURE = Identifier.fromNamespaceAndPath("photoalbum",
            "textures/gui/photo_album.png");
    public static final Identifier TABS_TEXTURE = Identifier.fromNamespaceAndPath("photoalbum",
            "textures/gui/tabs.png");
    public static final Identifier WIDGETS_TEXTURE = Identifier.fromNamespaceAndPath("photoalbum",
            "textures/gui/widgets.png");
    /**
     * Size of the centered book. Every draw and every hit test recomputes its origin as left =
     * (width - BOOK_WIDTH) / 2 and top = (height - BOOK_HEIGHT) / 2, so a 480×270 screen gives
     * left = 95 and top = 37. All offsets in this class are relative to that origin.
     */
    private static final int BOOK_WIDTH = 290;
    private static final int BOOK_HEIGHT = 196;
    /**
     * Edge length of a map picture on a page. Map data is 128 pixels square, so renderPage scales
     * it by 70 / 128, and the photo hit boxes in mouseClicked use the same 70.
     */
    private static final int PHOTO_SIZE = 70;

    /**
     * A stamp a page can carry: id is the string stored in AlbumPage.stamp, item is the icon drawn
     * in the badge, and translationKey names the tooltip text.
     */
    public record StampDefinition(String id, Item item, String translationKey) {
    }

    /**
     * The array order is the order cycleStamp steps through. Entry 0 has an empty id and a null
     * item; it is both the fallback for unknown ids and the entry that follows the last one.
     * Reordering changes the cycle, and removing an entry makes pages that stored its id show as
     * having no stamp.
     */
    public static final StampDefinition[] STAMPS = {
            new StampDefinition("", null, "photoalbum.stamp.none"),
            new StampDefinition("star", Items.NETHER_STAR, "photoalbum.stamp.star"),
            new StampDefinition("heart", Items.POPPY, "photoalbum.stamp.heart"),
            new StampDefinition("emerald", Items.EMERALD, "photoalbum.stamp.emerald"),
            new StampDefinition("diamond", Items.DIAMOND, "photoalbum.stamp.diamond"),
            new StampDefinition("trophy", Items.GOLDEN_APPLE, "photoalbum.stamp.trophy"),
            new StampDefinition("creeper", Items.CREEPER_HEAD, "photoalbum.stamp.creeper"),
            new StampDefinition("sun", Items.SUNFLOWER, "photoalbum.stamp.sun"),
            new StampDefinition("fire", Items.FIRE_CHARGE, "photoalbum.stamp.fire"),
            new StampDefinition("compass", Items.COMPASS, "photoalbum.stamp.compass"),
            new StampDefinition("sword", Items.IRON_SWORD, "photoalbum.stamp.sword"),
            new StampDefinition("feather", Items.FEATHER, "photoalbum.stamp.feather"),
            new StampDefinition("clock", Items.CLOCK, "photoalbum.stamp.clock"),
            new StampDefinition("map", Items.FILLED_MAP, "photoalbum.stamp.map"),
            new StampDefinition("book", Items.WRITABLE_BOOK, "photoalbum.stamp.book")
    };

    /**
     * Linear search by id. Null, empty and unknown ids all return STAMPS[0], so callers never
     * receive null and can test item() for the no-stamp case.
     */
    public static StampDefinition getStamp(String id) {
        if (id == null || id.isEmpty()) {
            return STAMPS[0];
        }
        for (StampDefinition def : STAMPS) {
            if (def.id().equals(id)) {
                return def;
            }
        }
        return STAMPS[0];
    }

    /**
     * Button drawn in one of five styles that runs onPress when clicked. The screen draws every
     * instance itself from extractRenderState, so its visible flag, set by updatePageState,
     * controls both drawing and whether isHovered reports true.
     */
    public static class VintageButtonWidget extends AbstractWidget {
        private final Runnable onPress;
        /**
         * Not final, so switchSection can restyle the tab buttons in place without building new
         * widgets.
         */
        private ButtonStyle style;

        public enum ButtonStyle {
            PARCHMENT,
            TAB_ACTIVE,
            TAB_INACTIVE,
            LEATHER_CLASP,
            PAGE_TURN
        }

        public VintageButtonWidget(int x, int y, int width, int height, Component message, Runnable onPress,
                ButtonStyle style) {
            super(x, y, width, height, message);
            this.onPress = onPress;
            this.style = style;
        }

        public VintageButtonWidget(int x, int y, int width, int height, Component message, Runnable onPress) {
            this(x, y, width, height, message, onPress, ButtonStyle.PARCHMENT);
        }

        public void setStyle(ButtonStyle style) {
            this.style = style;
        }

        /**
         * A null callback is allowed and makes the button inert.
         */
        @Override
        public void onClick(MouseButtonEvent event, boolean doubleClick) {
            if (onPress != null) {
                onPress.run();
            }
        }

        /**
         * Half-open hit test that also requires the widget to be visible. It is used for tooltips,
         * such as the one over the close clasp, rather than for clicks.
         */
        public boolean isHovered(int mouseX, int mouseY) {
            return this.visible && mouseX >= this.getX() && mouseX < this.getX() + this.getWidth()
                    && mouseY >= this.getY() && mouseY < this.getY() + this.getHeight();
        }

        /**
         * Returns at once when hidden. Each style draws its own background and picks a text color,
         * then the message is centered; the LEATHER_CLASP branch returns before the text step, so
         * that style shows only its texture.
         */
        @Override
        public void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
            if (!this.visible)
                return;

            int x = this.getX();
            int y = this.getY();
            int w = this.getWidth();
            int h = this.getHeight();
            boolean hovered = mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;

            int textColor;
            switch (style) {
                case TAB_ACTIVE: {
                    // The active tab always reads the v = 64 row, regardless of hover.
                    float u = 0;
                    float v = 64;
                    graphics.blit(RenderPipelines.GUI_TEXTURED, TABS_TEXTURE, x, y, u, v, w, h, 256, 256);
                    textColor = 0xFF2A1406;
                    break;
                }
                case TAB_INACTIVE: {
                    float u = 0;
                    // Inactive tabs switch to the v = 32 row and darker text while hovered.
                    float v = hovered ? 32 : 0;
                    graphics.blit(RenderPipelines.GUI_TEXTURED, TABS_TEXTURE, x, y, u, v, w, h, 256, 256);
                    textColor = hovered ? 0xFF2A1406 : 0xFF5A381E;
                    break;
                }
                case LEATHER_CLASP: {
                    // The clasp reads from the widgets sheet, shifting right by 32 pixels for its
                    // hovered frame.
                    float u = hovered ? 32 : 0;
                    float v = 0;
                    graphics.blit(RenderPipelines.GUI_TEXTURED, WIDGETS_TEXTURE, x, y, u, v, w, h, 256, 256);
                    return;
                }
                case PAGE_TURN: {
                    // Page-turn arrows have no background; hovering adds a translucent fill behind
                    // the arrow and brightens the text.
                    textColor = hovered ? 0xFFD89B38 : 0xFF7A5636;
                    if (hovered) {
                        graphics.fill(x, y, x + w, y + h, 0x33D89B38);
                    }
                    break;
                }
                default: {
                    // Parchment style: a solid fill with a one-pixel border. The border lines sit
                    // on x + w - 1 and y + h - 1 because both ends are inclusive, so they stay
                    // inside the fill.
                    int bgColor = hovered ? 0xFFFAF3E3 : 0xFFEADDC5;
                    int borderColor = hovered ? 0xFFD89B38 : 0xFF9E7A52;
                    textColor = hovered ? 0xFF211105 : 0xFF4A2A12;

                    graphics.fill(x, y, x + w, y + h, bgColor);
                    graphics.horizontalLine(x, x + w - 1, y, borderColor);
                    graphics.horizontalLine(x, x + w - 1, y + h - 1, borderColor);
                    graphics.verticalLine(x, y, y + h - 1, borderColor);
                    graphics.verticalLine(x + w - 1, y, y + h - 1, borderColor);
                    break;
                }
            }

            // Centers the message inside the widget with integer division; a 64-wide tab with a
            // 30-pixel label gives textX = x + 17.
            Minecraft client = Minecraft.getInstance();
            if (client != null) {
                int textW = client.font.width(this.getMessage().getString());
                int textX = x + (w - textW) / 2;
                int textY = y + (h - client.font.lineHeight) / 2;
                graphics.text(client.font, this.getMessage(), textX, textY, textColor, false);
            }
        }

        /**
         * Narration uses the default button text built from the message.
         */
        @Override
        protected void updateWidgetNarration(NarrationElementOutput output) {
            this.defaultButtonNarrationText(output);
        }
    }

    /**
     * Vertical tab for one card collection. It is an inner class because drawing reads the
     * screen's currentCollection to decide whether it looks active; its label is the letter C
     * followed by the collection number.
     */
    private class CollectionTabWidget extends AbstractWidget {
        private final int collectionId;
        private final int color;
        private final Runnable onPress;

        public CollectionTabWidget(int x, int y, int width, int height, int collectionId, int color, Runnable onPress) {
            super(x, y, width, height, Component.literal("C" + collectionId));
            this.collectionId = collectionId;
            this.color = color;
            this.onPress = onPress;
        }

        public int getCollectionId() {
            return collectionId;
        }

        @Override
        public void onClick(MouseButtonEvent event, boolean doubleClick) {
            if (onPress != null) {
                onPress.run();
            }
        }

        public boolean isHovered(int mouseX, int mouseY) {
            return this.visible && mouseX >= this.getX() && mouseX < this.getX() + this.getWidth()
                    && mouseY >= this.getY() && mouseY < this.getY() + this.getHeight();
        }

        @Override
        public void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
            if (!this.visible)
                return;

            int x = this.getX();
            int y = this.getY();
            int w = this.getWidth();
            int h = this.getHeight();
            // The tab is pushed right by 2 pixels when it is the current collection and by 1 when
            // hovered, so the chosen one stands out from the column; the texture row follows the
            // same three states.
            boolean isActive = collectionId == currentCollection;
            boolean hovered = mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;

            float v = isActive ? 64.0f : (hovered ? 32.0f : 0.0f);
            int drawX = isActive ? x + 2 : (hovered ? x + 1 : x);
            graphics.blit(RenderPipelines.GUI_TEXTURED, TABS_TEXTURE, drawX, y, 80.0f, v, w, h, 256, 256);

            // A two-pixel color strip near the tab's right edge, inset 4 pixels from top and
            // bottom, shows the collection's color from init.
            graphics.fill(drawX + w - 4, y + 4, drawX + w - 2, y + h - 4, color);

            Minecraft client = Minecraft.getInstance();
            if (client != null) {
                int textW = client.font.width(this.getMessage().getString());
                int textX = drawX + (w - textW) / 2;
                int textY = y + (h - client.font.lineHeight) / 2;
                int textColor = isActive ? 0xFF2A1406 : (hovered ? 0xFF2A1406 : 0xFF5A381E);
                graphics.text(client.font, this.getMessage(), textX, textY, textColor, false);
            }
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput output) {
            this.defaultButtonNarrationText(output);
        }
    }

    /**
     * Rarity data for one card. rarityKey is appended to translation keys such as
     * tcgmod.rarity.<key> and tcgmod.finish.<key>, rarityColor is an ARGB text color, and format
     * styles the card name in tooltips.
     */
    public record TcgCardMeta(int id, String rarityKey, int rarityColor, ChatFormatting format) {
    }

    /**
     * Rarity bands by 1-based card number: 1–10 commune, 11–18 peu_commune, 19–24 rare, 25–28
     * ultra_rare, anything above 28 secret_rare; card 19 gives rare, and zero or negative numbers
     * fall into the first band. The same cut-offs appear in getTcgCardRarityKey,
     * renderTcgCollectionSummary and the row maxima 10, 8, 6, 4 and 2, so they have to change
     * together.
     */
    public static TcgCardMeta getTcgCardMeta(int cardNumber) {
        if (cardNumber <= 10)
            return new TcgCardMeta(cardNumber, "commune", 0xFF666666, ChatFormatting.WHITE);
        if (cardNumber <= 18)
            return new TcgCardMeta(cardNumber, "peu_commune", 0xFF2E7D32, ChatFormatting.GREEN);
        if (cardNumber <= 24)
            return new TcgCardMeta(cardNumber, "rare", 0xFF0277BD, ChatFormatting.AQUA);
        if (cardNumber <= 28)
            return new TcgCardMeta(cardNumber, "ultra_rare", 0xFF7B1FA2, ChatFormatting.LIGHT_PURPLE);
        return new TcgCardMeta(cardNumber, "secret_rare", 0xFFD89B38, ChatFormatting.GOLD);
    }

    /**
     * The player whose inventory supplies and receives maps during edits.
     */
    private final Player player;
    private final InteractionHand hand;
    /**
     * The stack this screen reads pages from and writes them back to with savePages; hand
     * identifies it to the server in every UpdateAlbumPayload.
     */
    private final ItemStack albumStack;
    /**
     * When true the album is read-only: insert, remove, stamp and caption paths return early, and
     * the clasp sends a take request for lecternPos, which may be null.
     */
    private final boolean isLectern;
    private final BlockPos lecternPos;

    /**
     * Upper bound for switchCollection and the number of collection tabs init creates. init takes
     * tab colors from a five-entry array, so the value has to stay at five or less.
     */
    public static final int AVAILABLE_TCG_COLLECTIONS = 1;
    /**
     * Read once in the constructor; it decides whether the card tab and collection tabs exist at
     * all.
     */
    private final boolean hasTcgMod;

    /**
     * Section index: 0 photos, 1 maps, 2 journal, and 3 + (n − 1) for card collection n, so every
     * value of 3 or more is a card section.
     */
    private int currentSection;
    /**
     * Index of the open two-page spread. In normal sections it shows pages 2s and 2s + 1. In a
     * card section it shows slots 4s to 4s + 3, except spread 7, which shows slots 28 and 29 and
     * then the summary panel; that gives 30 slots over eight spreads.
     */
    private int currentSpread = 0;

    /**
     * Working copy of the current section's pages. It is reloaded on every section switch and
     * padded with blank pages as needed; edits change its entries in place before savePages writes
     * the whole list.
     */
    private List<PhotoAlbumItem.AlbumPage> pages;

    // Buttons
    private VintageButtonWidget firstPageButton;
    /**
     * Navigation arrows; updatePageState decides which of them are visible at the current spread.
     */
    private VintageButtonWidget previousPageButton;
    private VintageButtonWidget nextPageButton;
    private VintageButtonWidget lastPageButton;

    /**
     * Section tabs kept so switchSection can restyle them; tcgTab stays null when the tcgmod id is
     * not loaded.
     */
    private VintageButtonWidget photosTab;
    private VintageButtonWidget mapsTab;
    private VintageButtonWidget journalTab;
    /**
     * 1-based number of the card collection being shown; switchCollection keeps it between 1 and
     * AVAILABLE_TCG_COLLECTIONS.
     */
    private int currentCollection = 1;
    private VintageButtonWidget tcgTab;
    /**
     * Cleared and refilled by init, which runs again whenever the screen is resized, so tabs from
     * earlier layouts do not pile up.
     */
    private final List<CollectionTabWidget> collectionTabs = new ArrayList<>();
    private VintageButtonWidget quickDepositButton;
    /**
     * 1-based card number of the open card zoom, or -1. Any value above 0 makes renderZoomView
     * draw the card view instead of the photo view.
     */
    private int zoomedTcgCardNum = -1;
    private int hoveredTcgSlot = -1;

    /**
     * Countdown in client ticks for the completion overlay: set to 140 by triggerAlbumCompletion,
     * lowered by one in tick, and set to 0 by any mouse click.
     */
    private int completionCelebrationTicks = 0;

    private VintageButtonWidget removeLeftPhotoButton;
    private VintageButtonWidget editLeftCaptionButton;
    private VintageButtonWidget removeRightPhotoButton;
    private VintageButtonWidget editRightCaptionButton;

    /**
     * At most one of these is true, because both toggles call finishEditing before setting their
     * own flag. While either is set, typed keys go to that page's caption.
     */
    private boolean isEditingLeftCaption = false;
    private boolean isEditingRightCaption = false;
    /**
     * Character index into the caption being edited; the edit paths clamp it to the caption length
     * before use.
     */
    private int cursorPosition = 0;

    /**
     * The leather clasp that closes the screen.
     */
    private VintageButtonWidget doneButton;

    /**
     * zoomedMapId of 0 or more means the zoom overlay is open. While it is, scrolling and page
     * keys are ignored and the next click or Escape closes it.
     */
    private int zoomedMapId = -1;
    private int zoomedPageIndex = -1;
    /**
     * Caption, day and stamp are copied when the zoom opens, so the overlay shows that snapshot;
     * only cycleStamp updates zoomedStamp while it is open.
     */
    private String zoomedCaption = "";
    private int zoomedDay = -1;
    private String zoomedStamp = "";

    /**
     * Starts in section 0, loads its pages and opens at the spread holding the last filled page.
     * No widgets exist yet; init builds them once the screen has a size.
     */
    public PhotoAlbumScreen(Player player, InteractionHand hand, ItemStack albumStack, boolean isLectern,
            BlockPos lecternPos) {
        super(Component.translatable("item.photoalbum.photo_album"));
        this.player = player;
        this.hand = hand;
        this.albumStack = albumStack;
        this.isLectern = isLectern;
        this.lecternPos = lecternPos;
        // Checked once, so the tab set is fixed for the life of the screen.
        this.hasTcgMod = FabricLoader.getInstance().isModLoaded("tcgmod");
        this.currentSection = 0;

        // pages must be loaded before findInitialSpread, which scans it.
        this.pages = PhotoAlbumItem.getPages(albumStack, this.currentSection);
        this.currentSpread = findInitialSpread();
    }

    public PhotoAlbumScreen(Player player, InteractionHand hand, ItemStack albumStack, boolean isLectern) {
        this(player, hand, albumStack, isLectern, null);
    }

    public PhotoAlbumScreen(Player player, InteractionHand hand, ItemStack albumStack) {
        this(player, hand, albumStack, false, null);
    }

    /**
     * Every section number from 3 upward is a card collection.
     */
    private boolean isTcgSection() {
        return currentSection >= 3;
    }

    /**
     * Scans every inventory slot for a filled map whose MAP_ID equals mapId and returns false when
     * there is no player. renderTcgSlot and the slot tooltip call it for each visible slot on
     * every frame.
     */
    private boolean hasCardInInventory(int mapId) {
        if (player == null)
            return false;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack s = player.getInventory().getItem(i);
            if (PhotoAlbumItem.isFilledMap(s)) {
                MapId mapIdComp = s.get(DataComponents.MAP_ID);
                if (mapIdComp != null && mapIdComp.id() == mapId)
                    return true;
            }
        }
        return false;
    }

    /**
     * Same scan as hasCardInInventory, but returns the first matching slot index, or -1 when there
     * is none.
     */
    private int findSlotForMapIdInInventory(int mapId) {
        if (player == null)
            return -1;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack s = player.getInventory().getItem(i);
            if (PhotoAlbumItem.isFilledMap(s)) {
                MapId mapIdComp = s.get(DataComponents.MAP_ID);
                if (mapIdComp != null && mapIdComp.id() == mapId)
                    return i;
            }
        }
        return -1;
    }

    // Counts the cards of a collection that sit in their matching slot
    private int getCollectionCardCount(int col) {
        // For the open collection it counts from the in-memory list, which can hold edits and
        // padding that have not been reloaded; other collections are read from the stack at
        // section 3 + (col − 1).
        List<PhotoAlbumItem.AlbumPage> colPages = (col == currentCollection && pages != null) ? pages
                : PhotoAlbumItem.getPages(albumStack, 3 + (col - 1));
        // A slot counts only when it holds exactly its own card: for collection 1, slot 3 counts
        // if its mapId is 1003. The header count in extractRenderState instead counts any mapId of
        // 0 or more.
        int startMapId = 1000 + (col - 1) * PhotoAlbumItem.TCG_CARDS_PER_COLLECTION;
        int c = 0;
        for (int i = 0; i < Math.min(PhotoAlbumItem.TCG_CARDS_PER_COLLECTION, colPages.size()); i++) {
            if (colPages.get(i).mapId == startMapId + i)
                c++;
        }
        return c;
    }

    /**
     * Shows the 140-tick overlay, plays the challenge sound and puts the completion title and
     * subtitle on the HUD with fade-in, stay and fade-out times of 10, 80 and 20 ticks.
     */
    private void triggerAlbumCompletion() {
        completionCelebrationTicks = 140;
        if (this.minecraft != null && this.minecraft.player != null) {
            this.minecraft.player.playSound(SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, 1.0f, 1.0f);
        }
        if (this.minecraft != null && this.minecraft.gui != null && this.minecraft.gui.hud != null) {
            // Times must be set before the title for the new durations to take effect on this
            // title.
            this.minecraft.gui.hud.setTimes(10, 80, 20);
            this.minecraft.gui.hud.setTitle(Component.translatable("photoalbum.album.completed_title"));
            this.minecraft.gui.hud.setSubtitle(Component.translatable("photoalbum.album.completed_subtitle"));
        }
    }

    /**
     * Nothing is drawn once the countdown reaches 0.
     */
    private void renderCompletionCelebration(GuiGraphicsExtractor graphics) {
        if (completionCelebrationTicks <= 0)
            return;
        // A new stratum puts the box above the pages and tooltips already drawn this frame.
        graphics.nextStratum();
        int cx = this.width / 2;
        int cy = this.height / 2;
        int boxW = 260;
        int boxH = 56;
        int x1 = cx - boxW / 2;
        int y1 = cy - boxH / 2;
        int x2 = cx + boxW / 2;
        int y2 = cy + boxH / 2;
        // Three nested fills: a gold frame 3 pixels wide, a dark 1-pixel line, then an almost
        // opaque body, all on a 260×56 box centered on the screen.
        graphics.fill(x1 - 3, y1 - 3, x2 + 3, y2 + 3, 0xFFD89B38);
        graphics.fill(x1 - 1, y1 - 1, x2 + 1, y2 + 1, 0xFF42220B);
        graphics.fill(x1, y1, x2, y2, 0xF51A1108);
        Component titleText = Component.translatable("photoalbum.album.completed_title");
        Component subText = Component.translatable("photoalbum.album.completed_subtitle");
        graphics.centeredText(font, titleText, cx, cy - 14, 0xFFFFD700);
        graphics.centeredText(font, subText, cx, cy + 3, 0xFFFFAA00);
    }

    /**
     * Clamps the request into 1 to AVAILABLE_TCG_COLLECTIONS, so 0 becomes 1. Choosing the
     * collection already shown does nothing, and a real change goes through switchSection so
     * editing and zoom are reset.
     */
    private void switchCollection(int collection) {
        if (collection < 1)
            collection = 1;
        if (collection > AVAILABLE_TCG_COLLECTIONS)
            collection = AVAILABLE_TCG_COLLECTIONS;
        // currentCollection must be set before switchSection, because the section number is
        // computed from it.
        if (currentCollection != collection) {
            currentCollection = collection;
            switchSection(3 + (currentCollection - 1));
        }
    }

    /**
     * Does nothing on a lectern or outside a card section. It sends the quick-deposit request
     * first, then does the same thing locally: each empty slot i is filled from the inventory with
     * the map whose id is startMapId + i.
     */
    private void quickDepositTcg() {
        if (isLectern || !isTcgSection())
            return;
        // The payload carries no page index or text; the section number is what identifies the
        // collection.
        ClientPlayNetworking.send(new UpdateAlbumPayload(hand, currentSection, UpdateAlbumPayload.ACTION_QUICK_DEPOSIT_TCG, 0, ""));
        int startMapId = 1000 + (currentCollection - 1) * PhotoAlbumItem.TCG_CARDS_PER_COLLECTION;
        // Counted before any change so the celebration fires only when this call completes the
        // collection.
        int countBefore = getCollectionCardCount(currentCollection);
        boolean modified = false;
        // Pads the list so every slot index exists before the loop reads it.
        while (pages.size() < PhotoAlbumItem.TCG_CARDS_PER_COLLECTION) {
            pages.add(new PhotoAlbumItem.AlbumPage(-1, "", -1, "", null));
        }
        // Only empty slots (mapId below 0) are filled; slots that already hold a card are left
        // alone.
        for (int slotIdx = 0; slotIdx < PhotoAlbumItem.TCG_CARDS_PER_COLLECTION && slotIdx < pages.size(); slotIdx++) {
            PhotoAlbumItem.AlbumPage page = pages.get(slotIdx);
            if (page.mapId < 0) {
                int expectedMapId = startMapId + slotIdx;
                int invSlot = findSlotForMapIdInInventory(expectedMapId);
                if (invSlot >= 0) {
                    ItemStack invStack = player.getInventory().getItem(invSlot);
                    CompoundTag encoded = null;
                    // The inventory stack is encoded to NBT before it is removed. If encoding
                    // fails or the result is not a compound, the page keeps the map id with no
                    // NBT, and handleTcgSlotClick then rebuilds a plain filled map on removal.
                    try {
                        Tag tag = ItemStack.CODEC.encodeStart(
                                player.registryAccess().createSerializationContext(NbtOps.INSTANCE), invStack)
                                .resultOrPartial(err -> {}).orElse(null);
                        if (tag instanceof CompoundTag c)
                            encoded = c;
                    } catch (Exception e) {
                    }
                    // One item is taken from the slot after it has been captured, so the saved NBT
                    // matches what left the inventory.
                    player.getInventory().removeItem(invSlot, 1);
                    page.mapId = expectedMapId;
                    page.itemNbt = encoded;
                    modified = true;
                }
            }
        }
        // Saves, plays a sound and refreshes only when at least one card moved.
        if (modified) {
            PhotoAlbumItem.savePages(albumStack, pages, currentSection);
            if (this.minecraft != null && this.minecraft.player != null) {
                this.minecraft.player.playSound(SoundEvents.EXPERIENCE_ORB_PICKUP, 1.0f, 1.0f);
            }
            updatePageState();
            int countAfter = getCollectionCardCount(currentCollection);
            // Fires only on the change from incomplete to complete, so depositing into a
            // collection that is already full does not start the celebration again.
            if (countAfter >= PhotoAlbumItem.TCG_CARDS_PER_COLLECTION && countBefore < PhotoAlbumItem.TCG_CARDS_PER_COLLECTION) {
                triggerAlbumCompletion();
            }
        }
    }

    /**
     * What counts as filled depends on the current section: a journal page is filled when it has a
     * day of 0 or more or a non-empty caption, any other page only when mapId is 0 or more. A null
     * page is never filled.
     */
    private boolean hasContent(PhotoAlbumItem.AlbumPage page) {
        if (page == null)
            return false;
        // The result for the same page can differ between sections, because the test reads
        // currentSection.
        if (currentSection == 2) {
            return page.day >= 0 || (page.caption != null && !page.caption.isEmpty());
        }
        return page.mapId >= 0;
    }

    /**
     * Picks the spread to open on. Card sections use the last filled slot divided by 4, capped at
     * 7, so a last slot of 17 opens spread 4. Other sections use the last filled page divided by
     * 2, so page 9 opens spread 4. With nothing filled, both give spread 0.
     */
    private int findInitialSpread() {
        if (isTcgSection()) {
            int lastIdx = 0;
            for (int i = 0; i < Math.min(PhotoAlbumItem.TCG_CARDS_PER_COLLECTION, pages.size()); i++) {
                if (hasContent(pages.get(i)))
                    lastIdx = i;
            }
            // The cap of 7 matches the eight spreads a card collection has.
            return Math.min(7, lastIdx / 4);
        } else {
            int lastPhotoIndex = 0;
            for (int i = 0; i < pages.size(); i++) {
                if (hasContent(pages.get(i)))
                    lastPhotoIndex = i;
            }
            // Integer division maps pages 2s and 2s + 1 to spread s.
            return lastPhotoIndex / 2;
        }
    }

    /**
     * Runs when the screen opens and again on every resize. It asks the server to sync unless on a
     * lectern, builds every widget from the centered book origin, and ends with updatePageState so
     * visibility and positions match the current section and spread.
     */
    @Override
    protected void init() {
        super.init();

        // Lectern albums are not tied to a hand, so no sync request is sent for them.
        if (!isLectern) {
            ClientPlayNetworking.send(
                    new UpdateAlbumPayload(hand, currentSection, UpdateAlbumPayload.ACTION_REQUEST_SYNC, 0, ""));
        }

        // Book origin; extractRenderState and mouseClicked compute the same values, so widgets and
        // drawn pages line up.
        int left = (this.width - BOOK_WIDTH) / 2;
        int top = (this.height - BOOK_HEIGHT) / 2;

        // Tabs
        int totalTabs = 3 + (hasTcgMod ? 1 : 0);
        // The 64×18 tabs sit side by side, centered on the book and 15 pixels above its top edge.
        // Four tabs span 256 pixels, so the first starts at left + (290 − 256) / 2 = left + 17;
        // with three it starts at left + 49.
        int tabW = 64;
        int tabH = 18;
        // Each later tab is placed by adding tabW to tabX after the one before it.
        int tabX = left + (BOOK_WIDTH - (totalTabs * tabW)) / 2;
        int tabY = top - 15;

        // Initial styles come from currentSection, so the right tab still looks active after a
        // resize rebuilds them.
        this.photosTab = this.addWidget(new VintageButtonWidget(
                tabX, tabY, tabW, tabH,
                Component.translatable("photoalbum.album.tab_photos"),
                () -> switchSection(0),
                currentSection == 0 ? VintageButtonWidget.ButtonStyle.TAB_ACTIVE
                        : VintageButtonWidget.ButtonStyle.TAB_INACTIVE));
        tabX += tabW;

        this.mapsTab = this.addWidget(new VintageButtonWidget(
                tabX, tabY, tabW, tabH,
                Component.translatable("photoalbum.album.tab_maps"),
                () -> switchSection(1),
                currentSection == 1 ? VintageButtonWidget.ButtonStyle.TAB_ACTIVE
                        : VintageButtonWidget.ButtonStyle.TAB_INACTIVE));
        tabX += tabW;

        this.journalTab = this.addWidget(new VintageButtonWidget(
                tabX, tabY, tabW, tabH,
                Component.translatable("photoalbum.album.tab_journal"),
                () -> switchSection(2),
                currentSection == 2 ? VintageButtonWidget.ButtonStyle.TAB_ACTIVE
                        : VintageButtonWidget.ButtonStyle.TAB_INACTIVE));
        tabX += tabW;

        if (hasTcgMod) {
            // The card tab opens the collection last shown, not always collection 1.
            this.tcgTab = this.addWidget(new VintageButtonWidget(
                    tabX, tabY, tabW, tabH,
                    Component.translatable("photoalbum.album.tab_tcg"),
                    () -> switchSection(3 + (currentCollection - 1)),
                    isTcgSection() ? VintageButtonWidget.ButtonStyle.TAB_ACTIVE
                            : VintageButtonWidget.ButtonStyle.TAB_INACTIVE));
        } else {
            this.tcgTab = null;
        }

        // Cleared first because init runs again on resize.
        this.collectionTabs.clear();
        if (hasTcgMod) {
            // Collection tabs form a column just past the right page at left + 282, 26 pixels
            // apart (22-pixel tabs with 4-pixel gaps), and are visible only in a card section.
            int rightX = left + 282;
            int startY = top + 22;
            int vTabH = 22;
            int gap = 4;
            int[] colors = new int[] { 0xFFD89B38, 0xFF2E7D32, 0xFF0277BD, 0xFF7B1FA2, 0xFFC62828 };
            for (int i = 1; i <= AVAILABLE_TCG_COLLECTIONS; i++) {
                final int colId = i;
                // For collection i the tab's y is startY + (i − 1) × 26, so collection 1 sits at
                // top + 22.
                int cTabY = startY + (i - 1) * (vTabH + gap);
                CollectionTabWidget tab = this.addWidget(new CollectionTabWidget(
                        rightX, cTabY, 26, vTabH, colId, colors[i - 1],
                        () -> switchCollection(colId)));
                // updatePageState sets this flag again each time it runs.
                tab.visible = isTcgSection();
                this.collectionTabs.add(tab);
            }
        }

        // Quick Deposit button on the right page of the last spread
        this.quickDepositButton = this.addWidget(new VintageButtonWidget(
                left + 173, top + 118, 84, 16,
                Component.translatable("photoalbum.album.quick_deposit"),
                this::quickDepositTcg));

        // Navigation buttons (based on full pages within 290px)
        // Left page center: left + 72. Right page center: left + 218.

        this.firstPageButton = this.addWidget(new VintageButtonWidget(
                left + 14, top + 157, 16, 15,
                Component.literal("|◀"),
                () -> {
                    // Jumps to spread 0, commits any caption being edited, plays the page sound
                    // and refreshes the layout.
                    this.currentSpread = 0;
                    finishEditing();
                    playPageSound();
                    updatePageState();
                },
                VintageButtonWidget.ButtonStyle.PAGE_TURN));

        // Moves back one spread and does nothing at spread 0.
        this.previousPageButton = this.addWidget(new VintageButtonWidget(
                left + 33, top + 157, 16, 15,
                Component.literal("◀"),
                () -> {
                    // The visibility set in updatePageState already hides this arrow at spread 0;
                    // this check backs that up.
                    if (this.currentSpread > 0) {
                        this.currentSpread--;
                        finishEditing();
                        playPageSound();
                        updatePageState();
                    }
                },
                VintageButtonWidget.ButtonStyle.PAGE_TURN));

        // Moves forward one spread, or adds a new spread when already on the last one.
        this.nextPageButton = this.addWidget(new VintageButtonWidget(
                left + 241, top + 157, 16, 15,
                Component.literal("▶"),
                () -> {
                    // Card sections stop at spread 7. Other sections stop at (pages.size() + 1) /
                    // 2 − 1, so seven pages give a last spread of 3.
                    int maxSpread = isTcgSection() ? 7 : (pages.size() + 1) / 2 - 1;
                    if (this.currentSpread < maxSpread) {
                        this.currentSpread++;
                        finishEditing();
                        playPageSound();
                        updatePageState();
                    } else if (!isTcgSection() && pages.size() < 100 && !isLectern) {
                        // On the last spread of a non-card section holding fewer than 100 pages,
                        // and not on a lectern, two blank pages are appended and opened. They are
                        // written to the stack only when a later edit calls savePages.
                        pages.add(new PhotoAlbumItem.AlbumPage(-1, "", -1, ""));
                        pages.add(new PhotoAlbumItem.AlbumPage(-1, "", -1, ""));
                        this.currentSpread++;
                        finishEditing();
                        playPageSound();
                        updatePageState();
                    }
                },
                VintageButtonWidget.ButtonStyle.PAGE_TURN));

        // Jumps to the spread holding the last filled page, or to spread 7 in a card section.
        this.lastPageButton = this.addWidget(new VintageButtonWidget(
                left + 260, top + 157, 16, 15,
                Component.literal("▶|"),
                () -> {
                    if (isTcgSection()) {
                        this.currentSpread = 7;
                    } else {
                        // This can move back from trailing empty spreads, since the target is the
                        // last filled page and not the end of the list.
                        int lastPhotoIndex = 0;
                        for (int i = 0; i < pages.size(); i++) {
                            if (hasContent(pages.get(i)))
                                lastPhotoIndex = i;
                        }
                        this.currentSpread = lastPhotoIndex / 2;
                    }
                    finishEditing();
                    playPageSound();
                    updatePageState();
                },
                VintageButtonWidget.ButtonStyle.PAGE_TURN));

        // Action buttons (positioned under the image frames)
        this.removeLeftPhotoButton = this.addWidget(new VintageButtonWidget(
                left + 40, top + 89, 18, 14,
                Component.translatable("photoalbum.album.remove_short"),
                () -> removeContent(this.currentSpread * 2)));

        // The remove and note buttons on both pages are placed and sized again by updatePageState
        // each time it runs, based on the page content and the label width.
        this.editLeftCaptionButton = this.addWidget(new VintageButtonWidget(
                left + 62, top + 89, 46, 14,
                Component.translatable("photoalbum.album.note_short"),
                this::toggleEditLeftCaption));

        this.removeRightPhotoButton = this.addWidget(new VintageButtonWidget(
                left + 186, top + 89, 18, 14,
                Component.translatable("photoalbum.album.remove_short"),
                () -> removeContent(this.currentSpread * 2 + 1)));

        this.editRightCaptionButton = this.addWidget(new VintageButtonWidget(
                left + 208, top + 89, 46, 14,
                Component.translatable("photoalbum.album.note_short"),
                this::toggleEditRightCaption));

        // The clasp is 28×34 and centered; its top sits 12 pixels above the book's bottom edge, so
        // most of it hangs below the page.
        int doneW = 28;
        int doneH = 34;
        int doneX = left + (BOOK_WIDTH - doneW) / 2;
        this.doneButton = this.addWidget(new VintageButtonWidget(
                doneX, top + BOOK_HEIGHT - 12, doneW, doneH,
                Component.empty(),
                () -> {
                    // Captions are committed before the screen closes so an edit in progress is
                    // saved and sent.
                    finishEditing();
                    // A lectern album sends a take request for its block position with an empty
                    // stack, and the screen closes afterwards either way.
                    if (isLectern && lecternPos != null) {
                        ClientPlayNetworking.send(
                                new LecternAlbumPayload(lecternPos, LecternAlbumPayload.ACTION_TAKE, ItemStack.EMPTY));
                    }
                    onClose();
                },
                VintageButtonWidget.ButtonStyle.LEATHER_CLASP));

        // Sets visibility and positions for the widgets just created.
        updatePageState();
    }

    /**
     * Adds a small random pitch change to each page turn; it needs a client player and is silent
     * without one.
     */
    private void playPageSound() {
        if (this.minecraft != null && this.minecraft.player != null) {
            float pitch = 0.95f + (float) Math.random() * 0.15f; // Randomize between 0.95 and 1.1
            this.minecraft.player.playSound(
                    SoundEvents.BOOK_PAGE_TURN, 0.9f, pitch);
        }
    }

    /**
     * Does nothing when the section is unchanged. Otherwise it commits any edit, loads the new
     * section, pads card sections, opens at the last filled spread, closes the zoom, restyles the
     * tabs, plays the page sound and refreshes.
     */
    private void switchSection(int section) {
        if (currentSection != section) {
            // Must run before currentSection and pages change, because finishEditing saves the
            // list and sends the caption under the current section.
            finishEditing();
            currentSection = section;
            // The list is replaced, not merged, so unsaved padding from the old section is
            // dropped.
            pages = PhotoAlbumItem.getPages(albumStack, currentSection);
            // Card sections are padded up to the full slot count, so every slot index can be read
            // directly.
            if (isTcgSection()) {
                while (pages.size() < PhotoAlbumItem.TCG_CARDS_PER_COLLECTION) {
                    pages.add(new PhotoAlbumItem.AlbumPage(-1, "", -1, ""));
                }
            }
            // The spread is worked out from the new list; the old spread number is not kept across
            // sections.
            currentSpread = findInitialSpread();
            zoomedMapId = -1; // reset any open zoom views
            zoomedPageIndex = -1;

            // Each tab is restyled from the new section; a null check covers tabs that were never
            // created.
            if (photosTab != null)
                photosTab.setStyle(
                        currentSection == 0 ? VintageButtonWidget.ButtonStyle.TAB_ACTIVE
                                : VintageButtonWidget.ButtonStyle.TAB_INACTIVE);
            if (mapsTab != null)
                mapsTab.setStyle(
                        currentSection == 1 ? VintageButtonWidget.ButtonStyle.TAB_ACTIVE
                                : VintageButtonWidget.ButtonStyle.TAB_INACTIVE);
            if (journalTab != null)
                journalTab.setStyle(
                        currentSection == 2 ? VintageButtonWidget.ButtonStyle.TAB_ACTIVE
                                : VintageButtonWidget.ButtonStyle.TAB_INACTIVE);
            if (tcgTab != null)
                tcgTab.setStyle(
                        isTcgSection() ? VintageButtonWidget.ButtonStyle.TAB_ACTIVE
                                : VintageButtonWidget.ButtonStyle.TAB_INACTIVE);
            // updatePageState runs last so the new spread is clamped and the buttons match.
            playPageSound();
            updatePageState();
        }
    }

    /**
     * Moves the page's stamp to the next entry in STAMPS, saves, tells the server with
     * ACTION_SET_STAMP and the new id, and plays a sound. It does nothing on a lectern, for an
     * index past the list, or for an empty page.
     */
    private void cycleStamp(int pageIndex) {
        if (isLectern)
            return;
        if (pageIndex < pages.size()) {
            PhotoAlbumItem.AlbumPage page = pages.get(pageIndex);
            if (!hasContent(page))
                return;
            // An unknown stored id resolves to entry 0, so it moves on to the first real stamp.
            StampDefinition currentDef = getStamp(page.stamp);
            int currentIndex = 0;
            for (int i = 0; i < STAMPS.length; i++) {
                if (STAMPS[i].id().equals(currentDef.id())) {
                    currentIndex = i;
                    break;
                }
            }
            // Wraps from the last entry back to 0, the no-stamp entry; from fire at index 8 it
            // goes to compass at index 9.
            int nextIndex = (currentIndex + 1) % STAMPS.length;
            page.stamp = STAMPS[nextIndex].id();

            // Keeps the zoomed badge in step when the stamped page is the one open in the zoom.
            if (zoomedPageIndex == pageIndex) {
                zoomedStamp = page.stamp;
            }

            // The whole list is saved locally before the server is told about the single changed
            // page.
            PhotoAlbumItem.savePages(albumStack, pages, currentSection);
            ClientPlayNetworking.send(new UpdateAlbumPayload(hand, currentSection,
                    UpdateAlbumPayload.ACTION_SET_STAMP, pageIndex, "", page.stamp));
            if (this.minecraft != null && this.minecraft.player != null) {
                this.minecraft.player.playSound(SoundEvents.UI_STONECUTTER_TAKE_RESULT, 0.7f, 1.4f);
            }
            updatePageState();
        }
    }

    /**
     * Brings the layout in line with currentSection and currentSpread: it clamps the spread, pads
     * pages, and sets visibility, labels and positions for the buttons. Every path that changes
     * the spread, section or content calls it afterwards.
     */
    private void updatePageState() {
        if (isTcgSection()) {
            // Card sections always have spreads 0 to 7, whatever the list size.
            if (currentSpread >= 8)
                currentSpread = 7;
            if (currentSpread < 0)
                currentSpread = 0;

            // Keeps every slot index valid for renderTcgSlot and handleTcgSlotClick.
            while (pages.size() < PhotoAlbumItem.TCG_CARDS_PER_COLLECTION) {
                pages.add(new PhotoAlbumItem.AlbumPage(-1, "", -1, "", null));
            }

            // Card slots use their own remove control, so the per-page photo buttons are hidden.
            removeLeftPhotoButton.visible = false;
            editLeftCaptionButton.visible = false;
            removeRightPhotoButton.visible = false;
            editRightCaptionButton.visible = false;

            // The arrows appear only when there is somewhere to go within spreads 0 to 7.
            firstPageButton.visible = this.currentSpread > 0;
            previousPageButton.visible = this.currentSpread > 0;
            nextPageButton.visible = this.currentSpread < 7;
            lastPageButton.visible = this.currentSpread < 7;

            // Tabs are shown only in card sections; the branch below hides them otherwise.
            for (CollectionTabWidget tab : collectionTabs) {
                if (tab != null)
                    tab.visible = true;
            }
            // Quick deposit appears only on the summary spread 7 and never on a lectern.
            if (quickDepositButton != null) {
                quickDepositButton.visible = (currentSpread == 7 && !isLectern);
            }
            return;
        }

        // Hide tcg collection tabs, and remove quick deposit button unconditionally
        // outside of the summary page!
        for (CollectionTabWidget tab : collectionTabs) {
            if (tab != null)
                tab.visible = false;
        }
        // Outside card sections quick deposit is always hidden.
        if (quickDepositButton != null) {
            quickDepositButton.visible = false;
        }

        // Spread count rounds up: 5 pages give 3 spreads. The minimum of 1 keeps an empty list at
        // spread 0, and the clamp below pulls back a spread left too far by a section switch or
        // removal.
        int totalSpreads = Math.max(1, (pages.size() + 1) / 2);
        if (currentSpread >= totalSpreads) {
            currentSpread = totalSpreads - 1;
        }

        // Left page is 2s and right page 2s + 1; spread 3 shows pages 6 and 7.
        int leftIdx = currentSpread * 2;
        int rightIdx = leftIdx + 1;

        // Padding guarantees both get calls below succeed and that the index checks in
        // mouseClicked and renderPage pass.
        while (pages.size() <= rightIdx) {
            pages.add(new PhotoAlbumItem.AlbumPage(-1, "", -1, ""));
        }

        PhotoAlbumItem.AlbumPage leftPage = pages.get(leftIdx);
        PhotoAlbumItem.AlbumPage rightPage = pages.get(rightIdx);

        int left = (this.width - BOOK_WIDTH) / 2;
        int top = (this.height - BOOK_HEIGHT) / 2;

        // The first and back arrows need a spread before this one.
        firstPageButton.visible = currentSpread > 0;
        previousPageButton.visible = currentSpread > 0;
        // The forward arrow stays visible up to spread 49, matching the 100-page limit at which it
        // stops adding pages; the jump-to-last arrow shows only when a later spread already
        // exists.
        nextPageButton.visible = currentSpread < 49;
        // totalSpreads − 1 is the index of the last existing spread.
        lastPageButton.visible = currentSpread < totalSpreads - 1;

        int leftCenterX = left + 72;
        int rightCenterX = left + 218;
        boolean isJournal = (currentSection == 2);

        // The y value is set for both layouts, but the visibility lines below hide these buttons
        // in the journal, whose cards draw their own controls.
        int btnY = isJournal ? top + 158 : top + 92;
        removeLeftPhotoButton.setY(btnY);
        editLeftCaptionButton.setY(btnY);
        removeRightPhotoButton.setY(btnY);
        editRightCaptionButton.setY(btnY);

        // Remove and note show only for a filled page in a non-journal section when not on a
        // lectern.
        boolean leftHasItem = hasContent(leftPage);
        removeLeftPhotoButton.visible = !isLectern && leftHasItem && !isJournal;
        editLeftCaptionButton.visible = !isLectern && leftHasItem && !isJournal;

        // The note button reads Save while that side is being edited and Note otherwise; it is
        // resized to its label and centered with the remove button under the page.
        if (leftHasItem && !isJournal) {
            Component noteMsg = isEditingLeftCaption ? Component.translatable("photoalbum.album.save_short")
                    : Component.translatable("photoalbum.album.note_short");
            editLeftCaptionButton.setMessage(noteMsg);

            int removeW = 18;
            // The note width is the label width plus 12, kept between 42 and 64: a 30-pixel label
            // gives 42, a 40-pixel one gives 52.
            int noteW = Math.min(64, Math.max(42, this.font.width(noteMsg) + 12));
            int spacing = 5;
            int totalGroupW = removeW + spacing + noteW;
            // The 18-pixel remove button, 5-pixel gap and note button are centered as a group:
            // with a 52-pixel note, 75 pixels in total, groupX = leftCenterX − 37.
            int groupX = leftCenterX - (totalGroupW / 2);

            removeLeftPhotoButton.setX(groupX);
            removeLeftPhotoButton.setWidth(removeW);
            editLeftCaptionButton.setX(groupX + removeW + spacing);
            editLeftCaptionButton.setWidth(noteW);
        } else if (!leftHasItem) {
            isEditingLeftCaption = false;
        }

        // Same layout for the right page, centered on left + 218.
        boolean rightHasItem = hasContent(rightPage);
        removeRightPhotoButton.visible = !isLectern && rightHasItem && !isJournal;
        editRightCaptionButton.visible = !isLectern && rightHasItem && !isJournal;

        if (rightHasItem && !isJournal) {
            Component noteMsg = isEditingRightCaption ? Component.translatable("photoalbum.album.save_short")
                    : Component.translatable("photoalbum.album.note_short");
            editRightCaptionButton.setMessage(noteMsg);

            int removeW = 18;
            int noteW = Math.min(64, Math.max(42, this.font.width(noteMsg) + 12));
            int spacing = 5;
            int totalGroupW = removeW + spacing + noteW;
            int groupX = rightCenterX - (totalGroupW / 2);

            removeRightPhotoButton.setX(groupX);
            removeRightPhotoButton.setWidth(removeW);
            editRightCaptionButton.setX(groupX + removeW + spacing);
            editRightCaptionButton.setWidth(noteW);
        } else if (!rightHasItem) {
            // Clears right-side editing when the right page holds nothing.
            isEditingRightCaption = false;
        }
    }

    /**
     * Ends caption editing: stops text input, then for whichever side is being edited saves the
     * whole list and sends ACTION_SET_CAPTION with that page's caption, or an empty string when it
     * is null. The page index is computed from currentSpread at the time of the call.
     */
    private void finishEditing() {
        // Text input is released even when no caption was being edited.
        if (minecraft != null && minecraft.textInputManager() != null) {
            minecraft.textInputManager().stopTextInput(this);
        }
        // The index check guards against a list that became shorter than the spread.
        if (isEditingLeftCaption) {
            int leftIdx = currentSpread * 2;
            if (leftIdx < pages.size()) {
                String cap = pages.get(leftIdx).caption;
                // Saving the whole list writes the new caption and anything else changed in memory
                // back to the stack.
                PhotoAlbumItem.savePages(albumStack, pages, currentSection);
                ClientPlayNetworking.send(new UpdateAlbumPayload(hand, currentSection,
                        UpdateAlbumPayload.ACTION_SET_CAPTION, leftIdx, cap != null ? cap : ""));
            }
            isEditingLeftCaption = false;
        }
        // Same commit for the right page, at index 2s + 1.
        if (isEditingRightCaption) {
            int rightIdx = currentSpread * 2 + 1;
            if (rightIdx < pages.size()) {
                String cap = pages.get(rightIdx).caption;
                PhotoAlbumItem.savePages(albumStack, pages, currentSection);
                ClientPlayNetworking.send(new UpdateAlbumPayload(hand, currentSection,
                        UpdateAlbumPayload.ACTION_SET_CAPTION, rightIdx, cap != null ? cap : ""));
            }
            isEditingRightCaption = false;
        }
    }

    /**
     * Turns editing of the left page on or off. It returns early on a lectern, for a missing page
     * or for an empty page, and ends with updatePageState so the note button switches between Note
     * and Save.
     */
    private void toggleEditLeftCaption() {
        if (isLectern)
            return;
        int leftIdx = currentSpread * 2;
        if (leftIdx >= pages.size())
            return;
        PhotoAlbumItem.AlbumPage leftPage = pages.get(leftIdx);
        if (!hasContent(leftPage))
            return;

        // A second click saves and leaves edit mode.
        if (isEditingLeftCaption) {
            finishEditing();
        } else {
            // Commits any edit on the right page first, so only one side is ever being edited.
            finishEditing();
            isEditingLeftCaption = true;
            // The cursor starts after the last character of the existing caption.
            cursorPosition = leftPage.caption != null ? leftPage.caption.length() : 0;
            // Text input covers the whole screen, since typing is handled by charTyped and
            // keyPressed rather than by a text field.
            if (minecraft != null && minecraft.textInputManager() != null) {
                minecraft.textInputManager().startTextInput(this);
                minecraft.textInputManager().setTextInputArea(0, 0, width, height);
            }
            // Drops focus from any widget, such as the button just clicked, so key presses are not
            // handled by it.
            setFocused(null);
        }
        // Refresh so the label and layout follow the new edit state.
        updatePageState();
    }

    /**
     * Mirror of toggleEditLeftCaption for the right page at index 2s + 1.
     */
    private void toggleEditRightCaption() {
        if (isLectern)
            return;
        int rightIdx = currentSpread * 2 + 1;
        if (rightIdx >= pages.size())
            return;
        PhotoAlbumItem.AlbumPage rightPage = pages.get(rightIdx);
        if (!hasContent(rightPage))
            return;

        if (isEditingRightCaption) {
            finishEditing();
        } else {
            finishEditing();
            isEditingRightCaption = true;
            cursorPosition = rightPage.caption != null ? rightPage.caption.length() : 0;
            if (minecraft != null && minecraft.textInputManager() != null) {
                minecraft.textInputManager().startTextInput(this);
                minecraft.textInputManager().setTextInputArea(0, 0, width, height);
            }
            setFocused(null);
        }
        updatePageState();
    }

    /**
     * Fills the page at pageIndex. In the journal it creates a blank entry dated today and opens
     * it for editing. Elsewhere it copies the first suitable filled map from the inventory into
     * the page, saves, sends ACTION_ADD_PHOTO and plays sounds; without such a map it shows an
     * overlay message. It does nothing on a lectern.
     */
    private void insertContent(int pageIndex) {
        if (isLectern)
            return;

        // A journal entry needs no item; it only records a day and an empty caption.
        if (currentSection == 2) { // Journal insertion: blank note
            // Day number is the overworld clock time divided by the 24000-tick day, truncated;
            // without a player or level it is 0.
            int currentDay = (player != null && player.level() != null) ? (int) (player.level().getOverworldClockTime() / 24000L) : 0;
            // Pads so pageIndex exists even beyond the current list.
            while (pages.size() <= pageIndex) {
                pages.add(new PhotoAlbumItem.AlbumPage(-1, "", -1, ""));
            }
            PhotoAlbumItem.AlbumPage target = pages.get(pageIndex);
            target.mapId = -1;
            target.day = currentDay;
            target.caption = "";
            target.stamp = "";
            PhotoAlbumItem.savePages(albumStack, pages, currentSection);
            ClientPlayNetworking.send(new UpdateAlbumPayload(hand, currentSection, UpdateAlbumPayload.ACTION_ADD_JOURNAL, pageIndex, ""));

            // Start editing the caption immediately
            finishEditing();
            // Even indexes are left pages and odd ones right pages, so the matching edit flag is
            // set and the new note opens ready to type.
            if (pageIndex % 2 == 0) {
                isEditingLeftCaption = true;
            } else {
                isEditingRightCaption = true;
            }
            cursorPosition = 0;
            if (minecraft != null && minecraft.textInputManager() != null) {
                minecraft.textInputManager().startTextInput(this);
                minecraft.textInputManager().setTextInputArea(0, 0, width, height);
            }
            setFocused(null);

            if (this.minecraft != null && this.minecraft.player != null) {
                this.minecraft.player.playSound(SoundEvents.BOOK_PAGE_TURN, 0.9f, 1.2f);
            }
            updatePageState();
            return;
        }

        // Starts unset; mapIdToInsert stays -1 when no usable map is found, which selects the
        // message branch below.
        int mapIdToInsert = -1;
        int capturedDay = -1;
        CompoundTag encodedItemNbt = null;
        // Uses the live client player when there is one and falls back to the player given to the
        // constructor.
        Player playerEntity = (minecraft != null && minecraft.player != null) ? minecraft.player : player;
        // The first match in slot order wins, and the loop stops after it.
        for (int i = 0; i < playerEntity.getInventory().getContainerSize(); i++) {
            ItemStack stack = playerEntity.getInventory().getItem(i);
            if (PhotoAlbumItem.isFilledMap(stack)) {
                MapId mapIdComp = stack.get(DataComponents.MAP_ID);
                if (mapIdComp != null && !PhotoAlbumItem.isTcgCardId(mapIdComp.id())) { // Exclude TCG Mod placeholder map IDs
                    mapIdToInsert = mapIdComp.id();
                    // A CaptureDay integer in the map's custom data becomes the page day; without
                    // it the day stays -1 until the fallback below.
                    CustomData nbtComp = stack.get(DataComponents.CUSTOM_DATA);
                    if (nbtComp != null) {
                        CompoundTag nbt = nbtComp.copyTag();
                        capturedDay = nbt.getIntOr("CaptureDay", -1);
                    }
                    // The whole stack is encoded to NBT for the page; an encoding failure leaves
                    // encodedItemNbt null and the page still gets the map id.
                    try {
                        Tag encoded = ItemStack.CODEC.encodeStart(playerEntity.registryAccess().createSerializationContext(NbtOps.INSTANCE), stack)
                                .resultOrPartial(err -> {})
                                .orElse(null);
                        if (encoded instanceof CompoundTag c) {
                            encodedItemNbt = c;
                        }
                    } catch (Exception e) {}
                    // Only one map is used per click.
                    break;
                }
            }
        }

        // Pads before writing, as in the journal branch.
        if (mapIdToInsert >= 0) {
            while (pages.size() <= pageIndex) {
                pages.add(new PhotoAlbumItem.AlbumPage(-1, "", -1, ""));
            }
            // Maps without a recorded capture day are dated with the current day.
            if (capturedDay < 0 && minecraft != null && minecraft.level != null) {
                capturedDay = (int) (minecraft.level.getOverworldClockTime() / 24000L);
            }
            PhotoAlbumItem.AlbumPage target = pages.get(pageIndex);
            target.mapId = mapIdToInsert;
            target.day = capturedDay;
            target.itemNbt = encodedItemNbt;
            // Saves locally and then tells the server which page received the map.
            PhotoAlbumItem.savePages(albumStack, pages, currentSection);
            ClientPlayNetworking.send(
                    new UpdateAlbumPayload(hand, currentSection, UpdateAlbumPayload.ACTION_ADD_PHOTO, pageIndex, ""));
            if (this.minecraft != null && this.minecraft.player != null) {
                this.minecraft.player.playSound(
                        SoundEvents.UI_CARTOGRAPHY_TABLE_TAKE_RESULT, 0.9f, 1.1f);
                this.minecraft.player.playSound(SoundEvents.BOOK_PAGE_TURN, 0.8f, 1.3f);
            }
            updatePageState();
        } else {
            // No suitable map: an overlay message and a low note play instead, and nothing is
            // saved.
            if (this.minecraft != null && this.minecraft.player != null) {
                this.minecraft.player.sendOverlayMessage(
                        Component.translatable("photoalbum.album.no_photo_in_inv"));
                this.minecraft.player.playSound(
                        SoundEvents.NOTE_BLOCK_BASS.value(), 0.8f, 0.8f);
            }
        }
    }

    /**
     * Empties a page. A journal entry is reset when it has content and is sent as
     * ACTION_REMOVE_JOURNAL; other pages are cleared only when they hold a map and are sent as
     * ACTION_REMOVE_PHOTO. Both save, play a sound, end editing and refresh. Indexes past the list
     * and lectern albums are ignored.
     */
    private void removeContent(int pageIndex) {
        if (isLectern)
            return;
        if (pageIndex < pages.size()) {
            PhotoAlbumItem.AlbumPage page = pages.get(pageIndex);
            // Day, caption, stamp and map id are all reset, which makes hasContent false for the
            // journal.
            if (currentSection == 2) { // Journal deletion: remove entire entry
                if (hasContent(page)) {
                    page.day = -1;
                    page.caption = "";
                    page.stamp = "";
                    page.mapId = -1;
                    PhotoAlbumItem.savePages(albumStack, pages, currentSection);
                    ClientPlayNetworking.send(new UpdateAlbumPayload(hand, currentSection, UpdateAlbumPayload.ACTION_REMOVE_JOURNAL, pageIndex, ""));
                    if (this.minecraft != null && this.minecraft.player != null) {
                        this.minecraft.player.playSound(SoundEvents.BOOK_PAGE_TURN, 0.8f, 0.8f);
                    }
                    finishEditing();
                    updatePageState();
                }
                return;
            }

            // Clearing a photo also clears its day, stamp and caption, so the page is left blank.
            if (page.mapId >= 0) {
                page.mapId = -1;
                page.day = -1;
                page.stamp = "";
                page.caption = "";
                PhotoAlbumItem.savePages(albumStack, pages, currentSection);
                ClientPlayNetworking.send(new UpdateAlbumPayload(hand, currentSection,
                        UpdateAlbumPayload.ACTION_REMOVE_PHOTO, pageIndex, ""));
                if (this.minecraft != null && this.minecraft.player != null) {
                    this.minecraft.player.playSound(
                            SoundEvents.ITEM_FRAME_REMOVE_ITEM, 0.9f, 1.2f);
                }
                finishEditing();
                updatePageState();
            }
        }
    }

    /**
     * Scrolling turns pages: a negative vertical amount moves forward and a positive one moves
     * back. It is passed on unchanged while the zoom is open or a caption is being edited, and the
     * last spread comes from the list size.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Page turns are blocked here so scrolling cannot move the spread during editing or while
        // zoomed.
        if (zoomedMapId >= 0 || isEditingLeftCaption || isEditingRightCaption)
            return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
        // Same rounding as updatePageState: 5 pages give 3 spreads.
        int totalSpreads = Math.max(1, (pages.size() + 1) / 2);
        // Returns true only when the spread actually changed; otherwise the parent handles the
        // event.
        if (verticalAmount < 0) {
            if (currentSpread < totalSpreads - 1) {
                currentSpread++;
                playPageSound();
                updatePageState();
                return true;
            }
        } else if (verticalAmount > 0) {
            if (currentSpread > 0) {
                currentSpread--;
                playPageSound();
                updatePageState();
                return true;
            }
        }
        return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    /**
     * Runs once per client tick and lowers the celebration countdown toward 0.
     */
    @Override
    public void tick() {
        super.tick();
        if (completionCelebrationTicks > 0) {
            completionCelebrationTicks--;
        }
    }

    /**
     * Click order: dismiss the celebration, then an open zoom (stamp badge or close), then
     * card-slot clicks in card sections, then journal cards or photo frames and caption boxes,
     * then widgets through the parent, and finally a click on empty space commits any caption
     * edit.
     */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Any click ends the overlay early and then goes on to be handled normally.
        if (completionCelebrationTicks > 0) {
            completionCelebrationTicks = 0;
        }
        double mx = event.x();
        double my = event.y();

        // While the zoom is open it consumes every click.
        if (zoomedMapId >= 0) {
            int cx = this.width / 2;
            int cy = this.height / 2;
            // These card and badge coordinates repeat renderZoomView's layout: a 152×208 card
            // centered on screen, the map 12 pixels inside it, and the badge 20 pixels in from the
            // map's lower-right corner.
            int cardW = 152;
            int cardH = 208;
            int cardX = cx - cardW / 2;
            int cardY = cy - cardH / 2;
            int mapX = cardX + 12;
            int mapY = cardY + 12;
            // The badge hit box runs from 3 pixels before badgeX to 21 pixels after it, a 24-pixel
            // square around the 20-pixel badge.
            int badgeX = mapX + 128 - 20;
            int badgeY = mapY + 128 - 20;

            // Early check before closing the zoom!
            if (zoomedTcgCardNum <= 0 && !isLectern && mx >= badgeX - 3 && mx <= badgeX + 21 && my >= badgeY - 3 && my <= badgeY + 21) {
                // Stamps are cycled only when the zoom belongs to a page; otherwise the click
                // closes the zoom.
                if (zoomedPageIndex >= 0) {
                    cycleStamp(zoomedPageIndex);
                    return true;
                }
            }

            // Close zoom
            zoomedMapId = -1;
            // All three zoom fields are reset so neither the photo view nor the card view remains.
            zoomedPageIndex = -1;
            zoomedTcgCardNum = -1;
            if (this.minecraft != null && this.minecraft.player != null) {
                this.minecraft.player.playSound(SoundEvents.BOOK_PAGE_TURN, 0.8f, 1.4f);
            }
            return true;
        }

        // Card sections use their own slot grid and return before the photo and journal code
        // below.
        if (isTcgSection()) {
            // On a lectern slot clicks are skipped and only the parent's widget handling runs.
            if (!isLectern) {
                int left = (this.width - BOOK_WIDTH) / 2;
                int top = (this.height - BOOK_HEIGHT) / 2;

                // Handle slots in left page
                int leftSlotTop = currentSpread * 4 + 0;
                // Spread s holds slots 4s and 4s + 1 on the left; spread 2 shows slots 8 and 9
                // there.
                int leftSlotBot = currentSpread * 4 + 1;

                // Each call returns true only if it handled the click, so the first slot that does
                // ends the search.
                if (handleTcgSlotClick(left + 20, top + 22, leftSlotTop, mx, my))
                    return true;
                if (handleTcgSlotClick(left + 20, top + 84, leftSlotBot, mx, my))
                    return true;

                // Handle slots in right page
                if (currentSpread < 7) {
                    // Right-page slots are 4s + 2 and 4s + 3; spread 7 shows the summary instead.
                    int rightSlotTop = currentSpread * 4 + 2;
                    int rightSlotBot = currentSpread * 4 + 3;

                    if (handleTcgSlotClick(left + 160, top + 22, rightSlotTop, mx, my))
                        return true;
                    if (handleTcgSlotClick(left + 160, top + 84, rightSlotBot, mx, my))
                        return true;
                } else {
                    // Summary page click action
                    int sumX = left + 159;
                    // The summary panel is 112×118, as in renderTcgCollectionSummary.
                    int sumY = top + 22;
                    // Clicking the summary of a complete collection plays the celebration again.
                    if (mx >= sumX && mx <= sumX + 112 && my >= sumY && my <= sumY + 118
                            && getCollectionCardCount(currentCollection) >= PhotoAlbumItem.TCG_CARDS_PER_COLLECTION) {
                        triggerAlbumCompletion();
                        return true;
                    }
                }
            }
            // Lets the tabs, arrows, quick deposit and clasp handle clicks that no slot took.
            return super.mouseClicked(event, doubleClick);
        }

        // Book origin for the hit boxes below, matching what extractRenderState draws.
        int left = (this.width - BOOK_WIDTH) / 2;
        int top = (this.height - BOOK_HEIGHT) / 2;

        // Photo slots
        int leftIdx = currentSpread * 2;
        // Left page 2s and right page 2s + 1 of the open spread.
        int rightIdx = leftIdx + 1;

        // Journal cards are 104×138, at left + 20 and left + 166, starting 2 pixels above topY;
        // these must match renderJournalPage.
        if (currentSection == 2) {
            // Journal Entry cards
            int cardW = 104;
            // The card height of 138 matches the fill height used in renderJournalPage.
            int cardH = 138;
            int leftCardX = left + 20;
            int topY = top + 16;
            int rightCardX = left + 166;

            // Left journal card
            if (mx >= leftCardX && mx <= leftCardX + cardW && my >= topY - 2 && my <= topY + cardH) {
                // A filled journal card offers the stamp badge, the edit button, the delete button
                // and a click on the body.
                if (leftIdx < pages.size() && hasContent(pages.get(leftIdx))) {
                    // content present
                    int day = Math.max(0, pages.get(leftIdx).day);
                    // Edit and delete follow the day header, so its width is measured from the
                    // same string renderJournalPage draws, with the day clamped at 0 in the same
                    // way.
                    int dayW = this.font.width(Component.translatable("photoalbum.journal.day_header", day).getString());
                    int editBtnX = leftCardX + dayW + 10;
                    int delBtnX = editBtnX + 13 + 3;
                    int btnY = topY + 1;

                    // The badge sits 17 pixels in from the card's right edge and 1 pixel above
                    // topY; its hit box adds 2 pixels on each side.
                    int badgeX = leftCardX + cardW - 17;
                    int badgeY = topY - 1;
                    // The badge is tested before the buttons, so where they overlap the stamp
                    // wins.
                    if (!isLectern && mx >= badgeX - 2 && mx <= badgeX + 18 && my >= badgeY - 2 && my <= badgeY + 18) {
                        cycleStamp(leftIdx);
                        return true;
                    }
                    if (!isLectern && mx >= editBtnX && mx < editBtnX + 13 && my >= btnY && my < btnY + 13) {
                        toggleEditLeftCaption();
                        return true;
                    }
                    if (!isLectern && mx >= delBtnX && mx < delBtnX + 13 && my >= btnY && my < btnY + 13) {
                        removeContent(leftIdx);
                        return true;
                    }
                    // Clicking anywhere else on the note starts editing
                    if (!isLectern && !isEditingLeftCaption) {
                        // A body click only starts editing; clicking the body again while editing
                        // does nothing, and the return true below still consumes the click.
                        toggleEditLeftCaption();
                    }
                    // Clicks anywhere on a filled card are consumed, even on a lectern.
                    return true;
                } else {
                    // empty slot
                    if (!isLectern) {
                        // Clicking an empty card creates an entry and starts editing it.
                        insertContent(leftIdx);
                        return true;
                    }
                }
            }

            // Right journal card
            if (mx >= rightCardX && mx <= rightCardX + cardW && my >= topY - 2 && my <= topY + cardH) {
                // Right card handling mirrors the left, with index 2s + 1.
                if (rightIdx < pages.size() && hasContent(pages.get(rightIdx))) {
                    // content present
                    int day = Math.max(0, pages.get(rightIdx).day);
                    // Measured the same way as on the left so the right card's buttons line up
                    // with what renderJournalPage draws.
                    int dayW = this.font.width(Component.translatable("photoalbum.journal.day_header", day).getString());
                    int editBtnX = rightCardX + dayW + 10;
                    int delBtnX = editBtnX + 13 + 3;
                    int btnY = topY + 1;

                    int badgeX = rightCardX + cardW - 17;
                    int badgeY = topY - 1;
                    if (!isLectern && mx >= badgeX - 2 && mx <= badgeX + 18 && my >= badgeY - 2 && my <= badgeY + 18) {
                        cycleStamp(rightIdx);
                        return true;
                    }
                    if (!isLectern && mx >= editBtnX && mx < editBtnX + 13 && my >= btnY && my < btnY + 13) {
                        toggleEditRightCaption();
                        return true;
                    }
                    if (!isLectern && mx >= delBtnX && mx < delBtnX + 13 && my >= btnY && my < btnY + 13) {
                        removeContent(rightIdx);
                        return true;
                    }
                    // Clicking anywhere else on the note starts editing
                    if (!isLectern && !isEditingRightCaption) {
                        toggleEditRightCaption();
                    }
                    // The right card also consumes every click that lands on it.
                    return true;
                } else {
                    // empty slot
                    if (!isLectern) {
                        insertContent(rightIdx);
                        return true;
                    }
                }
            }
        } else {
            // Left photo
            int leftPhotoX = left + 37;
            // Photo frames are 70 pixels square at left + 37 and left + 183, top + 16, matching
            // the positions renderPage is given.
            int leftPhotoY = top + 16;
            // The bounds are inclusive, so the hit box is one pixel wider than the drawn frame.
            if (mx >= leftPhotoX && mx <= leftPhotoX + PHOTO_SIZE && my >= leftPhotoY && my <= leftPhotoY + PHOTO_SIZE) {
                // A filled frame is tested for the stamp badge first; any other click on it opens
                // the zoom.
                if (leftIdx < pages.size() && pages.get(leftIdx).mapId >= 0) {
                    // Zoom on click
                    int badgeX = leftPhotoX + PHOTO_SIZE - 17;
                    // The badge is 17 pixels in from the frame's lower-right corner, with 3 pixels
                    // of slack on every side.
                    int badgeY = leftPhotoY + PHOTO_SIZE - 17;
                    // On a lectern the badge click is skipped and the frame opens the zoom
                    // instead.
                    if (!isLectern && mx >= badgeX - 3 && mx <= badgeX + 19 && my >= badgeY - 3 && my <= badgeY + 19) {
                        cycleStamp(leftIdx);
                        return true;
                    }

                    // Commits any caption edit before the zoom takes over the screen.
                    finishEditing();
                    PhotoAlbumItem.AlbumPage page = pages.get(leftIdx);
                    // Snapshot of the page for renderZoomView; null caption and stamp become empty
                    // strings so the overlay needs no null checks.
                    zoomedMapId = page.mapId;
                    zoomedPageIndex = leftIdx;
                    zoomedCaption = page.caption != null ? page.caption : "";
                    zoomedDay = page.day;
                    zoomedStamp = page.stamp != null ? page.stamp : "";
                    if (this.minecraft != null && this.minecraft.player != null) {
                        this.minecraft.player.playSound(SoundEvents.BOOK_PAGE_TURN, 0.9f, 1.3f);
                    }
                    return true;
                } else {
                    // Insert on click if empty
                    if (!isLectern) {
                        // An empty frame asks insertContent to take a map from the inventory.
                        insertContent(leftIdx);
                        return true;
                    }
                }
            }

            // Right photo
            int rightPhotoX = left + 183;
            // Same rules for the right frame at left + 183.
            int rightPhotoY = top + 16;
            // Inclusive bounds, as for the left frame.
            if (mx >= rightPhotoX && mx <= rightPhotoX + PHOTO_SIZE && my >= rightPhotoY && my <= rightPhotoY + PHOTO_SIZE) {
                // A filled right frame also tests the badge before opening the zoom.
                if (rightIdx < pages.size() && pages.get(rightIdx).mapId >= 0) {
                    int badgeX = rightPhotoX + PHOTO_SIZE - 17;
                    int badgeY = rightPhotoY + PHOTO_SIZE - 17;
                    if (!isLectern && mx >= badgeX - 3 && mx <= badgeX + 19 && my >= badgeY - 3 && my <= badgeY + 19) {
                        cycleStamp(rightIdx);
                        return true;
                    }

                    // Commit before zooming, as on the left.
                    finishEditing();
                    PhotoAlbumItem.AlbumPage page = pages.get(rightIdx);
                    zoomedMapId = page.mapId;
                    zoomedPageIndex = rightIdx;
                    zoomedCaption = page.caption != null ? page.caption : "";
                    zoomedDay = page.day;
                    zoomedStamp = page.stamp != null ? page.stamp : "";
                    if (this.minecraft != null && this.minecraft.player != null) {
                        this.minecraft.player.playSound(SoundEvents.BOOK_PAGE_TURN, 0.9f, 1.3f);
                    }
                    return true;
                } else {
                    // Insert on click if empty
                    if (!isLectern) {
                        insertContent(rightIdx);
                        return true;
                    }
                }
            }

            // Left text area
            int leftNoteX = left + 22;
            // Caption boxes start at top + 107, which is topY + 91 in renderPage, and are 100×38.
            int leftNoteY = top + 107;
            // A caption box starts editing only for a page that holds a map.
            if (!isLectern && mx >= leftNoteX && mx <= leftNoteX + 100 && my >= leftNoteY &&
                    my <= leftNoteY + 38 && leftIdx < pages.size() &&
                    pages.get(leftIdx).mapId >= 0) {
                toggleEditLeftCaption();
                return true;
            }

            // Right text area
            int rightNoteX = left + 168;
            // Right caption box at left + 168, same size as on the left.
            int rightNoteY = top + 107;
            // Same condition as the left caption box.
            if (!isLectern && mx >= rightNoteX && mx <= rightNoteX + 100 && my >= rightNoteY &&
                    my <= rightNoteY + 38 && rightIdx < pages.size() &&
                    pages.get(rightIdx).mapId >= 0) {
                toggleEditRightCaption();
                return true;
            }
        }

        // The parent sends the click to the widgets; one that takes it ends the handling here.
        if (super.mouseClicked(event, doubleClick)) {
            return true;
        }

        // A click that nothing handled commits the edit in progress, which is how clicking away
        // saves a caption.
        if (isEditingLeftCaption || isEditingRightCaption) {
            finishEditing();
        }

        return false;
    }

    /**
     * While a caption is being edited, each typed character is inserted at the cursor and true is
     * always returned, so typing never reaches other handlers, even for rejected characters.
     * Otherwise the parent gets the event.
     */
    @Override
    public boolean charTyped(CharacterEvent event) {
        if (isEditingLeftCaption || isEditingRightCaption) {
            // The left side edits page 2s and the right side page 2s + 1.
            int pageIndex = isEditingLeftCaption ? currentSpread * 2 : currentSpread * 2 + 1;
            if (pageIndex < pages.size()) {
                PhotoAlbumItem.AlbumPage page = pages.get(pageIndex);
                String text = page.caption != null ? page.caption : "";
                // Journal captions may hold 140 characters and photo or map captions 45; the check
                // uses the length before insertion.
                int maxLen = (currentSection == 2) ? 140 : 45;
                // Only characters allowed in chat are accepted.
                if (event.isAllowedChatCharacter() && text.length() < maxLen) {
                    String str = event.codepointAsString();
                    // The section sign is refused so formatting codes cannot enter a caption.
                    if (str != null && !str.contains("§")) {
                        // The cursor is clamped to 0 and the caption length before splitting, and
                        // then moves past the inserted text.
                        int pos = Math.max(0, Math.min(cursorPosition, text.length()));
                        page.caption = text.substring(0, pos) + str + text.substring(pos);
                        cursorPosition = pos + str.length();
                    }
                }
            }
            // Returned even when the page index is out of range.
            return true;
        }
        return super.charTyped(event);
    }

    /**
     * Escape first closes an open zoom. While a caption is edited, every key is consumed and
     * handled here. With no zoom or edit, the arrow and letter codes below turn pages, and
     * everything else goes to the parent.
     */
    @Override
    public boolean keyPressed(KeyEvent keyInput) {
        // Raw key value compared against the literal codes below.
        int keyCode = keyInput.key();
        // Close zoomed item with Escape
        if (zoomedMapId >= 0 && keyInput.isEscape()) {
            // Escape clears all zoom fields, including the card number.
            zoomedMapId = -1;
            zoomedPageIndex = -1;
            zoomedTcgCardNum = -1;
            return true;
        }

        // Caption editing keys
        if (isEditingLeftCaption || isEditingRightCaption) {
            // Same page choice as charTyped.
            int pageIndex = isEditingLeftCaption ? currentSpread * 2 : currentSpread * 2 + 1;
            if (pageIndex < pages.size()) {
                PhotoAlbumItem.AlbumPage page = pages.get(pageIndex);
                String text = page.caption != null ? page.caption : "";
                // Same limits as charTyped, used to cap paste.
                int maxLen = (currentSection == 2) ? 140 : 45;

                // Enter, keypad enter, escape
                if (keyCode == 40 || keyCode == 88 || keyCode == 41) {
                    // Saving refreshes the layout so the note button reads Note again.
                    finishEditing();
                    updatePageState();
                    return true;
                }
                // Backspace
                if (keyCode == 42) {
                    // Deletes the character before the cursor and moves it back by one; it does
                    // nothing at position 0.
                    if (cursorPosition > 0 && !text.isEmpty()) {
                        // Clamped in case the cursor points past a shortened caption.
                        int pos = Math.min(cursorPosition, text.length());
                        page.caption = text.substring(0, pos - 1) + text.substring(pos);
                        cursorPosition = Math.max(0, pos - 1);
                    }
                    return true;
                }
                // Delete
                if (keyCode == 76) {
                    // Deletes the character at the cursor and leaves the cursor where it is.
                    if (cursorPosition < text.length()) {
                        page.caption = text.substring(0, cursorPosition) + text.substring(cursorPosition + 1);
                    }
                    return true;
                }
                // Left arrow
                if (keyCode == 80) {
                    // Cursor moves stay between 0 and the caption length.
                    cursorPosition = Math.max(0, cursorPosition - 1);
                    return true;
                }
                // Right arrow
                if (keyCode == 79) {
                    // Cannot pass the end of the caption.
                    cursorPosition = Math.min(text.length(), cursorPosition + 1);
                    return true;
                }
                // Home
                if (keyCode == 74) {
                    cursorPosition = 0;
                    return true;
                }
                // End
                if (keyCode == 77) {
                    cursorPosition = text.length();
                    return true;
                }
                // Paste turns line breaks into spaces, strips section signs and control
                // characters, cuts the text to the space left and inserts it at the cursor. At the
                // 45 limit with 40 characters used, only the first 5 pasted characters go in; with
                // no room left the paste is dropped.
                if (keyInput.isPaste()) {
                    Minecraft client = Minecraft.getInstance();
                    if (client != null && client.keyboardHandler != null) {
                        String clip = client.keyboardHandler.getClipboard();
                        if (clip != null && !clip.isEmpty()) {
                            // Line breaks become spaces before the control-character strip, so
                            // pasted words stay separated.
                            clip = clip.replace('\n', ' ').replace('\r', ' ').replaceAll("[§\\p{Cntrl}]", "");
                            // Room left is the cap minus the current caption length.
                            int available = maxLen - text.length();
                            if (available > 0) {
                                // Cut to what fits.
                                if (clip.length() > available) {
                                    clip = clip.substring(0, available);
                                }
                                int pos = Math.max(0, Math.min(cursorPosition, text.length()));
                                page.caption = text.substring(0, pos) + clip + text.substring(pos);
                                cursorPosition = pos + clip.length();
                                return true;
                            }
                        }
                    }
                }
                // Copy puts the whole caption on the clipboard.
                if (keyInput.isCopy()) {
                    Minecraft client = Minecraft.getInstance();
                    if (client != null && client.keyboardHandler != null) {
                        // Returns true only when the clipboard could be reached.
                        client.keyboardHandler.setClipboard(text);
                        return true;
                    }
                }
                // The select-all shortcut empties the caption and puts the cursor at 0.
                if (keyInput.isSelectAll()) {
                    page.caption = "";
                    cursorPosition = 0;
                    return true;
                }
                // Every other key is consumed while editing.
                return true;
            }
        }

        // Keyboard page turns apply only with no zoom and no edit.
        if (zoomedMapId < 0 && !isEditingLeftCaption && !isEditingRightCaption) {
            // Left arrow, A, Q
            if (keyCode == 80 || keyCode == 4 || keyCode == 20) {
                // Moves back a spread when one exists.
                if (currentSpread > 0) {
                    currentSpread--;
                    playPageSound();
                    updatePageState();
                    return true;
                }
            } else if (keyCode == 79 || keyCode == 7) { // Right arrow, D
                // Uses the same last-spread limit as mouseScrolled.
                int totalSpreads = Math.max(1, (pages.size() + 1) / 2);
                if (currentSpread < totalSpreads - 1) {
                    currentSpread++;
                    playPageSound();
                    updatePageState();
                    return true;
                }
            }
        }
        // Unhandled keys go to the parent.
        return super.keyPressed(keyInput);
    }

    /**
     * Greedy word wrap that measures with the screen font. Words are added to the current line
     * while it fits maxWidth. A word wider than maxWidth on its own is cut into the longest
     * prefixes that fit, with at least one character per piece. Null or empty text gives one empty
     * line, so callers always get at least one line.
     */
    private List<String> wrapTextToLines(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        if (text == null || text.isEmpty()) {
            lines.add("");
            return lines;
        }

        // The -1 limit keeps empty strings from repeated or trailing spaces, so those spaces are
        // not lost.
        String[] words = text.split(" ", -1);
        StringBuilder currentLine = new StringBuilder();

        for (String word : words) {
            // A test line is the current line plus a space and the word; the first word of a line
            // gets no leading space.
            String testLine = currentLine.isEmpty() ? word : currentLine.toString() + " " + word;
            if (this.font.width(testLine) <= maxWidth) {
                currentLine.setLength(0);
                currentLine.append(testLine);
            } else {
                // The line so far is closed before the word is placed on a new one.
                if (!currentLine.isEmpty()) {
                    lines.add(currentLine.toString());
                    currentLine.setLength(0);
                }
                // Breaks an over-long word into pieces, each as long as fits; every piece but the
                // last becomes a full line.
                while (this.font.width(word) > maxWidth) {
                    int cut = 1;
                    // Starts from one character, so a single glyph wider than maxWidth still gives
                    // a piece and the loop ends.
                    while (cut < word.length() && this.font.width(word.substring(0, cut + 1)) <= maxWidth) {
                        cut++;
                    }
                    // The rest of the word carries on and is tested again.
                    lines.add(word.substring(0, cut));
                    word = word.substring(cut);
                }
                currentLine.append(word);
            }
        }

        // Adds the last line, also when the text ends with a space, so the cursor after that space
        // has a line to sit on.
        if (!currentLine.isEmpty() || text.endsWith(" ")) {
            lines.add(currentLine.toString());
        }
        return lines;
    }

    private int[] getCursorLineAndX(String text, int cursorPos, int maxWidth) {
        if (text == null || text.isEmpty() || cursorPos <= 0) {
            return new int[] { 0, 0 };
        }
        List<String> lines = wrapTextToLines(text, maxWidth);
        // A position past the end is clamped to the text length.
        int remaining = Math.min(cursorPos, text.length());
        for (int lineIdx = 0; lineIdx < lines.size(); lineIdx++) {
            String line = lines.get(lineIdx);
            int lineLen = line.length();
            // The caret falls inside this line, and its x is the width of the characters before
            // it.
            if (remaining <= lineLen) {
                int xOff = this.font.width(line.substring(0, remaining));
                return new int[] { lineIdx, xOff };
            }
            // Moves past this line's characters, then one more for the space used up at the break.
            remaining -= lineLen;
            // The space is counted only while characters remain, so a caret right at a break stays
            // at the start of the next line.
            if (remaining > 0) {
                remaining--;
            }
        }
        // If the loop runs out, the caret goes after the last line's text.
        int lastLineIdx = Math.max(0, lines.size() - 1);
        String lastLine = lines.get(lastLineIdx);
        return new int[] { lastLineIdx, this.font.width(lastLine) };
    }

    /**
     * Draws one frame in layers: tabs, then the book background in a new stratum so it covers
     * their lower edge, then either the card layout or the two pages, buttons, tooltips, the zoom
     * overlay and the celebration. Each nextStratum puts what follows above what came before.
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        // Same book origin as init and mouseClicked.
        int left = (this.width - BOOK_WIDTH) / 2;
        int top = (this.height - BOOK_HEIGHT) / 2;

        // Tabs on background
        if (photosTab != null)
            photosTab.extractWidgetRenderState(graphics, mouseX, mouseY, delta);
        // The section tabs are drawn before the background stratum, so the book is drawn over
        // them.
        if (mapsTab != null)
            mapsTab.extractWidgetRenderState(graphics, mouseX, mouseY, delta);
        if (journalTab != null)
            journalTab.extractWidgetRenderState(graphics, mouseX, mouseY, delta);
        if (tcgTab != null)
            tcgTab.extractWidgetRenderState(graphics, mouseX, mouseY, delta);

        // Collection tabs are drawn only in card sections, and only when updatePageState has made
        // them visible.
        if (isTcgSection()) {
            for (CollectionTabWidget tab : collectionTabs) {
                if (tab != null && tab.visible) {
                    tab.extractWidgetRenderState(graphics, mouseX, mouseY, delta);
                }
            }
        }

        // Page texture
        graphics.nextStratum();
        // The background is read from the top-left corner of the 512×512 sheet.
        graphics.blit(RenderPipelines.GUI_TEXTURED, ALBUM_BG_TEXTURE, left, top, 0, 0, BOOK_WIDTH, BOOK_HEIGHT, 512,
                512);

        // The card branch draws its own header, slots, buttons and tooltips, then returns before
        // the photo and journal drawing below.
        if (isTcgSection()) {
            graphics.nextStratum();
            // The header counts every slot with a map id, not only correctly matched cards, over
            // the first TCG_CARDS_PER_COLLECTION entries.
            int tcgCount = 0;
            for (int i = 0; i < Math.min(PhotoAlbumItem.TCG_CARDS_PER_COLLECTION, pages.size()); i++) {
                if (pages.get(i).mapId >= 0)
                    tcgCount++;
            }

            // Section-sign codes in the literals color the star and the count; the total in the
            // header text is a fixed 30.
            Component leftHeader = Component.literal("§6★ ")
                    .append(Component.translatable("photoalbum.album.collection_title", currentCollection))
                    .append(Component.literal(" §7(" + tcgCount + "/30)"));
            graphics.text(font, leftHeader, left + 20, top + 12, 0xFF3D200E, false);

            // The right-page heading is left out on spread 7, where the summary panel has its own
            // title.
            if (currentSpread < 7) {
                Component rightHeader = Component.translatable("photoalbum.album.tab_tcg");
                int rw = font.width(rightHeader.getString());
                graphics.text(font, rightHeader, left + 270 - rw, top + 12, 0xFF7A5636, false);
            }

            // Double page numbers
            int leftPageNum = currentSpread * 2 + 1;
            // Page numbers are 2s + 1 and 2s + 2, so spread 0 reads 1 and 2.
            int rightPageNum = currentSpread * 2 + 2;

            // Each number is centered on its page: left + 76 on the left and left + 214 on the
            // right.
            String leftNumStr = "— " + leftPageNum + " —";
            int leftNumW = this.font.width(leftNumStr);
            graphics.text(this.font, Component.literal(leftNumStr), left + 76 - leftNumW / 2, top + 158, 0xFF3D200E,
                    false);

            String rightNumStr = "— " + rightPageNum + " —";
            int rightNumW = this.font.width(rightNumStr);
            graphics.text(this.font, Component.literal(rightNumStr), left + 214 - rightNumW / 2, top + 158, 0xFF3D200E,
                    false);

            // Draw left page slots
            int leftSlotTop = currentSpread * 4 + 0;
            // Same slot numbering as mouseClicked: 4s and 4s + 1 on the left.
            int leftSlotBot = currentSpread * 4 + 1;

            // Slot boxes are at x = left + 20 and left + 160, with y = top + 22 for the upper slot
            // and top + 84 for the lower, as in the click handler.
            renderTcgSlot(graphics, left + 20, top + 22, leftSlotTop, mouseX, mouseY);
            renderTcgSlot(graphics, left + 20, top + 84, leftSlotBot, mouseX, mouseY);

            // Draw right page slots or summary
            if (currentSpread < 7) {
                // Right-page slots 4s + 2 and 4s + 3.
                int rightSlotTop = currentSpread * 4 + 2;
                int rightSlotBot = currentSpread * 4 + 3;

                renderTcgSlot(graphics, left + 160, top + 22, rightSlotTop, mouseX, mouseY);
                renderTcgSlot(graphics, left + 160, top + 84, rightSlotBot, mouseX, mouseY);
            } else {
                // The summary takes the right page on spread 7.
                renderTcgCollectionSummary(graphics, left + 159, top + 22, mouseX, mouseY);
            }

            // Navigation buttons
            if (firstPageButton != null)
                firstPageButton.extractWidgetRenderState(graphics, mouseX, mouseY, delta);
            // Widgets are drawn directly; each one returns at once when hidden.
            if (previousPageButton != null)
                previousPageButton.extractWidgetRenderState(graphics, mouseX, mouseY, delta);
            if (nextPageButton != null)
                nextPageButton.extractWidgetRenderState(graphics, mouseX, mouseY, delta);
            if (lastPageButton != null)
                lastPageButton.extractWidgetRenderState(graphics, mouseX, mouseY, delta);
            if (quickDepositButton != null)
                quickDepositButton.extractWidgetRenderState(graphics, mouseX, mouseY, delta);

            if (doneButton != null)
                doneButton.extractWidgetRenderState(graphics, mouseX, mouseY, delta);

            // The clasp tooltip reads "take" on a lectern and "close" otherwise, and is drawn in a
            // new stratum beside the cursor.
            if (doneButton != null && doneButton.isHovered(mouseX, mouseY)) {
                graphics.nextStratum();
                Component closeTt = isLectern ? Component.translatable("photoalbum.album.take_book")
                        : Component.translatable("photoalbum.album.close");
                int ttW = font.width(closeTt.getString());
                graphics.fill(mouseX + 6, mouseY - 14, mouseX + ttW + 12, mouseY + 2, 0xEE1E1005);
                graphics.text(font, closeTt, mouseX + 9, mouseY - 11, 0xFFFFE8C2, false);
            }

            // Quick deposit's tooltip appears only while its button is visible and hovered.
            if (quickDepositButton != null && quickDepositButton.isHovered(mouseX, mouseY)) {
                graphics.nextStratum();
                Component qdTt = Component.translatable("photoalbum.album.quick_deposit_tooltip");
                int ttW = font.width(qdTt.getString());
                graphics.fill(mouseX + 6, mouseY - 14, mouseX + ttW + 12, mouseY + 2, 0xEE1E1005);
                graphics.text(font, qdTt, mouseX + 9, mouseY - 11, 0xFFFFE8C2, false);
            }

            // Tooltip drawing AFTER all widgets and slots to prevent being overdrawn!
            renderTcgHoverTooltip(graphics, left, top, mouseX, mouseY);

            // A collection tab tooltip shows the title, how many of that collection's slots hold
            // their matching card with a percentage, and a hint to switch collections when the tab
            // is not the current one.
            for (CollectionTabWidget tab : collectionTabs) {
                if (tab != null && tab.visible && tab.isHovered(mouseX, mouseY)) {
                    // Requires the cursor to be on the tab column itself, past left + 282.
                    if (mouseX >= left + 282) {
                        int col = tab.getCollectionId();
                        int count = getCollectionCardCount(col);
                        // Rounded percent: 7 of 30 cards gives 23.
                        int percent = (int) Math.round((count * 100.0) / PhotoAlbumItem.TCG_CARDS_PER_COLLECTION);
                        graphics.nextStratum();
                        Component titleLine = Component.literal("§6[")
                                .append(Component.translatable("photoalbum.album.collection_title", col))
                                .append(Component.literal("]"));
                        Component progLine = Component.translatable("photoalbum.album.tooltip_tcg_progress", count, PhotoAlbumItem.TCG_CARDS_PER_COLLECTION,
                                percent).copy().withStyle(ChatFormatting.GRAY);

                        int maxW = Math.max(font.width(titleLine.getString()), font.width(progLine.getString()));
                        // The tooltip box is 24 pixels tall for two lines and grows to 34 when the
                        // switch hint adds a third.
                        int ttH = 24;
                        // The hint and the wider box apply only to the collections not being
                        // shown.
                        if (col != currentCollection) {
                            Component hintLine = Component.translatable("photoalbum.album.switch_collection_hint")
                                    .copy()
                                    .withStyle(ChatFormatting.YELLOW, ChatFormatting.ITALIC);
                            maxW = Math.max(maxW, font.width(hintLine.getString()));
                            ttH = 34;
                        }

                        // The box fits the widest line plus padding.
                        graphics.fill(mouseX + 6, mouseY - 14, mouseX + maxW + 14, mouseY - 14 + ttH, 0xEE1E1005);
                        graphics.text(font, titleLine, mouseX + 9, mouseY - 11, 0xFFFFE8C2, false);
                        graphics.text(font, progLine, mouseX + 9, mouseY - 1, 0xFFAAAAAA, false);
                        if (col != currentCollection) {
                            Component hintLine = Component.translatable("photoalbum.album.switch_collection_hint")
                                    .copy()
                                    .withStyle(ChatFormatting.YELLOW, ChatFormatting.ITALIC);
                            graphics.text(font, hintLine, mouseX + 9, mouseY + 9, 0xFFFFAA00, false);
                        }
                    }
                }
            }

            // Zoom view overlay
            if (zoomedMapId >= 0) {
                // The zoom overlay goes in its own stratum above everything drawn before it.
                graphics.nextStratum();
                renderZoomView(graphics, mouseX, mouseY);
            }
            // The celebration is drawn last and covers even the zoom.
            if (completionCelebrationTicks > 0) {
                renderCompletionCelebration(graphics);
            }
            // Ends the card branch, so the page drawing below runs only in photo, map and journal
            // sections.
            return;
        }

        // Draw numbers
        graphics.nextStratum();
        // Page numbers for normal sections, centered on left + 72 and left + 218, 2 pixels lower
        // than in the card layout.
        int leftPageNum = currentSpread * 2 + 1;
        int rightPageNum = currentSpread * 2 + 2;

        String leftNumStr = "— " + leftPageNum + " —";
        int leftNumW = this.font.width(leftNumStr);
        graphics.text(this.font, Component.literal(leftNumStr), left + 72 - leftNumW / 2, top + 160, 0xFF3D200E, false);

        String rightNumStr = "— " + rightPageNum + " —";
        int rightNumW = this.font.width(rightNumStr);
        graphics.text(this.font, Component.literal(rightNumStr), left + 218 - rightNumW / 2, top + 160, 0xFF3D200E,
                false);

        // Draw Left Page Contents
        int leftIdx = currentSpread * 2;
        // Photo x and caption x for the left page; renderJournalPage works out its card position
        // from the caption x.
        int leftPhotoX = left + 37;
        int topY = top + 16;
        int leftTextX = left + 22;

        // The index check covers frames drawn before updatePageState has padded the list.
        if (leftIdx < pages.size()) {
            renderPage(graphics, leftPhotoX, topY, leftTextX, pages.get(leftIdx), isEditingLeftCaption, mouseX, mouseY);
        }

        // Draw Right Page Contents
        int rightIdx = leftIdx + 1;
        // Right page positions, 146 pixels to the right of the left page's.
        int rightPhotoX = left + 183;
        int rightTextX = left + 168;

        // The right page is drawn with its own edit flag.
        if (rightIdx < pages.size()) {
            renderPage(graphics, rightPhotoX, topY, rightTextX, pages.get(rightIdx), isEditingRightCaption, mouseX,
                    mouseY);
        }

        // Buttons
        graphics.nextStratum();

        // Buttons are drawn after the pages so they sit on top of the page content.
        if (firstPageButton != null)
            firstPageButton.extractWidgetRenderState(graphics, mouseX, mouseY, delta);
        if (previousPageButton != null)
            previousPageButton.extractWidgetRenderState(graphics, mouseX, mouseY, delta);
        if (nextPageButton != null)
            nextPageButton.extractWidgetRenderState(graphics, mouseX, mouseY, delta);
        if (lastPageButton != null)
            lastPageButton.extractWidgetRenderState(graphics, mouseX, mouseY, delta);

        if (removeLeftPhotoButton != null)
            removeLeftPhotoButton.extractWidgetRenderState(graphics, mouseX, mouseY, delta);
        if (editLeftCaptionButton != null)
            editLeftCaptionButton.extractWidgetRenderState(graphics, mouseX, mouseY, delta);
        if (removeRightPhotoButton != null)
            removeRightPhotoButton.extractWidgetRenderState(graphics, mouseX, mouseY, delta);
        if (editRightCaptionButton != null)
            editRightCaptionButton.extractWidgetRenderState(graphics, mouseX, mouseY, delta);

        if (doneButton != null)
            doneButton.extractWidgetRenderState(graphics, mouseX, mouseY, delta);

        // Same clasp tooltip as in the card branch.
        if (doneButton != null && doneButton.isHovered(mouseX, mouseY)) {
            graphics.nextStratum();
            Component closeTt = isLectern ? Component.translatable("photoalbum.album.take_book")
                    : Component.translatable("photoalbum.album.close");
            int ttW = font.width(closeTt.getString());
            graphics.fill(mouseX + 6, mouseY - 14, mouseX + ttW + 12, mouseY + 2, 0xEE1E1005);
            graphics.text(font, closeTt, mouseX + 9, mouseY - 11, 0xFFFFE8C2, false);
        }

        // Zoom View overlay on top
        if (zoomedMapId >= 0) {
            // The zoom overlay is drawn over the pages and buttons.
            graphics.nextStratum();
            renderZoomView(graphics, mouseX, mouseY);
        }
        // The celebration is drawn over everything else.
        if (completionCelebrationTicks > 0) {
            renderCompletionCelebration(graphics);
        }
    }

    /**
     * Theme group for a card number, used for the subtitle color and its translation key; numbers
     * not listed are mob.
     */
    private static String getTcgCardThemeKey(int cardNum) {
        return switch (cardNum) {
            case 1, 25, 27 -> "item";
            case 4, 5, 19, 22, 30 -> "bloc";
            case 13, 14, 15, 17, 18, 20, 21, 24 -> "structure";
            default -> "mob";
        };
    }

    /**
     * Returns a bare RGB value, and the caller adds full alpha by ORing it with 0xFF000000;
     * unknown keys get grey.
     */
    private static int getTcgThemeRgb(String themeKey) {
        return switch (themeKey) {
            case "mob" -> 0x0E6390;
            case "structure" -> 0x993D13;
            case "item" -> 0x854D0E;
            case "bloc" -> 0x166534;
            default -> 0x555555;
        };
    }

    /**
     * Same bands as getTcgCardMeta, as a key only.
     */
    private static String getTcgCardRarityKey(int cardNum) {
        if (cardNum <= 10)
            return "commune";
        if (cardNum <= 18)
            return "peu_commune";
        if (cardNum <= 24)
            return "rare";
        if (cardNum <= 28)
            return "ultra_rare";
        return "secret_rare";
    }

    /**
     * RGB for a rarity's border and accents, given without alpha; unknown keys get the commune
     * grey.
     */
    private static int getRarityRgb(String rarityKey) {
        return switch (rarityKey) {
            case "commune" -> 0x888888; // Grey
            case "peu_commune" -> 0x2E7D32; // Green
            case "rare" -> 0x0277BD; // Blue
            case "ultra_rare" -> 0x8E24AA; // Purple
            case "secret_rare" -> 0xD89B38; // Gold
            default -> 0x888888;
        };
    }

    /**
     * Darker RGB behind the rarity badge text, also without alpha.
     */
    private static int getRarityBadgeBg(String rarityKey) {
        return switch (rarityKey) {
            case "commune" -> 0x4A4A4A; // Dark Grey
            case "peu_commune" -> 0x1B5E20; // Dark Green
            case "rare" -> 0x01579B; // Dark Blue
            case "ultra_rare" -> 0x6A1B9A; // Dark Purple
            case "secret_rare" -> 0xB7791F; // Dark Gold
            default -> 0x4A4A4A;
        };
    }

    /**
     * Draws the enlarged card for zoomedTcgCardNum. Inside a transform centered on (cx, cy),
     * scaled 1.6 and bobbing up and down, it draws the rarity glow, the frame, the map art, the
     * title, the subtitle and the rarity badge. After the transform is removed, the description
     * and the close hint are drawn in plain screen space below the card.
     */
    private void renderTcgZoomCard(GuiGraphicsExtractor graphics, int cx, int cy) {
        int cardId = zoomedTcgCardNum;
        // Card numbers outside 1 to TCG_CARDS_PER_COLLECTION draw nothing, so only the dimmed
        // backdrop from renderZoomView shows.
        if (cardId < 1 || cardId > PhotoAlbumItem.TCG_CARDS_PER_COLLECTION)
            return;

        // Wall-clock time in 50-millisecond units, so the animation runs while the game is paused
        // and at any frame rate.
        float tickTime = (System.currentTimeMillis() / 50f);
        float idleTime = tickTime * 0.08f;
        // A sine of tickTime × 0.08 repeats about every 78.5 units, roughly 3.9 seconds, and moves
        // the card up to 2.5 pixels each way.
        float floatY = (float) Math.sin(idleTime) * 2.5f;
        // Everything up to the outer popMatrix is drawn at 1.6 times size, so the 88×124 card
        // covers about 141×198 screen pixels.
        float scale = 1.60f;

        // Dimensions
        int cardW = 88;
        int cardH = 124;
        // The card is drawn centered on the translated origin, from (−44, −62) to (44, 62).
        int rx = -cardW / 2;
        int ry = -cardH / 2;

        // Card number 1 is slot 0, so these keys match the slot the card came from.
        String rarityKey = getTcgCardRarityKey(cardId);
        String themeKey = getTcgCardThemeKey(cardId);

        // The outer matrix carries the bob offset and the scale; it must be popped at the end
        // before the description is drawn in screen space.
        graphics.pose().pushMatrix();
        graphics.pose().translate(cx, cy + floatY);
        graphics.pose().scale(scale, scale);

        // 1. Pulse Glow highlighting per rarity tier
        if ("secret_rare".equals(rarityKey)) {
            // Secret rare cards get three glow layers whose alpha pulses between 0.3 and 1.0 of
            // its maximum; the innermost layer's 144 ranges from 43 to 144.
            float pulse = 0.65f + 0.35f * (float) Math.sin(tickTime * 0.14f);
            // ORing the alpha shifted into the top byte with an RGB value builds an ARGB color.
            int auraAlpha1 = (int) (53 * pulse);
            int auraAlpha2 = (int) (101 * pulse);
            int auraAlpha3 = (int) (144 * pulse);
            // Layers are drawn from the widest (7 pixels out) to the narrowest (2 pixels out), so
            // the inner, stronger layers cover the outer ones.
            graphics.fill(rx - 7, ry - 7, rx + cardW + 7, ry + cardH + 7, (auraAlpha1 << 24) | 0xffa000);
            graphics.fill(rx - 4, ry - 4, rx + cardW + 4, ry + cardH + 4, (auraAlpha2 << 24) | 0xffc107);
            graphics.fill(rx - 2, ry - 2, rx + cardW + 2, ry + cardH + 2, (auraAlpha3 << 24) | 0xffe082);
        } else if ("ultra_rare".equals(rarityKey)) {
            // Ultra rare cards pulse with the same range but shifted by one radian, so they are
            // out of step with secret rare cards.
            float pulse = 0.65f + 0.35f * (float) Math.sin(tickTime * 0.14f + 1f);
            int auraAlpha1 = (int) (48 * pulse);
            int auraAlpha2 = (int) (85 * pulse);
            int auraAlpha3 = (int) (128 * pulse);
            graphics.fill(rx - 6, ry - 6, rx + cardW + 6, ry + cardH + 6, (auraAlpha1 << 24) | 0x6a1b9a);
            graphics.fill(rx - 4, ry - 4, rx + cardW + 4, ry + cardH + 4, (auraAlpha2 << 24) | 0x8e24aa);
            graphics.fill(rx - 2, ry - 2, rx + cardW + 2, ry + cardH + 2, (auraAlpha3 << 24) | 0xce93d8);
        } else if ("rare".equals(rarityKey)) {
            // Rare cards get a single glow layer pulsing between 0.4 and 1.0 at a slightly slower
            // rate; common ranks get none.
            float pulse = 0.70f + 0.30f * (float) Math.sin(tickTime * 0.12f + 2f);
            int auraAlpha = (int) (69 * pulse);
            // The shadow fill right after this covers the same 3-pixel band, so it is drawn over
            // the rare glow.
            graphics.fill(rx - 3, ry - 3, rx + cardW + 3, ry + cardH + 3, (auraAlpha << 24) | 0x288d1);
        }

        // 2. Classic Drop Shadow & Border
        graphics.fill(rx - 3, ry - 3, rx + cardW + 3, ry + cardH + 3, 0x90000000);
        // The light card body is drawn over the middle of the shadow, leaving a 3-pixel dark rim.
        graphics.fill(rx, ry, rx + cardW, ry + cardH, 0xFFFDFBF7);

        int rarityRgb = getRarityRgb(rarityKey);
        // The rarity RGB with full alpha colors the outer border and the badge outline.
        int borderCol = 0xFF000000 | rarityRgb;
        int innerBorderCol = 0xFFDFD7C5;

        // One-pixel outer border, then a light inner border 2 pixels further in.
        graphics.horizontalLine(rx, rx + cardW - 1, ry, borderCol);
        graphics.horizontalLine(rx, rx + cardW - 1, ry + cardH - 1, borderCol);
        graphics.verticalLine(rx, ry, ry + cardH - 1, borderCol);
        graphics.verticalLine(rx + cardW - 1, ry, ry + cardH - 1, borderCol);
        // The inner border's corners are inclusive, ending at cardW − 3 and cardH − 3.
        graphics.horizontalLine(rx + 2, rx + cardW - 3, ry + 2, innerBorderCol);
        graphics.horizontalLine(rx + 2, rx + cardW - 3, ry + cardH - 3, innerBorderCol);
        graphics.verticalLine(rx + 2, ry + 2, ry + cardH - 3, innerBorderCol);
        graphics.verticalLine(rx + cardW - 3, ry + 2, ry + cardH - 3, innerBorderCol);

        // 3. Double border for the top rarities
        if ("secret_rare".equals(rarityKey) || "ultra_rare".equals(rarityKey)) {
            graphics.horizontalLine(rx + 1, rx + cardW - 2, ry + 1, borderCol);
            graphics.horizontalLine(rx + 1, rx + cardW - 2, ry + cardH - 2, borderCol);
            graphics.verticalLine(rx + 1, ry + 1, ry + cardH - 2, borderCol);
            graphics.verticalLine(rx + cardW - 2, ry + 1, ry + cardH - 2, borderCol);
        }

        // 4. Card art map for this collection's map ID
        int mapSize = 72;
        // The 72-pixel art is centered across the card and starts 7 pixels below its top.
        int mapX = rx + (cardW - mapSize) / 2;
        int mapY = ry + 7;

        // The art comes from the map id the slot expects, not from the stored page: collection 1,
        // card 5 gives 1000 + 0 + 5 − 1 = 1004.
        int expectedMapId = 1000 + (currentCollection - 1) * PhotoAlbumItem.TCG_CARDS_PER_COLLECTION + cardId - 1;
        MapId mapIdComp = new MapId(expectedMapId);
        // Map data is read only from the client's level; when it is missing the placeholder below
        // is drawn.
        MapItemSavedData mapState = (minecraft != null && minecraft.level != null)
                ? minecraft.level.getMapData(mapIdComp)
                : null;

        // Map data that exists is drawn through the game's map renderer.
        if (mapState != null) {
            MapRenderState mapRenderState = new MapRenderState();
            minecraft.getMapRenderer().extractRenderState(mapIdComp, mapState, mapRenderState);

            graphics.pose().pushMatrix();
            graphics.pose().translate(mapX, mapY);
            // A full map is 128 pixels, so 72 / 128 = 0.5625 fits it into the art box.
            graphics.pose().scale(mapSize / 128f, mapSize / 128f);
            graphics.map(mapRenderState);
            graphics.pose().popMatrix();
        } else {
            // Without map data a tan square shows the card number.
            graphics.fill(mapX, mapY, mapX + mapSize, mapY + mapSize, 0xFFE2DAC9);
            String numTxt = "#" + cardId;
            int tw = font.width(numTxt);
            graphics.text(font, Component.literal(numTxt), mapX + (mapSize - tw) / 2, mapY + 31, 0xFF555433, false);
        }

        // The frame around the art is gold for secret rare, purple for ultra rare and dark grey
        // otherwise.
        int photoBorder;
        if ("secret_rare".equals(rarityKey)) {
            photoBorder = 0xFFD4AF37;
        } else if ("ultra_rare".equals(rarityKey)) {
            photoBorder = 0xFF8E24AA;
        } else {
            photoBorder = 0xFF222222;
        }
        // The frame runs 1 pixel outside the art on every side.
        graphics.horizontalLine(mapX - 1, mapX + mapSize, mapY - 1, photoBorder);
        graphics.horizontalLine(mapX - 1, mapX + mapSize, mapY + mapSize, photoBorder);
        graphics.verticalLine(mapX - 1, mapY - 1, mapY + mapSize, photoBorder);
        graphics.verticalLine(mapX + mapSize, mapY - 1, mapY + mapSize, photoBorder);

        // 5. Draw dynamic card title (scaled down with dynamic truncation!)
        Component titleText = Component.translatable("tcgmod.card." + cardId + ".name");
        // The title comes from the card's translation key and is measured at full size.
        String titleStr = titleText.getString();
        int rawTitleW = font.width(titleStr);
        // The title may use the card width less 12 pixels, 76 in all.
        float maxTitleW = cardW - 12f;
        // Scale is 76 / width, capped at 0.85; a 100-pixel title gets 0.76, and a 150-pixel title
        // would get 0.51.
        float titleScale = Math.min(0.85f, maxTitleW / Math.max(1, rawTitleW));
        // Below 0.62 the scale is fixed at 0.62 and the title is shortened with an ellipsis until
        // it fits, which means about 122 unscaled pixels including the dots.
        if (titleScale < 0.62f) {
            titleScale = 0.62f;
            // Truncate text if it overflows
            while ((font.width(titleStr + "...") * titleScale) > maxTitleW && titleStr.length() > 2) {
                // One character is removed per pass, and at least two are always kept.
                titleStr = titleStr.substring(0, titleStr.length() - 1);
            }
            // The ellipsis is added only when the title had to be shortened.
            titleStr += "...";
        }

        // The title gets its own transform so its scale does not change the rest of the card.
        graphics.pose().pushMatrix();
        graphics.pose().translate(rx + cardW / 2f, ry + 83f);
        graphics.pose().scale(titleScale, titleScale);
        // Measured again after shortening, so the ellipsis version is centered correctly.
        int finalTitleW = font.width(titleStr);
        graphics.text(font, Component.literal(titleStr), -finalTitleW / 2, 0, 0xFF1A1008, false);
        graphics.pose().popMatrix();

        // 6. Draw subtitle under the title (theme)
        String numStr = String.format("#%02d", cardId);
        // The subtitle is a zero-padded number (#05) followed by the translated theme name in the
        // theme color.
        int themeRgb = getTcgThemeRgb(themeKey);
        Component themeText = Component.translatable("tcgmod.theme." + themeKey);
        String themeStr = themeText.getString();

        // The number part includes its separator, so the theme starts right after it.
        int numW = font.width(numStr + " • ");
        int themeW = font.width(themeStr);
        int totalW = numW + themeW;

        // The subtitle is drawn at 0.72 scale, centered at 94 pixels below the card top.
        graphics.pose().pushMatrix();
        graphics.pose().translate(rx + cardW / 2f, ry + 94f);
        graphics.pose().scale(0.72f, 0.72f);
        // Both pieces share one centered starting x, so together they are centered as a unit.
        graphics.text(font, Component.literal(numStr + " • "), -totalW / 2, 0, 0xFF555555, false);
        graphics.text(font, Component.literal(themeStr), -totalW / 2 + numW, 0, 0xFF000000 | themeRgb, false);
        graphics.pose().popMatrix();

        // 7. Draw the dynamic rarity badge pill!
        Component rarityText;
        // The top two rarities wrap their label in star or diamond symbols; the others use the
        // plain translated label.
        if ("secret_rare".equals(rarityKey)) {
            rarityText = Component.literal("★ ")
                    .append(Component.translatable("tcgmod.rarity.secret_rare"))
                    .append(" ★");
        } else if ("ultra_rare".equals(rarityKey)) {
            rarityText = Component.literal("◆ ")
                    .append(Component.translatable("tcgmod.rarity.ultra_rare"))
                    .append(" ◆");
        } else {
            rarityText = Component.translatable("tcgmod.rarity." + rarityKey);
        }

        // Label width at full size, used for both the badge width and centering.
        int rawRarityW = font.width(rarityText.getString());
        // Badge width is 0.75 of the label width plus 14, at least 50 and at most 74 (cardW − 14);
        // a 60-pixel label gives 59.
        int badgeW = Math.min(cardW - 14, Math.max(50, (int) (rawRarityW * 0.75f) + 14));
        int badgeH = 12;
        // The badge is centered across the card, 106 pixels below its top.
        int bx = rx + (cardW - badgeW) / 2;
        int by = ry + 106;

        // Dark rarity color with full alpha, outlined in the border color.
        int badgeBgColor = 0xFF000000 | getRarityBadgeBg(rarityKey);
        graphics.fill(bx, by, bx + badgeW, by + badgeH, badgeBgColor);
        graphics.horizontalLine(bx, bx + badgeW - 1, by, borderCol);
        graphics.horizontalLine(bx, bx + badgeW - 1, by + badgeH - 1, borderCol);
        graphics.verticalLine(bx, by, by + badgeH - 1, borderCol);
        graphics.verticalLine(bx + badgeW - 1, by, by + badgeH - 1, borderCol);

        // The label is drawn at 0.75 scale, centered on the card and 2.5 pixels inside the badge.
        graphics.pose().pushMatrix();
        graphics.pose().translate(rx + cardW / 2f, by + 2.5f);
        graphics.pose().scale(0.75f, 0.75f);
        // Offsetting by half the unscaled width inside the scaled transform centers the label.
        graphics.text(font, rarityText, -rawRarityW / 2, 0, 0xFFFFFFFF, false);
        graphics.pose().popMatrix();

        // Ends the card transform; everything after this is in screen coordinates.
        graphics.pose().popMatrix();

        // 8. Lore text description below the card
        String descStr = Component.translatable("tcgmod.card." + cardId + ".desc").getString();
        // Position lore slightly below the zoomed card
        int baseBottomY = (int) (cy + (cardH * scale / 2.0f) + floatY + 7);

        // An empty description string skips the description and leaves only the hint.
        if (!descStr.isEmpty()) {
            int descW = font.width(descStr);
            // Descriptions wider than 240 pixels are wrapped, and at most two lines are shown,
            // each centered on cx.
            if (descW > 240) {
                List<String> wrapped = wrapTextToLines(descStr, 240);
                // Lines are 10 pixels apart.
                for (int i = 0; i < Math.min(2, wrapped.size()); i++) {
                    int lw = font.width(wrapped.get(i));
                    graphics.text(font, Component.literal(wrapped.get(i)).withStyle(ChatFormatting.ITALIC),
                            cx - lw / 2, baseBottomY + (i * 10), 0xFFE2D6C0, false);
                }
                // baseBottomY moves down past the lines drawn so the hint follows them.
                baseBottomY += (Math.min(2, wrapped.size()) * 10);
            } else {
                graphics.text(font, Component.literal(descStr).withStyle(ChatFormatting.ITALIC),
                        cx - descW / 2, baseBottomY, 0xFFE2D6C0, false);
                baseBottomY += 10;
            }
        }

        // 9. Hint text for closing
        Component hintText = Component.translatable("photoalbum.album.zoom_close_hint");
        // The hint sits 4 pixels below the description, or below the card's bottom when there is
        // no description.
        int hintWidth = font.width(hintText.getString());
        graphics.text(font, hintText, cx - hintWidth / 2, baseBottomY + 4, 0xFFA0A0A0, false);
    }

    /**
     * Draws one page. Journal pages go to renderJournalPage. A page with a map gets the map
     * picture or a numbered placeholder, corner mounts, a stamp badge, a day badge, a caption box
     * with up to three wrapped lines and, while editing, a blinking caret. An empty page gets a
     * slot that lights up on hover.
     */
    private void renderPage(GuiGraphicsExtractor graphics, int photoX, int topY, int textX,
            PhotoAlbumItem.AlbumPage page, boolean isEditing, int mouseX, int mouseY) {
        // Journal pages use the whole card area and ignore photoX.
        if (currentSection == 2) {
            renderJournalPage(graphics, textX, topY, page, isEditing, mouseX, mouseY);
            return;
        }
        // A page holds a picture only when mapId is 0 or more.
        if (page.mapId >= 0) {
            MapId mapIdComp = new MapId(page.mapId);
            // Map data comes from the client level; without it the page shows the map number in a
            // placeholder.
            MapItemSavedData mapState = (minecraft != null && minecraft.level != null)
                    ? minecraft.level.getMapData(mapIdComp)
                    : null;

            // Map data that exists is drawn through the game's map renderer.
            if (mapState != null) {
                MapRenderState mapRenderState = new MapRenderState();
                minecraft.getMapRenderer().extractRenderState(mapIdComp, mapState, mapRenderState);

                float scale = 0.546875f; // 70 / 128 map size scaling

                graphics.pose().pushMatrix();
                graphics.pose().translate(photoX, topY);
                graphics.pose().scale(scale, scale);
                graphics.map(mapRenderState);
                graphics.pose().popMatrix();
            } else {
                // The placeholder fills the same 70-pixel square and centers #<id> in it.
                graphics.fill(photoX, topY, photoX + PHOTO_SIZE, topY + PHOTO_SIZE, 0xFFD8CBB6);
                String idText = "#" + page.mapId;
                int idWidth = this.font.width(idText);
                graphics.text(this.font, Component.literal(idText),
                        photoX + (PHOTO_SIZE - idWidth) / 2, topY + 30, 0xFF555433, false);
            }

            // Corners
            int cColor = 0xFF4A2A12;
            // Top left
            graphics.fill(photoX - 2, topY - 2, photoX + 6, topY, cColor);
            // Each corner is an L of two 2-pixel-thick bars, 8 pixels long, just outside the
            // photo.
            graphics.fill(photoX - 2, topY, photoX, topY + 6, cColor);
            // Top right
            graphics.fill(photoX + PHOTO_SIZE - 6, topY - 2, photoX + PHOTO_SIZE + 2, topY, cColor);
            graphics.fill(photoX + PHOTO_SIZE, topY, photoX + PHOTO_SIZE + 2, topY + 6, cColor);
            // Bottom left
            graphics.fill(photoX - 2, topY + PHOTO_SIZE, photoX + 6, topY + PHOTO_SIZE + 2, cColor);
            graphics.fill(photoX - 2, topY + PHOTO_SIZE - 6, photoX, topY + PHOTO_SIZE, cColor);
            // Bottom right
            graphics.fill(photoX + PHOTO_SIZE - 6, topY + PHOTO_SIZE, photoX + PHOTO_SIZE + 2, topY + PHOTO_SIZE + 2,
                    cColor);
            graphics.fill(photoX + PHOTO_SIZE, topY + PHOTO_SIZE - 6, photoX + PHOTO_SIZE + 2, topY + PHOTO_SIZE,
                    cColor);

            // Stamp badge
            int badgeX = photoX + PHOTO_SIZE - 17;
            // The badge sits 17 pixels in from the photo's lower-right corner; mouseClicked tests
            // the same anchor.
            int badgeY = topY + PHOTO_SIZE - 17;
            // Hover uses 2 pixels of slack around the 16-pixel badge.
            boolean isBadgeHovered = mouseX >= badgeX - 2 && mouseX <= badgeX + 18 &&
                    mouseY >= badgeY - 2 && mouseY <= badgeY + 18;

            // An unknown stamp id resolves to no stamp.
            StampDefinition stamp = getStamp(page.stamp);
            // A set stamp draws its item icon on a light tile with a border that brightens on
            // hover, except on a lectern.
            if (stamp.item() != null && !stamp.id().isEmpty()) {
                int borderCol = isBadgeHovered && !isLectern ? 0xFFE8A838 : 0xFF9E6534;
                graphics.fill(badgeX - 1, badgeY - 1, badgeX + 17, badgeY + 17, 0xEE1E1005);
                graphics.fill(badgeX, badgeY, badgeX + 16, badgeY + 16, 0xFFF5ECD5);
                graphics.horizontalLine(badgeX, badgeX + 15, badgeY, borderCol);
                graphics.horizontalLine(badgeX, badgeX + 15, badgeY + 15, borderCol);
                graphics.verticalLine(badgeX, badgeY, badgeY + 15, borderCol);
                graphics.verticalLine(badgeX + 15, badgeY, badgeY + 15, borderCol);
                graphics.item(new ItemStack(stamp.item()), badgeX, badgeY);
            } else if (isBadgeHovered && !isLectern) {
                // With no stamp, hovering shows a barrier-icon tile as a click target; nothing is
                // drawn there otherwise, and never on a lectern.
                graphics.fill(badgeX - 1, badgeY - 1, badgeX + 17, badgeY + 17, 0xCC1E1005);
                graphics.fill(badgeX, badgeY, badgeX + 16, badgeY + 16, 0xEEF5ECD5);
                graphics.horizontalLine(badgeX, badgeX + 15, badgeY, 0xFFD89B38);
                graphics.horizontalLine(badgeX, badgeX + 15, badgeY + 15, 0xFFD89B38);
                graphics.verticalLine(badgeX, badgeY, badgeY + 15, 0xFFD89B38);
                graphics.verticalLine(badgeX + 15, badgeY, badgeY + 15, 0xFFD89B38);
                graphics.item(new ItemStack(Items.BARRIER), badgeX, badgeY);
            }

            // Day badge overlay
            if (page.day >= 0) {
                // The day badge is drawn only for day 0 or later, in the photo's top-left corner
                // and sized to its text.
                Component dayText = Component.translatable("photoalbum.album.day_short", page.day);
                int dayW = font.width(dayText.getString());
                // The dark box is 4 pixels wider than the text on each side.
                graphics.fill(photoX + 2, topY + 2, photoX + dayW + 6, topY + 11, 0xBB2A1406);
                graphics.text(font, dayText, photoX + 4, topY + 3, 0xFFFFE8C2, false);
            }

            // Caption box
            int captionY = topY + 91;
            // The caption box is 100×38, placed 91 pixels below the photo top at textX, so it
            // matches the caption hit box in mouseClicked.
            int captionH = 38;
            // Editing shows a bright fill and a gold border; otherwise the fill is faint.
            graphics.fill(textX, captionY, textX + 100, captionY + captionH,
                    isEditing ? 0xFFFAF4E6 : 0x44EADDC5);
            graphics.horizontalLine(textX, textX + 99, captionY,
                    isEditing ? 0xFFD89B38 : 0xFFC2AB83);
            graphics.horizontalLine(textX, textX + 99, captionY + captionH - 1,
                    isEditing ? 0xFFD89B38 : 0xFFC2AB83);
            graphics.verticalLine(textX, captionY, captionY + captionH - 1,
                    isEditing ? 0xFFD89B38 : 0xFFC2AB83);
            graphics.verticalLine(textX + 99, captionY, captionY + captionH - 1,
                    isEditing ? 0xFFD89B38 : 0xFFC2AB83);

            // Faint lines
            graphics.horizontalLine(textX + 4, textX + 95, captionY + 13, 0x187A5B3E);
            // Faint rules 11 pixels apart sit under the three text lines.
            graphics.horizontalLine(textX + 4, textX + 95, captionY + 24, 0x187A5B3E);
            graphics.horizontalLine(textX + 4, textX + 95, captionY + 35, 0x187A5B3E);

            // A null caption is treated as empty.
            String caption = page.caption != null ? page.caption : "";
            // While editing, the wrapped caption is drawn with no placeholder, so an empty caption
            // shows only the caret.
            if (isEditing) {
                // The wrap width is 92 pixels, 4 pixels in from each side of the box.
                List<String> wrapLines = wrapTextToLines(caption, 92);
                // Only three lines fit; longer captions are still stored but their extra lines are
                // not shown here.
                for (int i = 0; i < Math.min(3, wrapLines.size()); i++) {
                    graphics.text(this.font, Component.literal(wrapLines.get(i)), textX + 4, captionY + 3 + i * 11, 0xFF211105, false);
                }

                // The caret blinks in 450-millisecond phases and is drawn in the even ones.
                if (System.currentTimeMillis() / 450 % 2 == 0) {
                    // Uses the same wrap width as the text so the caret lands on the drawn
                    // characters.
                    int[] c = getCursorLineAndX(caption, cursorPosition, 92);
                    // A caret on the fourth line or beyond is not drawn, since that line is not
                    // shown.
                    if (c[0] < 3) {
                        int curX = textX + 4 + c[1];
                        int curY = captionY + 3 + c[0] * 11;
                        graphics.fill(curX, curY, curX + 1, curY + 9, 0xFF211105);
                    }
                }
            } else if (!caption.isEmpty()) {
                // A caption that is not being edited shows the same three wrapped lines.
                List<String> wrapLines = wrapTextToLines(caption, 92);
                for (int i = 0; i < Math.min(3, wrapLines.size()); i++) {
                    graphics.text(this.font, Component.literal(wrapLines.get(i)), textX + 4, captionY + 3 + i * 11, 0xFF211105, false);
                }
            } else {
                // An empty caption that is not being edited shows the translated no-note text in
                // grey.
                Component noNote = Component.translatable("photoalbum.album.no_note");
                graphics.text(this.font, noNote, textX + 4, captionY + 3, 0xFF888888, false);
            }

            // Stamp tooltip
            if (isBadgeHovered) {
                // The stamp tooltip is drawn while the badge is hovered, even on a lectern and
                // even for no stamp.
                Component tooltip = Component.translatable(stamp.translationKey());
                int ttW = font.width(tooltip.getString());
                graphics.fill(mouseX + 6, mouseY - 14, mouseX + ttW + 12, mouseY + 2, 0xEE1E1005);
                graphics.text(font, tooltip, mouseX + 9, mouseY - 11, 0xFFFFE8C2, false);
            }
        } else {
            // Empty slot layered rendering
            boolean isSlotHovered = mouseX >= photoX && mouseX <= photoX + PHOTO_SIZE &&
                    mouseY >= topY && mouseY <= topY + PHOTO_SIZE && !isLectern;
            // An empty slot lights up on hover, but not on a lectern, where clicks do not insert.
            int slotBg = isSlotHovered ? 0xFFF2E7D2 : 0xFFEADDC5;
            int slotBorder = isSlotHovered ? 0xFFD89B38 : 0xFFBBAA8E;
            int textColor = isSlotHovered ? 0xFF361C08 : 0xFF7A6452;

            // The slot border is drawn 2 pixels inside the square.
            graphics.fill(photoX, topY, photoX + PHOTO_SIZE, topY + PHOTO_SIZE, slotBg);
            graphics.horizontalLine(photoX + 2, photoX + PHOTO_SIZE - 3, topY + 2, slotBorder);
            graphics.horizontalLine(photoX + 2, photoX + PHOTO_SIZE - 3, topY + PHOTO_SIZE - 3, slotBorder);
            graphics.verticalLine(photoX + 2, topY + 2, topY + PHOTO_SIZE - 3, slotBorder);
            graphics.verticalLine(photoX + PHOTO_SIZE - 3, topY + 2, topY + PHOTO_SIZE - 3, slotBorder);

            // The maps section uses its own empty text; every other section uses the photo one.
            Component emptyText = (currentSection == 1) ? Component.translatable("photoalbum.album.empty_map_slot")
                    : Component.translatable("photoalbum.album.empty_slot");
            int emptyWidth = this.font.width(emptyText.getString());
            graphics.text(this.font, emptyText,
                    photoX + (PHOTO_SIZE - emptyWidth) / 2, topY + (PHOTO_SIZE / 2) - 4, textColor, false);
        }
    }

    /**
     * Draws one journal card: for a filled entry, a ruled paper card with a day header, edit and
     * delete buttons, a stamp badge and up to ten wrapped caption lines; for an empty page, a slot
     * that lights up on hover. The layout must match the journal hit boxes in mouseClicked.
     */
    private void renderJournalPage(GuiGraphicsExtractor graphics, int textX, int topY,
            PhotoAlbumItem.AlbumPage page, boolean isEditing, int mouseX, int mouseY) {
        // Uses the journal rule from hasContent, since currentSection is 2 here.
        boolean hasEntry = hasContent(page);
        // The card x is worked out from the caption x the caller passed: left + 22 means the left
        // card at left + 20, and anything else the right card at left + 166.
        int cardX = (textX == (this.width - BOOK_WIDTH) / 2 + 22) ? (this.width - BOOK_WIDTH) / 2 + 20
                : (this.width - BOOK_WIDTH) / 2 + 166;
        int cardW = 104;

        if (hasEntry) {
            // Paper card with ruled lines
            graphics.fill(cardX, topY - 2, cardX + cardW, topY + 138, 0xFFFAF4E6);
            // The border turns gold while this entry is being edited.
            graphics.horizontalLine(cardX, cardX + cardW - 1, topY - 2,
                    isEditing ? 0xFFD89B38 : 0xFFC2AB83);
            graphics.horizontalLine(cardX, cardX + cardW - 1, topY + 137,
                    isEditing ? 0xFFD89B38 : 0xFFC2AB83);
            graphics.verticalLine(cardX, topY - 2, topY + 137,
                    isEditing ? 0xFFD89B38 : 0xFFC2AB83);
            graphics.verticalLine(cardX + cardW - 1, topY - 2, topY + 137,
                    isEditing ? 0xFFD89B38 : 0xFFC2AB83);

            // Ruled lines every 12 pixels from topY + 28 to topY + 136, ten in all.
            for (int lineY = topY + 28; lineY <= topY + 136; lineY += 12) {
                graphics.horizontalLine(cardX + 4, cardX + cardW - 5, lineY, 0x187A5B3E);
            }

            // Day header
            int displayDay = Math.max(0, page.day);
            // Negative days are shown as 0, as in mouseClicked.
            Component dayHeader = Component.translatable("photoalbum.journal.day_header", displayDay);
            int dayW = this.font.width(dayHeader.getString());
            // The header box is sized to the text, so the buttons after it move with the day
            // number's width.
            graphics.fill(cardX + 3, topY + 1, cardX + dayW + 7, topY + 14, 0xDD2A1406);
            graphics.text(this.font, dayHeader, cardX + 5, topY + 3, 0xFFFFE8C2, false);

            // Edit button
            int editBtnX = cardX + dayW + 10;
            // Edit and delete are 13-pixel squares 3 pixels apart, following the header at dayW +
            // 10.
            int editBtnY = topY + 1;
            int btnW = 13, btnH = 13;
            // Hover uses half-open bounds, like the click test, and is off on a lectern.
            boolean isEditHovered = mouseX >= editBtnX && mouseX < editBtnX + btnW &&
                    mouseY >= editBtnY && mouseY < editBtnY + btnH && !isLectern;
            // The edit button shows a check mark while editing and a pencil otherwise, with colors
            // to match.
            int editBg = isEditHovered ? 0xFFFAF3E3 : (isEditing ? 0xFFFAF4E6 : 0xFFEADDC5);
            int editBorder = isEditHovered ? 0xFFD89B38 : 0xFFBBAA8E;
            int editColor = isEditing ? 0xFF2A752A : (isEditHovered ? 0xFF211105 : 0xFF5A381E);
            graphics.fill(editBtnX, editBtnY, editBtnX + btnW, editBtnY + btnH, editBg);
            graphics.horizontalLine(editBtnX, editBtnX + btnW - 1, editBtnY, editBorder);
            graphics.horizontalLine(editBtnX, editBtnX + btnW - 1, editBtnY + btnH - 1, editBorder);
            graphics.verticalLine(editBtnX, editBtnY, editBtnY + btnH - 1, editBorder);
            graphics.verticalLine(editBtnX + btnW - 1, editBtnY, editBtnY + btnH - 1, editBorder);
            // Symbol chosen by edit state and centered in the button.
            String editIcon = isEditing ? "✓" : "✎";
            int iconW = this.font.width(editIcon);
            graphics.text(this.font, Component.literal(editIcon), editBtnX + (btnW - iconW) / 2, editBtnY + 2, editColor, false);

            // Delete button (✕)
            int delBtnX = editBtnX + btnW + 3;
            // The delete button sits to the right of the edit button and turns red on hover.
            int delBtnY = topY + 1;
            boolean isDelHovered = mouseX >= delBtnX && mouseX < delBtnX + btnW &&
                    mouseY >= delBtnY && mouseY < delBtnY + btnH && !isLectern;
            int delBg = isDelHovered ? 0xFFFBE4E4 : 0xFFEADDC5;
            int delBorder = isDelHovered ? 0xFFD85038 : 0xFFBBAA8E;
            int delColor = isDelHovered ? 0xFF9E2020 : 0xFF5A381E;
            graphics.fill(delBtnX, delBtnY, delBtnX + btnW, delBtnY + btnH, delBg);
            graphics.horizontalLine(delBtnX, delBtnX + btnW - 1, delBtnY, delBorder);
            graphics.horizontalLine(delBtnX, delBtnX + btnW - 1, delBtnY + btnH - 1, delBorder);
            graphics.verticalLine(delBtnX, delBtnY, delBtnY + btnH - 1, delBorder);
            graphics.verticalLine(delBtnX + btnW - 1, delBtnY, delBtnY + btnH - 1, delBorder);
            String delIcon = "✕";
            int delW = this.font.width(delIcon);
            graphics.text(this.font, Component.literal(delIcon), delBtnX + (btnW - delW) / 2, delBtnY + 2, delColor, false);

            // Only one button tooltip is shown at a time, and the edit one takes priority.
            if (isEditHovered) {
                Component tt = isEditing ? Component.translatable("photoalbum.album.save_short") : Component.translatable("photoalbum.album.note_short");
                int ttW = this.font.width(tt.getString());
                graphics.fill(mouseX + 6, mouseY - 14, mouseX + ttW + 12, mouseY + 2, 0xEE1E1005);
                graphics.text(this.font, tt, mouseX + 9, mouseY - 11, 0xFFFFE8C2, false);
            } else if (isDelHovered) {
                Component tt = Component.translatable("photoalbum.album.remove_short");
                int ttW = this.font.width(tt.getString());
                graphics.fill(mouseX + 6, mouseY - 14, mouseX + ttW + 12, mouseY + 2, 0xEE1E1005);
                graphics.text(this.font, tt, mouseX + 9, mouseY - 11, 0xFFFFE8C2, false);
            }

            // Stamp badge in top-right corner
            int badgeX = cardX + cardW - 17;
            // The stamp badge sits in the card's top-right corner, 17 pixels in and 1 pixel above
            // topY, as mouseClicked expects.
            int badgeY = topY - 1;
            boolean isBadgeHovered = mouseX >= badgeX - 2 && mouseX <= badgeX + 18 &&
                    mouseY >= badgeY - 2 && mouseY <= badgeY + 18;

            // Badge drawing follows renderPage: an item tile when a stamp is set, and a barrier
            // tile on hover otherwise.
            StampDefinition stamp = getStamp(page.stamp);
            if (stamp.item() != null && !stamp.id().isEmpty()) {
                int borderCol = isBadgeHovered && !isLectern ? 0xFFE8A838 : 0xFF9E6534;
                graphics.fill(badgeX - 1, badgeY - 1, badgeX + 17, badgeY + 17, 0xEE1E1005);
                graphics.fill(badgeX, badgeY, badgeX + 16, badgeY + 16, 0xFFF5ECD5);
                graphics.horizontalLine(badgeX, badgeX + 15, badgeY, borderCol);
                graphics.horizontalLine(badgeX, badgeX + 15, badgeY + 15, borderCol);
                graphics.verticalLine(badgeX, badgeY, badgeY + 15, borderCol);
                graphics.verticalLine(badgeX + 15, badgeY, badgeY + 15, borderCol);
                graphics.item(new ItemStack(stamp.item()), badgeX, badgeY);
            } else if (isBadgeHovered && !isLectern) {
                graphics.fill(badgeX - 1, badgeY - 1, badgeX + 17, badgeY + 17, 0xCC1E1005);
                graphics.fill(badgeX, badgeY, badgeX + 16, badgeY + 16, 0xEEF5ECD5);
                graphics.horizontalLine(badgeX, badgeX + 15, badgeY, 0xFFD89B38);
                graphics.horizontalLine(badgeX, badgeX + 15, badgeY + 15, 0xFFD89B38);
                graphics.verticalLine(badgeX, badgeY, badgeY + 15, 0xFFD89B38);
                graphics.verticalLine(badgeX + 15, badgeY, badgeY + 15, 0xFFD89B38);
                graphics.item(new ItemStack(Items.BARRIER), badgeX, badgeY);
            }

            // A null caption is treated as empty.
            String caption = page.caption != null ? page.caption : "";
            // Journal text wraps at 96 pixels, the card width less 4-pixel margins.
            List<String> lines = wrapTextToLines(caption, 96);
            if (isEditing) {
                // Up to ten lines, 12 pixels apart from topY + 19, between the ruled lines.
                for (int i = 0; i < Math.min(10, lines.size()); i++) {
                    graphics.text(this.font, Component.literal(lines.get(i)), cardX + 4,
                            topY + 19 + i * 12, 0xFF211105, false);
                }
                // Same 450-millisecond blink as the photo caption.
                if (System.currentTimeMillis() / 450 % 2 == 0) {
                    int[] c = getCursorLineAndX(caption, cursorPosition, 96);
                    // The caret is not drawn past the tenth line.
                    if (c[0] < 10) {
                        int curX = cardX + 4 + c[1];
                        int curY = topY + 19 + c[0] * 12;
                        graphics.fill(curX, curY, curX + 1, curY + 9, 0xFF211105);
                    }
                }
            } else if (!caption.isEmpty()) {
                for (int i = 0; i < Math.min(10, lines.size()); i++) {
                    graphics.text(this.font, Component.literal(lines.get(i)), cardX + 4,
                            topY + 19 + i * 12, 0xFF211105, false);
                }
            } else {
                Component noNote = Component.translatable("photoalbum.album.no_note");
                graphics.text(this.font, noNote, cardX + 4, topY + 19, 0xFF888888, false);
            }

            if (isBadgeHovered) {
                Component tooltip = Component.translatable(stamp.translationKey());
                int ttW = font.width(tooltip.getString());
                graphics.fill(mouseX + 6, mouseY - 14, mouseX + ttW + 12, mouseY + 2, 0xEE1E1005);
                graphics.text(font, tooltip, mouseX + 9, mouseY - 11, 0xFFFFE8C2, false);
            }
        } else {
            // Empty journal card
            boolean isSlotHovered = mouseX >= cardX && mouseX <= cardX + cardW &&
                    mouseY >= topY - 2 && mouseY <= topY + 138 && !isLectern;
            // The empty card is highlighted on hover unless on a lectern.
            int slotBg = isSlotHovered ? 0xFFF2E7D2 : 0xFFEADDC5;
            int slotBorder = isSlotHovered ? 0xFFD89B38 : 0xFFBBAA8E;
            int textColor = isSlotHovered ? 0xFF361C08 : 0xFF7A6452;

            // The fill matches a filled card's area, from topY − 2 to topY + 138.
            graphics.fill(cardX, topY - 2, cardX + cardW, topY + 138, slotBg);
            // The dashed-look border sits 2 pixels inside the card.
            graphics.horizontalLine(cardX + 2, cardX + cardW - 3, topY, slotBorder);
            graphics.horizontalLine(cardX + 2, cardX + cardW - 3, topY + 135, slotBorder);
            graphics.verticalLine(cardX + 2, topY, topY + 135, slotBorder);
            graphics.verticalLine(cardX + cardW - 3, topY, topY + 135, slotBorder);

            Component emptyText = Component.translatable("photoalbum.album.empty_journal_slot");
            int emptyWidth = this.font.width(emptyText.getString());
            graphics.text(this.font, emptyText,
                    cardX + (cardW - emptyWidth) / 2, topY + 62, textColor, false);
        }
    }

    /**
     * Dims the whole screen, then draws either the enlarged card (for a card zoom) or a 152×208
     * photo card. The photo card shows the map at full 128-pixel size, corner mounts, a stamp
     * badge, a day badge, the wrapped caption and a close hint.
     */
    private void renderZoomView(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // High-contrast dimmed background
        graphics.fill(0, 0, this.width, this.height, 0xCC000000);

        // Everything in the overlay is placed relative to the screen center.
        int cx = this.width / 2;
        int cy = this.height / 2;

        // A card number above 0 means a card zoom, whose view has a separate layout.
        if (zoomedTcgCardNum > 0) {
            renderTcgZoomCard(graphics, cx, cy);
            return;
        }

        // The card size must match the badge hit box in mouseClicked.
        int cardW = 152;
        int cardH = 208;
        int cardX = cx - cardW / 2;
        int cardY = cy - cardH / 2;

        // Zoomed photo card frame
        graphics.fill(cardX - 4, cardY - 4, cardX + cardW + 4, cardY + cardH + 4, 0x44000000);
        // A faint shadow 4 pixels wide sits under the card, and the border uses a lighter tone on
        // the top and left edges.
        graphics.fill(cardX, cardY, cardX + cardW, cardY + cardH, 0xFFFAF7F0);
        graphics.horizontalLine(cardX, cardX + cardW - 1, cardY, 0xFFD8CCA8);
        graphics.horizontalLine(cardX, cardX + cardW - 1, cardY + cardH - 1, 0xFFC6B48D);
        graphics.verticalLine(cardX, cardY, cardY + cardH - 1, 0xFFD8CCA8);
        graphics.verticalLine(cardX + cardW - 1, cardY, cardY + cardH - 1, 0xFFC6B48D);

        // Map render
        int mapX = cardX + 12;
        // The map is placed 12 pixels inside the card's top-left corner.
        int mapY = cardY + 12;
        // The id comes from the zoom snapshot, not from the live page.
        MapId mapIdComp = new MapId(zoomedMapId);
        MapItemSavedData mapState = (minecraft != null && minecraft.level != null)
                ? minecraft.level.getMapData(mapIdComp)
                : null;

        // Drawn at the map's natural 128-pixel size with no scaling.
        if (mapState != null) {
            MapRenderState mapRenderState = new MapRenderState();
            minecraft.getMapRenderer().extractRenderState(mapIdComp, mapState, mapRenderState);

            // Only a translation is needed here, since the map is not scaled.
            graphics.pose().pushMatrix();
            graphics.pose().translate(mapX, mapY);
            graphics.map(mapRenderState);
            graphics.pose().popMatrix();
        } else {
            // Placeholder with the centered map number when the client has no data for it.
            graphics.fill(mapX, mapY, mapX + 128, mapY + 128, 0xFFD8CBB6);
            String idText = "#" + zoomedMapId;
            int idWidth = this.font.width(idText);
            graphics.text(this.font, Component.literal(idText),
                    mapX + (128 - idWidth) / 2, mapY + 60, 0xFF555433, false);
        }

        // Zoomed Corners
        int cColor = 0xFF4A2A12;
        // Corner mounts 10 pixels long and 2 pixels thick, just outside the 128-pixel map.
        graphics.fill(mapX - 2, mapY - 2, mapX + 8, mapY, cColor);
        graphics.fill(mapX - 2, mapY, mapX, mapY + 8, cColor);
        graphics.fill(mapX + 120, mapY - 2, mapX + 130, mapY, cColor);
        graphics.fill(mapX + 128, mapY, mapX + 130, mapY + 8, cColor);
        graphics.fill(mapX - 2, mapY + 128, mapX + 8, mapY + 130, cColor);
        graphics.fill(mapX - 2, mapY + 120, mapX, mapY + 128, cColor);
        graphics.fill(mapX + 120, mapY + 128, mapX + 130, mapY + 130, cColor);
        graphics.fill(mapX + 128, mapY + 120, mapX + 130, mapY + 128, cColor);

        // Stamp badge overlay
        int badgeX = mapX + 128 - 20;
        // The badge sits 20 pixels in from the map's lower-right corner, the same anchor
        // mouseClicked tests.
        int badgeY = mapY + 128 - 20;
        // Hover adds 2 pixels of slack on each side.
        boolean isZoomBadgeHovered = mouseX >= badgeX - 2 && mouseX <= badgeX + 20 &&
                mouseY >= badgeY - 2 && mouseY <= badgeY + 20;

        // Drawn from the snapshot, which cycleStamp keeps in step.
        StampDefinition stamp = getStamp(zoomedStamp);
        // Same two badge states as on the page, one size larger and with the item offset by 1
        // pixel.
        if (stamp.item() != null && !stamp.id().isEmpty()) {
            int borderCol = isZoomBadgeHovered && !isLectern ? 0xFFE8A838 : 0xFFB37B42;
            graphics.fill(badgeX - 2, badgeY - 2, badgeX + 20, badgeY + 20, 0xEE1E1005);
            graphics.fill(badgeX - 1, badgeY - 1, badgeX + 19, badgeY + 19, 0xFFFDF7E8);
            graphics.horizontalLine(badgeX - 1, badgeX + 18, badgeY - 1, borderCol);
            graphics.horizontalLine(badgeX - 1, badgeX + 18, badgeY + 18, borderCol);
            graphics.verticalLine(badgeX - 1, badgeY - 1, badgeY + 18, borderCol);
            graphics.verticalLine(badgeX + 18, badgeY - 1, badgeY + 18, borderCol);
            graphics.item(new ItemStack(stamp.item()), badgeX + 1, badgeY + 1);
        } else if (isZoomBadgeHovered && !isLectern) {
            graphics.fill(badgeX - 2, badgeY - 2, badgeX + 20, badgeY + 20, 0xCC1E1005);
            graphics.fill(badgeX - 1, badgeY - 1, badgeX + 19, badgeY + 19, 0xEEFDF7E8);
            graphics.horizontalLine(badgeX - 1, badgeX + 18, badgeY - 1, 0xFFD89B38);
            graphics.horizontalLine(badgeX - 1, badgeX + 18, badgeY + 18, 0xFFD89B38);
            graphics.verticalLine(badgeX - 1, badgeY - 1, badgeY + 18, 0xFFD89B38);
            graphics.verticalLine(badgeX + 18, badgeY - 1, badgeY + 18, 0xFFD89B38);
            graphics.item(new ItemStack(Items.BARRIER), badgeX + 1, badgeY + 1);
        }

        // Day badge overlay in zoomed view
        if (zoomedDay >= 0) {
            // The zoom uses the longer day_badge text rather than the page's day_short.
            Component dayText = Component.translatable("photoalbum.album.day_badge", zoomedDay);
            int dayW = font.width(dayText.getString());
            graphics.fill(mapX + 3, mapY + 3, mapX + dayW + 7, mapY + 13, 0xC02A1406);
            graphics.text(font, dayText, mapX + 5, mapY + 4, 0xFFFFE8C2, false);
        }

        // Zoomed Caption
        if (zoomedCaption != null && !zoomedCaption.isEmpty()) {
            // The caption wraps at the map width with the font's own splitter, and every line is
            // drawn with no line limit.
            List<FormattedCharSequence> wrapped = this.font.split(Component.literal(zoomedCaption), 128);
            for (int i = 0; i < wrapped.size(); i++) {
                graphics.text(this.font, wrapped.get(i), cardX + 12, cardY + 146 + i * 10, 0xFF2A1406, false);
            }
        }

        // Hint
        Component hintText = Component.translatable("photoalbum.album.zoom_close_hint");
        // The close hint is centered 8 pixels below the card.
        int hintWidth = this.font.width(hintText.getString());
        graphics.text(this.font, hintText, cx - hintWidth / 2, cardY + cardH + 8, 0xFFEAEAEA, false);

        // The stamp tooltip shows only when the zoom came from a page.
        if (isZoomBadgeHovered && zoomedPageIndex >= 0) {
            Component tooltip = Component.translatable(stamp.translationKey());
            int ttW = font.width(tooltip.getString());
            graphics.fill(mouseX + 6, mouseY - 14, mouseX + ttW + 12, mouseY + 2, 0xEE1E1005);
            graphics.text(font, tooltip, mouseX + 9, mouseY - 11, 0xFFFFE8C2, false);
        }
    }

    /**
     * Handles a click on one 110×54 card slot. It returns false when the slot index is out of
     * range, the click misses the slot, or the album is on a lectern. For a collected card it
     * either returns the card to the player through the remove button or opens the card zoom. For
     * an empty slot it moves the matching card in from the inventory.
     */
    private boolean handleTcgSlotClick(int x, int y, int slotIndex, double mx, double my) {
        // Out-of-range indexes are treated as misses.
        if (slotIndex < 0 || slotIndex >= PhotoAlbumItem.TCG_CARDS_PER_COLLECTION)
            return false;

        // The slot size matches renderTcgSlot.
        int slotW = 110;
        int slotH = 54;
        // Bounds are inclusive, like the other slot hit tests.
        if (mx >= x && mx <= x + slotW && my >= y && my <= y + slotH) {
            // Returning false here leaves the click to the parent handler.
            if (isLectern)
                return false;

            // The only map id this slot accepts: for collection 1, slot 7 expects 1007.
            int expectedMapId = 1000 + (currentCollection - 1) * PhotoAlbumItem.TCG_CARDS_PER_COLLECTION + slotIndex;
            // Collected means the stored id equals the expected one exactly; any other id counts
            // as not collected.
            boolean collected = slotIndex < pages.size() && pages.get(slotIndex).mapId == expectedMapId;

            // A collected slot offers the remove button, and any other click on it opens the zoom.
            if (collected) {
                // The remove button is the 10-pixel square at x + 96, y + 4.
                int btnX = x + slotW - 14;
                int btnY = y + 4;
                // The click box adds 2 pixels around that square.
                if (mx >= btnX - 2 && mx <= btnX + 12 && my >= btnY - 2 && my <= btnY + 12) {
                    // Clicked remove!
                    ClientPlayNetworking.send(new UpdateAlbumPayload(hand, currentSection,
                            UpdateAlbumPayload.ACTION_REMOVE_PHOTO, slotIndex, ""));
                    // The server is told first; the client then rebuilds the item and hands it
                    // back on its own.
                    PhotoAlbumItem.AlbumPage page = pages.get(slotIndex);
                    ItemStack mapStack = ItemStack.EMPTY;
                    // The item is rebuilt from the NBT saved at deposit time when there is any; a
                    // parse failure leaves it empty.
                    if (page.itemNbt != null && !page.itemNbt.isEmpty()) {
                        try {
                            mapStack = ItemStack
                                    .CODEC.parse(player.registryAccess()
                                            .createSerializationContext(NbtOps.INSTANCE), page.itemNbt)
                                    .resultOrPartial(err -> {})
                                    .orElse(ItemStack.EMPTY);
                        } catch (Exception e) {}
                    }
                    // With no usable NBT, a plain filled map carrying the stored id is created
                    // instead.
                    if (mapStack.isEmpty()) {
                        mapStack = new ItemStack(Items.FILLED_MAP);
                        mapStack.set(DataComponents.MAP_ID, new MapId(page.mapId));
                    }
                    // When the inventory has no room the item is dropped at the player instead.
                    if (!player.getInventory().add(mapStack)) {
                        player.drop(mapStack, false, Prediction.PREDICTED);
                    }
                    // Clearing both fields returns the slot to empty.
                    page.mapId = -1;
                    page.itemNbt = null;
                    // Saved without calling updatePageState; the next frame redraws the slot as
                    // empty.
                    PhotoAlbumItem.savePages(albumStack, pages, currentSection);

                    if (this.minecraft != null && this.minecraft.player != null) {
                        this.minecraft.player.playSound(SoundEvents.ITEM_PICKUP, 1.0f, 1.0f);
                    }
                    return true;
                }

                // Opens the zoom on this card; zoomedMapId marks the overlay as open.
                zoomedMapId = pages.get(slotIndex).mapId;
                zoomedPageIndex = slotIndex;
                // Card numbers are 1-based, so slot 0 opens card 1.
                zoomedTcgCardNum = slotIndex + 1; // Activate TCG zoom popup!

                if (this.minecraft != null && this.minecraft.player != null) {
                    this.minecraft.player.playSound(SoundEvents.BOOK_PAGE_TURN, 1.0f, 1.5f);
                }
                return true;
            } else {
                // Without the card in the inventory, clicking an empty slot does nothing and the
                // method returns false.
                if (hasCardInInventory(expectedMapId)) {
                    // Counted before the insert so the celebration fires only when this insert
                    // completes the collection.
                    int countBefore = getCollectionCardCount(currentCollection);
                    // The first inventory slot holding this card supplies it.
                    int invSlot = findSlotForMapIdInInventory(expectedMapId);
                    if (invSlot >= 0) {
                        // Remove from inventory
                        ItemStack invStack = player.getInventory().getItem(invSlot);
                        // The stack is encoded before removal, as in quickDepositTcg; a failure
                        // leaves the page without NBT.
                        CompoundTag encoded = null;
                        try {
                            Tag tag = ItemStack.CODEC.encodeStart(
                                    player.registryAccess().createSerializationContext(NbtOps.INSTANCE), invStack)
                                    .resultOrPartial(err -> {}).orElse(null);
                            if (tag instanceof CompoundTag c)
                                encoded = c;
                        } catch (Exception e) {
                        }

                        // One card is taken from that inventory slot.
                        player.getInventory().removeItem(invSlot, 1);

                        // Insert locally
                        while (pages.size() <= slotIndex) {
                            // Pads so slotIndex exists.
                            pages.add(new PhotoAlbumItem.AlbumPage(-1, "", -1, ""));
                        }
                        // The page gets the expected id and the captured NBT.
                        PhotoAlbumItem.AlbumPage page = pages.get(slotIndex);
                        page.mapId = expectedMapId;
                        page.itemNbt = encoded;
                        // Saved locally before the server is told.
                        PhotoAlbumItem.savePages(albumStack, pages, currentSection);

                        // Notify the server of the insertion
                        ClientPlayNetworking.send(new UpdateAlbumPayload(hand, currentSection,
                                UpdateAlbumPayload.ACTION_ADD_PHOTO, slotIndex, ""));

                        if (this.minecraft != null && this.minecraft.player != null) {
                            this.minecraft.player.playSound(
                                    SoundEvents.UI_CARTOGRAPHY_TABLE_TAKE_RESULT, 0.9f, 1.1f);
                            this.minecraft.player.playSound(SoundEvents.BOOK_PAGE_TURN, 0.8f, 1.3f);
                        }
                        // Refresh before counting again.
                        updatePageState();
                        // The celebration fires only on the change from incomplete to complete.
                        int countAfter = getCollectionCardCount(currentCollection);
                        if (countAfter >= PhotoAlbumItem.TCG_CARDS_PER_COLLECTION && countBefore < PhotoAlbumItem.TCG_CARDS_PER_COLLECTION) {
                            triggerAlbumCompletion();
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Draws one 110×54 card slot in one of three states: collected (map preview, corner mounts and
     * a remove button), card waiting in the inventory (gold border and a plus sign), or missing
     * (greyed number). The card number, a name of up to two lines and the rarity label sit in a
     * text column on the right.
     */
    private void renderTcgSlot(GuiGraphicsExtractor graphics, int x, int y, int slotIndex, int mouseX, int mouseY) {
        // Out-of-range slots, which happen only on spread 7, draw nothing.
        if (slotIndex < 0 || slotIndex >= PhotoAlbumItem.TCG_CARDS_PER_COLLECTION)
            return;
        // Card numbers are 1-based.
        int cardNumber = slotIndex + 1;
        // Same expected id as in handleTcgSlotClick.
        int expectedMapId = 1000 + (currentCollection - 1) * PhotoAlbumItem.TCG_CARDS_PER_COLLECTION + slotIndex;
        boolean collected = slotIndex < pages.size() && pages.get(slotIndex).mapId == expectedMapId;
        // This scans the whole inventory for each slot on every frame.
        boolean inInv = hasCardInInventory(expectedMapId);

        int slotW = 110;
        int slotH = 54;
        // Hover highlighting is off on a lectern.
        boolean isSlotHovered = mouseX >= x && mouseX <= x + slotW && mouseY >= y && mouseY <= y + slotH && !isLectern;

        // Premium paper container colors
        int bgColor;
        // Colors depend on the state: a collected card looks like paper, a card in the inventory
        // gets a warm background with a fixed gold border, and a missing card looks dull.
        int borderColor;
        // Collected needs the exact expected id, as in the click handler.
        if (collected) {
            bgColor = isSlotHovered ? 0xFFFAF3E3 : 0xFFFAF4E6;
            borderColor = isSlotHovered ? 0xFFD89B38 : 0xFFC2AB83;
        } else if (inInv) {
            bgColor = isSlotHovered ? 0xFFFFF6D8 : 0xFFFFFDF0;
            borderColor = 0xFFD89B38;
        } else {
            bgColor = isSlotHovered ? 0xFFF2E7D2 : 0xFFEADDC5;
            borderColor = isSlotHovered ? 0xFFD89B38 : 0xFFBBAA8E;
        }

        // The border is inclusive at x + slotW − 1.
        graphics.fill(x, y, x + slotW, y + slotH, bgColor);
        graphics.horizontalLine(x, x + slotW - 1, y, borderColor);
        graphics.horizontalLine(x, x + slotW - 1, y + slotH - 1, borderColor);
        graphics.verticalLine(x, y, y + slotH - 1, borderColor);
        graphics.verticalLine(x + slotW - 1, y, y + slotH - 1, borderColor);

        // Rarity for the label color and key.
        TcgCardMeta meta = getTcgCardMeta(cardNumber);
        // The preview is 42 pixels square, 4 pixels in from the left and 6 from the top.
        int mapX = x + 4;
        int mapY = y + 6;
        // The 42-pixel size gives a map scale of 42 / 128.
        int mapSize = 42;

        if (collected) {
            // Paint the map preview
            MapId mapIdComp = new MapId(pages.get(slotIndex).mapId);
            // The stored map id is drawn from the client level's data when it is present.
            MapItemSavedData mapState = (minecraft != null && minecraft.level != null)
                    ? minecraft.level.getMapData(mapIdComp)
                    : null;
            // Map data that exists is drawn through the map renderer.
            if (mapState != null) {
                MapRenderState mapRenderState = new MapRenderState();
                minecraft.getMapRenderer().extractRenderState(mapIdComp, mapState, mapRenderState);
                // 42 / 128 = 0.328125.
                float scale = mapSize / 128f;
                graphics.pose().pushMatrix();
                graphics.pose().translate(mapX, mapY);
                graphics.pose().scale(scale, scale);
                graphics.map(mapRenderState);
                graphics.pose().popMatrix();
            } else {
                // Without map data the card number is drawn on a placeholder.
                graphics.fill(mapX, mapY, mapX + mapSize, mapY + mapSize, 0xFFD8CBB6);
                String idText = "#" + cardNumber;
                int idWidth = this.font.width(idText);
                graphics.text(this.font, Component.literal(idText),
                        mapX + (mapSize - idWidth) / 2, mapY + 17, 0xFF555433, false);
            }

            // Corners
            int cColor = 0xFF4A2A12;
            // Small 4-pixel L-shaped mounts at each corner, 1 pixel thick.
            graphics.fill(mapX - 1, mapY - 1, mapX + 3, mapY, cColor);
            graphics.fill(mapX - 1, mapY, mapX, mapY + 3, cColor);
            graphics.fill(mapX + mapSize - 3, mapY - 1, mapX + mapSize + 1, mapY, cColor);
            graphics.fill(mapX + mapSize, mapY, mapX + mapSize + 1, mapY + 3, cColor);
            graphics.fill(mapX - 1, mapY + mapSize, mapX + 3, mapY + mapSize + 1, cColor);
            graphics.fill(mapX - 1, mapY + mapSize - 3, mapX, mapY + mapSize, cColor);
            graphics.fill(mapX + mapSize - 3, mapY + mapSize, mapX + mapSize + 1, mapY + mapSize + 1, cColor);
            graphics.fill(mapX + mapSize, mapY + mapSize - 3, mapX + mapSize + 1, mapY + mapSize, cColor);

            // Remove button
            if (!isLectern) {
                // The remove button is 10 pixels square at x + 96, y + 4, matching the click
                // handler's anchor.
                int btnX = x + slotW - 14;
                int btnY = y + 4;
                // Hover uses 1 pixel of slack here, and the click handler 2.
                boolean isDelHov = mouseX >= btnX - 1 && mouseX <= btnX + 11 &&
                        mouseY >= btnY - 1 && mouseY <= btnY + 11;
                int btnBg = isDelHov ? 0xFFFBE4E4 : 0xFFF0E5D0;
                int btnBorder = isDelHov ? 0xFFD85038 : 0xFFC0AC8C;
                int btnColor = isDelHov ? 0xFF9E2020 : 0xFF7A6452;
                graphics.fill(btnX, btnY, btnX + 10, btnY + 10, btnBg);
                graphics.horizontalLine(btnX, btnX + 9, btnY, btnBorder);
                graphics.horizontalLine(btnX, btnX + 9, btnY + 9, btnBorder);
                graphics.verticalLine(btnX, btnY, btnY + 9, btnBorder);
                graphics.verticalLine(btnX + 9, btnY, btnY + 9, btnBorder);
                graphics.text(this.font, Component.literal("✕"), btnX + 2, btnY + 1, btnColor, false);
            }
        } else {
            // An empty preview box is warmer with a gold outline when the card is in the
            // inventory, and grey otherwise.
            graphics.fill(mapX, mapY, mapX + mapSize, mapY + mapSize, inInv ? 0xFFF8EFE0 : 0xFFDDD0BA);
            graphics.horizontalLine(mapX, mapX + mapSize - 1, mapY, inInv ? 0xFFD89B38 : 0xFFBEAF97);
            graphics.horizontalLine(mapX, mapX + mapSize - 1, mapY + mapSize - 1, inInv ? 0xFFD89B38 : 0xFFBEAF97);
            graphics.verticalLine(mapX, mapY, mapY + mapSize - 1, inInv ? 0xFFD89B38 : 0xFFBEAF97);
            graphics.verticalLine(mapX + mapSize - 1, mapY, mapY + mapSize - 1, inInv ? 0xFFD89B38 : 0xFFBEAF97);

            // A plus sign means a click will insert the card; otherwise the zero-padded number is
            // shown.
            if (inInv) {
                Component insText = Component.literal("+");
                int tw = this.font.width(insText.getString());
                graphics.text(this.font, insText, mapX + (mapSize - tw) / 2, mapY + 17, 0xFF388E3C, false);
            } else {
                String numStr = String.format("#%02d", cardNumber);
                int tw = this.font.width(numStr);
                graphics.text(this.font, Component.literal(numStr), mapX + (mapSize - tw) / 2, mapY + 17, 0xFF887766,
                        false);
            }
        }

        // Info strings with internal text wrapping and naturally fitting font size
        int infoX = x + 49;
        // The text column starts 49 pixels into the slot and is 110 − 49 − 4 = 57 pixels wide.
        int maxTextW = slotW - (infoX - x) - 4; // 4px right margin

        // Slot Number Tag
        String numTag = String.format("#%02d", cardNumber);
        // The slot number is gold when collected and grey otherwise.
        graphics.text(this.font, Component.literal(numTag), infoX, y + 5, collected ? 0xFFD89B38 : 0xFF887766, false);

        // Card Name (wrapped to 2 lines max)
        Component titleText = Component.translatable("tcgmod.card." + cardNumber + ".name");
        // The name wraps to the column width, and only two lines are drawn.
        List<String> wrap = wrapTextToLines(titleText.getString(), maxTextW);

        // Names of cards not yet collected are drawn in grey.
        int textColor = collected ? 0xFF2A1406 : 0xFF888888;
        if (!wrap.isEmpty()) {
            for (int lineIdx = 0; lineIdx < Math.min(2, wrap.size()); lineIdx++) {
                String line = wrap.get(lineIdx);
                int lw = font.width(line);
                // A single line is drawn at y + 19; two lines go at y + 15 and y + 25.
                int lineY = (wrap.size() == 1) ? y + 19 : y + 15 + lineIdx * 10;
                // A line still wider than the column is scaled down to fit; a 70-pixel line gets
                // 57 / 70, about 0.81.
                if (lw > maxTextW) {
                    float s = (float) maxTextW / lw;
                    graphics.pose().pushMatrix();
                    graphics.pose().translate(infoX, lineY);
                    graphics.pose().scale(s, s);
                    graphics.text(font, Component.literal(line), 0, 0, textColor, false);
                    graphics.pose().popMatrix();
                } else {
                    graphics.text(font, Component.literal(line), infoX, lineY, textColor, false);
                }
            }
        }

        // Rarity string
        Component rarityText = Component.translatable("tcgmod.rarity." + meta.rarityKey);
        // The rarity label goes at y + 37 and is scaled down the same way when it is too wide.
        int rw = font.width(rarityText.getString());
        int rarityY = y + 37;
        // Scaling uses the column width as the limit.
        if (rw > maxTextW) {
            float s = (float) maxTextW / rw;
            graphics.pose().pushMatrix();
            graphics.pose().translate(infoX, rarityY);
            graphics.pose().scale(s, s);
            graphics.text(font, rarityText, 0, 0, meta.rarityColor, false);
            graphics.pose().popMatrix();
        } else {
            graphics.text(font, rarityText, infoX, rarityY, meta.rarityColor, false);
        }
    }

    /**
     * Draws the summary panel on spread 7: the collection title, a progress bar, a progress label
     * and one row per rarity band. Counts come from slots with any map id in the current list.
     */
    private void renderTcgCollectionSummary(GuiGraphicsExtractor graphics, int x, int y, int mouseX, int mouseY) {
        int w = 112;
        int h = 118;

        graphics.fill(x, y, x + w, y + h, 0xFFFAF4E6);
        graphics.horizontalLine(x, x + w - 1, y, 0xFFC2AB83);
        graphics.horizontalLine(x, x + w - 1, y + h - 1, 0xFFC2AB83);
        graphics.verticalLine(x, y, y + h - 1, 0xFFC2AB83);
        graphics.verticalLine(x + w - 1, y, y + h - 1, 0xFFC2AB83);

        // Slots are sorted into rarity bands by card number.
        int count = 0;
        int com1 = 0, peu = 0, rar = 0, ult = 0, sec = 0;
        // Only the first TCG_CARDS_PER_COLLECTION entries are counted.
        for (int i = 0; i < Math.min(PhotoAlbumItem.TCG_CARDS_PER_COLLECTION, pages.size()); i++) {
            if (pages.get(i).mapId >= 0) {
                count++;
                int cardNum = i + 1;
                // Same cut-offs as getTcgCardMeta.
                if (cardNum <= 10)
                    com1++;
                else if (cardNum <= 18)
                    peu++;
                else if (cardNum <= 24)
                    rar++;
                else if (cardNum <= 28)
                    ult++;
                else
                    sec++;
            }
        }

        // Title
        Component colTitle = Component.translatable("photoalbum.album.collection_title", currentCollection);
        // The title is centered at the top of the panel.
        int tw = font.width(colTitle.getString());
        graphics.text(font, colTitle, x + (w - tw) / 2, y + 6, 0xFF3D200E, false);

        // Progress Bar (90px wide, centered)
        int barX = x + 11;
        // The bar is 90×5 and placed 11 pixels in, which centers it in the 112-pixel panel.
        int barY = y + 18;
        int barW = 90;
        int barH = 5;
        graphics.fill(barX, barY, barX + barW, barY + barH, 0xFFDDD0BA);
        // Integer fill width: 15 of 30 cards gives 45 pixels.
        int fillW = (barW * count) / PhotoAlbumItem.TCG_CARDS_PER_COLLECTION;
        // With no cards there is no fill; the bar turns gold when full and is green otherwise.
        if (fillW > 0) {
            graphics.fill(barX, barY, barX + fillW, barY + barH, count == PhotoAlbumItem.TCG_CARDS_PER_COLLECTION ? 0xFFFFAA00 : 0xFF388E3C);
        }

        // Progress text label
        int percent = (int) Math.round((count * 100.0) / PhotoAlbumItem.TCG_CARDS_PER_COLLECTION);
        // A full collection shows the complete text; otherwise count, total and rounded percent
        // are shown.
        Component progText = (count == PhotoAlbumItem.TCG_CARDS_PER_COLLECTION) ? Component.translatable("photoalbum.album.collection_complete")
                : Component.translatable("photoalbum.album.collection_progress", count, PhotoAlbumItem.TCG_CARDS_PER_COLLECTION, percent);
        int pw = font.width(progText.getString());
        graphics.text(font, progText, x + (w - pw) / 2, y + 27,
                (count == PhotoAlbumItem.TCG_CARDS_PER_COLLECTION) ? 0xFFFFAA00 : 0xFF4A2A12, false);

        // Horizontal Divider
        graphics.horizontalLine(x + 8, x + w - 9, y + 38, 0xFFD8CBB6);

        // Rarity distribution rows
        renderRarityRow(graphics, x, y + 42, w, "commune", com1, 10, 0xFF555555);
        // Row maxima of 10, 8, 6, 4 and 2 are the band sizes from the rarity cut-offs, 30 cards in
        // all.
        renderRarityRow(graphics, x, y + 52, w, "peu_commune", peu, 8, 0xFF2E7D32);
        renderRarityRow(graphics, x, y + 62, w, "rare", rar, 6, 0xFF0277BD);
        renderRarityRow(graphics, x, y + 72, w, "ultra_rare", ult, 4, 0xFF7B1FA2);
        renderRarityRow(graphics, x, y + 82, w, "secret_rare", sec, 2, 0xFFD89B38);
    }

    /**
     * Draws one summary row: the rarity name at the left and a current/max fraction right-aligned,
     * gold when the band is full.
     */
    private void renderRarityRow(GuiGraphicsExtractor graphics, int x, int y, int w, String key, int current, int max,
            int color) {
        Component nameText = Component.translatable("photoalbum.album.rarity_" + key + "_name");
        graphics.text(font, nameText, x + 8, y, color, false);

        // The fraction's right edge is 8 pixels inside the panel.
        String frac = current + "/" + max;
        int fw = font.width(frac);
        // A band counts as full only when current equals max exactly.
        int fracColor = (current == max) ? 0xFFFFAA00 : 0xFF5A3E26;
        graphics.text(font, Component.literal(frac), x + w - 8 - fw, y, fracColor, false);
    }

    /**
     * Shows the tooltip for the hovered card slot on the open spread. It is off on a lectern or
     * while the zoom is open, and it stops at the first slot that draws one.
     */
    private void renderTcgHoverTooltip(GuiGraphicsExtractor graphics, int left, int top, int mouseX, int mouseY) {
        // Leaving it out on a lectern also hides the missing and in-inventory hints there.
        if (isLectern || zoomedMapId >= 0)
            return; // disabled in specific states

        // Check left page row slots
        int leftSlotTop = currentSpread * 4 + 0;
        // Same slot numbers and positions as renderTcgSlot and the click handler.
        int leftSlotBot = currentSpread * 4 + 1;
        // Each check returns true whenever the cursor is over its slot.
        if (checkAndDrawTcgSlotTooltip(graphics, left + 20, top + 22, leftSlotTop, mouseX, mouseY))
            return;
        if (checkAndDrawTcgSlotTooltip(graphics, left + 20, top + 84, leftSlotBot, mouseX, mouseY))
            return;

        // Check right page row slots
        if (currentSpread < 7) {
            // The right page has slots only on spreads 0 to 6.
            int rightSlotTop = currentSpread * 4 + 2;
            int rightSlotBot = currentSpread * 4 + 3;
            if (checkAndDrawTcgSlotTooltip(graphics, left + 160, top + 22, rightSlotTop, mouseX, mouseY))
                return;
            if (checkAndDrawTcgSlotTooltip(graphics, left + 160, top + 84, rightSlotBot, mouseX, mouseY))
                return;
        }
    }

    /**
     * Returns true and draws a tooltip whenever the cursor is inside the slot, and false
     * otherwise. Collected slots show either the remove tooltip or a three-line card description;
     * other slots show a single line saying whether the card is in the inventory or missing.
     */
    private boolean checkAndDrawTcgSlotTooltip(GuiGraphicsExtractor graphics, int x, int y, int slotIndex, int mouseX,
            int mouseY) {
        // Out-of-range slots never show a tooltip.
        if (slotIndex < 0 || slotIndex >= PhotoAlbumItem.TCG_CARDS_PER_COLLECTION)
            return false;

        int slotW = 110;
        int slotH = 54;
        // Same inclusive slot bounds as the click handler.
        if (mouseX >= x && mouseX <= x + slotW && mouseY >= y && mouseY <= y + slotH) {
            int cardNumber = slotIndex + 1;
            // Same expected id and collected rule as renderTcgSlot.
            int expectedMapId = 1000 + (currentCollection - 1) * PhotoAlbumItem.TCG_CARDS_PER_COLLECTION + slotIndex;
            boolean collected = slotIndex < pages.size() && pages.get(slotIndex).mapId == expectedMapId;
            boolean inInv = hasCardInInventory(expectedMapId);
            TcgCardMeta meta = getTcgCardMeta(cardNumber);

            // A new stratum puts the tooltip above the slots and buttons.
            graphics.nextStratum();

            if (collected) {
                // Over the remove button only its short tooltip is shown, using the click
                // handler's 2-pixel slack.
                int btnX = x + slotW - 14;
                int btnY = y + 4;
                // Same box as the click handler's remove test.
                if (mouseX >= btnX - 2 && mouseX <= btnX + 12 && mouseY >= btnY - 2 && mouseY <= btnY + 12) {
                    Component rmTt = Component.translatable("photoalbum.album.remove_short");
                    int ttW = font.width(rmTt.getString());
                    graphics.fill(mouseX + 6, mouseY - 14, mouseX + ttW + 12, mouseY + 2, 0xEE1E1005);
                    graphics.text(font, rmTt, mouseX + 9, mouseY - 11, 0xFFFFE8C2, false);
                    return true;
                }

                // Line one gives the collection, the zero-padded card number and the name in
                // rarity style.
                Component l1 = Component.literal("§6[")
                        .append(Component.translatable("photoalbum.album.collection_title", currentCollection))
                        .append(Component.literal("] §f#" + String.format("%02d", cardNumber) + " - "))
                        .append(Component.translatable("tcgmod.card." + cardNumber + ".name").copy()
                                .withStyle(meta.format));

                // Line two gives the rarity and its finish name in parentheses.
                Component l2 = Component.translatable("tcgmod.rarity." + meta.rarityKey).copy().withStyle(meta.format)
                        .append(Component.literal(" ("))
                        .append(Component.translatable("tcgmod.finish." + meta.rarityKey))
                        .append(Component.literal(")"));

                Component l3 = Component.translatable("photoalbum.album.tcg_zoom_hint").copy()
                        .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC);

                // The box width fits the widest of the three lines.
                int maxW = Math.max(font.width(l1.getString()),
                        Math.max(font.width(l2.getString()), font.width(l3.getString())));
                // Three lines at 10-pixel spacing need a 34-pixel box.
                int ttH = 34;

                graphics.fill(mouseX + 6, mouseY - 14, mouseX + maxW + 14, mouseY - 14 + ttH, 0xEE1E1005);
                graphics.text(font, l1, mouseX + 9, mouseY - 11, 0xFFFFE8C2, false);
                graphics.text(font, l2, mouseX + 9, mouseY - 1, meta.rarityColor, false);
                graphics.text(font, l3, mouseX + 9, mouseY + 9, 0xFFAAAAAA, false);
                return true;
            } else if (inInv) {
                // Green text: the card can be inserted with a click.
                Component tt = Component.translatable("photoalbum.album.card_in_inventory", cardNumber);
                int ttW = font.width(tt.getString());
                graphics.fill(mouseX + 6, mouseY - 14, mouseX + ttW + 12, mouseY + 2, 0xEE1E1005);
                graphics.text(font, tt, mouseX + 9, mouseY - 11, 0xFF55FF55, false);
                return true;
            } else {
                // Grey text: the card is neither in the album nor in the inventory.
                Component tt = Component.translatable("photoalbum.album.card_missing", cardNumber);
                int ttW = font.width(tt.getString());
                graphics.fill(mouseX + 6, mouseY - 14, mouseX + ttW + 12, mouseY + 2, 0xEE1E1005);
                graphics.text(font, tt, mouseX + 9, mouseY - 11, 0xFFAAAAAA, false);
                return true;
            }
        }
        return false;
    }

    /**
     * The game keeps running while the album is open, so ticks and the celebration countdown
     * continue.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
