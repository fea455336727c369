// Stand-in for Minecraft 26.1 (the server): only what Photo Album calls.
package net.minecraft.server;

import java.util.List;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private final ServerLevel overworld;

    public MinecraftServer() {
        overworld = new ServerLevel(this, Level.OVERWORLD);
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public Iterable<ServerLevel> getAllLevels() {
        return List.of(overworld);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public RegistryAccess registryAccess() {
        return overworld.registryAccess();
    }

    // Runs the task at once: the host drives the server from one thread.
    public void execute(Runnable task) {
        task.run();
    }
}
