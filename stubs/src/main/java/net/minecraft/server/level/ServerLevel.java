// Stand-in for Minecraft 26.1 (server level): only what Photo Album calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.maps.MapId;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private int nextMapId;
    public final List<SentParticles> particles = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(false);
        this.server = server;
        this.dimension = dimension;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public MapId getFreeMapId() {
        return new MapId(server.overworld().nextMapId++);
    }

    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        particles.add(new SentParticles(type, x, y, z, count, dx, dy, dz, speed));
        // Every player is counted at any distance, while Minecraft counts only those near enough
        // to be sent the particles.
        return server.getPlayerList().getPlayers().size();
    }

    public record SentParticles(ParticleOptions type, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
    }
}
