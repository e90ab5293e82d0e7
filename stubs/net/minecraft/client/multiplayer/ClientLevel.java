// Stand-in for the game's class: a client's copy of the world, filled from what the server sends.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.entity.IEntityWithComplexSpawn;

public class ClientLevel extends Level {
    public ClientLevel() {
        super(true);
    }

    /** A chunk's block arriving with its block entity's update tag. */
    public BlockEntity receiveBlock(BlockPos pos, BlockState state, CompoundTag updateTag) {
        setBlock(pos, state, 0);
        BlockEntity be = getBlockEntity(pos);
        if (be != null && updateTag != null) be.handleUpdateTag(updateTag, registryAccess());
        return be;
    }

    /** A server entity arriving: its type makes the client copy, which reads the entity's spawn data. */
    public Entity receiveEntity(Entity serverEntity) {
        Entity copy = serverEntity.getType().create(this);
        copy.setPos(serverEntity.position().x, serverEntity.position().y, serverEntity.position().z);
        if (serverEntity instanceof IEntityWithComplexSpawn spawn && copy instanceof IEntityWithComplexSpawn target) {
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
            spawn.writeSpawnData(buf);
            target.readSpawnData(buf);
        }
        addFreshEntity(copy);
        return copy;
    }
}
