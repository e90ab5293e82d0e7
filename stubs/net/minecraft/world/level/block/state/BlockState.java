// Stand-in for the game's class: one of a block's states, with its property values.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private final Block block;
    private final Map<EnumProperty<?>, Enum<?>> values;

    BlockState(Block block, Map<EnumProperty<?>, Enum<?>> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() { return block; }
    public boolean is(Block other) { return block == other; }
    public boolean is(TagKey<Block> tag) { return tag.contains(block); }
    /**
     * Only Blocks.AIR counts as air here; the game also treats cave air and void air as air.
     */
    public boolean isAir() { return block == Blocks.AIR; }
    public SoundType getSoundType() { return block.properties().soundType(); }
    public Map<EnumProperty<?>, Enum<?>> getValues() { return values; }
    public boolean hasProperty(EnumProperty<?> p) { return values.containsKey(p); }

    public <T extends Enum<T>> T getValue(EnumProperty<T> p) {
        if (!hasProperty(p)) throw new IllegalArgumentException("No property " + p + " on " + this);
        return (T) values.get(p);
    }

    public <T extends Enum<T>> BlockState setValue(EnumProperty<T> p, T value) {
        getValue(p);
        Map<EnumProperty<?>, Enum<?>> wanted = new LinkedHashMap<>(values);
        wanted.put(p, value);
        for (BlockState s : block.getStateDefinition()) if (s.values.equals(wanted)) return s;
        throw new IllegalArgumentException(value + " is not a value of " + p);
    }

    public <T extends Enum<T>> BlockState setValueByName(EnumProperty<T> p, String value) {
        T v = p.getValue(value);
        return v == null ? this : setValue(p, v);
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos) {
        return block.getShape(this, level, pos, CollisionContext.empty());
    }

    @Override
    public String toString() {
        return "Block{" + block + "}" + (values.isEmpty() ? "" : values.toString().replace('{', '[').replace('}', ']'));
    }
}
