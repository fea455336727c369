/*
 * Boots a GameHost and checks that the mod is wired in. Both entrypoints ran, and the registered
 * items, block and sound are the initializer's own instances. The take-photo key mapping is
 * registered, and the networking layer accepts a serverbound payload but refuses a
 * clientbound-only one. A second test checks which creative tabs list the mod's items and in what
 * order.
 */
package com.ixlavan.photoalbum;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixlavan.photoalbum.client.PhotoAlbumClient;
import com.ixlavan.photoalbum.networking.TakePhotoPayload;
import com.ixlavan.photoalbum.networking.TriggerTripodCapturePayload;

import java.nio.file.Files;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.GameHost;
import net.minecraft.client.KeyMapping;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class GameHostBootTest {
    @Test
    void theHostLoadsTheModFromItsModJsonAndEverythingIsRegistered() throws Exception {
        GameHost host = new GameHost(Files.createTempDirectory("photoalbum-boot"));
        // Recorded entrypoints take the form "kind:fully.qualified.Class".
        assertTrue(GameHost.entrypointsCalled().contains("main:com.ixlavan.photoalbum.PhotoAlbumInitializer"));
        assertTrue(GameHost.entrypointsCalled().contains("client:com.ixlavan.photoalbum.client.PhotoAlbumClient"));

        // assertSame checks identity, so the registry must hold the very objects the initializer
        // exposes.
        assertSame(PhotoAlbumInitializer.CAMERA, BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("photoalbum", "camera")));
        assertSame(PhotoAlbumInitializer.PHOTO_ALBUM, BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("photoalbum", "photo_album")));
        assertSame(PhotoAlbumInitializer.CAMERA_BLOCK, BuiltInRegistries.BLOCK.getValue(Identifier.fromNamespaceAndPath("photoalbum", "camera")));
        assertSame(PhotoAlbumInitializer.CAMERA_SHUTTER, BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath("photoalbum", "camera_shutter")));
        assertTrue(KeyMapping.all().contains(PhotoAlbumClient.TAKE_PHOTO_KEY));
        // The key mapping carries the translation key under the mod's namespace.
        assertEquals("key.photoalbum.take_photo", PhotoAlbumClient.TAKE_PHOTO_KEY.getName());

        // Serverbound photos go through; a clientbound-only payload sent to the server is refused
        ClientPlayNetworking.send(new TakePhotoPayload(new byte[16384]));
        // Sending this payload from the client throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> ClientPlayNetworking.send(new TriggerTripodCapturePayload(new BlockPos(0, 0, 0), 0)));
    }

    @Test
    void creativeTabsShowTheModsItemsWhereItAddsThem() throws Exception {
        GameHost host = new GameHost(Files.createTempDirectory("photoalbum-tabs"));
        // Order matters: the album is listed before the camera in the mod's tools tab.
        assertEquals(List.of(PhotoAlbumInitializer.PHOTO_ALBUM, PhotoAlbumInitializer.CAMERA), items(host, PhotoAlbumInitializer.TOOLS_TAB));
        // The Polaroid group lists just the album.
        assertEquals(List.of(PhotoAlbumInitializer.PHOTO_ALBUM), items(host, PhotoAlbumInitializer.POLAROID_GROUP_KEY));
        // A vanilla tab such as combat gets none of the mod's items.
        assertEquals(List.of(), items(host, ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace("combat"))));
    }

    /**
     * Reduces the tab's stacks to their items, ignoring counts and components.
     */
    List<Item> items(GameHost host, ResourceKey<CreativeModeTab> tab) {
        return host.creativeTabContents(tab).stream().map(ItemStack::getItem).toList();
    }
}
