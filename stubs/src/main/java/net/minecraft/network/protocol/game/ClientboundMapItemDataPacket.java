// Stand-in for Minecraft 26.1 (map contents packet): only what Photo Album calls.
package net.minecraft.network.protocol.game;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.saveddata.maps.MapDecoration;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

public record ClientboundMapItemDataPacket(MapId mapId, byte scale, boolean locked,
        Optional<List<MapDecoration>> decorations, Optional<MapItemSavedData.MapPatch> colorPatch)
        implements Packet<ClientGamePacketListener> {

    public ClientboundMapItemDataPacket(MapId mapId, byte scale, boolean locked, Collection<MapDecoration> decorations,
            MapItemSavedData.MapPatch colorPatch) {
        this(mapId, scale, locked, Optional.ofNullable(decorations).map(List::copyOf),
                Optional.ofNullable(colorPatch).map(p -> new MapItemSavedData.MapPatch(p.startX(), p.startY(), p.width(),
                        p.height(), p.mapColors().clone())));
    }

    // The client's copy of the map takes the decorations and the colour patch.
    public void applyToMap(MapItemSavedData data) {
        decorations.ifPresent(data::addClientSideDecorations);
        colorPatch.ifPresent(patch -> patch.applyToMap(data));
    }
}
