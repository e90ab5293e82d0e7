// Stand-in for the game's class: a block state saved as its block's name and property values.
package net.minecraft.nbt;

import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public final class NbtUtils {
    public static CompoundTag writeBlockState(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.putString("Name", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
        if (!state.getValues().isEmpty()) {
            CompoundTag props = new CompoundTag();
            for (Map.Entry<EnumProperty<?>, Enum<?>> e : state.getValues().entrySet()) {
                // The game writes each value's serialized name from its property; this stub
                // lowercases the enum constant's name, which matches only where the two agree.
                props.putString(e.getKey().getName(), e.getValue().name().toLowerCase());
            }
            tag.put("Properties", props);
        }
        return tag;
    }

    /** An unknown block reads as air; unknown property values keep the default. */
    public static BlockState readBlockState(HolderLookup<Block> blocks, CompoundTag tag) {
        Block block = blocks.get(ResourceLocation.parse(tag.getString("Name")));
        if (block == null) return Blocks.AIR.defaultBlockState();
        BlockState state = block.defaultBlockState();
        CompoundTag props = tag.getCompound("Properties");
        for (EnumProperty<?> p : state.getValues().keySet()) {
            if (props.contains(p.getName(), Tag.TAG_STRING)) state = state.setValueByName(p, props.getString(p.getName()));
        }
        return state;
    }

    private NbtUtils() {}
}
