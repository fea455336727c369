// Stand-in for Minecraft 26.1 (a player's connection, server end): only what Photo Album and the GameHost call.
package net.minecraft.server.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundMapItemDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.level.storage.ValueInput;

public class ServerGamePacketListenerImpl {
    private static ServerGamePacketListenerImpl clientConnection;

    public final ServerPlayer player;
    private final Minecraft client;

    // Wires the player to the client: player.connection is this, and the client sends through it.
    public ServerGamePacketListenerImpl(ServerPlayer player, Minecraft client) {
        this.player = player;
        this.client = client;
        player.connection = this;
        clientConnection = this;
    }

    public static ServerGamePacketListenerImpl ofClient() {
        if (clientConnection == null) {
            throw new IllegalStateException("The client is not connected to a server");
        }
        return clientConnection;
    }

    public Minecraft client() {
        return client;
    }

    // Delivered at once, handled the way the client's packet listener does.
    public void send(Packet<?> packet) {
        // Only map data and block entity data packets take effect, and other packets are dropped.
        // After applying map data, Minecraft's client also refreshes the map's texture, which does
        // not happen here.
        ClientLevel level = client.level;
        if (packet instanceof ClientboundMapItemDataPacket map) {
            MapItemSavedData data = level.getMapData(map.mapId());
            if (data == null) {
                data = MapItemSavedData.createForClient(map.scale(), map.locked(), level.dimension());
                level.overrideMapData(map.mapId(), data);
            }
            map.applyToMap(data);
        } else if (packet instanceof ClientboundBlockEntityDataPacket data) {
            BlockEntity be = level.getBlockEntity(data.getPos());
            if (be != null && be.getType() == data.getType() && !data.getTag().isEmpty()) {
                be.loadWithComponents(new ValueInput(data.getTag(), level.registryAccess()));
            }
        }
    }
}
