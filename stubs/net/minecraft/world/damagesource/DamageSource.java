// Stand-in for the game's class: the cause of a hurt.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public record DamageSource(String type, Entity directEntity) {}
