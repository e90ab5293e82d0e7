// Stand-in for the game's enum: the volume slider a sound plays under.
package net.minecraft.sounds;

public enum SoundSource { MASTER, BLOCKS, NEUTRAL, PLAYERS }
