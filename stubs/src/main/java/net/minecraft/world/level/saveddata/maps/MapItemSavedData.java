// Stand-in for Minecraft 26.1 (map contents): only what Photo Album calls.
package net.minecraft.world.level.saveddata.maps;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class MapItemSavedData {
    public final int centerX;
    public final int centerZ;
    public final ResourceKey<Level> dimension;
    private final boolean trackingPosition;
    private final boolean unlimitedTracking;
    public final byte scale;
    public byte[] colors = new byte[16384];
    public final boolean locked;
    private final Map<String, MapDecoration> decorations = new LinkedHashMap<>();

    private MapItemSavedData(int centerX, int centerZ, byte scale, boolean trackingPosition, boolean unlimitedTracking,
            boolean locked, ResourceKey<Level> dimension) {
        this.centerX = centerX;
        this.centerZ = centerZ;
        this.scale = scale;
        this.trackingPosition = trackingPosition;
        this.unlimitedTracking = unlimitedTracking;
        this.locked = locked;
        this.dimension = dimension;
    }

    public static MapItemSavedData createFresh(double x, double z, byte scale, boolean trackingPosition,
            boolean unlimitedTracking, ResourceKey<Level> dimension) {
        int size = 128 * (1 << scale);
        int cx = (int) Math.floor((x + 64.0) / size) * size + size / 2 - 64;
        int cz = (int) Math.floor((z + 64.0) / size) * size + size / 2 - 64;
        return new MapItemSavedData(cx, cz, scale, trackingPosition, unlimitedTracking, false, dimension);
    }

    public static MapItemSavedData createForClient(byte scale, boolean locked, ResourceKey<Level> dimension) {
        return new MapItemSavedData(0, 0, scale, false, false, locked, dimension);
    }

    public MapItemSavedData locked() {
        MapItemSavedData copy = new MapItemSavedData(centerX, centerZ, scale, trackingPosition, unlimitedTracking, true, dimension);
        copy.colors = colors.clone();
        copy.decorations.putAll(decorations);
        return copy;
    }

    public Iterable<MapDecoration> getDecorations() {
        return decorations.values();
    }

    public void addClientSideDecorations(List<MapDecoration> list) {
        decorations.clear();
        for (int i = 0; i < list.size(); i++) {
            decorations.put("icon-" + i, list.get(i));
        }
    }

    // Marks where the carrying player stands when the map tracks positions.
    public void tickCarriedBy(Player player, ItemStack stack, Entity holder) {
        String key = player.getUUID().toString();
        float x = (float) (player.getX() - centerX) / (1 << scale);
        float z = (float) (player.getZ() - centerZ) / (1 << scale);
        // Out of range, the marker is just removed here; Minecraft instead shows an off-map marker
        // near the edge and, with unlimited tracking, one further out, while this stub never reads
        // unlimitedTracking.
        if (!trackingPosition || player.level().dimension() != dimension || Math.abs(x) > 63 || Math.abs(z) > 63) {
            decorations.remove(key);
            return;
        }
        byte rot = (byte) ((int) ((player.getYRot() + 8.0F) * 16.0F / 360.0F) & 15);
        decorations.put(key, new MapDecoration(Identifier.withDefaultNamespace("player"),
                (byte) (int) (x * 2.0F + 0.5F), (byte) (int) (z * 2.0F + 0.5F), rot, Optional.empty()));
    }

    public record MapPatch(int startX, int startY, int width, int height, byte[] mapColors) {
        public void applyToMap(MapItemSavedData data) {
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    data.colors[startX + x + (startY + y) * 128] = mapColors[x + y * width];
                }
            }
        }
    }
}
