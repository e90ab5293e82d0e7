// Stand-in for the game's class: a block's sound and default shapes. Mining time and occlusion are not
// kept: the stand-in mines nothing over time and draws no world.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    /** Every state of every block, indexed by its id. */
    protected static final List<BlockState> STATE_IDS = new ArrayList<>();

    private final Properties properties;
    private final List<BlockState> states = new ArrayList<>();
    private BlockState defaultState;

    protected BlockBehaviour(Properties properties, List<EnumProperty<?>> stateProperties) {
        this.properties = properties;
        List<Map<EnumProperty<?>, Enum<?>>> combos = List.of(new LinkedHashMap<>());
        for (EnumProperty<?> p : stateProperties) {
            List<Map<EnumProperty<?>, Enum<?>>> next = new ArrayList<>();
            for (Map<EnumProperty<?>, Enum<?>> m : combos) {
                for (Enum<?> v : p.getPossibleValues()) {
                    Map<EnumProperty<?>, Enum<?>> copy = new LinkedHashMap<>(m);
                    copy.put(p, v);
                    next.add(copy);
                }
            }
            combos = next;
        }
        for (Map<EnumProperty<?>, Enum<?>> m : combos) {
            BlockState s = new BlockState((Block) this, m);
            // Each block adds its states to the shared id list as soon as it is constructed, even
            // one that is never registered, so ids follow construction order; the game gives state
            // ids only to registered blocks.
            STATE_IDS.add(s);
            states.add(s);
        }
        defaultState = states.get(0);
    }

    public Properties properties() { return properties; }
    public List<BlockState> getStateDefinition() { return states; }
    public BlockState defaultBlockState() { return defaultState; }
    protected final void registerDefaultState(BlockState state) { defaultState = state; }

    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.block();
    }

    public static final class Properties {
        SoundType soundType = SoundType.STONE;

        public static Properties of() {
            return new Properties();
        }

        public static Properties ofFullCopy(BlockBehaviour block) {
            Properties p = new Properties();
            p.soundType = block.properties.soundType;
            return p;
        }

        public Properties sound(SoundType soundType) {
            this.soundType = soundType;
            return this;
        }

        /** The block no longer hides the faces beside it; the stand-in draws no world. */
        public Properties noOcclusion() {
            return this;
        }

        public SoundType soundType() { return soundType; }
    }
}
