/*
 * Tests the camera block used as a tripod: placing it by crouch-use, the 200-tick self-timer with
 * its sounds, dust and seconds left, cancelling, saving, and the capture of the world view into a
 * map photo. Each test calls boot for a fresh GameHost, with a colour gradient as the world view,
 * stone at GROUND, the camera in slot 0 and any paper. placeAndStart puts the camera on the stone
 * at CAM and uses it to start the timer. host.tick then drives server and client together, and the
 * assertions read block state, the block entity, inventory slots, overlays and sounds from both
 * levels.
 */
package com.ixlavan.photoalbum;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;
import com.ixlavan.photoalbum.blocks.CameraBlock;
import com.ixlavan.photoalbum.blocks.CameraBlockEntity;
import com.ixlavan.photoalbum.client.render.CameraScreen;
import com.ixlavan.photoalbum.client.util.MapColorMatcher;
import com.ixlavan.photoalbum.client.util.TripodPhotoCapturer;
import com.ixlavan.photoalbum.config.PhotoAlbumConfig;
import com.ixlavan.photoalbum.config.PhotoAlbumConfig.FlashMode;
import com.ixlavan.photoalbum.items.CameraItem;
import java.awt.image.BufferedImage;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.GameHost;
import net.minecraft.client.CameraType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Marker;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import org.junit.jupiter.api.Test;

class TripodTest {
    /**
     * Using the camera on GROUND's top face places it at CAM, directly above.
     */
    static final BlockPos GROUND = new BlockPos(0, 63, 0), CAM = new BlockPos(0, 64, 0);
    GameHost host;
    BufferedImage view = new BufferedImage(854, 480, BufferedImage.TYPE_INT_RGB);

    // A player at (2, 64, 2) looking at yaw 135 with a camera in slot 0, paper as given, a stone to stand the tripod on.
    void boot(int paper) throws Exception {
        host = new GameHost(Files.createTempDirectory("tripod"));
        // Red rises with x, green with y, and blue is fixed at 90, so a crop taken from the wrong
        // place would not match; x = 427 gives red 127.
        for (int y = 0; y < 480; y++) for (int x = 0; x < 854; x++) view.setRGB(x, y, (x * 255 / 854) << 16 | (y * 255 / 480) << 8 | 90);
        host.setWorldView(view);
        host.serverLevel().setBlockAndUpdate(GROUND, Blocks.STONE.defaultBlockState());
        host.give(new ItemStack(PhotoAlbumInitializer.CAMERA));
        if (paper > 0) host.give(new ItemStack(Items.PAPER, paper));
        host.moveTo(2, 64, 2, 135f, 0f);
    }

    void placeAndStart() {
        // Only a crouching use places the camera; the use on the block afterwards is made standing
        // and starts the timer.
        host.setCrouching(true);
        host.useItemOn(GROUND, Direction.UP);
        host.setCrouching(false);
        host.useBlock(CAM, InteractionHand.MAIN_HAND);
    }

    BlockState state(BlockPos pos) { return host.serverLevel().getBlockState(pos); }
    CameraBlockEntity camera() { return (CameraBlockEntity) host.serverLevel().getBlockEntity(CAM); }
    ItemStack slot(int i) { return host.serverPlayer().getInventory().getItem(i); }
    List<String> sounds(Level level) { return level.sounds.stream().map(s -> s.id().getPath() + "@" + s.pitch()).toList(); }
    String text(Component c) { return c.getString(); }

    @Test
    void crouchUsePlacesTheCameraOnItsTripodFacingThePlayer() throws Exception {
        boot(0);
        host.setCrouching(true);
        host.useItemOn(GROUND, Direction.NORTH);
        // Used on the north face, the camera lands one block north of GROUND.
        BlockState placed = state(GROUND.relative(Direction.NORTH));
        assertTrue(placed.is(PhotoAlbumInitializer.CAMERA_BLOCK));
        assertEquals(6, placed.getValue(CameraBlock.ROTATION)); // yaw 135 = 6 × 22.5
        assertTrue(placed.getValue(CameraBlock.TRIPOD));
        assertFalse(placed.getValue(CameraBlock.COUNTDOWN));
        // The client sees the same state as the server.
        assertEquals(placed, host.clientLevel().getBlockState(GROUND.relative(Direction.NORTH)));
        // In survival, placing uses up the camera from slot 0.
        assertTrue(slot(0).isEmpty());
        // The loot table's first pool entry names the camera item, so breaking the block gives the
        // camera back.
        var loot = JsonParser.parseReader(new InputStreamReader(getClass().getResourceAsStream("/data/photoalbum/loot_table/blocks/camera.json")));
        assertEquals("photoalbum:camera", loot.getAsJsonObject().getAsJsonArray("pools").get(0).getAsJsonObject()
                .getAsJsonArray("entries").get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    void placementNeedsCrouchingAndFreeSpaceAndKeepsTheCameraInCreative() throws Exception {
        boot(0);
        host.useItemOn(GROUND, Direction.UP); // standing: the camera opens instead
        assertInstanceOf(CameraScreen.class, host.screen());
        assertTrue(state(CAM).isAir());
        // Closes the camera screen before the next use.
        host.client().setScreen(null);
        host.serverLevel().setBlockAndUpdate(CAM, Blocks.STONE.defaultBlockState());
        host.setCrouching(true);
        host.useItemOn(GROUND, Direction.UP); // the space above is taken
        assertTrue(state(CAM).is(Blocks.STONE));
        assertTrue(slot(0).is(PhotoAlbumInitializer.CAMERA));
        // instabuild is the creative ability; the camera lands on top of the stone now at CAM and
        // still stays in slot 0.
        host.serverPlayer().getAbilities().instabuild = true;
        host.useItemOn(CAM, Direction.UP);
        assertTrue(state(CAM.relative(Direction.UP)).is(PhotoAlbumInitializer.CAMERA_BLOCK));
        assertTrue(slot(0).is(PhotoAlbumInitializer.CAMERA));
    }

    @Test
    void selfTimerTicksWithSoundsDustAndSecondsLeft() throws Exception {
        boot(1);
        placeAndStart();
        assertTrue(state(CAM).getValue(CameraBlock.COUNTDOWN));
        // 200 ticks is 10 seconds at 20 ticks a second.
        assertEquals(200, camera().getTimerTicks());
        host.tick(60);
        // After 60 ticks, 140 remain, which is 140 / 20 = 7 seconds shown on the client.
        assertEquals(text(Component.translatable("photoalbum.camera.timer_countdown", 7)), text(host.client().gui.hud.overlayMessage));
        host.tick(140);
        assertEquals("hat@1.0 ".repeat(7) + "bell@1.5 bell@1.5 bell@1.9 bell@1.9 ", // the last two in the last half second
                sounds(host.serverLevel()).stream().filter(s -> s.contains("note_block")).map(s -> s.substring(17) + " ").reduce("", String::concat));
        // The server player gets one message a second, from 9 down to 1; 10 is never sent.
        assertEquals(List.of(9, 8, 7, 6, 5, 4, 3, 2, 1).stream().map(s -> text(Component.translatable("photoalbum.camera.timer_countdown", s))).toList(),
                host.serverPlayer().overlayMessages.stream().map(this::text).toList());
        var dust = host.serverLevel().particles;
        assertEquals(85, dust.size()); // on half of each second, then fast, none in the last second
        // The dust sits 0.01 above the block's top at y 65, within 0.3 of the block's centre on x.
        assertTrue(dust.stream().allMatch(p -> p.type() == DustParticleOptions.REDSTONE && p.y() == 65.01 && Math.abs(p.x() - 0.5) < 0.3));
        host.tick(1);
    }

    @Test
    void usingTheRunningCameraCancelsTheTimer() throws Exception {
        boot(1);
        placeAndStart();
        host.tick(50);
        // A second use 50 ticks in cancels the timer: no further sounds in 200 ticks, no map, and
        // the view stays on the player.
        host.useBlock(CAM, InteractionHand.MAIN_HAND);
        assertFalse(state(CAM).getValue(CameraBlock.COUNTDOWN));
        assertFalse(camera().isCountingDown());
        int heard = host.serverLevel().sounds.size();
        host.tick(200);
        assertEquals(heard, host.serverLevel().sounds.size());
        assertSame(host.clientPlayer(), host.client().getCameraEntity());
        assertFalse(slot(0).is(Items.FILLED_MAP));
    }

    @Test
    void theTimerSurvivesSavingAndLoading() throws Exception {
        boot(1);
        placeAndStart();
        host.tick(120);
        // After 120 ticks 80 remain, and the saved tag must carry both the count and the
        // photographer.
        var tag = camera().saveCustomOnly(host.serverLevel().registryAccess());
        CameraBlockEntity loaded = new CameraBlockEntity(CAM, state(CAM));
        loaded.loadWithComponents(new ValueInput(tag, host.serverLevel().registryAccess()));
        assertTrue(loaded.isCountingDown());
        assertEquals(80, loaded.getTimerTicks());
        // Replacing the level's block entity means the rest of the countdown runs only on the
        // loaded copy.
        host.serverLevel().setBlockEntity(loaded);
        host.tick(80);
        assertTrue(slot(0).is(Items.FILLED_MAP)); // the saved photographer got the photo
    }

    @Test
    void atZeroTheTimerTakesAPhotoOfTheWorldView() throws Exception {
        boot(3);
        // Cleared so that getLastCapturedPhoto below can only come from this capture.
        CameraScreen.setLastCapturedPhoto(null);
        // Third person is set to show that capture switches to first person and then puts it back.
        host.client().options.setCameraType(CameraType.THIRD_PERSON_BACK);
        placeAndStart();
        List<Object> seen = new ArrayList<>(); // the view when the client's tick starts after the trigger
        // Records camera entity and camera type on the first client tick that starts while a
        // tripod capture is running.
        ClientTickEvents.START_CLIENT_TICK.register(client -> {
            if (seen.isEmpty() && TripodPhotoCapturer.isCapturing()) {
                seen.addAll(List.of(client.getCameraEntity(), client.options.getCameraType()));
            }
        });
        host.tick(200);
        assertFalse(state(CAM).getValue(CameraBlock.COUNTDOWN));
        var marker = (Marker) seen.get(0);
        // The view sits at the block's centre, 0.38 above CAM's floor, turned to yaw 135 like the
        // player who placed it.
        assertEquals(List.of(0.5, 64.38, 0.5, 135.0), List.of(marker.getX(), marker.getY(), marker.getZ(), (double) marker.getYRot()));
        assertEquals(CameraType.FIRST_PERSON, seen.get(1));
        // (854 - 480) / 2 = 187, so the photo is the centred 480 × 480 square of the view.
        BufferedImage square = view.getSubimage(187, 0, 480, 480), last = CameraScreen.getLastCapturedPhoto();
        assertArrayEquals(square.getRGB(0, 0, 480, 480, null, 0, 480), last.getRGB(0, 0, 480, 480, null, 0, 480));
        ItemStack photo = slot(0);
        assertEquals(text(Component.translatable("item.photoalbum.photo")), text(photo.getHoverName()));
        // The map holds that square converted without flash, in "normal" mode.
        assertArrayEquals(MapColorMatcher.convertToMapColors(square, false, "normal"), host.serverLevel().getMapData(photo.get(DataComponents.MAP_ID)).colors);
        // boot put the three sheets of paper in slot 1, and the photo used one of them.
        assertEquals(2, slot(1).getCount());
        assertSame(host.clientPlayer(), host.client().getCameraEntity());
        assertSame(host.clientPlayer(), host.client().gameRenderer.mainCamera().entity());
        assertTrue(host.client().gameRenderer.mainCamera().isDetached());
        assertEquals(CameraType.THIRD_PERSON_BACK, host.client().options.getCameraType());
        assertTrue(sounds(host.clientLevel()).contains("camera_shutter@1.0"));
        assertEquals(text(Component.translatable("photoalbum.camera.tripod_photo_taken")), text(host.client().gui.hud.overlayMessage));
    }

    @Test
    void flashFollowsTheConfigAndTheLightThere() throws Exception {
        boot(1);
        PhotoAlbumConfig config = PhotoAlbumConfig.getInstance();
        FlashMode mode = config.getFlashMode();
        int power = config.getFlashPower();
        // The config is shared, so the finally block puts mode and power back for later tests.
        try {
            // At light 15, ON always flashes, OFF never does, and AUTO does not.
            host.clientLevel().light = 15;
            config.setFlashMode(FlashMode.ON);
            assertTrue(CameraItem.shouldTriggerFlash(host.clientLevel(), CAM, config.getFlashMode()));
            assertFalse(CameraItem.shouldTriggerFlash(host.clientLevel(), CAM, FlashMode.OFF));
            assertFalse(CameraItem.shouldTriggerFlash(host.clientLevel(), CAM, FlashMode.AUTO));
            // At light 7, AUTO does flash, so at power 200 the map matches the flashed conversion,
            // which differs from the plain one.
            host.clientLevel().light = 7;
            config.setFlashMode(FlashMode.AUTO);
            config.setFlashPower(200);
            placeAndStart();
            host.tick(200);
            BufferedImage square = view.getSubimage(187, 0, 480, 480);
            byte[] flashed = MapColorMatcher.convertToMapColors(square, true, "normal");
            assertFalse(Arrays.equals(MapColorMatcher.convertToMapColors(square, false, "normal"), flashed));
            assertArrayEquals(flashed, host.serverLevel().getMapData(slot(0).get(DataComponents.MAP_ID)).colors);
        } finally {
            config.setFlashMode(mode);
            config.setFlashPower(power);
        }
    }

    @Test
    void withoutPaperTheCameraSaysSoAndTakesNothing() throws Exception {
        boot(0);
        placeAndStart();
        host.tick(200);
        // Without paper the photographer is told so and hears the villager's "no", the countdown
        // ends and slot 0 stays empty.
        assertEquals(text(Component.translatable("photoalbum.camera.no_paper")), text(host.serverPlayer().overlayMessages.getLast()));
        assertEquals("entity.villager.no@1.0", sounds(host.serverLevel()).getLast());
        assertFalse(state(CAM).getValue(CameraBlock.COUNTDOWN));
        host.tick(1);
        assertSame(host.clientPlayer(), host.client().getCameraEntity());
        assertTrue(slot(0).isEmpty());
    }

    @Test
    void aPhotographerFarAwayOrGoneGetsTheDispenserFail() throws Exception {
        boot(1);
        placeAndStart();
        host.moveTo(40, 64, 0, 0f, 0f); // beyond 32 blocks: no seconds shown, no photo
        host.tick(201);
        // At that distance not even the seconds left are sent.
        assertTrue(host.serverPlayer().overlayMessages.isEmpty());
        assertEquals("block.dispenser.fail@1.0", sounds(host.serverLevel()).getLast());
        assertSame(host.clientPlayer(), host.client().getCameraEntity());
        // Back within reach, the timer is started again; the player then leaves the player list
        // before it ends.
        host.moveTo(2, 64, 2, 0f, 0f);
        host.useBlock(CAM, InteractionHand.MAIN_HAND);
        host.server().getPlayerList().getPlayers().remove(host.serverPlayer()); // logged out
        host.tick(201);
        assertEquals(List.of("block.dispenser.fail@1.0", "block.dispenser.fail@1.0"),
                sounds(host.serverLevel()).stream().filter(s -> s.contains("dispenser")).toList());
        assertSame(host.clientPlayer(), host.client().getCameraEntity());
        // Both failures leave the single sheet of paper in slot 1.
        assertEquals(1, slot(1).getCount());
    }
}
