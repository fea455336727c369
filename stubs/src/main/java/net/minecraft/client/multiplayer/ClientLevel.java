// Stand-in for Minecraft 26.1 (the client's copy of the level): blocks and maps the server sent.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

public class ClientLevel extends Level {
    public ClientLevel() {
        super(true);
    }

    public void overrideMapData(MapId id, MapItemSavedData data) {
        setMapData(id, data);
    }
}
