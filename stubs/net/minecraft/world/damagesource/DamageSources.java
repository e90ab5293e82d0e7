// Stand-in for the game's class: makes the damage sources of a world.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSources {
    public DamageSource fallingBlock(Entity entity) {
        return new DamageSource("falling_block", entity);
    }
}
