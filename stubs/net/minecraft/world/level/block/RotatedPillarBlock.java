// Stand-in for the game's class: a pillar block such as a log, lying along one axis.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class RotatedPillarBlock extends Block {
    public static final EnumProperty<Direction.Axis> AXIS = EnumProperty.create("axis", Direction.Axis.class);

    public RotatedPillarBlock(Properties properties) {
        super(properties, List.of(AXIS));
        registerDefaultState(defaultBlockState().setValue(AXIS, Direction.Axis.Y));
    }
}
