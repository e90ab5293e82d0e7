package com.fenvavel.timberrr.block;

import com.fenvavel.timberrr.TimberFell;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class TimberFellBlocks {
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(Registries.BLOCK, TimberFell.MODID);

    /**
     * Copies the oak log's strength and sound so it mines like a log; noOcclusion because the
     * block shrinks and must not hide its neighbours' faces.
     */
    public static final Supplier<ChoppedLogBlock> CHOPPED_LOG =
            BLOCKS.register("chopped_log",
                    () -> new ChoppedLogBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_LOG).noOcclusion()));

    private TimberFellBlocks() {}
}
