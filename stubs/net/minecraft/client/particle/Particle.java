// Stand-in for the game's class: one particle at a point of a client world.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class Particle {
    protected final ClientLevel level;
    protected double x, y, z;
    protected float speedMultiplier = 1, size = 1;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Particle setPower(float multiplier) {
        speedMultiplier *= multiplier;
        return this;
    }

    public Particle scale(float scale) {
        size *= scale;
        return this;
    }
}
