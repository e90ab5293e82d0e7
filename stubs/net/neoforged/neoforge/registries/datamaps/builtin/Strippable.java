// Stand-in for NeoForge's data map value: the block a log becomes when stripped.
package net.neoforged.neoforge.registries.datamaps.builtin;

import net.minecraft.world.level.block.Block;

public record Strippable(Block strippedBlock) {}
