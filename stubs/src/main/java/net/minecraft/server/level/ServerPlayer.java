// Stand-in for Minecraft 26.1 (server-side player): only what Photo Album calls.
package net.minecraft.server.level;

import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl connection;

    // Joins the server's player list at once.
    public ServerPlayer(ServerLevel level, UUID uuid) {
        super(level, uuid);
        // Minecraft's constructor leaves this to the player list at login.
        level.getServer().getPlayerList().getPlayers().add(this);
    }

    // The action bar packet: the connected client's HUD shows it.
    @Override
    public void sendOverlayMessage(Component message) {
        super.sendOverlayMessage(message);
        if (connection != null) {
            connection.client().gui.hud.setOverlayMessage(message);
        }
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }
}
