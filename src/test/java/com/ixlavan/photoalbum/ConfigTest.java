/*
 * Checks the mod's config screen, file and key binding through a GameHost: the screen opens from a
 * mod-menu parent, its tabs swap widgets, buttons and sliders change the PhotoAlbumConfig
 * singleton, the live preview redraws the last captured photo, and closing writes
 * config/photoalbum.json. Other tests load the JSON directly to check defaults, range checks and
 * recovery from an unreadable file. The config instance, the take-photo key and the last captured
 * photo are static, so they are reset before and after every test. Widgets are found by the start
 * of their label and clicked at their centre.
 */
package com.ixlavan.photoalbum;

import static org.junit.jupiter.api.Assertions.*;

import com.ixlavan.photoalbum.client.PhotoAlbumClient;
import com.ixlavan.photoalbum.client.render.CameraScreen;
import com.ixlavan.photoalbum.client.render.PhotoAlbumConfigScreen;
import com.ixlavan.photoalbum.client.util.MapColorMatcher;
import com.ixlavan.photoalbum.config.PhotoAlbumConfig;
import com.ixlavan.photoalbum.config.PhotoAlbumConfig.*;
import com.mojang.blaze3d.platform.InputConstants;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import net.minecraft.GameHost;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.MapColor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {
    @TempDir Path dir;
    GameHost host;
    /**
     * A bare parent screen; closing the config screen must return to this exact object.
     */
    final Screen modMenu = new Screen(Component.literal("Mods")) {};

    @BeforeEach
    void boot() {
        host = new GameHost(dir);
        // The singleton outlives the host, so defaults are set again before each test.
        cfg().resetToDefaults();
    }

    @AfterEach
    void restore() {
        cfg().resetToDefaults();
        PhotoAlbumClient.TAKE_PHOTO_KEY.setKey(PhotoAlbumClient.TAKE_PHOTO_KEY.getDefaultKey());
        KeyMapping.resetMapping();
        // The last captured photo is static and would otherwise feed the next test's preview.
        CameraScreen.setLastCapturedPhoto(null);
    }

    static PhotoAlbumConfig cfg() { return PhotoAlbumConfig.getInstance(); }

    Path file() { return dir.resolve("config/photoalbum.json"); }

    List<String> labels() {
        return host.screen().children().stream().map(w -> w.getMessage().getString()).toList();
    }

    AbstractWidget widget(String label) {
        // First widget whose label starts with the text, so "Take photo key" finds the button
        // whatever key it shows.
        return host.screen().children().stream().filter(w -> w.getMessage().getString().startsWith(label)).findFirst().orElseThrow();
    }

    void click(String label, int button) {
        AbstractWidget w = widget(label);
        host.click(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0, button);
    }

    void click(String label) { click(label, 0); }

    void slide(String label, double to) {
        AbstractWidget w = widget(label);
        double y = w.getY() + 15;
        // Drags the handle from the middle to a position 0 to 1 across the track, taking 4 px off
        // each end; y is 15 below the widget top.
        host.drag(w.getX() + w.getWidth() / 2.0, y, w.getX() + 4 + to * (w.getWidth() - 8), y, 0);
    }

    // The preview's 66x66 square as the screen shows it
    int[] preview() {
        // Reads the preview square at 40,40 of the rendered screen.
        return host.renderScreen().getRGB(40, 40, 66, 66, null, 0, 66);
    }

    @Test
    void modMenuOpensScreenWhoseTabsSwitchContent() {
        assertInstanceOf(PhotoAlbumConfigScreen.class, host.openModConfigScreen(modMenu));
        assertTrue(labels().containsAll(List.of("OKLab", "RGB", "None", "Reset quality")));
        click("General");
        assertTrue(labels().containsAll(List.of("Auto", "Visible", "Biome only", "Take photo key: [Space]")));
        assertFalse(labels().contains("RGB"));
        click("About");
        // The About tab shows only the back, reset, Done and the three tab buttons.
        assertEquals(List.of("<", "↺", "Done", "General", "Quality", "About"), labels());
    }

    @Test
    void everyQualitySettingRedrawsThePreviewOfTheLastPhoto() {
        BufferedImage photo = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64 * 64; i++) {
            // A red-green gradient over a fixed blue, so every setting has colours to change.
            photo.setRGB(i % 64, i / 64, (i % 64 * 4) << 16 | (i / 64 * 4) << 8 | 0x60);
        }
        CameraScreen.setLastCapturedPhoto(photo);
        host.openModConfigScreen(modMenu);
        int[] first = preview();
        int[] last = first;
        // Each step must change the preview; the flash power slider is only checked after flash is
        // set to On in General.
        List<Runnable> steps = List.of(() -> slide("Dither strength", 0.3), () -> slide("Vibrance", 1),
                () -> slide("Sharpness", 0.9), () -> { click("General"); click("On"); click("Quality"); slide("Flash power", 0.8); },
                () -> click("RGB"), () -> click("None"));
        for (Runnable step : steps) {
            step.run();
            int[] now = preview();
            assertFalse(Arrays.equals(last, now), "preview unchanged after step " + steps.indexOf(step));
            last = now;
        }
        assertEquals(ColorSpace.RGB, cfg().getColorSpace());
        assertEquals(DitherAlgorithm.NONE, cfg().getDitherAlgorithm());
        // Vibrance slid fully right reads 50, and 0.3 of dither strength reads 30.
        assertEquals(50, cfg().getVibrance());
        assertEquals(30, cfg().getDitherStrength());
        // Flash power moves in steps of 5.
        assertEquals(0, cfg().getFlashPower() % 5);
        assertTrue(cfg().getFlashPower() > 200 && cfg().getSharpness() > 28);

        // The preview texture is the photo through MapColorMatcher with the current settings (flash on)
        byte[] ids = MapColorMatcher.convertToMapColors(photo, true, "normal");
        BufferedImage tex = host.client().getTextureManager().getTexture(Identifier.fromNamespaceAndPath("photoalbum", "config_live_preview")).image();
        for (int i = 0; i < ids.length; i++) {
            assertEquals(MapColor.getColorFromPackedId(ids[i] & 0xFF), tex.getRGB(i % 128, i / 128));
        }

        // Reset quality puts flash power back to 100 but keeps flash mode On.
        click("Reset quality");
        assertEquals(100, cfg().getFlashPower());
        assertEquals(FlashMode.ON, cfg().getFlashMode(), "reset quality keeps general settings");
        click("General");
        click("Auto");
        // With flash back to Auto and quality reset, the preview equals the first one.
        assertArrayEquals(first, preview());
    }

    @Test
    void generalSettingsAndRebindKeyThatTheCameraThenAnswers() throws Exception {
        host.openModConfigScreen(modMenu);
        click("General");
        click("Off");
        click("Visible");
        click("Vanilla");
        click("Biome only");
        click("Take photo key");
        assertTrue(labels().contains("Press a key..."));
        // The next key pressed becomes the binding and is saved to options.txt at once.
        host.pressKey(19);
        host.releaseKey(19);
        assertEquals(InputConstants.Type.KEYBOARD.getOrCreate(19), PhotoAlbumClient.TAKE_PHOTO_KEY.getKey());
        assertTrue(labels().contains("Take photo key: [P]"));
        assertTrue(Files.readAllLines(dir.resolve("options.txt")).contains("key_key.photoalbum.take_photo:key.keyboard.p"));
        assertEquals(List.of(FlashMode.OFF, true, MapIconStyle.VANILLA, MetadataPrivacy.BIOME_ONLY),
                List.of(cfg().getFlashMode(), cfg().isShowPlayerNames(), cfg().getMapIconStyle(), cfg().getMetadataPrivacy()));
        click("Done");

        host.give(new ItemStack(PhotoAlbumInitializer.CAMERA));
        host.give(new ItemStack(Items.PAPER, 2));
        host.useItem(InteractionHand.MAIN_HAND);
        assertInstanceOf(CameraScreen.class, host.screen());
        // The camera takes a photo with key 19, landing in slot 2 after camera and paper.
        host.pressKey(19);
        host.tick(3);
        host.releaseKey(19);
        host.tick(10);
        ItemStack photo = host.serverPlayer().getInventory().getItem(2);
        assertNotNull(photo.get(DataComponents.MAP_ID), "P took a photo");

        host.openModConfigScreen(modMenu);
        // The reset button restores the default key and the general settings, and saves the file.
        click("↺");
        assertEquals(PhotoAlbumClient.TAKE_PHOTO_KEY.getDefaultKey(), PhotoAlbumClient.TAKE_PHOTO_KEY.getKey());
        assertTrue(Files.readAllLines(dir.resolve("options.txt")).contains("key_key.photoalbum.take_photo:key.keyboard.space"));
        assertEquals(List.of(FlashMode.AUTO, false, MapIconStyle.PIXEL_ART, MetadataPrivacy.FULL),
                List.of(cfg().getFlashMode(), cfg().isShowPlayerNames(), cfg().getMapIconStyle(), cfg().getMetadataPrivacy()));
        assertTrue(Files.readString(file()).contains("\"flashMode\": \"AUTO\""));
    }

    @Test
    void keyButtonTakesMouseButtonsAndEscapeCancels() throws Exception {
        host.openModConfigScreen(modMenu);
        click("General");
        click("Take photo key");
        // Escape while waiting for a key cancels and leaves the screen and binding as they were.
        host.pressKey(41);
        assertSame(PhotoAlbumConfigScreen.class, host.screen().getClass(), "Escape only cancels");
        assertTrue(labels().contains("Take photo key: [Space]"));
        click("Take photo key");
        Thread.sleep(150);
        // A right click on the waiting button binds mouse button 1.
        click("Press a key", 1);
        assertEquals(InputConstants.Type.MOUSE.getOrCreate(1), PhotoAlbumClient.TAKE_PHOTO_KEY.getKey());
        assertTrue(labels().contains("Take photo key: [Right Button]"));
    }

    @Test
    void backDoneAndEscapeSaveTheFileAndReturnToModMenu() throws Exception {
        int privacy = 0;
        for (Runnable close : List.<Runnable>of(() -> click("<"), () -> click("Done"), () -> host.pressKey(41))) {
            Files.deleteIfExists(file());
            host.openModConfigScreen(modMenu);
            click("General");
            // Each pass picks a different privacy value, 2, 1, then 0, so each file check proves a
            // fresh save.
            MetadataPrivacy choice = MetadataPrivacy.values()[2 - privacy++];
            click(Component.translatable(choice.getKey()).getString());
            // Choosing alone writes nothing; only closing saves.
            assertFalse(Files.exists(file()));
            close.run();
            assertSame(modMenu, host.screen());
            assertTrue(Files.readString(file()).contains("\"metadataPrivacy\": \"" + choice + "\""));
        }
    }

    @Test
    void missingFileIsCreatedWithDefaults() throws Exception {
        Files.deleteIfExists(file());
        PhotoAlbumConfig loaded = PhotoAlbumConfig.load();
        String json = Files.readString(file());
        assertTrue(json.contains("\"photoAnimation\": \"TOTEM\"") && json.contains("\"colorSpace\": \"OKLAB\""), json);
        assertEquals(PhotoAnimation.TOTEM, loaded.getPhotoAnimation());
        // Defaults: vibrance 10, dither strength 100, sharpness 8, flash power 100.
        assertEquals(List.of(10, 100, 8, 100), List.of(loaded.getVibrance(), loaded.getDitherStrength(), loaded.getSharpness(), loaded.getFlashPower()));
    }

    @Test
    void choicesLoadBackAfterRestartOfTheHost() {
        host.openModConfigScreen(modMenu);
        click("RGB");
        click("Serpentine");
        slide("Sharpness", 0);
        click("General");
        click("Off");
        click("Take photo key");
        host.pressKey(19);
        click("Done");
        PhotoAlbumClient.TAKE_PHOTO_KEY.setKey(PhotoAlbumClient.TAKE_PHOTO_KEY.getDefaultKey());

        new GameHost(dir);
        PhotoAlbumConfig loaded = PhotoAlbumConfig.load();
        assertEquals(List.of(ColorSpace.RGB, DitherAlgorithm.SERPENTINE_FLOYD_STEINBERG, 0, FlashMode.OFF),
                List.of(loaded.getColorSpace(), loaded.getDitherAlgorithm(), loaded.getSharpness(), loaded.getFlashMode()));
        assertEquals(InputConstants.Type.KEYBOARD.getOrCreate(19), PhotoAlbumClient.TAKE_PHOTO_KEY.getKey());
    }

    @Test
    void validateReplacesOutOfRangeNumbersAndUnknownNames() throws Exception {
        // Unknown names fall back to defaults; vibrance 51, dither -1 and flash power 49 fall
        // back, sharpness 35 is kept.
        Files.writeString(file(), """
                {"colorSpace": "CMYK", "vibrance": 51, "ditherAlgorithm": "ATKINSON", "ditherStrength": -1,
                 "sharpness": 35, "flashPower": 49, "metadataPrivacy": "SECRET", "flashMode": "STROBE",
                 "mapIconStyle": "HD", "showPlayerNames": true, "photoAnimation": "SPIN"}""");
        PhotoAlbumConfig c = PhotoAlbumConfig.load();
        assertEquals(List.of(ColorSpace.OKLAB, 10, DitherAlgorithm.FLOYD_STEINBERG, 100, 35, 100, MetadataPrivacy.FULL,
                        FlashMode.AUTO, MapIconStyle.PIXEL_ART, true, PhotoAnimation.TOTEM),
                List.of(c.getColorSpace(), c.getVibrance(), c.getDitherAlgorithm(), c.getDitherStrength(), c.getSharpness(),
                        c.getFlashPower(), c.getMetadataPrivacy(), c.getFlashMode(), c.getMapIconStyle(), c.isShowPlayerNames(),
                        c.getPhotoAnimation()));

        // 0 for vibrance and dither, 250 for flash power and POLAROID are kept; sharpness 36 falls
        // back to 8 and a missing colorSpace gives OKLAB.
        Files.writeString(file(), "{\"vibrance\": 0, \"sharpness\": 36, \"flashPower\": 250, \"ditherStrength\": 0, \"photoAnimation\": \"POLAROID\"}");
        c = PhotoAlbumConfig.load();
        assertEquals(List.of(0, 8, 250, 0, PhotoAnimation.POLAROID, ColorSpace.OKLAB),
                List.of(c.getVibrance(), c.getSharpness(), c.getFlashPower(), c.getDitherStrength(), c.getPhotoAnimation(), c.getColorSpace()));
    }

    @Test
    void unreadableFileGivesDefaultsAndIsRewritten() throws Exception {
        // Broken JSON loads defaults and the file is rewritten with them.
        Files.writeString(file(), "{\"vibrance\": [broken");
        assertEquals(10, PhotoAlbumConfig.load().getVibrance());
        assertTrue(Files.readString(file()).contains("\"vibrance\": 10"));
    }
}
