// Stand-in for the host (Minecraft): a particle to send.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
