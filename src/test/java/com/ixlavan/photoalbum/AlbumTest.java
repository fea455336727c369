/*
 * Drives the photo album through a GameHost: each test boots a host with an album in inventory
 * slot 0, adds photos, maps or stored pages, then clicks, types and scrolls on the album screen
 * and checks the pages saved on the album item, the player's inventory and rendered pixels. The
 * helpers share the host field, so boot must run before album(), map(), store() or any click.
 * store() writes pages straight onto the item on the server side and then syncs the client, so the
 * screen and the tooltip read them without any network action. Click coordinates follow the layout
 * in the class comment, with slot centres at x 140 and 286 and y 73.
 */
package com.ixlavan.photoalbum;

import static net.minecraft.core.component.DataComponents.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ixlavan.photoalbum.client.render.PhotoAlbumScreen;
import com.ixlavan.photoalbum.items.PhotoAlbumItem;
import com.ixlavan.photoalbum.items.PhotoAlbumItem.AlbumPage;
import com.ixlavan.photoalbum.networking.TakePhotoPayload;
import com.ixlavan.photoalbum.networking.UpdateAlbumPayload;

import java.nio.file.Path;
import java.util.*;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.GameHost;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.*;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.saveddata.maps.*;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The album screen (book at 68,22 of the GUI; 70 px photo slots at 105,38 and 251,38) and the server's album actions.
class AlbumTest {
    /**
     * Packed map colour written into every pixel of the maps made by map(); rendered pixels are
     * compared with MapColor.getColorFromPackedId(COLOR).
     */
    static final int COLOR = 74;
    GameHost host;

    /**
     * JUnit gives each test a fresh directory, so saved maps and game files never carry over
     * between tests.
     */
    @TempDir
    Path dir;

    /**
     * Replaces any earlier host, so a second call, as in the tooltip test, starts with a new and
     * empty album. The album is the first item given, and album() reads it back from slot 0.
     */
    void boot(String... mods) {
        host = new GameHost(dir, mods);
        host.give(new ItemStack(PhotoAlbumInitializer.PHOTO_ALBUM));
    }

    /**
     * Stores locked map data under the given id on the server level only, with every pixel set to
     * COLOR, and returns a filled-map stack pointing at that id. The client gets the data only
     * when the server sends it, which the first test relies on.
     */
    ItemStack map(int id) {
        MapItemSavedData data = MapItemSavedData.createFresh(0, 0, (byte) 0, false, false, host.serverLevel().dimension());
        Arrays.fill(data.colors, (byte) COLOR);
        host.serverLevel().setMapData(new MapId(id), data.locked());
        ItemStack stack = new ItemStack(Items.FILLED_MAP);
        stack.set(MAP_ID, new MapId(id));
        return stack;
    }

    /**
     * The same map stack marked as a camera photo: a CaptureDay int in custom data and the photo
     * item name.
     */
    ItemStack photo(int id, int day) {
        ItemStack stack = map(id);
        CompoundTag tag = new CompoundTag();
        tag.putInt("CaptureDay", day);
        stack.set(CUSTOM_DATA, CustomData.of(tag));
        stack.set(ITEM_NAME, Component.translatable("item.photoalbum.photo"));
        return stack;
    }

    ItemStack album() { return host.serverPlayer().getInventory().getItem(0); }

    /**
     * Sections as the tab tests use them: 0 photos, 1 maps, 2 journal, 3 TCG cards.
     */
    AlbumPage page(int section, int index) { return PhotoAlbumItem.getPages(album(), section).get(index); }

    /**
     * Overwrites one whole section of pages on the server's album stack, then syncs the client
     * copy of the inventory.
     */
    void store(int section, AlbumPage... pages) {
        PhotoAlbumItem.savePages(album(), new ArrayList<>(List.of(pages)), section);
        host.syncClient();
    }

    void open() { host.useItem(InteractionHand.MAIN_HAND); }

    /**
     * Counts inventory slots, not items, whose stack carries this map id.
     */
    int count(int mapId) {
        var inv = host.serverPlayer().getInventory();
        int n = 0;
        for (int i = 0; i < inv.getContainerSize(); i++) {
            n += new MapId(mapId).equals(inv.getItem(i).get(MAP_ID)) ? 1 : 0;
        }
        return n;
    }

    void key(int... keys) {
        for (int k : keys) {
            host.pressKey(k);
            host.releaseKey(k);
        }
    }

    /**
     * Holds key 224 around k; the caption test shows ctrl(6) copying, ctrl(4) selecting all and
     * ctrl(25) pasting.
     */
    void ctrl(int k) { host.pressKey(224); key(k); host.releaseKey(224); }

    /**
     * y 73 is the middle of the slot row (38 + 70 / 2); x 140 is the left slot's middle (105 + 35)
     * and 286 the right one's (251 + 35). The click must land the given map on that page, or the
     * assertion fails.
     */
    void place(int x, int mapId, int section, int index) {
        host.click(x, 73, 0);
        assertEquals(mapId, page(section, index).mapId);
    }

    /**
     * The photo lands in slot 1 with capture day 0 and is placed on page 0 of the Photos section.
     */
    void bootWithPlacedPhoto() {
        boot();
        host.give(photo(3, 0));
        open();
        place(140, 3, 0, 0);
    }

    /**
     * Picks the first visible widget under the point and throws if there is none.
     */
    String label(int x, int y) {
        return host.screen().children().stream().filter(w -> w.visible && w.isMouseOver(x, y)).findFirst().orElseThrow().getMessage().getString();
    }

    /**
     * Renders a full frame on each call, so the pixel reflects every action made before it.
     */
    int pixel(int x, int y) { return host.renderScreen().getRGB(x, y); }

    static String tr(String key, Object... args) { return Component.translatable(key, args).getString(); }

    @Test
    void usingTheAlbumSendsItsMapsAndOpensTheScreen() {
        boot();
        map(5);
        // Map 77 has no data on either side, so its slot falls back to the #id card colour checked
        // below.
        store(0, new AlbumPage(5, ""), new AlbumPage(77, ""));
        // Before the album is used the client lacks map 5; opening the album is what sends it.
        assertNull(host.clientLevel().getMapData(new MapId(5)));
        open();
        assertInstanceOf(PhotoAlbumScreen.class, host.screen());
        assertArrayEquals(host.serverLevel().getMapData(new MapId(5)).colors, host.clientLevel().getMapData(new MapId(5)).colors);
        assertEquals(MapColor.getColorFromPackedId(COLOR), pixel(140, 73));
        assertEquals(0xFFD8CBB6, pixel(256, 45), "a map the client lacks shows its #id card");
    }

    @Test
    void clickingAnEmptySlotPlacesTheFirstPhotoWithItsDay() {
        boot();
        // Inventory order is album, map 1003, photo 3 with day 4, map 6. The first click skips map
        // 1003 and takes photo 3 keeping day 4; the second click takes map 6.
        host.give(map(1003));
        host.give(photo(3, 4));
        host.give(map(6));
        // 24000 ticks per day, so three full days put the level on day 3, the day stamped on map
        // 6.
        host.serverLevel().dayTime = 3 * 24000;
        open();
        place(140, 3, 0, 0);
        assertEquals(MapColor.getColorFromPackedId(COLOR), pixel(140, 73));
        assertEquals(4, page(0, 0).day);
        place(286, 6, 0, 1);
        assertEquals(3, page(0, 1).day, "a map without a capture day gets today");
        // Both placed items left the inventory; map 1003 was never taken.
        assertEquals(List.of(0, 0, 1), List.of(count(3), count(6), count(1003)));
    }

    @Test
    void aPhotoTakenAfterAThousandMapsIsNoCardAndCanBePlaced() {
        boot();
        host.give(new ItemStack(Items.PAPER));
        // Uses up a thousand map ids first, so the photo's id, 1150 in the assertion below, lies
        // above 1000 where the card tests put TCG cards.
        for (int i = 0; i < 1000; i++) {
            host.serverLevel().getFreeMapId();
        }
        // 16384 bytes is one 128 by 128 map; the server spends the paper given above.
        ClientPlayNetworking.send(new TakePhotoPayload(new byte[16384]));
        open();
        place(140, 1150, 0, 0);
    }

    @Test
    void noPhotoInTheInventoryGivesAMessageAndTheBassNoteAndNoCardsTabWithoutTcg() {
        boot();
        host.give(map(1003));
        open();
        host.click(320, 16, 0); // no Cards tab here without the TCG mod: the Photos page stays
        // Map 1003 does not count as a photo, so the click leaves page 0 empty, shows the no-photo
        // message and plays the bass note.
        host.click(140, 73, 0);
        assertEquals(-1, page(0, 0).mapId);
        assertEquals(1, count(1003));
        assertEquals(tr("photoalbum.album.no_photo_in_inv"), host.clientPlayer().overlayMessages.getLast().getString());
        assertTrue(host.clientLevel().sounds.stream().anyMatch(s -> s.id().getPath().equals("block.note_block.bass")));
    }

    @Test
    void clickingAPhotoZoomsItAndBadgesCycleTheStamp() {
        bootWithPlacedPhoto();
        // Colour of the zoomed photo card at 140,200, below the slot row.
        int card = 0xFFFAF7F0;
        host.click(140, 73, 0);
        assertEquals(card, pixel(140, 200));
        // A click on the open zoom closes it.
        host.click(140, 200, 0);
        assertNotEquals(card, pixel(140, 200));
        host.click(140, 73, 0);
        key(41);
        assertNotEquals(card, pixel(140, 200));
        assertInstanceOf(PhotoAlbumScreen.class, host.screen(), "Escape closes only the zoom");
        // 166,99 lies in the lower right of the left slot (105 to 175 by 38 to 108), where the
        // stamp badge is; one click sets star.
        host.click(166, 99, 0);
        assertEquals("star", page(0, 0).stamp);
        host.click(140, 73, 0);
        // The badge inside the zoom moves the stamp on from star to heart without closing the
        // zoom.
        host.click(265, 144, 0);
        assertEquals("heart", page(0, 0).stamp);
        assertEquals(card, pixel(140, 200), "the zoom stays open");
    }

    @Test
    void escapeFromACardZoomLeavesAPhotoZoomItsBadge() {
        boot("tcgmod");
        host.give(map(1000));
        host.give(photo(3, 0));
        open();
        host.click(320, 16, 0); // Cards tab
        // Card 1000 belongs in card slot 0, the top left slot.
        host.click(140, 70, 0); // places card 1000
        host.click(140, 70, 0); // zooms it
        key(41);
        host.click(117, 16, 0); // Photos tab
        place(140, 3, 0, 0);
        host.click(140, 73, 0);
        // Fails if the earlier Escape left the card zoom's state behind.
        host.click(265, 144, 0);
        assertEquals("star", page(0, 0).stamp);
    }

    @Test
    void removeGivesBackTheVeryItemAndEmptiesThePage() {
        bootWithPlacedPhoto();
        // 152,121 is the Note button; the caption 'gone' is saved with Enter before removing.
        host.click(152, 121, 0);
        host.type("gone");
        key(40);
        // 117,121 is the remove button of the left slot.
        host.click(117, 121, 0);
        AlbumPage page = page(0, 0);
        assertEquals(List.of(-1, -1, ""), List.of(page.mapId, page.day, page.caption));
        assertNull(page.itemNbt);
        // The returned stack in slot 1 must match a fresh photo(3, 0) in item and components, so
        // the saved item is given back, not a rebuilt one.
        assertTrue(ItemStack.matches(photo(3, 0), host.serverPlayer().getInventory().getItem(1)));
        place(140, 3, 0, 0);
        host.click(152, 121, 0);
        key(40);
        assertEquals("", page(0, 0).caption, "the old caption does not come back");
    }

    @Test
    void removeWithoutTheSavedItemRebuildsTheMapWithItsDay() {
        boot();
        map(8);
        // Page 0 holds map 8 with day 2 but no saved item, so removal must rebuild a filled map.
        store(0, new AlbumPage(8, "", 2), new AlbumPage(-1, ""));
        open();
        host.click(117, 121, 0);
        ItemStack back = host.serverPlayer().getInventory().getItem(1);
        assertEquals(List.of(8, 2), List.of(back.get(MAP_ID).id(), back.get(CUSTOM_DATA).copyTag().getIntOr("CaptureDay", -1)));
    }

    @Test
    void captionEditingKeysLimitAndEndings() {
        bootWithPlacedPhoto();
        host.click(120, 140, 0); // the note area
        host.type("Hello");
        // Key 80 moves left: two steps put the cursor after 'Hel', so X gives 'HelXlo'. Then Home,
        // Delete drops H, End and Backspace drop o, leaving 'elXl'; Right at the end does nothing.
        key(80, 80);
        host.type("X");
        key(74, 76, 77, 42, 79); // Home Delete End Backspace Right
        // With nothing selected the copy puts the whole caption, 'elXl', on the clipboard.
        ctrl(6);
        assertEquals("elXl", host.client().keyboardHandler.getClipboard());
        ctrl(4);
        // Select all, then paste replaces the text with 'elXl' again; typing '§a' keeps only 'a',
        // giving 'elXla'.
        ctrl(25);
        host.type("§a");
        key(40);
        assertEquals("elXla", page(0, 0).caption);
        assertEquals(tr("photoalbum.album.note_short"), label(152, 121), "Enter ends editing: the button reads Note again");
        host.click(152, 121, 0); // Note
        // 5 + 50 = 55 characters are typed, cut to 45; Escape saves the caption and ends editing
        // but leaves the screen open.
        host.type("a".repeat(50));
        key(41);
        assertEquals("elXla" + "a".repeat(40), page(0, 0).caption, "45 characters at most");
        assertInstanceOf(PhotoAlbumScreen.class, host.screen());
        host.click(152, 121, 0);
        // Backspace leaves 44 characters, so of the pasted '0123' only '0' fits into the 45.
        key(42);
        host.client().keyboardHandler.setClipboard("0123");
        ctrl(25);
        host.click(152, 121, 0); // Save
        assertEquals("elXla" + "a".repeat(39) + "0", page(0, 0).caption);
    }

    @Test
    void pageButtonsWheelAndKeysTurnSpreadsAndNextAddsPagesUpTo100() {
        boot();
        for (int id = 1; id <= 7; id++) {
            host.give(photo(id, 0));
        }
        open();
        // Sixty clicks ask for 120 pages but the album stops at 100, so the view rests on the
        // spread with pages 98 and 99.
        for (int i = 0; i < 60; i++) {
            host.click(317, 186, 0); // next
        }
        place(286, 1, 0, 99);
        host.click(90, 186, 0); // first
        place(140, 2, 0, 0);
        // After the placement at 99 the last filled spread is pages 98 and 99.
        host.click(336, 186, 0); // last (the last filled spread)
        place(140, 3, 0, 98);
        host.click(109, 186, 0); // previous
        place(140, 4, 0, 96);
        // Three steps back, from spread 96/97 to 90/91.
        key(80, 4, 20); // Left A Q
        place(140, 5, 0, 90);
        // Two steps forward, from 90/91 to 94/95.
        key(79, 7); // Right D
        place(140, 6, 0, 94);
        // A negative scroll turns forward and a positive one back, so the net move is one spread,
        // to 96/97.
        host.scroll(200, 120, -1);
        host.scroll(200, 120, -1);
        host.scroll(200, 120, 1);
        place(286, 7, 0, 97);
    }

    @Test
    void mapsTabAndJournalEntries() {
        boot();
        host.give(photo(3, 0));
        // Day 5, the day a new journal entry gets.
        host.serverLevel().dayTime = 5 * 24000;
        open();
        host.click(213, 16, 0); // Maps tab
        place(140, 3, 1, 0);
        assertEquals(-1, page(0, 0).mapId);
        host.click(277, 16, 0); // Journal tab
        host.click(140, 100, 0); // empty card: a new entry, being edited
        host.type("x".repeat(150));
        key(40);
        // 150 typed characters are cut to 140 for a journal entry.
        assertEquals(List.of(5, 140), List.of(page(2, 0).day, page(2, 0).caption.length()));
        host.click(183, 45, 0); // stamp badge
        assertEquals("star", page(2, 0).stamp);
        host.click(150, 45, 0); // delete
        assertEquals(List.of(-1, ""), List.of(page(2, 0).day, page(2, 0).caption));
    }

    @Test
    void tcgCardsGoOnlyIntoTheirOwnSlotAndComeBack() {
        boot("tcgmod");
        host.give(map(1003));
        host.give(map(1000));
        open();
        host.click(320, 16, 0); // Cards tab
        // Each card has its own slot: index = id - 1000. Slot 1 wants 1001, which nobody holds, so
        // this click does nothing; cards 1000 and 1003 go to slots 0 and 3.
        host.click(140, 130, 0); // slot 2 wants card 1001
        host.click(140, 70, 0);
        host.click(280, 130, 0);
        assertEquals(List.of(1000, -1, 1003), List.of(page(3, 0).mapId, page(3, 1).mapId, page(3, 3).mapId));
        assertEquals(0, count(1000) + count(1003));
        host.click(189, 53, 0); // card 1's remove button
        assertEquals(-1, page(3, 0).mapId);
        assertEquals(1, count(1000));
    }

    @Test
    void quickDepositFillsTheCollectionAndShowsTheCompletionTitle() {
        boot("tcgmod");
        for (int id = 1000; id < 1030; id++) {
            host.give(map(id));
        }
        open();
        host.click(320, 16, 0);
        // The quick deposit button is on the last spread of the Cards tab.
        host.click(336, 186, 0); // last spread
        host.click(283, 148, 0); // Quick deposit
        for (int i = 0; i < 30; i++) {
            // All 30 cards, ids 1000 to 1029, sit at index id - 1000 and none stays in the
            // inventory.
            assertEquals(List.of(1000 + i, 0), List.of(page(3, i).mapId, count(1000 + i)));
        }
        assertEquals(tr("photoalbum.album.completed_title"), host.client().gui.hud.title.getString());
    }

    @Test
    void syncSendsTheMapsAndAHandWithoutAnAlbumChangesNothing() {
        boot();
        map(9);
        store(0, new AlbumPage(9, ""), new AlbumPage(-1, ""));
        host.give(photo(3, 0));
        assertNull(host.clientLevel().getMapData(new MapId(9)));
        // A sync request changes no page but sends the data of map 9 to the client.
        ClientPlayNetworking.send(new UpdateAlbumPayload(InteractionHand.MAIN_HAND, UpdateAlbumPayload.SECTION_PHOTOS, UpdateAlbumPayload.ACTION_REQUEST_SYNC, 0, ""));
        assertNotNull(host.clientLevel().getMapData(new MapId(9)));
        ItemStack before = album().copy();
        host.selectSlot(1);
        // Action ids 0 to ACTION_QUICK_DEPOSIT_TCG are all tried while the main hand holds the
        // photo in slot 1; none of them may change the album or move the photo or map 9.
        for (int action = 0; action <= UpdateAlbumPayload.ACTION_QUICK_DEPOSIT_TCG; action++) { // the main hand holds the photo
            ClientPlayNetworking.send(new UpdateAlbumPayload(InteractionHand.MAIN_HAND, 0, action, 0, "x", "star"));
        }
        assertTrue(ItemStack.matches(before, album()));
        assertEquals(List.of(1, 0), List.of(count(3), count(9)));
        host.selectSlot(0);
        // With the album in hand again, indexes outside the pages must also leave the album and
        // the photo untouched.
        for (int index : new int[] {-1, 101}) { // below the first page, past the last
            for (int action : new int[] {0, 1, 2, 4, 5, 6}) {
                ClientPlayNetworking.send(new UpdateAlbumPayload(InteractionHand.MAIN_HAND, 0, action, index, "x", "star"));
            }
        }
        assertTrue(ItemStack.matches(before, album()));
        assertEquals(1, count(3));
    }

    @Test
    void tooltipCountsSectionsAndShowsTheFirstCaption() {
        boot();
        // One page per section: a photo, a captioned map and a journal entry on day 3, giving the
        // 1, 1, 1 summary.
        store(0, new AlbumPage(1, ""));
        store(1, new AlbumPage(2, "harbour"));
        store(2, new AlbumPage(-1, "", 3));
        // The caption line quotes the first caption found, here from the Maps section.
        assertEquals(List.of(tr("item.photoalbum.photo_album"), tr("photoalbum.album.tooltip_summary", 1, 1, 1), "✎ \"harbour\""),
                tooltip());
        store(3, new AlbumPage(1000, ""));
        // A card in section 3 adds the TCG line even without the TCG mod: 1 of 30 held.
        assertEquals(tr("photoalbum.album.tooltip_tcg_summary", 1, 30), tooltip().get(2), "cards held");
        // A new host with the TCG mod has an empty album, and the line still appears with 0 of 30.
        boot("tcgmod");
        assertEquals(tr("photoalbum.album.tooltip_tcg_summary", 0, 30), tooltip().get(2), "TCG mod loaded");
    }

    List<String> tooltip() {
        return album().getTooltipLines(Item.TooltipContext.EMPTY, host.clientPlayer(), TooltipFlag.NORMAL).stream()
                .map(Component::getString).toList();
    }
}
