// Stand-in for the game's class: one particle of a client world. Nothing is drawn, so its look and
// motion are not kept.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class Particle {
    protected Particle(ClientLevel level, double x, double y, double z) {}

    public Particle setPower(float multiplier) {
        return this;
    }

    public Particle scale(float scale) {
        return this;
    }
}
