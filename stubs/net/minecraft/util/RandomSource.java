// Stand-in for the game's class: a seeded random source. The stand-in's models have no random
// variants, so nothing draws from it and no state is kept.
package net.minecraft.util;

public class RandomSource {
    public static RandomSource create(long seed) {
        return new RandomSource();
    }
}
