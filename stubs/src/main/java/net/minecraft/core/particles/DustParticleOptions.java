// Stand-in for the host (Minecraft): a coloured dust particle.
package net.minecraft.core.particles;

public record DustParticleOptions(int color, float scale) implements ParticleOptions {
}
