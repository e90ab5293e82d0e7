/*
 * Declares a deferred entity-type register for the "timberrr" namespace holding one entry, the
 * falling-tree entity, whose supplier yields the type only after the register has been processed.
 */
package com.fenvavel.timberrr.entity;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class TimberFellEntities {

    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "timberrr");

    /**
     * The type cannot be summoned and is not saved with the chunk, so a falling tree exists only
     * while its animation runs; an update interval of 1 sends its state to clients every tick.
     */
    public static final Supplier<EntityType<TreeFallEntity>> TREE_FALL =
            ENTITIES.register("tree_fall", () -> EntityType.Builder.<TreeFallEntity>of(TreeFallEntity::new, MobCategory.MISC)
                    .noSummon()
                    .noSave()
                    .fireImmune()
                    .sized(1.0F, 1.0F)
                    .clientTrackingRange(16)
                    .updateInterval(1)
                    .build(ResourceLocation.fromNamespaceAndPath("timberrr", "tree_fall").toString()));

    private TimberFellEntities() {}
}
