// Stand-in for the game's class: keeps the block particles it was asked for. Hits and breaks ask
// the block's client extension first, as the game does.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.client.extensions.common.IClientBlockExtensions;

public class ParticleEngine {
    /** kind is "crack", "destroy" or "terrain" (one particle added); state is the block whose texture the particles use. */
    public record Asked(String kind, BlockPos pos, BlockState state) {}

    public final List<Asked> asked = new ArrayList<>();
    private Level level;

    public void setLevel(Level level) {
        this.level = level;
    }

    public void add(Particle particle) {
        if (particle instanceof TerrainParticle t) asked.add(new Asked("terrain", t.pos, t.state));
    }

    public void destroy(BlockPos pos, BlockState state) {
        asked.add(new Asked("destroy", pos, state));
    }

    public void addBlockHitEffects(BlockPos pos, BlockHitResult target) {
        BlockState state = level.getBlockState(pos);
        if (!IClientBlockExtensions.of(state).addHitEffects(state, level, target, this)) asked.add(new Asked("crack", pos, state));
    }

    public void addDestroyEffects(BlockPos pos, BlockState state) {
        if (!IClientBlockExtensions.of(state).addDestroyEffects(state, level, pos, this)) destroy(pos, state);
    }
}
