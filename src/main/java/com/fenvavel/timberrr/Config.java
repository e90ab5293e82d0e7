/*
 * Declares the server-side settings for chopping logs and felling trees as a NeoForge config spec.
 * A static initializer defines each value on one shared builder, with its default and allowed
 * range, and then builds SPEC, which the mod entry point registers as a SERVER config. The
 * chopped-log block entity reads HITS_PER_FACE and DECAY_TICKS through get() each time it needs
 * them.
 */
package com.fenvavel.timberrr;

import net.neoforged.neoforge.common.ModConfigSpec;

public class Config {
    private static final ModConfigSpec.Builder B = new ModConfigSpec.Builder();

    public static final ModConfigSpec.IntValue HITS_PER_FACE;
    public static final ModConfigSpec.IntValue DECAY_TICKS;
    public static final ModConfigSpec.DoubleValue SWEEP_DAMAGE;
    public static final ModConfigSpec.DoubleValue LEAF_SWEEP_DAMAGE;
    public static final ModConfigSpec.BooleanValue FALL_WITH_LEAVES;
    public static final ModConfigSpec.IntValue MAX_FALL_BLOCKS;

    public static final ModConfigSpec SPEC;

    static {
        // With the default of 4, a log fails after 4 chips on one face, and each chip insets that
        // face's collision box by a quarter of the block.
        HITS_PER_FACE = B.comment("How many left-click breaks it takes to chip fully through one face of a log.")
                .defineInRange("hitsPerFace", 4, 1, 32);
        DECAY_TICKS = B.comment("Ticks of inactivity before a chopped log recovers 1 face-damage. 20 = 1s.")
                .defineInRange("decayTicks", 600, 20, 24000);
        SWEEP_DAMAGE = B.comment("Damage dealt to entities hit by the falling trunk (logs).")
                .defineInRange("sweepDamage", 6.0, 0.0, 100.0);
        LEAF_SWEEP_DAMAGE = B.comment("Damage dealt to entities hit only by the falling crown (leaves). Lower than sweepDamage; leaves brush, they don't crush.")
                .defineInRange("leafSweepDamage", 1.0, 0.0, 100.0);
        FALL_WITH_LEAVES = B.comment("If true, leaves attached to the falling trunk section fall along with it.")
                .define("fallWithLeaves", true);
        MAX_FALL_BLOCKS = B.comment("Hard cap on how many blocks a single falling tree entity will carry.")
                .defineInRange("maxFallBlocks", 512, 16, 4096);
        // Built last, because the spec only contains the values defined on the builder before this
        // call.
        SPEC = B.build();
    }
}
