/*
 * Tests placing a photo album on a lectern, reading it there and taking it back, on a GameHost
 * running both server and client. Each test first calls boot, which sets the shared fields.
 * Results are checked on both sides through the lectern's HAS_BOOK state and its book, the
 * inventories, the count of book-put sounds and pixels rendered from PhotoAlbumScreen. Further
 * tests check that reading mode ignores edit controls, that take requests sent straight over the
 * network are refused for other books, wrong positions and out-of-reach players, and that the use
 * callback passes other hands, blocks and occupied lecterns.
 */
package com.ixlavan.photoalbum;

import static org.junit.jupiter.api.Assertions.*;

import com.ixlavan.photoalbum.client.render.PhotoAlbumScreen;
import com.ixlavan.photoalbum.items.PhotoAlbumItem;
import com.ixlavan.photoalbum.networking.LecternAlbumPayload;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.GameHost;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class LecternTest {
    /**
     * Lectern position; boot places the player one block away in z, facing it.
     */
    static final BlockPos POS = new BlockPos(2, 64, 2);
    /**
     * Every cell of map #7 is filled with this packed byte, so each photo pixel should render as
     * MapColor.getColorFromPackedId(PACKED).
     */
    static final int PACKED = 4 * 4 + 2; // red, bright
    /**
     * Top-left corner of a centred 290 by 196 panel; all click and pixel positions are offsets
     * from it.
     */
    static final int LEFT = (Minecraft.GUI_WIDTH - 290) / 2, TOP = (Minecraft.GUI_HEIGHT - 196) / 2;

    GameHost host;
    /**
     * The reference album. The player receives a copy, so later matches compare against an
     * untouched stack.
     */
    ItemStack album;

    // A host with a lectern, a server-only photo map #7 and an album (photo #7, caption) in slot 0.
    void boot() throws Exception {
        host = new GameHost(Files.createTempDirectory("lectern"));
        host.serverLevel().setBlockAndUpdate(POS, Blocks.LECTERN.defaultBlockState());
        MapItemSavedData map = MapItemSavedData.createFresh(0, 0, (byte) 0, false, false, Level.OVERWORLD);
        Arrays.fill(map.colors, (byte) PACKED);
        // Stored on the server level alone, so the client has no data for map #7 until something
        // sends it.
        host.serverLevel().setMapData(new MapId(7), map.locked());
        album = new ItemStack(PhotoAlbumInitializer.PHOTO_ALBUM);
        // One page showing map #7 with the caption "Sunny hills".
        PhotoAlbumItem.savePages(album, new ArrayList<>(List.of(new PhotoAlbumItem.AlbumPage(7, "Sunny hills", 3, ""))), 0);
        host.give(album.copy());
        host.selectSlot(0);
        host.moveTo(2.5, 64, 3.5, 180f, 0f); // in front of the lectern
    }

    boolean hasBook(Level level) {
        // Reads the lectern's HAS_BOOK block-state property from the given side.
        return level.getBlockState(POS).getValue(LecternBlock.HAS_BOOK);
    }

    ItemStack lecternBook() {
        return ((LecternBlockEntity) host.serverLevel().getBlockEntity(POS)).getBook();
    }

    long bookPuts() {
        // Counts server-level sounds whose id path is item.book.put, one per place or take.
        return host.serverLevel().sounds.stream().filter(s -> s.id().getPath().equals("item.book.put")).count();
    }

    BufferedImage render() {
        // Puts the cursor at (0, 0) before every render, so hover drawing is the same in renders
        // that are compared.
        host.client().mouseHandler.onMove(0, 0);
        return host.renderScreen();
    }

    void clickClasp() {
        // The clasp sits at the panel's horizontal centre near its bottom edge.
        host.click(LEFT + 145, TOP + 190, 0);
    }

    @Test
    void albumGoesOntoEmptyLectern() throws Exception {
        boot();
        // The first use on the empty lectern places the album.
        host.useBlock(POS, InteractionHand.MAIN_HAND);
        assertTrue(hasBook(host.serverLevel()) && hasBook(host.clientLevel()));
        assertTrue(ItemStack.matches(album, lecternBook()));
        // Placing plays one book-put sound.
        assertEquals(1, bookPuts());
        assertTrue(host.serverPlayer().getInventory().getItem(0).isEmpty());
        assertTrue(host.clientPlayer().getInventory().getItem(0).isEmpty());
        // Placing opens no screen.
        assertNull(host.screen());
    }

    @Test
    void lecternAlbumOpensForReadingWithPhotoAndCaption() throws Exception {
        boot();
        host.useBlock(POS, InteractionHand.MAIN_HAND);
        // After placing, the client still lacks map #7.
        assertNull(host.clientLevel().getMapData(new MapId(7)));
        // The second use opens the album for reading, and the map colours arrive on the client
        // matching the server's.
        host.useBlock(POS, InteractionHand.MAIN_HAND);
        assertArrayEquals(host.serverLevel().getMapData(new MapId(7)).colors, host.clientLevel().getMapData(new MapId(7)).colors);
        assertInstanceOf(PhotoAlbumScreen.class, host.screen());
        BufferedImage image = render();
        // A pixel inside the photo must show the map colour, ignoring alpha.
        assertEquals(MapColor.getColorFromPackedId(PACKED) & 0xFFFFFF, image.getRGB(LEFT + 72, TOP + 51) & 0xFFFFFF);
        int ink = 0; // the caption's text colour in the note under the photo
        // Pixels of the text colour are counted in the note area; more than 20 means the caption
        // was drawn.
        for (int y = TOP + 107; y < TOP + 145; y++)
            for (int x = LEFT + 22; x < LEFT + 122; x++)
                if ((image.getRGB(x, y) & 0xFFFFFF) == 0x211105) ink++;
        assertTrue(ink > 20, "caption drawn");
        // Reading leaves the album on the lectern.
        assertTrue(hasBook(host.serverLevel()));
    }

    @Test
    void readingChangesNothing() throws Exception {
        boot();
        host.useBlock(POS, InteractionHand.MAIN_HAND);
        ItemStack photo = new ItemStack(Items.FILLED_MAP);
        photo.set(net.minecraft.core.component.DataComponents.MAP_ID, new MapId(3));
        // After placing, the main hand is empty, so this album lands there and the map #3 photo
        // lands in slot 1, giving the edit actions below something to use.
        host.give(new ItemStack(PhotoAlbumInitializer.PHOTO_ALBUM)); // the main hand holds another album
        host.give(photo.copy());
        host.useBlock(POS, InteractionHand.MAIN_HAND);
        // Rendered before any edit attempts, for the pixel-by-pixel comparison below.
        BufferedImage before = render();
        host.click(LEFT + 218, TOP + 51, 0); // empty slot: insert
        host.click(LEFT + 99, TOP + 78, 0); // stamp badge (zooms instead)
        host.pressKey(41);
        host.click(LEFT + 50, TOP + 120, 0); // note area: caption
        host.type("xyz");
        host.pressKey(40);
        host.click(LEFT + 45, TOP + 94, 0); // remove
        host.click(LEFT + 249, TOP + 164, 0); // next page on the last spread
        // None of the actions closes the reading screen.
        assertInstanceOf(PhotoAlbumScreen.class, host.screen());
        BufferedImage after = render();
        // Every pixel of the GUI must match, so no action changed what is shown.
        for (int y = 0; y < Minecraft.GUI_HEIGHT; y++)
            for (int x = 0; x < Minecraft.GUI_WIDTH; x++)
                assertEquals(before.getRGB(x, y), after.getRGB(x, y), "pixel " + x + "," + y);
        // The lectern album, the photo in slot 1 and the held album all stay as they were.
        assertTrue(ItemStack.matches(album, lecternBook()));
        assertTrue(ItemStack.matches(photo, host.serverPlayer().getInventory().getItem(1)));
        assertTrue(ItemStack.matches(new ItemStack(PhotoAlbumInitializer.PHOTO_ALBUM), host.serverPlayer().getItemInHand(InteractionHand.MAIN_HAND)));
    }

    @Test
    void claspTakesAlbumBackUnchanged() throws Exception {
        boot();
        host.useBlock(POS, InteractionHand.MAIN_HAND);
        host.useBlock(POS, InteractionHand.MAIN_HAND);
        // Clicking the clasp takes the album back and closes the screen.
        clickClasp();
        assertNull(host.screen());
        assertFalse(hasBook(host.serverLevel()) || hasBook(host.clientLevel()));
        assertTrue(lecternBook().isEmpty());
        // The album returns to slot 0 unchanged on both sides.
        assertTrue(ItemStack.matches(album, host.serverPlayer().getInventory().getItem(0)));
        assertTrue(ItemStack.matches(album, host.clientPlayer().getInventory().getItem(0)));
        // One sound for placing and one for taking.
        assertEquals(2, bookPuts());
    }

    @Test
    void takeBackDropsAlbumWhenInventoryIsFull() throws Exception {
        boot();
        host.useBlock(POS, InteractionHand.MAIN_HAND);
        host.useBlock(POS, InteractionHand.MAIN_HAND);
        // Fills every main inventory slot with full paper stacks, so the album cannot be stored.
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) host.serverPlayer().getInventory().setItem(i, new ItemStack(Items.PAPER, 64));
        clickClasp();
        assertFalse(hasBook(host.serverLevel()));
        // The dropped album is taken to be the newest server entity.
        ItemEntity dropped = (ItemEntity) host.serverLevel().entities.getLast();
        assertTrue(ItemStack.matches(album, dropped.getItem()));
    }

    @Test
    void takeBackOnlyTakesAnAlbumFromALecternInReach() throws Exception {
        boot();
        LecternBlockEntity lectern = (LecternBlockEntity) host.serverLevel().getBlockEntity(POS);
        // A writable book is placed by hand, setting HAS_BOOK directly without any sound.
        lectern.setBook(new ItemStack(Items.WRITABLE_BOOK));
        host.serverLevel().setBlockAndUpdate(POS, host.serverLevel().getBlockState(POS).setValue(LecternBlock.HAS_BOOK, true));
        // A take request for a lectern holding a non-album leaves the book in place.
        ClientPlayNetworking.send(new LecternAlbumPayload(POS, LecternAlbumPayload.ACTION_TAKE, ItemStack.EMPTY));
        assertTrue(lecternBook().is(Items.WRITABLE_BOOK) && hasBook(host.serverLevel()));
        // The album is swapped in without changing the block state.
        lectern.setBook(album.copy());
        ClientPlayNetworking.send(new LecternAlbumPayload(POS, LecternAlbumPayload.ACTION_OPEN, ItemStack.EMPTY));
        // Aims one block above the lectern.
        ClientPlayNetworking.send(new LecternAlbumPayload(new BlockPos(2, 65, 2), LecternAlbumPayload.ACTION_TAKE, ItemStack.EMPTY));
        // Moves the player 10 blocks away in x before a take request at the right position.
        host.moveTo(12, 64, 2, 90f, 0f);
        ClientPlayNetworking.send(new LecternAlbumPayload(POS, LecternAlbumPayload.ACTION_TAKE, ItemStack.EMPTY));
        assertTrue(ItemStack.matches(album, lecternBook()) && hasBook(host.serverLevel()));
        // Just the copy given in boot remains, so none of the requests handed out another album.
        assertEquals(1, host.serverPlayer().getInventory().countItem(PhotoAlbumInitializer.PHOTO_ALBUM));
        // No request placed or took anything, so no book-put sound played.
        assertEquals(0, bookPuts());
    }

    @Test
    void callbackPassesForOtherLecternsHandsAndBlocks() throws Exception {
        boot();
        BlockPos stone = new BlockPos(3, 64, 2);
        host.serverLevel().setBlockAndUpdate(stone, Blocks.STONE.defaultBlockState());
        // album in the off hand, paper in the main hand, on the empty lectern
        host.serverPlayer().getInventory().setItem(Inventory.SLOT_OFFHAND, host.serverPlayer().getInventory().getItem(0));
        host.serverPlayer().getInventory().setItem(0, new ItemStack(Items.PAPER));
        assertPasses(POS, InteractionHand.OFF_HAND);
        assertPasses(POS, InteractionHand.MAIN_HAND);
        // album in the main hand, on stone and on a lectern holding a book
        host.serverPlayer().getInventory().setItem(0, host.serverPlayer().getInventory().getItem(Inventory.SLOT_OFFHAND));
        host.serverPlayer().getInventory().setItem(Inventory.SLOT_OFFHAND, ItemStack.EMPTY);
        assertPasses(stone, InteractionHand.MAIN_HAND);
        ((LecternBlockEntity) host.serverLevel().getBlockEntity(POS)).setBook(new ItemStack(Items.WRITABLE_BOOK));
        host.serverLevel().setBlockAndUpdate(POS, host.serverLevel().getBlockState(POS).setValue(LecternBlock.HAS_BOOK, true));
        // The lectern was changed straight on the server, so the client is synced before the
        // check.
        host.syncClient();
        assertPasses(POS, InteractionHand.MAIN_HAND);
        assertNull(host.screen());
        assertTrue(lecternBook().is(Items.WRITABLE_BOOK));
        assertTrue(ItemStack.matches(album, host.serverPlayer().getInventory().getItem(0)));
        assertEquals(0, bookPuts());
    }

    /**
     * Syncs first so the client sees server-side edits. The callback must return PASS for a hit on
     * the block's top centre, and a full use through the host must then leave HAS_BOOK unchanged.
     * The screen is closed after, so each call starts without one.
     */
    void assertPasses(BlockPos pos, InteractionHand hand) {
        host.syncClient();
        BlockHitResult hit = new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5), Direction.UP, pos, false);
        assertEquals(InteractionResult.PASS, UseBlockCallback.EVENT.invoker().interact(host.serverPlayer(), host.serverLevel(), hand, hit));
        boolean before = hasBook(host.serverLevel());
        host.useBlock(pos, hand);
        host.client().setScreen(null);
        assertEquals(before, hasBook(host.serverLevel()));
    }
}
