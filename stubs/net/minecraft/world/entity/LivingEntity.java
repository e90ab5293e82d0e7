// Stand-in for the game's class: an entity with health, which hurts lower.
package net.minecraft.world.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private float health = 20.0F;

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    public float getHealth() {
        return health;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Unlike the game's, there is no armor, no invulnerability window and no death handling
        // here.
        if (!isAlive()) return false;
        health = Math.max(0, health - amount);
        return true;
    }
}
