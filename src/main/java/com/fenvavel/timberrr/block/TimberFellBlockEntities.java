/*
 * Holds the deferred register for block entity types and adds the chopped-log type to it, which
 * takes effect once the mod entry point attaches BLOCK_ENTITIES to the mod bus.
 */
package com.fenvavel.timberrr.block;

import com.fenvavel.timberrr.TimberFell;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class TimberFellBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, TimberFell.MODID);

    /**
     * The block supplier is resolved inside the lambda, at registration time, since the
     * chopped-log block must already exist.
     */
    public static final Supplier<BlockEntityType<ChoppedLogBlockEntity>> CHOPPED_LOG =
            BLOCK_ENTITIES.register("chopped_log",
                    () -> BlockEntityType.Builder.of(ChoppedLogBlockEntity::new,
                            TimberFellBlocks.CHOPPED_LOG.get()).build(null));

    private TimberFellBlockEntities() {}
}
