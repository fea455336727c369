/*
 * Registers the album and camera items, the camera block with its block entity and shutter sound,
 * and then wires the network payloads and world events that move photos between player, inventory,
 * album and lectern. For a capture, the client sends TakePhotoPayload with 128×128 map colors, and
 * the server charges paper through CameraItem.consumePaper, stores a locked map and hands back a
 * named filled map that carries its capture day. UpdateAlbumPayload actions edit one page of one
 * album section through PhotoAlbumItem.getPages and savePages, moving map items between inventory
 * and page. A use-block hook puts albums on lecterns and sends LecternAlbumPayload to open them,
 * and the same payload coming back takes the album off. Each network receiver queues its work on
 * the server thread, and each payload type is registered before any receiver for it.
 */
package com.ixlavan.photoalbum;

import com.ixlavan.photoalbum.blocks.CameraBlock;
import com.ixlavan.photoalbum.blocks.CameraBlockEntity;
import com.ixlavan.photoalbum.items.CameraItem;
import com.ixlavan.photoalbum.items.PhotoAlbumItem;
import com.ixlavan.photoalbum.networking.LecternAlbumPayload;
import com.ixlavan.photoalbum.networking.TakePhotoPayload;
import com.ixlavan.photoalbum.networking.TriggerTripodCapturePayload;
import com.ixlavan.photoalbum.networking.UpdateAlbumPayload;

import java.util.List;
import java.util.Set;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Prediction;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

/**
 * The static registry fields are assigned only inside onInitialize, so any read of them before the
 * loader calls it sees null.
 */
public class PhotoAlbumInitializer implements ModInitializer {
    /**
     * Namespace for every item, block, block entity and sound registered below; the creative-tab
     * keys use other namespaces.
     */
    public static final String MOD_ID = "photoalbum";

    // We declare these but DO NOT initialize them here
    public static Item PHOTO_ALBUM;
    /**
     * Shares the path "camera" with CAMERA_BLOCK; items and blocks are separate registries, so the
     * two ids do not collide.
     */
    public static Item CAMERA;
    public static Block CAMERA_BLOCK;
    /**
     * Built from CAMERA_BLOCK, so it can only be created after that block has been registered.
     */
    public static BlockEntityType<CameraBlockEntity> CAMERA_BLOCK_ENTITY;
    public static SoundEvent CAMERA_SHUTTER;

    /**
     * Key of the vanilla tab that receives the album and camera in creative mode.
     */
    public static final ResourceKey<CreativeModeTab> TOOLS_TAB = ResourceKey.create(
            Registries.CREATIVE_MODE_TAB,
            Identifier.fromNamespaceAndPath("minecraft", "tools_and_utilities")
    );
    /**
     * Key of the second vanilla tab that also lists the album and camera.
     */
    public static final ResourceKey<CreativeModeTab> FUNCTIONAL_TAB = ResourceKey.create(
            Registries.CREATIVE_MODE_TAB,
            Identifier.fromNamespaceAndPath("minecraft", "functional_blocks")
    );
    /**
     * Keys in the polaroidcamera namespace; both spellings get a listener, and a listener only
     * runs when a tab under that key is built.
     */
    public static final ResourceKey<CreativeModeTab> POLAROID_GROUP_KEY = ResourceKey.create(
            Registries.CREATIVE_MODE_TAB,
            Identifier.fromNamespaceAndPath("polaroidcamera", "polaroidcamera_group")
    );
    public static final ResourceKey<CreativeModeTab> POLAROID_GROUP_KEY_ALT = ResourceKey.create(
            Registries.CREATIVE_MODE_TAB,
            Identifier.fromNamespaceAndPath("polaroidcamera", "polaroid_group")
    );

    /**
     * Items and the block are registered first because the block entity type and the handlers
     * below read the static fields, and Fabric requires a payload type to be registered before a
     * receiver for it.
     */
    @Override
    public void onInitialize() {
        // Register Photo Album
        ResourceKey<Item> photoAlbumKey = ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath(MOD_ID, "photo_album"));
        // stacksTo(1) keeps each album a single item, so each stack holds exactly one album with
        // its own page data.
        PHOTO_ALBUM = Registry.register(BuiltInRegistries.ITEM, photoAlbumKey,
                new PhotoAlbumItem(new Item.Properties().setId(photoAlbumKey).stacksTo(1)));

        // Register Camera
        ResourceKey<Item> cameraKey = ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath(MOD_ID, "camera"));
        CAMERA = Registry.register(BuiltInRegistries.ITEM, cameraKey,
                new CameraItem(new Item.Properties().setId(cameraKey).stacksTo(1)));

        // Register the camera block (the camera on its tripod), its block entity and the shutter sound
        ResourceKey<Block> cameraBlockKey = ResourceKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath(MOD_ID, "camera"));
        // noOcclusion marks the block as not culling the faces of neighbouring blocks.
        CAMERA_BLOCK = Registry.register(BuiltInRegistries.BLOCK, cameraBlockKey,
                new CameraBlock(BlockBehaviour.Properties.of().setId(cameraBlockKey).noOcclusion()));
        // Set.of rejects null, so this line depends on CAMERA_BLOCK having been assigned just
        // above; the type reuses the block's identifier.
        CAMERA_BLOCK_ENTITY = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, cameraBlockKey.identifier(),
                new BlockEntityType<>(CameraBlockEntity::new, Set.of(CAMERA_BLOCK)));
        Identifier shutterId = Identifier.fromNamespaceAndPath(MOD_ID, "camera_shutter");
        // The registry id and the sound's location are the same identifier,
        // photoalbum:camera_shutter.
        CAMERA_SHUTTER = Registry.register(BuiltInRegistries.SOUND_EVENT, shutterId, SoundEvent.createVariableRangeEvent(shutterId));

        // Networking: Tripod self-timer (server → client → capture from the tripod)
        PayloadTypeRegistry.clientboundPlay().register(TriggerTripodCapturePayload.TYPE, TriggerTripodCapturePayload.STREAM_CODEC);

        // Networking: Photo capture (client → server → create map)
        PayloadTypeRegistry.serverboundPlay().register(TakePhotoPayload.TYPE, TakePhotoPayload.STREAM_CODEC);

        // The client supplies only the pixel colors; the server decides whether a photo is
        // allowed, allocates the map and builds the item.
        ServerPlayNetworking.registerGlobalReceiver(TakePhotoPayload.TYPE, (payload, context) -> {
            // execute schedules the body as a task on the server thread, where world, map and
            // inventory access take place.
            context.server().execute(() -> {
                ServerPlayer player = context.player();
                ServerLevel level = player.level();

                // Check and consume polaroid paper
                if (!CameraItem.consumePaper(player)) {
                    // Paper check failed, so no map id is allocated and nothing is given; the
                    // player only gets an overlay message and a refusal sound.
                    player.sendOverlayMessage(Component.translatable("photoalbum.camera.no_paper"));
                    level.playSound(null, player.blockPosition(), SoundEvents.VILLAGER_NO, SoundSource.PLAYERS, 1.0f, 1.0f);
                    return;
                }

                // Create a new map with the captured pixel data
                MapId mapId = level.getFreeMapId();
                while (PhotoAlbumItem.isTcgCardId(mapId.id())) mapId = level.getFreeMapId(); // card IDs stay the TCG mod's
                // mapId now holds a free id that isTcgCardId rejects, with each rejected id
                // replaced by a fresh draw. createFresh centres the map on the player's X and Z at
                // scale 0, with position tracking and unlimited tracking both off.
                MapItemSavedData mapData = MapItemSavedData.createFresh(
                        player.getX(), player.getZ(),
                        (byte) 0,
                        false,
                        false,
                        level.dimension()
                );

                // Apply the captured pixel colors
                byte[] colors = payload.mapColors();
                // Only an exact 16384-byte array is copied; a null or wrongly sized payload leaves
                // the fresh map's colors as they are, while the paper is already spent and the
                // photo is still made.
                if (colors != null && colors.length == 128 * 128) {
                    System.arraycopy(colors, 0, mapData.colors, 0, 128 * 128);
                }

                // Lock map data so it can't be re-rendered by the server
                mapData = mapData.locked();

                // locked() returns a new object, so it is the reassignment above that makes the
                // stored map the locked one; it is stored under mapId before any item points at
                // that id.
                level.setMapData(mapId, mapData);

                // Create the filled map item
                ItemStack photoStack = new ItemStack(Items.FILLED_MAP);
                // The MAP_ID component is the only link between this item and the stored colors.
                photoStack.set(DataComponents.MAP_ID, mapId);

                // Store capture day
                int captureDay = (int) (level.getOverworldClockTime() / 24000L);
                // A day is 24000 ticks, so a clock time of 50000 gives day 2; placement in the
                // album reads this CaptureDay back from the item.
                net.minecraft.nbt.CompoundTag customTag = new net.minecraft.nbt.CompoundTag();
                customTag.putInt("CaptureDay", captureDay);
                // The stack is new, so its custom data holds nothing but CaptureDay.
                photoStack.set(DataComponents.CUSTOM_DATA, net.minecraft.world.item.component.CustomData.of(customTag));

                // Name it "Photo"
                photoStack.set(DataComponents.ITEM_NAME, Component.translatable("item.photoalbum.photo"));

                // Play Polaroid shutter + film sound at player position
                level.playSound(null, player.blockPosition(), SoundEvents.UI_CARTOGRAPHY_TABLE_TAKE_RESULT, 
                        SoundSource.PLAYERS, 1.0f, 1.2f);
                level.playSound(null, player.blockPosition(), SoundEvents.BOOK_PAGE_TURN, 
                        SoundSource.PLAYERS, 0.7f, 1.4f);

                // Give the photo to the player
                if (!player.getInventory().add(photoStack)) {
                    // When the inventory has no room the photo is dropped at the player instead of
                    // being lost.
                    player.drop(photoStack, false, Prediction.SERVER_ONLY);
                }
            });
        });

        // Networking: Album update (client → server → modify album data)
        PayloadTypeRegistry.serverboundPlay().register(UpdateAlbumPayload.TYPE, UpdateAlbumPayload.STREAM_CODEC);

        // ── Lectern book interaction ──
        // Register Lectern payloads
        PayloadTypeRegistry.clientboundPlay().register(LecternAlbumPayload.TYPE, LecternAlbumPayload.STREAM_CODEC);
        // One type and codec serve both directions: the server sends it with ACTION_OPEN, and the
        // receiver below handles ACTION_TAKE coming from the client.
        PayloadTypeRegistry.serverboundPlay().register(LecternAlbumPayload.TYPE, LecternAlbumPayload.STREAM_CODEC);

        // Server-side handler for taking the album back from the lectern
        ServerPlayNetworking.registerGlobalReceiver(LecternAlbumPayload.TYPE, (payload, context) -> {
            // Any action other than ACTION_TAKE is ignored.
            context.server().execute(() -> {
                ServerPlayer player = context.player();
                
                // Action 1 means "Take Back Book"
                if (payload.action() == LecternAlbumPayload.ACTION_TAKE) {
                    net.minecraft.core.BlockPos pos = payload.pos();
                    // Checks run in order and short-circuit: position present, lectern centre
                    // within 8 blocks (squared distance 64), block still a lectern, then HAS_BOOK;
                    // getValue throws on a block without that property, so the lectern test must
                    // come first.
                    if (pos != null && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0 && player.level().getBlockState(pos).is(net.minecraft.world.level.block.Blocks.LECTERN) && player.level().getBlockState(pos).getValue(net.minecraft.world.level.block.LecternBlock.HAS_BOOK)) {
                        net.minecraft.world.level.block.entity.BlockEntity be = player.level().getBlockEntity(pos);
                        if (be instanceof net.minecraft.world.level.block.entity.LecternBlockEntity lectern) {
                            ItemStack book = lectern.getBook();
                            // Only a photo album is taken this way; an ordinary book stays on the
                            // lectern.
                            if (book.is(PHOTO_ALBUM)) {
                                // The stack read above is kept in book; the lectern is emptied
                                // before HAS_BOOK is set false, so block entity and block state
                                // agree.
                                lectern.clearContent();
                                player.level().setBlockAndUpdate(pos, player.level().getBlockState(pos).setValue(net.minecraft.world.level.block.LecternBlock.HAS_BOOK, false));
                                player.level().playSound(null, pos, SoundEvents.BOOK_PUT, SoundSource.BLOCKS, 1.0f, 1.0f);
                                
                                // A full inventory drops the album at the player.
                                if (!player.getInventory().add(book)) {
                                    player.drop(book, false, Prediction.SERVER_ONLY);
                                }
                            }
                        }
                    }
                }
            });
        });

        // Every action works on the list getPages returns for payload.section() and changes the
        // album only when that list is passed back to savePages.
        ServerPlayNetworking.registerGlobalReceiver(UpdateAlbumPayload.TYPE, (payload, context) -> {
            context.server().execute(() -> {
                ServerPlayer player = context.player();
                ItemStack stack = player.getItemInHand(payload.hand());
                // Edits only the photo album held in the hand the payload names, so other items
                // are never touched.
                if (!stack.is(PHOTO_ALBUM)) return;
                // The screen adds pages two at a time while it holds fewer than 100: no page lies past index 100
                if (payload.pageIndex() < 0 || payload.pageIndex() > 100) return;

                // Sections from 3 upward are card sections whose pages map to fixed map ids; lower
                // sections accept any map that is not a card id.
                int section = payload.section();
                List<PhotoAlbumItem.AlbumPage> pages = PhotoAlbumItem.getPages(stack, section);

                // ADD_PHOTO takes one map out of the inventory and records it on the target page.
                if (payload.action() == UpdateAlbumPayload.ACTION_ADD_PHOTO) { // Place Photo
                    // Find the photo to place
                    int mapId = -1;
                    // mapId and slotToConsume stay -1 until a match is found; a capturedDay of -1
                    // means the day is not yet known.
                    int slotToConsume = -1;
                    int capturedDay = -1;
                    net.minecraft.world.item.ItemStack foundStack = net.minecraft.world.item.ItemStack.EMPTY;

                    if (section >= 3) {
                        // Drawing page: find the pre-allocated map ID
                        int col = (section - 3) + 1;
                        // Example: section 4 gives col 2, so page 5 expects id 1000 +
                        // TCG_CARDS_PER_COLLECTION + 5; section 3 expects 1000 + pageIndex.
                        int expectedMapId = 1000 + (col - 1) * PhotoAlbumItem.TCG_CARDS_PER_COLLECTION + payload.pageIndex();

                        // Find this specific map in inventory
                        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                            ItemStack itemStack = player.getInventory().getItem(i);
                            if (PhotoAlbumItem.isFilledMap(itemStack)) {
                                MapId mapIdComp = itemStack.get(DataComponents.MAP_ID);
                                if (mapIdComp != null && mapIdComp.id() == expectedMapId) {
                                    mapId = mapIdComp.id();
                                    slotToConsume = i;
                                    // The copy keeps the full stack as it was before removeItem
                                    // shrinks the slot.
                                    foundStack = itemStack.copy();
                                    break;
                                }
                            }
                        }
                    } else {
                        // Photo page: find ANY photo map (no TCG card ID) in inventory
                        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                            ItemStack itemStack = player.getInventory().getItem(i);
                            if (PhotoAlbumItem.isFilledMap(itemStack)) {
                                MapId mapIdComp = itemStack.get(DataComponents.MAP_ID);
                                // Takes the first filled map in inventory order whose id is not a
                                // card id; pageIndex picks the page, not which map is used.
                                if (mapIdComp != null && !PhotoAlbumItem.isTcgCardId(mapIdComp.id())) {
                                    mapId = mapIdComp.id();
                                    slotToConsume = i;
                                    foundStack = itemStack.copy();
                                    // Read capture day from NBT
                                    net.minecraft.world.item.component.CustomData mapNbtComp =
                                            itemStack.get(DataComponents.CUSTOM_DATA);
                                    if (mapNbtComp != null) {
                                        // Photos from the capture handler carry CaptureDay; other
                                        // maps give -1 and are dated with the current day below.
                                        capturedDay = mapNbtComp.copyTag().getIntOr("CaptureDay", -1);
                                    }
                                    break;
                                }
                            }
                        }
                    }

                    // Nothing changes unless a map was found. A found map without CaptureDay gets
                    // today's day, for example clock time 30000 gives day 1.
                    if (mapId >= 0 && slotToConsume >= 0) {
                        // Capture day for data sync if not already known
                        if (capturedDay < 0) capturedDay = (int) (player.level().getOverworldClockTime() / 24000L);

                        // Encode the entire ItemStack to CompoundTag
                        net.minecraft.nbt.CompoundTag encodedItemNbt = null;
                        try {
                            // Serialises the copied stack with registry context so its components
                            // are kept; any encoding error leaves encodedItemNbt null, and removal
                            // later rebuilds the map from its id alone.
                            net.minecraft.nbt.Tag te = net.minecraft.world.item.ItemStack.CODEC.encodeStart(player.registryAccess().createSerializationContext(net.minecraft.nbt.NbtOps.INSTANCE), foundStack).resultOrPartial(error -> {}).orElse(null);
                            if (te instanceof net.minecraft.nbt.CompoundTag ct) {
                                encodedItemNbt = ct;
                            }
                        } catch (Exception e) {}

                        // Removal comes after the copy and the encoding, and takes a single item
                        // from the slot.
                        player.getInventory().removeItem(slotToConsume, 1);

                        // Pad the list so the target page exists
                        while (pages.size() <= payload.pageIndex()) {
                            pages.add(new PhotoAlbumItem.AlbumPage(-1, "", -1, "", null));
                        }

                        // Padding pages have mapId -1, day -1 and blank text, so they count as
                        // empty. With 2 pages and pageIndex 4, indices 2, 3 and 4 are added.
                        PhotoAlbumItem.AlbumPage targetPage = pages.get(payload.pageIndex());
                        // Caption and stamp already on the page are kept; only map, day and saved
                        // item change.
                        targetPage.mapId = mapId;
                        targetPage.day = capturedDay;
                        targetPage.itemNbt = encodedItemNbt;

                        PhotoAlbumItem.savePages(stack, pages, section);
                        // Called after savePages, so it works from the album with the page just
                        // filled.
                        PhotoAlbumItem.syncAlbumMaps(player, stack);
                    }
                } else if (payload.action() == UpdateAlbumPayload.ACTION_QUICK_DEPOSIT_TCG) { // Place every card of this collection that the inventory holds (TCG sections only)
                    // Quick deposit does nothing for sections below 3.
                    if (section >= 3) {
                        int col = (section - 3) + 1;
                        // First id of this collection; slot i expects startMapId + i.
                        int startMapId = 1000 + (col - 1) * PhotoAlbumItem.TCG_CARDS_PER_COLLECTION;

                        // modified gates the save and the sync, so an album with no placements is
                        // not rewritten.
                        boolean modified = false;
                        // Ensure pages has 30 slots for pre-allocation
                        while (pages.size() < PhotoAlbumItem.TCG_CARDS_PER_COLLECTION) {
                            // Grows the list to TCG_CARDS_PER_COLLECTION pages so that every card
                            // slot has a page at its index.
                            pages.add(new PhotoAlbumItem.AlbumPage(-1, "", -1, "", null));
                        }

                        for (int slotIdx = 0; slotIdx < PhotoAlbumItem.TCG_CARDS_PER_COLLECTION && slotIdx < pages.size(); slotIdx++) {
                            // Pages that already hold a map (mapId >= 0) are skipped; each empty
                            // page takes at most one map with its expected id, the first in
                            // inventory order.
                            PhotoAlbumItem.AlbumPage targetPage = pages.get(slotIdx);
                            // Skip if already has content
                            if (targetPage.mapId < 0) {
                                // Try to place the corresponding pre-allocated map
                                int expectedMapId = startMapId + slotIdx;
                                for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                                    ItemStack itemStack = player.getInventory().getItem(i);
                                    if (PhotoAlbumItem.isFilledMap(itemStack)) {
                                        MapId mapIdComp = itemStack.get(DataComponents.MAP_ID);
                                        if (mapIdComp != null && mapIdComp.id() == expectedMapId) {
                                            ItemStack found = itemStack.copy();
                                            // The copy is made before removeItem, so encoding sees
                                            // the whole stack, and only one item leaves the slot.
                                            player.getInventory().removeItem(i, 1);
                                            
                                            // Encode the entire ItemStack to CompoundTag
                                            net.minecraft.nbt.CompoundTag encodedItemNbt = null;
                                            try {
                                                net.minecraft.nbt.Tag te = net.minecraft.world.item.ItemStack.CODEC.encodeStart(player.registryAccess().createSerializationContext(net.minecraft.nbt.NbtOps.INSTANCE), found).resultOrPartial(error -> {}).orElse(null);
                                                if (te instanceof net.minecraft.nbt.CompoundTag ct) {
                                                    encodedItemNbt = ct;
                                                }
                                            } catch (Exception e) {}

                                            // The page's day field is not set here, so it keeps
                                            // whatever day it had before.
                                            targetPage.mapId = expectedMapId;
                                            targetPage.itemNbt = encodedItemNbt;
                                            modified = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        if (modified) {
                            PhotoAlbumItem.savePages(stack, pages, section);
                            PhotoAlbumItem.syncAlbumMaps(player, stack);
                        }
                    }
                } else if (payload.action() == UpdateAlbumPayload.ACTION_REMOVE_PHOTO) { // Remove Photo
                    // An index past the end of the list has nothing to remove.
                    if (payload.pageIndex() < pages.size()) {
                        PhotoAlbumItem.AlbumPage targetPage = pages.get(payload.pageIndex());
                        int mapId = targetPage.mapId;
                        int savedDay = targetPage.day;
                        net.minecraft.nbt.CompoundTag savedItemNbt = targetPage.itemNbt;
                        
                        // Clear slot
                        if (mapId >= 0) {
                            // A page without a map is left untouched and returns nothing. Its
                            // fields were read into locals above because they are cleared here,
                            // and the album is saved before the item is rebuilt.
                            targetPage.mapId = -1;
                            targetPage.day = -1;
                            targetPage.stamp = "";
                            targetPage.caption = "";
                            targetPage.itemNbt = null;
                            PhotoAlbumItem.savePages(stack, pages, section);

                            // Re-create the map item
                            ItemStack mapStack = ItemStack.EMPTY;
                            // If we have saved the entire original item, use it!
                            if (savedItemNbt != null && !savedItemNbt.isEmpty()) {
                                // Decodes the stored stack so the returned map keeps its original
                                // components; a decode error or an empty result leaves mapStack
                                // empty, which triggers the fallback.
                                try {
                                    mapStack = net.minecraft.world.item.ItemStack.CODEC.parse(player.registryAccess().createSerializationContext(net.minecraft.nbt.NbtOps.INSTANCE), savedItemNbt).resultOrPartial(error -> {}).orElse(ItemStack.EMPTY);
                                } catch (Exception ignored) {}
                            }
                            
                            // Fallback when no saved item could be restored
                            if (mapStack.isEmpty()) {
                                // Rebuilt from the page's id alone: a filled map with the same
                                // MAP_ID, plus CaptureDay when the page had a day.
                                mapStack = new ItemStack(Items.FILLED_MAP);
                                mapStack.set(DataComponents.MAP_ID, new MapId(mapId));
                                if (savedDay >= 0) {
                                    net.minecraft.nbt.CompoundTag mapNbt = new net.minecraft.nbt.CompoundTag();
                                    mapNbt.putInt("CaptureDay", savedDay);
                                    mapStack.set(DataComponents.CUSTOM_DATA,
                                            net.minecraft.world.item.component.CustomData.of(mapNbt));
                                }
                            } else {
                                // The decoded stack is forced to a count of one, so a page always
                                // gives back exactly one map.
                                mapStack.setCount(1);
                            }

                            if (!player.getInventory().add(mapStack)) {
                                player.drop(mapStack, false, Prediction.SERVER_ONLY);
                            }
                        }
                    }
                } else if (payload.action() == UpdateAlbumPayload.ACTION_SET_CAPTION) { // Update Caption
                    // Pads the list like placement does, then overwrites only the caption; map,
                    // day and stamp stay.
                    while (pages.size() <= payload.pageIndex()) {
                        pages.add(new PhotoAlbumItem.AlbumPage(-1, "", -1, "", null));
                    }
                    pages.get(payload.pageIndex()).caption = payload.caption();
                    PhotoAlbumItem.savePages(stack, pages, section);
                } else if (payload.action() == UpdateAlbumPayload.ACTION_SET_STAMP) { // Update Stamp
                    // Same padding as for captions, then only the stamp is overwritten.
                    while (pages.size() <= payload.pageIndex()) {
                        pages.add(new PhotoAlbumItem.AlbumPage(-1, "", -1, "", null));
                    }
                    pages.get(payload.pageIndex()).stamp = payload.stamp();
                    PhotoAlbumItem.savePages(stack, pages, section);
                } else if (payload.action() == UpdateAlbumPayload.ACTION_ADD_JOURNAL) { // Reset page, stamping the current day
                    // Resets the page to an empty entry dated today; any map it held is dropped
                    // without being returned.
                    int capturedDay = (int) (player.level().getOverworldClockTime() / 24000L);
                    // Ensure capacity
                    while (pages.size() <= payload.pageIndex()) {
                        pages.add(new PhotoAlbumItem.AlbumPage(-1, "", -1, "", null));
                    }
                    PhotoAlbumItem.AlbumPage targetPage = pages.get(payload.pageIndex());
                    targetPage.mapId = -1;
                    targetPage.day = capturedDay;
                    targetPage.caption = "";
                    targetPage.stamp = "";
                    targetPage.itemNbt = null;
                    PhotoAlbumItem.savePages(stack, pages, section);
                } else if (payload.action() == UpdateAlbumPayload.ACTION_REMOVE_JOURNAL) { // Clear slot without returning item
                    // Clears an existing page completely; a map stored on it is discarded, not
                    // handed back.
                    if (payload.pageIndex() < pages.size()) {
                                PhotoAlbumItem.AlbumPage targetPage = pages.get(payload.pageIndex());
                                targetPage.mapId = -1;
                                targetPage.day = -1;
                                targetPage.caption = "";
                                targetPage.stamp = "";
                                targetPage.itemNbt = null;
                                PhotoAlbumItem.savePages(stack, pages, section);
                    }
                } else if (payload.action() == UpdateAlbumPayload.ACTION_REQUEST_SYNC) { // Sync
                    // Only resends map data; the pages are not saved.
                    PhotoAlbumItem.syncAlbumMaps(player, stack);
                }
            });
        });

        // ── Lectern book interaction ──
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            // Off-hand clicks pass through, so a single click is handled once, through the main
            // hand.
            if (hand != net.minecraft.world.InteractionHand.MAIN_HAND) return net.minecraft.world.InteractionResult.PASS;
            
            net.minecraft.core.BlockPos pos = hitResult.getBlockPos();
            net.minecraft.world.level.block.state.BlockState state = world.getBlockState(pos);
            
            // Only lecterns are handled here; clicks on all other blocks reach PASS at the end.
            if (state.is(net.minecraft.world.level.block.Blocks.LECTERN)) {
                ItemStack handStack = player.getItemInHand(hand);
                
                // Place the held album on an empty lectern
                if (!state.getValue(net.minecraft.world.level.block.LecternBlock.HAS_BOOK) && handStack.is(PHOTO_ALBUM)) {
                    // The client returns SUCCESS without acting, and the server does the
                    // placement. split(1) takes the album out of the hand.
                    if (!world.isClientSide()) {
                        net.minecraft.world.level.block.entity.BlockEntity be = world.getBlockEntity(pos);
                        if (be instanceof net.minecraft.world.level.block.entity.LecternBlockEntity lectern) {
                            ItemStack bookToPut = handStack.split(1);
                            lectern.setBook(bookToPut);
                            // HAS_BOOK is set after the book is stored, so block state matches the
                            // block entity; without a lectern block entity nothing changes, but
                            // the click still returns SUCCESS.
                            world.setBlockAndUpdate(pos, state.setValue(net.minecraft.world.level.block.LecternBlock.HAS_BOOK, true));
                            world.playSound(null, pos, SoundEvents.BOOK_PUT, SoundSource.BLOCKS, 1.0f, 1.0f);
                        }
                    }
                    return net.minecraft.world.InteractionResult.SUCCESS;
                } 
                
                // Interact with existing album
                else if (state.getValue(net.minecraft.world.level.block.LecternBlock.HAS_BOOK)) {
                    // Only the server opens the album. Maps are synced first, so the client
                    // already has the map data when the open payload arrives with the position and
                    // the album stack.
                    if (!world.isClientSide() && player instanceof ServerPlayer serverPlayer) {
                        net.minecraft.world.level.block.entity.BlockEntity be = world.getBlockEntity(pos);
                        if (be instanceof net.minecraft.world.level.block.entity.LecternBlockEntity lectern) {
                            ItemStack lecternBook = lectern.getBook();
                            if (lecternBook.is(PHOTO_ALBUM)) {
                                // Sync to client so they can read it using the same dynamic UI
                                PhotoAlbumItem.syncAlbumMaps(serverPlayer, lecternBook);
                                ServerPlayNetworking.send(serverPlayer, new LecternAlbumPayload(pos, LecternAlbumPayload.ACTION_OPEN, lecternBook));
                                // SUCCESS here stops vanilla lectern handling, while a plain book
                                // on the server side reaches PASS and is read as usual.
                                return net.minecraft.world.InteractionResult.SUCCESS;
                            }
                        }
                    } else if (world.isClientSide()) {
                        // Client just needs to swing hand visually, we rely on server sending the Payload back
                        return net.minecraft.world.InteractionResult.SUCCESS;
                    }
                }
            }
            // PASS leaves the click to other handlers and to vanilla behaviour.
            return net.minecraft.world.InteractionResult.PASS;
        });

        // Add to Tools and Utilities tab
        CreativeModeTabEvents.modifyOutputEvent(TOOLS_TAB).register(output -> {
            // Appends the album and the camera to this tab's contents whenever the tab is built;
            // the functional tab below gets the same two items.
            output.accept(PHOTO_ALBUM);
            output.accept(CAMERA);
        });

        // Add to Functional Blocks tab
        CreativeModeTabEvents.modifyOutputEvent(FUNCTIONAL_TAB).register(output -> {
            output.accept(PHOTO_ALBUM);
            output.accept(CAMERA);
        });

        // Also try Polaroid Camera tabs if present (safe-guard with Throwable)
        try {
            // Only the album is added to these tabs, one listener per id spelling.
            CreativeModeTabEvents.modifyOutputEvent(POLAROID_GROUP_KEY).register(output -> {
                output.accept(PHOTO_ALBUM);
            });
            CreativeModeTabEvents.modifyOutputEvent(POLAROID_GROUP_KEY_ALT).register(output -> {
                output.accept(PHOTO_ALBUM);
            });
        } catch (Throwable ignored) {}
    }
}
