/*
 * Defines the photo album item, which keeps pages of photos, maps, journal entries and
 * trading-card collections as lists in the stack's custom data, one list per section. getPages
 * reads and normalizes a section, padding it and moving misplaced cards. Callers edit the returned
 * objects and must pass them back to savePages, which rewrites that section and its count. Using
 * the item syncs referenced maps to the player on the server and opens the album screen on the
 * client, and the tooltip summarizes the stored pages.
 */
package com.ixlavan.photoalbum.items;

import com.ixlavan.photoalbum.client.render.PhotoAlbumScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundMapItemDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.maps.MapDecoration;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

public class PhotoAlbumItem extends Item {

    public static final int TCG_CARDS_PER_COLLECTION = 30;

    /** The TCG mod's cards are the maps 1000 and up, 30 to each of its (at most five) collections. */
    public static boolean isTcgCardId(int mapId) {
        // Example: 1000 and 1149 are card ids; 999 and 1150 are not.
        return mapId >= 1000 && mapId < 1000 + 5 * TCG_CARDS_PER_COLLECTION;
    }

    /**
     * True ak stack nesie naplneny obrazok:
     * map item s DataComponents.MAP_ID.
     */
    public static boolean isFilledMap(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        // Both branches still need a non-null MAP_ID, so a map item without one is rejected.
        return (stack.getItem() instanceof MapItem || stack.has(DataComponents.MAP_ID))
                && stack.get(DataComponents.MAP_ID) != null;
    }

    /**
     * Mutable page record returned by getPages and written by savePages. A mapId or day of -1
     * means unset and a null itemNbt means no stored item. stamp is never null after construction,
     * but caption may be.
     */
    public static class AlbumPage {
        public int mapId; // Uklada ID fotografie (-1 pre zapisnicky)
        public String caption; // Caption (popis)
        public int day; // Uklada cislo dna pre zapisnicky (-1 pre fotografie)
        public String stamp; // Uklada dekoraciu (sticker)
        public CompoundTag itemNbt;

        public AlbumPage(int mapId, String caption) {
            this(mapId, caption, -1, "", null);
        }

        public AlbumPage(int mapId, String caption, int day) {
            this(mapId, caption, day, "", null);
        }

        public AlbumPage(int mapId, String caption, int day, String stamp) {
            this(mapId, caption, day, stamp, null);
        }

        public AlbumPage(int mapId, String caption, int day, String stamp, CompoundTag itemNbt) {
            this.mapId = mapId;
            this.caption = caption;
            this.day = day;
            this.stamp = (stamp != null) ? stamp : ""; // null sa uklada ako prazdny retazec
            this.itemNbt = itemNbt;
        }
    }

    public PhotoAlbumItem(Item.Properties settings) {
        super(settings);
    }

    /**
     * Mapovanie zalozky na NBT kluc.
     *  0 = Photos,  1 = Maps,  2 = Journal,  3+ = TCG Col1, Col2, ...
     */
    public static String getTagKey(int section) {
        // Sections below 0 fall through to PhotoPages along with 0; section 5, for example, maps
        // to TcgPages_Col3.
        if (section == 1) {
            return "MapPages";
        }
        if (section == 2) {
            return "JournalPages";
        }
        if (section >= 3) {
            int col = section - 3 + 1;
            return "TcgPages_Col" + col;
        }
        return "PhotoPages";
    }

    public static List<AlbumPage> getPages(ItemStack stack, int section) {
        List<AlbumPage> pages = new ArrayList<>();
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);

        if (customData != null) {
            // Works on a copy, so nothing read or repaired here is stored until savePages writes
            // it back.
            CompoundTag nbt = customData.copyTag();
            String tagKey = getTagKey(section);

            // Fallback, ak "Pages" uz existuju na fotky (spatna kompatibilita)
            if (!nbt.contains(tagKey) && section == 0 && nbt.contains("Pages")) {
                tagKey = "Pages";
            }

            if (nbt.contains(tagKey)) {
                ListTag list = nbt.getListOrEmpty(tagKey);
                for (int i = 0; i < list.size(); i++) {
                    CompoundTag pageNbt = list.getCompoundOrEmpty(i);
                    // Missing fields get the same defaults as a blank page, and an empty ItemData
                    // compound becomes null.
                    int mapId = pageNbt.getIntOr("MapId", -1);
                    String caption = pageNbt.getStringOr("Caption", "");
                    int day = pageNbt.getIntOr("Day", -1);
                    String stamp = pageNbt.getStringOr("Stamp", "");

                    CompoundTag itemNbt = pageNbt.getCompoundOrEmpty("ItemData");
                    pages.add(new AlbumPage(mapId, caption, day, stamp, itemNbt.isEmpty() ? null : itemNbt));
                }
            }
        }

        // Padding gives at least two pages, or 30 for a card collection, so a stack with no custom
        // data still returns blank pages.
        int minSize = (section >= 3) ? PhotoAlbumItem.TCG_CARDS_PER_COLLECTION : 2;
        while (pages.size() < minSize) {
            pages.add(new AlbumPage(-1, "", -1, "", null));
        }

        // === Auto-repair pre TCG: karta na zlom slote sa presunie na slot podla svojho ID ===
        if (section >= 3) {
            int col = section - 3 + 1;
            int startMapId = 1000 + (col - 1) * TCG_CARDS_PER_COLLECTION;
            for (int i = 0; i < pages.size() && i < TCG_CARDS_PER_COLLECTION; i++) {
                int expectedMapId = startMapId + i;
                AlbumPage p = pages.get(i);
                if (p.mapId >= 0 && p.mapId != expectedMapId) {
                    int correctSlot = p.mapId - startMapId;
                    if (correctSlot >= 0 && correctSlot < TCG_CARDS_PER_COLLECTION && correctSlot < pages.size()) {
                        AlbumPage target = pages.get(correctSlot);
                        if (target.mapId < 0) {
                            target.mapId = p.mapId;
                            target.itemNbt = p.itemNbt;
                            p.mapId = -1;
                            p.itemNbt = null;
                        }
                    }
                }
            }
        }

        return pages;
    }

    public static void savePages(ItemStack stack, List<AlbumPage> pages, int section) {
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        // Starting from all existing custom data keeps the other sections and counts; only this
        // section's list and count are replaced.
        CompoundTag root = (customData != null) ? customData.copyTag() : new CompoundTag();
        String tagKey = getTagKey(section);
        ListTag list = new ListTag();

        int count = 0;
        for (AlbumPage p : pages) {
            CompoundTag tag = new CompoundTag();
            tag.putInt("MapId", p.mapId);
            tag.putString("Caption", p.caption != null ? p.caption : "");
            tag.putInt("Day", p.day);
            tag.putString("Stamp", p.stamp != null ? p.stamp : "");
            if (p.itemNbt != null && !p.itemNbt.isEmpty()) {
                tag.put("ItemData", p.itemNbt);
            }
            list.add(tag);

            // A page counts when it has a map, a caption or a day; a stamp alone does not. Pages
            // with only a caption count here, while the tooltip's photo and map totals ignore
            // them.
            if (p.mapId >= 0 || (p.caption != null && !p.caption.isEmpty()) || p.day >= 0) {
                count++;
            }
        }

        root.put(tagKey, list);

        // Section 3 and above store TcgCount_ColN with N = section - 2, matching getTagKey.
        if (section == 0) {
            root.putInt("PhotoCount", count);
        } else if (section == 1) {
            root.putInt("MapCount", count);
        } else if (section == 2) {
            root.putInt("JournalCount", count);
        } else {
            int col = (section - 3) + 1;
            root.putInt("TcgCount_Col" + col, count);
        }

        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(root));
    }

    /**
     * Posle hracovi data vsetkych map v albume (fotky, mapy, TCG).
     * Ak stranka nesie ItemData, mapa sa najprv aktualizuje cez tickCarriedBy.
     */
    public static void syncAlbumMaps(ServerPlayer player, ItemStack stack) {
        MinecraftServer server = player.level().getServer();
        // With no server there is no map data to send, so nothing happens.
        if (server == null) {
            return;
        }

        // Journal pages are left out. A card collection is added only when its list exists, and
        // each one brings at least 30 padded pages.
        List<AlbumPage> allPages = new java.util.ArrayList<>();
        allPages.addAll(getPages(stack, 0));
        allPages.addAll(getPages(stack, 1));

        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        if (customData != null) {
            CompoundTag nbt = customData.copyTag();
            for (int col = 1; col <= 5; col++) {
                if (nbt.contains("TcgPages_Col" + col)) {
                    allPages.addAll(getPages(stack, 3 + (col - 1)));
                }
            }
        }

        for (AlbumPage page : allPages) {
            if (page.mapId < 0) {
                continue;
            }

            MapId mapId = new MapId(page.mapId);
            MapItemSavedData mapState = null;
            // The first level that knows the id supplies the map data; ids unknown to every level
            // are skipped.
            for (ServerLevel world : server.getAllLevels()) {
                mapState = world.getMapData(mapId);
                if (mapState != null) {
                    break;
                }
            }
            if (mapState == null) {
                continue;
            }

            // When the page holds a serialized map stack, it is decoded with the player's
            // registries and ticked as carried by the player, so the saved data is updated before
            // sending. Decode failures and exceptions are swallowed, and the sync goes on without
            // the tick.
            if (page.itemNbt != null && !page.itemNbt.isEmpty()) {
                try {
                    ItemStack mapStack = ItemStack.CODEC.parse(
                            player.registryAccess().createSerializationContext(NbtOps.INSTANCE),
                            page.itemNbt)
                            .resultOrPartial(err -> {
                            })
                            .orElse(ItemStack.EMPTY);

                    if (!mapStack.isEmpty()) {
                        mapState.tickCarriedBy(player, mapStack, null);
                    }
                } catch (Exception ignored) {
                }
            }

            List<MapDecoration> decorations = new java.util.ArrayList<>();
            for (var decoration : mapState.getDecorations()) {
                decorations.add(decoration);
            }

            // Each call sends the full 128x128 colour array and the current decorations for every
            // map found, not only what changed.
            MapItemSavedData.MapPatch patch = new MapItemSavedData.MapPatch(0, 0, 128, 128, mapState.colors);
            ClientboundMapItemDataPacket packet = new ClientboundMapItemDataPacket(
                mapId,
                mapState.scale,
                mapState.locked,
                decorations,
                patch
            );
            player.connection.send(packet);
        }
    }

    @Override
    public InteractionResult use(Level world, Player user, InteractionHand hand) {
        ItemStack stack = user.getItemInHand(hand);
        // Klient len zobrazuje obrazovku, server pripravi syncovane data.
        if (!world.isClientSide()) {
            if (user instanceof ServerPlayer serverPlayer) {
                syncAlbumMaps(serverPlayer, stack);
            }
        } else {
            this.openScreen(user, hand, stack);
        }

        return InteractionResult.SUCCESS;
    }

    @Environment(EnvType.CLIENT)
    private void openScreen(Player user, InteractionHand hand, ItemStack stack) {
        Minecraft.getInstance().setScreenAndShow(new PhotoAlbumScreen(user, hand, stack));
    }

    @Environment(EnvType.CLIENT)
    public static void openLecternScreen(Player user, ItemStack stack) {
        // Opens the album for the main hand with the extra constructor argument set to true, and
        // does no map sync itself.
        Minecraft.getInstance().setScreenAndShow(new PhotoAlbumScreen(user, InteractionHand.MAIN_HAND, stack, true));
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display,
            Consumer<Component> textConsumer, TooltipFlag type) {
        super.appendHoverText(stack, context, display, textConsumer, type);

        // Each section is re-read and padded on every tooltip build. Photo and map totals count
        // only pages with a map, while the journal total counts pages with a day or a caption.
        List<AlbumPage> photoPages = getPages(stack, 0);
        List<AlbumPage> mapPages = getPages(stack, 1);
        List<AlbumPage> journalPages = getPages(stack, 2);

        int photoCount = 0;
        // The caption shown is the first non-empty one, searched through photos first, then maps,
        // then journal pages, in page order.
        String firstCaption = "";

        for (AlbumPage page : photoPages) {
            if (page.mapId >= 0) {
                photoCount++;
                if (firstCaption.isEmpty() && page.caption != null && !page.caption.isEmpty()) {
                    firstCaption = page.caption;
                }
            }
        }

        int mapCount = 0;
        for (AlbumPage page : mapPages) {
            if (page.mapId >= 0) {
                mapCount++;
                if (firstCaption.isEmpty() && page.caption != null && !page.caption.isEmpty()) {
                    firstCaption = page.caption;
                }
            }
        }

        int journalCount = 0;
        for (AlbumPage page : journalPages) {
            if (page.day >= 0 || (page.caption != null && !page.caption.isEmpty())) {
                journalCount++;
                if (firstCaption.isEmpty() && page.caption != null && !page.caption.isEmpty()) {
                    firstCaption = page.caption;
                }
            }
        }

        textConsumer.accept(Component.translatable("photoalbum.album.tooltip_summary", photoCount, mapCount, journalCount)
                .withStyle(ChatFormatting.GOLD));

        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        int tcgCount = 0;
        if (customData != null) {
            CompoundTag nbt = customData.copyTag();
            // Only the stored count of the first collection is shown. The line appears when it is
            // positive or when the tcgmod mod is loaded, even with a count of 0.
            tcgCount = nbt.getIntOr("TcgCount_Col1", 0);
        }
        if (tcgCount > 0 || FabricLoader.getInstance().isModLoaded("tcgmod")) {
            textConsumer.accept(Component.translatable("photoalbum.album.tooltip_tcg_summary", tcgCount, TCG_CARDS_PER_COLLECTION)
                    .withStyle(ChatFormatting.LIGHT_PURPLE));
        }

        if (!firstCaption.isEmpty()) {
            textConsumer.accept(
                Component.literal("\u270E \"" + firstCaption + "\"").withStyle(ChatFormatting.ITALIC, ChatFormatting.GRAY)
            );
        }
    }
}
