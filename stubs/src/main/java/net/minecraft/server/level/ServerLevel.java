// Stand-in for the host (Minecraft): a dimension on the server; particles sent to a player are kept by that player.
package net.minecraft.server.level;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(server, dimension);
    }

    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T type, boolean overrideLimiter, boolean alwaysShow,
            double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
        if (player.level() != this) return false;
        player.receivedParticles.add(new Particle(type, x, y, z, count));
        return true;
    }

    public record Particle(ParticleOptions type, double x, double y, double z, int count) {
    }
}
