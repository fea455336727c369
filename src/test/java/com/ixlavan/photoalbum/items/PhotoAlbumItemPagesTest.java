/*
 * Tests how the album item stores its pages per section in custom data, through getPages and
 * savePages. Sections 0 to 2 and the card section 3 each have their own list key and count key,
 * and an older single "Pages" key is read as section 0. Card sections also move each card to the
 * slot its id belongs to when that slot is free. A GameHost is created once before all tests, only
 * for its start-up, and is not kept.
 */
package com.ixlavan.photoalbum.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ixlavan.photoalbum.PhotoAlbumInitializer;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.GameHost;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PhotoAlbumItemPagesTest {
    @BeforeAll
    static void boot() throws Exception {
        new GameHost(Files.createTempDirectory("photoalbum-pages"));
    }

    @Test
    void eachSectionKeepsItsPagesUnderItsOwnKeyWithItsCount() {
        ItemStack album = new ItemStack(PhotoAlbumInitializer.PHOTO_ALBUM);
        String[] keys = {"PhotoPages", "MapPages", "JournalPages", "TcgPages_Col1"};
        String[] counts = {"PhotoCount", "MapCount", "JournalCount", "TcgCount_Col1"};
        for (int section = 0; section < 4; section++) {
            List<PhotoAlbumItem.AlbumPage> pages = PhotoAlbumItem.getPages(album, section);
            // Section 3 holds cards, so it gets the card id 1001; the other sections get 7, 8 and
            // 9.
            pages.get(1).mapId = section >= 3 ? 1001 : 7 + section;
            pages.get(1).caption = "caption " + section;
            pages.get(1).day = 3;
            pages.get(1).stamp = "star";
            PhotoAlbumItem.savePages(album, pages, section);
        }
        CompoundTag root = album.get(DataComponents.CUSTOM_DATA).copyTag();
        for (int section = 0; section < 4; section++) {
            // Ordinary sections save their list up to the last filled page, 2 entries for page 1,
            // while the card section keeps all 30 slots; each count is 1 filled page.
            assertEquals(section >= 3 ? 30 : 2, root.getListOrEmpty(keys[section]).size());
            assertEquals(1, root.getIntOr(counts[section], -1));
            PhotoAlbumItem.AlbumPage page = PhotoAlbumItem.getPages(album, section).get(1);
            assertEquals(section >= 3 ? 1001 : 7 + section, page.mapId);
            assertEquals("caption " + section, page.caption);
            assertEquals(3, page.day);
            assertEquals("star", page.stamp);
            // A page given no item data reads back as null.
            assertNull(page.itemNbt);
        }
    }

    @Test
    void theOldPagesKeyIsReadAsPhotos() {
        CompoundTag page = new CompoundTag();
        page.putInt("MapId", 12);
        page.putString("Caption", "old");
        ListTag list = new ListTag();
        list.add(page);
        CompoundTag root = new CompoundTag();
        // Only the old "Pages" key is set here.
        root.put("Pages", list);
        ItemStack album = new ItemStack(PhotoAlbumInitializer.PHOTO_ALBUM);
        album.set(DataComponents.CUSTOM_DATA, CustomData.of(root));

        List<PhotoAlbumItem.AlbumPage> photos = PhotoAlbumItem.getPages(album, 0);
        assertEquals(12, photos.get(0).mapId);
        assertEquals("old", photos.get(0).caption);
        // Section 1 has no pages, and an empty page has mapId -1.
        assertEquals(-1, PhotoAlbumItem.getPages(album, 1).get(0).mapId);
    }

    @Test
    void aCardInAnotherCardsSlotMovesToItsOwn() {
        ItemStack album = new ItemStack(PhotoAlbumInitializer.PHOTO_ALBUM);
        List<PhotoAlbumItem.AlbumPage> cards = PhotoAlbumItem.getPages(album, 4); // collection 2: cards 1030..1059
        // In collection 2, card 1030 + k belongs in slot k, so 1035 at slot 0 belongs in slot 5.
        cards.get(0).mapId = 1035;
        cards.get(1).mapId = 1031;
        cards.get(2).mapId = 7; // no card of this collection
        cards.get(3).mapId = 1032; // its own slot holds 7
        PhotoAlbumItem.savePages(album, cards, 4);

        List<PhotoAlbumItem.AlbumPage> repaired = PhotoAlbumItem.getPages(album, 4);
        // Slot 0 is left empty once 1035 moves to slot 5; 1031 was already in place.
        assertEquals(-1, repaired.get(0).mapId);
        assertEquals(1031, repaired.get(1).mapId);
        assertEquals(List.of(7, 1032), List.of(repaired.get(2).mapId, repaired.get(3).mapId), "a card with no free slot stays");
        assertEquals(1035, repaired.get(5).mapId);
    }
}
