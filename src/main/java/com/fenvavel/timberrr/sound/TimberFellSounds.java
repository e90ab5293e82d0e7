/*
 * Registers the two tree sound events, "tree_fall" and "tree_impact", in the "timberrr" namespace
 * through a deferred register. The register hands them out as suppliers that resolve once it has
 * run.
 */
package com.fenvavel.timberrr.sound;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class TimberFellSounds {

    /**
     * Must be declared before the sound fields, since static initializers run in textual order and
     * register() uses this field.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, "timberrr");

    public static final Supplier<SoundEvent> TREE_FALL = register("tree_fall");
    public static final Supplier<SoundEvent> TREE_IMPACT = register("tree_impact");

    private static Supplier<SoundEvent> register(String name) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("timberrr", name);
        // Variable-range events have an audible distance that grows with the volume they are
        // played at.
        return SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(id));
    }

    private TimberFellSounds() {}
}
