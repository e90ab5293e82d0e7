package com.fenvavel.timberrr.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The empty marker that stands in place of a clicked log. Its block model has no elements; the
 * block-entity renderer draws the shrunken log from {@link ChoppedLogBlockEntity}.
 */
public class ChoppedLogBlock extends Block implements EntityBlock {

    public ChoppedLogBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ChoppedLogBlockEntity(pos, state);
    }

    /** Decay and restore run on the server only. */
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide || type != TimberFellBlockEntities.CHOPPED_LOG.get()) return null;
        return (l, pos, s, be) -> ((ChoppedLogBlockEntity) be).serverTick();
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return level.getBlockEntity(pos) instanceof ChoppedLogBlockEntity be ? be.getCollisionShape() : Shapes.block();
    }
}
