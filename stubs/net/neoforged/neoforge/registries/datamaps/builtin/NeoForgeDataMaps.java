// Stand-in for NeoForge's class: its built-in data maps, holding the vanilla entries the stand-in's blocks need.
package net.neoforged.neoforge.registries.datamaps.builtin;

import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.registries.datamaps.DataMapType;

public final class NeoForgeDataMaps {
    public static final DataMapType<Block, Strippable> STRIPPABLES =
            new DataMapType<>(Map.of(Blocks.OAK_LOG, new Strippable(Blocks.STRIPPED_OAK_LOG)));

    private NeoForgeDataMaps() {}
}
