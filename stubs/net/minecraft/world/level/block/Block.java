// Stand-in for the game's class: a block type. Loot is a plain stand-in for loot tables: one item
// of the block itself.
package net.minecraft.world.level.block;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class Block extends BlockBehaviour {
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = 3;
    public static final int UPDATE_KNOWN_SHAPE = 16;
    public static final int UPDATE_SUPPRESS_DROPS = 32;

    private final Holder.Reference<Block> holder = new Holder.Reference<>(this);

    public Block(Properties properties) {
        this(properties, List.of());
    }

    protected Block(Properties properties, List<EnumProperty<?>> stateProperties) {
        super(properties, stateProperties);
    }

    public Holder.Reference<Block> builtInRegistryHolder() {
        return holder;
    }

    /** This block's default state with the values of the properties it shares with the given state. */
    public BlockState withPropertiesOf(BlockState other) {
        BlockState s = defaultBlockState();
        for (Map.Entry<EnumProperty<?>, Enum<?>> e : other.getValues().entrySet()) {
            if (s.hasProperty(e.getKey())) s = s.setValueByName(e.getKey(), e.getValue().name());
        }
        return s;
    }

    public static int getId(BlockState state) {
        return STATE_IDS.indexOf(state);
    }

    public static BlockState stateById(int id) {
        return id >= 0 && id < STATE_IDS.size() ? STATE_IDS.get(id) : Blocks.AIR.defaultBlockState();
    }

    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity) {
        return state.isAir() ? List.of() : List.of(new ItemStack(state.getBlock(), 1));
    }

    /** Leaves the stack in the world at the centre of the position. */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        if (stack.isEmpty()) return;
        level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.BLOCK.getKey(this));
    }
}
