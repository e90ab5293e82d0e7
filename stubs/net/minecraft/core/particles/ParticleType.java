// Stand-in for the game's class: a kind of particle.
package net.minecraft.core.particles;

public record ParticleType<T extends ParticleOptions>(String name) {}
