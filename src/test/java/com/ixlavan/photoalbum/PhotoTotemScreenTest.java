/*
 * Checks the screen that reveals a new photo: each test opens it on a 20×10 photo, split into two
 * colours, through a fresh GameHost. It then renders frames and reads pixels, the Collect button's
 * visibility, the sounds played and whether the screen has closed. The animation runs on the real
 * clock, so stages are reached by sleeping or by moving the stage start back with age. The config
 * is one shared instance, and reset puts its animation back to TOTEM after every test, because one
 * test switches it to POLAROID.
 */
package com.ixlavan.photoalbum;

import static org.junit.jupiter.api.Assertions.*;

import com.ixlavan.photoalbum.client.render.PhotoTotemScreen;
import com.ixlavan.photoalbum.config.PhotoAlbumConfig;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import net.minecraft.GameHost;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.MapColor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// The screen runs on the real clock: tests wait a few hundred ms, or set a stage's start time back (age).
class PhotoTotemScreenTest {
    /**
     * LEFT fills columns 0–9 of the test photo and RIGHT fills columns 10–19; the polaroid test
     * reads these exact values back.
     */
    private static final int LEFT = 0xFF3366CC, RIGHT = 0xFFCC6633;
    private GameHost host;

    @BeforeEach
    void boot() throws Exception {
        host = new GameHost(Files.createTempDirectory("photoalbum-totem"));
        host.renderScreen(); // a JVM's first frame is slow
    }

    @AfterEach
    void reset() throws Exception {
        // The field is written by reflection, as in the polaroid test, so the next test never
        // inherits POLAROID.
        field(PhotoAlbumConfig.getInstance(), "photoAnimation").set(PhotoAlbumConfig.getInstance(), PhotoAlbumConfig.PhotoAnimation.TOTEM);
    }

    /**
     * getDeclaredField looks only at the object's own runtime class, not at its superclasses, so
     * the field must be declared there.
     */
    private static Field field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void age(PhotoTotemScreen screen, long ms) throws Exception {
        // Sets the current stage's elapsed time to ms from now; a second call replaces the first
        // rather than adding to it.
        field(screen, "stateStartTime").setLong(screen, System.currentTimeMillis() - ms);
    }

    private PhotoTotemScreen open(byte[] mapColors) {
        BufferedImage photo = new BufferedImage(20, 10, BufferedImage.TYPE_INT_ARGB);
        // i runs over all 200 pixels row by row, for example i = 25 gives (5, 1) in LEFT, and i %
        // 20 < 10 splits the halves.
        for (int i = 0; i < 200; i++) photo.setRGB(i % 20, i / 20, i % 20 < 10 ? LEFT : RIGHT);
        PhotoTotemScreen screen = new PhotoTotemScreen(photo, mapColors, "plains", 3);
        host.client().setScreenAndShow(screen);
        return screen;
    }

    private boolean collectShown() {
        // Takes the first child to be the Collect button; it shows only once the screen is idle.
        return host.screen().children().getFirst().visible;
    }

    private long sounds(String path) {
        // The host lives for the whole test, so counts add up across every screen opened in it.
        return host.clientLevel().sounds.stream().filter(s -> s.id().getPath().equals(path)).count();
    }

    // min and max x of the card (what is not background) in row y, or in the whole frame for y -1
    private static int[] cardX(BufferedImage img, int y) {
        // The background is pixel (0, 0); a row with no card gives {width, -1}, and y = -1 scans
        // rows 0 to height - 1.
        int min = img.getWidth(), max = -1;
        for (int row = Math.max(y, 0); row <= (y < 0 ? img.getHeight() - 1 : y); row++)
            for (int x = 0; x < img.getWidth(); x++)
                if (img.getRGB(x, row) != img.getRGB(0, 0)) { min = Math.min(min, x); max = Math.max(max, x); }
        return new int[] {min, max};
    }

    @Test
    void totemPopsTheMapColoursOutThenCollectFliesTheCardAwayAndCloses() throws Exception {
        byte[] colours = new byte[16384];
        // 4 << 2 | 2 = 18, the same packed id MapColorMatcherTest builds as 4 * 4 + 2.
        int red = 4 << 2 | 2;
        Arrays.fill(colours, 8192, 16384, (byte) red); // top half id 0
        PhotoTotemScreen screen = open(colours);
        assertFalse(screen.isPauseScreen());
        BufferedImage emerging = host.renderScreen();
        assertFalse(collectShown());
        Thread.sleep(500);
        BufferedImage idle = host.renderScreen();
        assertTrue(collectShown());
        // Point (214, 60) lies in the id-0 half and shows as opaque black; (214, 150) lies in the
        // id-18 half.
        assertEquals(0xFF000000, idle.getRGB(214, 60));
        assertEquals(MapColor.getColorFromPackedId(red), idle.getRGB(214, 150));
        // The emerging frame differs at the same point, so the colours are animated in rather than
        // drawn at once.
        assertNotEquals(idle.getRGB(214, 150), emerging.getRGB(214, 150));

        // Read before Collect, because once the screen closes the manager no longer holds the
        // 20-wide photo and answers with a 16-wide image.
        Identifier texture = (Identifier) field(screen, "textureId").get(screen);
        // The insert sound plays at once, but the screen stays open while the card flies; it
        // closes, with the pickup sound, about 350 ms later.
        host.click(213, 194, 0); // Collect
        assertEquals(1, sounds("item.bundle.insert"));
        assertSame(screen, host.screen());
        Thread.sleep(350);
        host.renderScreen();
        assertNull(host.screen());
        assertEquals(1, sounds("entity.item.pickup"));
        assertEquals(16, host.client().getTextureManager().getTexture(texture).image().getWidth()); // released
    }

    @Test
    void polaroidRisesDarkShakesWhileDevelopingThenFliesToTheSelectedSlot() throws Exception {
        field(PhotoAlbumConfig.getInstance(), "photoAnimation").set(PhotoAlbumConfig.getInstance(), PhotoAlbumConfig.PhotoAnimation.POLAROID);
        host.selectSlot(7);
        PhotoTotemScreen screen = open(new byte[100]); // not 16384 colours: the photo, scaled
        // The low byte is blue, and LEFT's blue is 0xCC, so under 0x20 means the card is still
        // dark.
        assertTrue((host.renderScreen().getRGB(214, 202) & 0xFF) < 0x20); // low and dark

        age(screen, 800);
        BufferedImage shaking = host.renderScreen();
        assertFalse(collectShown());
        int blue = shaking.getRGB(180, 106) & 0xFF;
        assertTrue(blue > 0x30 && blue < 0xC0, "half developed: " + blue);
        int[] xs = cardX(shaking, 106);
        // xs[0] + xs[1] is twice the card's centre in that row, so a difference over 6 means it
        // moved more than 3 px off 213.
        assertTrue(Math.abs(xs[0] + xs[1] - 2 * 213) > 6, "shaken aside");

        age(screen, 1600);
        BufferedImage idle = host.renderScreen();
        assertTrue(collectShown());
        assertEquals(LEFT, idle.getRGB(160, 80));
        assertEquals(RIGHT, idle.getRGB(270, 130));

        host.pressKey(7); // D
        age(screen, 260);
        int[] card = cardX(host.renderScreen(), -1);
        // Slot 7's centre is 213 - 80 + 7 × 20 = 273, with slots 20 px apart; the card's middle
        // over the whole frame must be within 10 of it.
        assertTrue(Math.abs((card[0] + card[1]) / 2 - (213 - 80 + 7 * 20)) < 10, "at slot 7: " + card[0]);
        Thread.sleep(100);
        host.renderScreen();
        assertNull(host.screen());
    }

    @Test
    void escapeSpaceEnterEWasdAndClicksStartTheFlightOthersDoNotASecondOneClosesAtOnce() {
        // In the InputConstants names these codes are escape, space, enter, e, w, a, s and d.
        int[] keys = {41, 44, 40, 8, 26, 4, 22, 7, -1}; // -1: a click beside the card
        for (int i = 0; i < keys.length; i++) {
            // A null colour array is accepted; each pass opens a new screen on the same host, so i
            // inserts have already been heard.
            PhotoTotemScreen screen = open(null);
            // 20 is q, which must not start the flight, so the insert count stays at i.
            host.pressKey(20); // Q
            assertEquals(i, sounds("item.bundle.insert"));
            // Round one starts the flight and leaves the screen open; round two closes it at once
            // without another insert, giving one pickup per pass.
            for (int round = 1; round <= 2; round++) {
                if (keys[i] < 0) host.click(5, 5, 0); else host.pressKey(keys[i]);
                assertEquals(i + 1, sounds("item.bundle.insert"));
                assertEquals(round == 1 ? screen : null, host.screen(), "key " + keys[i]);
            }
            assertEquals(i + 1, sounds("entity.item.pickup"));
        }
    }
}
