// Stand-in for the game's enum: what kind of mob an entity type spawns as.
package net.minecraft.world.entity;

public enum MobCategory { CREATURE, MISC }
