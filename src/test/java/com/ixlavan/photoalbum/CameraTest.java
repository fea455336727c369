/*
 * Exercises the handheld camera through a GameHost: using the camera item opens CameraScreen,
 * scrolls, keys and drags change field of view, yaw, pitch and selfie perspective, and a
 * take-photo key captures the centred square of the world view two ticks later. The client then
 * sends a TakePhotoPayload, and the server spends one paper and makes a locked photo map from its
 * colours; some tests send the payload directly to check the server alone. The jump-suppression
 * fields and the take-photo key binding are static in PhotoAlbumClient, so boot and a finally
 * block reset them, or one test would leak into the next. The last test checks MapColorMatcher's
 * palette matching and dithering on its own.
 */
package com.ixlavan.photoalbum;

import static org.junit.jupiter.api.Assertions.*;

import com.ixlavan.photoalbum.client.PhotoAlbumClient;
import com.ixlavan.photoalbum.client.render.CameraScreen;
import com.ixlavan.photoalbum.client.util.MapColorMatcher;
import com.ixlavan.photoalbum.networking.TakePhotoPayload;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.NativeImage;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.IntStream;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.GameHost;
import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import org.junit.jupiter.api.Test;

// The handheld camera: open, frame, take a photo, the server's Photo, jump suppression.
class CameraTest {
    /**
     * Message expected both on the client's action bar and in the server's overlay when no paper
     * is held.
     */
    static final String NO_PAPER = "You need paper to take a photo";
    GameHost host;
    Options options;

    /**
     * Camera in slot 0, paper in slot 1 when paper > 0; the static jump flags are cleared first
     * because they outlive any host.
     */
    void boot(int paper) throws Exception {
        PhotoAlbumClient.suppressJumpTicks = 0;
        PhotoAlbumClient.suppressJumpUntilSpaceRelease = false;
        host = new GameHost(Files.createTempDirectory("camera"));
        options = host.client().options;
        host.give(new ItemStack(PhotoAlbumInitializer.CAMERA));
        host.give(new ItemStack(Items.PAPER, paper));
    }

    void open() {
        host.useItem(InteractionHand.MAIN_HAND);
    }

    void press(int key) {
        host.pressKey(key);
        host.releaseKey(key);
    }

    void hold(int key, int ticks) {
        host.pressKey(key);
        host.tick(ticks);
        host.releaseKey(key);
    }

    /**
     * Three ticks cover the two-tick delay before the capture and the payload's trip to the
     * server.
     */
    void shoot(int key) {
        open();
        press(key);
        host.tick(3);
    }

    int paper() {
        return host.serverPlayer().getInventory().countItem(Items.PAPER);
    }

    /**
     * Only the first INVENTORY_SIZE slots are searched; a photo dropped to the ground is not found
     * here.
     */
    List<ItemStack> photos() {
        var inv = host.serverPlayer().getInventory();
        return IntStream.range(0, Inventory.INVENTORY_SIZE).mapToObj(inv::getItem).filter(s -> s.is(Items.FILLED_MAP)).toList();
    }

    MapItemSavedData map(ItemStack photo) {
        return host.serverLevel().getMapData(photo.get(DataComponents.MAP_ID));
    }

    static String lastSound(Level level) {
        return level.sounds.getLast().id() + "@" + level.sounds.getLast().pitch();
    }

    @Test
    void usingTheCameraOpensItsScreenAndEscapeRestoresTheView() throws Exception {
        boot(0);
        options.fov().set(90);
        open();
        assertInstanceOf(CameraScreen.class, host.screen());
        assertTrue(host.client().gui.hud.isHidden());
        // Zooming and toggling perspective before Escape must both be undone: fov back to 90 and
        // first person.
        host.scroll(200, 120, 3);
        press(62);
        press(41);
        assertNull(host.screen());
        assertFalse(host.client().gui.hud.isHidden());
        assertEquals(90, options.fov().get());
        assertEquals(CameraType.FIRST_PERSON, options.getCameraType());
        // With hideGui already on, closing the camera leaves the HUD hidden.
        options.hideGui = true;
        open();
        press(41);
        assertTrue(host.client().gui.hud.isHidden());
    }

    @Test
    void scrollingZoomsFromTheInitialFovDownTo30() throws Exception {
        boot(0);
        options.fov().set(100);
        open();
        // Scrolling out past the starting 100 is refused; one notch in takes 4 off, 100 to 96, and
        // 30 notches stop at 30.
        host.scroll(200, 120, -2);
        assertEquals(100, options.fov().get());
        host.scroll(200, 120, 1);
        assertEquals(96, options.fov().get());
        host.scroll(200, 120, 30);
        assertEquals(30, options.fov().get());
        press(41);
        // Starting at 50, ten notches out stop at 70.
        options.fov().set(50);
        open();
        host.scroll(200, 120, -10);
        assertEquals(70, options.fov().get());
    }

    @Test
    void keysAndDragsTurnThePlayerSlowerWhenZoomed() throws Exception {
        boot(0);
        var player = host.clientPlayer();
        open();
        // Key 79 turns right for one tick; key 4 then turns back by the same amount, to 0.
        hold(79, 1);
        float key = player.getYRot();
        hold(4, 1);
        assertEquals(0, player.getYRot(), 1e-4);
        host.drag(100, 100, 200, 100, 0);
        float drag = player.getYRot();
        assertTrue(key > 0 && drag > 0);
        // Ten notches take the default fov down to 30, and the turn for the same key and drag is
        // scaled by 30 / 70.
        host.scroll(200, 120, 10);
        hold(79, 1);
        host.drag(100, 100, 200, 100, 0);
        assertEquals((key + drag) * 30 / 70, player.getYRot() - drag, 1e-4);
        // Holding key 26 for 2000 ticks pitches up to -90 and no further; an upward drag cannot
        // pass it either.
        hold(26, 2000);
        assertEquals(-90, player.getXRot());
        host.drag(100, 100, 100, 0, 0);
        assertEquals(-90, player.getXRot());
    }

    @Test
    void modeButtonTabF5AndThePerspectiveKeyToggleSelfieMode() throws Exception {
        boot(0);
        open();
        // The mode button switches selfie on: front third person and the spyglass sound at pitch
        // 1.4; switching off plays it at 1.1.
        host.click(213, 15, 0);
        assertTrue(CameraScreen.isCurrentSelfieActive());
        assertEquals(CameraType.THIRD_PERSON_FRONT, options.getCameraType());
        assertEquals("minecraft:item.spyglass.use@1.4", lastSound(host.clientLevel()));
        press(43);
        assertEquals(CameraType.FIRST_PERSON, options.getCameraType());
        assertEquals("minecraft:item.spyglass.use@1.1", lastSound(host.clientLevel()));
        press(62);
        assertEquals(CameraType.THIRD_PERSON_FRONT, options.getCameraType());
        // After rebinding the perspective key to 25, that key toggles selfie too; four toggles
        // played four sounds.
        options.keyTogglePerspective.setKey(InputConstants.Type.KEYBOARD.getOrCreate(25));
        KeyMapping.resetMapping();
        press(25);
        assertFalse(CameraScreen.isCurrentSelfieActive());
        assertEquals(4, host.clientLevel().sounds.size());
    }

    @Test
    void spaceTakesTheCentredSquareOfTheViewTwoTicksLater() throws Exception {
        boot(2);
        // A black view until the key is down; the frame that counts is the one set after the
        // press.
        host.setWorldView(new BufferedImage(768, 512, BufferedImage.TYPE_INT_RGB));
        open();
        host.pressKey(44);
        BufferedImage view = view();
        host.setWorldView(view);
        // One tick after the press nothing is taken yet; the second tick captures and closes the
        // screen.
        host.tick(1);
        assertEquals(List.of(), photos());
        host.tick(1);
        assertNull(host.screen());
        // Expected photo: the 512 square at x 128 of the 768 by 512 view, scaled bilinearly to 128
        // by 128 and matched to map colours.
        BufferedImage square = new BufferedImage(128, 128, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = square.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(view.getSubimage(128, 0, 512, 512), 0, 0, 128, 128, null);
        assertArrayEquals(MapColorMatcher.convertToMapColors(NativeImage.of(square)), map(photos().getFirst()).colors);
    }

    @Test
    void enterKeypadEnterAndTheTakePhotoKeyTakePhotos() throws Exception {
        boot(3);
        try {
            // Key 19 replaces the default binding; Enter (40) and keypad Enter (88) must still
            // shoot, so three shots spend all three paper.
            PhotoAlbumClient.TAKE_PHOTO_KEY.setKey(InputConstants.Type.KEYBOARD.getOrCreate(19));
            KeyMapping.resetMapping();
            shoot(40);
            shoot(88);
            shoot(19);
        } finally {
            // The binding is static, so it is restored even when a shot fails.
            PhotoAlbumClient.TAKE_PHOTO_KEY.setKey(PhotoAlbumClient.TAKE_PHOTO_KEY.getDefaultKey());
            KeyMapping.resetMapping();
        }
        assertEquals(3, photos().size());
        assertEquals(0, paper());
    }

    @Test
    void withoutPaperTheCameraSaysNoAndCapturesNothing() throws Exception {
        boot(0);
        // The client checks paper itself: it warns, plays the villager sound and sends nothing, so
        // the server has no message, sound or photo.
        shoot(44);
        assertInstanceOf(CameraScreen.class, host.screen());
        assertEquals(NO_PAPER, host.client().gui.hud.overlayMessage.getString());
        assertEquals("minecraft:entity.villager.no@1.0", lastSound(host.clientLevel()));
        assertEquals(List.of(), photos());
        assertTrue(host.serverPlayer().overlayMessages.isEmpty() && host.serverLevel().sounds.isEmpty());
    }

    @Test
    void theServerMakesALockedPhotoMapFromTheSentColoursWithOnePaper() throws Exception {
        boot(2);
        // 5 * 24000 + 100 ticks is 100 ticks into day 5, stored as CaptureDay 5.
        host.serverLevel().dayTime = 5 * 24000 + 100;
        byte[] colours = new byte[16384];
        for (int i = 0; i < colours.length; i++) {
            // Colours 4 to 203, so every byte is a distinct-looking packed id and the map must
            // keep them as sent.
            colours[i] = (byte) (4 + i % 200);
        }
        ClientPlayNetworking.send(new TakePhotoPayload(colours));
        ItemStack photo = photos().getFirst();
        assertEquals(1, paper());
        assertEquals("Photo", photo.getHoverName().getString());
        assertEquals(5, photo.get(DataComponents.CUSTOM_DATA).copyTag().getIntOr("CaptureDay", -1));
        assertTrue(map(photo).locked);
        assertArrayEquals(colours, map(photo).colors);
        assertEquals(List.of("minecraft:ui.cartography_table.take_result", "minecraft:item.book.page_turn"),
                host.serverLevel().sounds.stream().map(s -> s.id().toString()).toList());
        // A 100-byte payload, shorter than a map, yields a new map id whose colours are all zero.
        ClientPlayNetworking.send(new TakePhotoPayload(new byte[100]));
        ItemStack second = photos().stream().filter(s -> s != photo).findFirst().orElseThrow();
        assertNotEquals(photo.get(DataComponents.MAP_ID), second.get(DataComponents.MAP_ID));
        assertArrayEquals(new byte[16384], map(second).colors);
    }

    @Test
    void creativeNeedsNoPaperAndAFullInventoryDropsThePhoto() throws Exception {
        boot(1);
        host.serverPlayer().getAbilities().instabuild = true;
        // Slots 2 to 35 get one paper each, filling the inventory; with the paper from boot there
        // are 35.
        for (int slot = 2; slot < Inventory.INVENTORY_SIZE; slot++) {
            host.serverPlayer().getInventory().setItem(slot, new ItemStack(Items.PAPER));
        }
        host.syncClient();
        shoot(44);
        // In creative no paper is spent, and the photo with no free slot drops at the player's x
        // and z.
        assertEquals(35, paper());
        ItemEntity dropped = (ItemEntity) host.serverLevel().entities.getFirst();
        assertEquals("Photo", dropped.getItem().getHoverName().getString());
        assertEquals(host.serverPlayer().getX(), dropped.getX());
        assertEquals(host.serverPlayer().getZ(), dropped.getZ());
    }

    @Test
    void theServerWithoutPaperSaysNoAndMakesNoMap() throws Exception {
        boot(1);
        open();
        press(44);
        // The client saw paper when Space was pressed; removing it on the server before the
        // capture leaves the server to refuse.
        host.serverPlayer().getInventory().setItem(1, ItemStack.EMPTY);
        host.tick(3);
        assertEquals(NO_PAPER, host.serverPlayer().overlayMessages.getLast().getString());
        assertEquals("minecraft:entity.villager.no@1.0", lastSound(host.serverLevel()));
        assertEquals(List.of(), photos());
        // No map id was handed out, so map 0 stays absent.
        assertNull(host.serverLevel().getMapData(new MapId(0)));
    }

    @Test
    void jumpIsSuppressedWhileOpenAndUntilEightTicksAfterSpaceIsReleased() throws Exception {
        boot(1);
        open();
        host.pressKey(44);
        // Space held for 30 ticks takes one photo and closes the screen, yet jump stays up.
        host.tick(30);
        assertNull(host.screen());
        assertEquals(1, photos().size());
        assertFalse(options.keyJump.isDown());
        host.releaseKey(44);
        // Seven ticks after release is still inside the eight-tick window, so a new press does not
        // jump.
        host.tick(7);
        host.pressKey(44);
        host.tick(1);
        assertFalse(options.keyJump.isDown());
        assertEquals(0, host.clientPlayer().jumps);
        host.releaseKey(44);
        // A press after the window jumps once.
        hold(44, 1);
        assertEquals(1, host.clientPlayer().jumps);
    }

    @Test
    void mapColorMatcherKeepsPaletteColoursAndDithersOthers() {
        // An exact palette colour fills the left half of a 200 by 150 image, a colour between
        // palette entries the right half.
        int exact = MapColor.getColorFromPackedId(4 * 18 + 2);
        NativeImage image = new NativeImage(200, 150, true);
        for (int i = 0; i < 200 * 150; i++) {
            image.setPixel(i % 200, i / 200, i % 200 < 100 ? exact : 0xFF7F3FA0);
        }
        byte[] ids = MapColorMatcher.convertToMapColors(image);
        double red = 0;
        Set<Byte> used = new HashSet<>();
        for (int y = 0; y < 128; y++) {
            // Column 40 of the 128-wide output lies in the left half and keeps the exact colour.
            assertEquals(exact, MapColor.getColorFromPackedId(ids[y * 128 + 40] & 0xFF));
            for (int x = 100; x < 128; x++) {
                red += new Color(MapColor.getColorFromPackedId(ids[y * 128 + x] & 0xFF)).getRed();
                used.add(ids[y * 128 + x]);
            }
        }
        // Columns 100 to 127 use several ids whose red averages 0x7F within 4, which the single
        // input colour gets only by dithering.
        assertTrue(used.size() > 1);
        assertEquals(0x7F, red / (128 * 28), 4);
    }

    // A view wider than high: magenta sides outside the centred square, a gradient and a disc inside.
    static BufferedImage view() {
        BufferedImage view = new BufferedImage(768, 512, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = view.createGraphics();
        g.setColor(Color.MAGENTA);
        g.fillRect(0, 0, 768, 512);
        // The gradient runs corner to corner of the centred 512 square only.
        g.setPaint(new java.awt.GradientPaint(128, 0, new Color(40, 90, 200), 640, 512, new Color(250, 170, 60)));
        g.fillRect(128, 0, 512, 512);
        g.setColor(new Color(190, 30, 30));
        g.fillOval(300, 200, 150, 120);
        return view;
    }
}
