// Stand-in for the game's class: a particle textured with one block state.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class TerrainParticle extends Particle {
    final BlockState state;
    final BlockPos pos;

    public TerrainParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed,
                           double zSpeed, BlockState state, BlockPos pos) {
        super(level, x, y, z);
        this.state = state;
        this.pos = pos;
    }
}
