package com.fenvavel.timberrr.client;

import com.fenvavel.timberrr.block.ChoppedLogBlockEntity;
import com.fenvavel.timberrr.block.TimberFellBlockEntities;
import com.fenvavel.timberrr.block.TimberFellBlocks;
import com.fenvavel.timberrr.entity.TimberFellEntities;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.TerrainParticle;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.extensions.common.IClientBlockExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

/** Client-only init — entity + BER registration. */
@Mod(value = "timberrr", dist = Dist.CLIENT)
@EventBusSubscriber(modid = "timberrr", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class TimberFellClient {
    /**
     * Nothing to do at construction. Registration happens in the static event handlers below.
     */
    public TimberFellClient(ModContainer container) {}

    @SubscribeEvent
    static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The falling tree entity draws through TreeFallRenderer.
        event.registerEntityRenderer(TimberFellEntities.TREE_FALL.get(), TreeFallRenderer::new);
        // BER for the empty marker. Reads the original state and shrunken AABB
        // off the BE every frame and emits a slim shell.
        event.registerBlockEntityRenderer(
                TimberFellBlockEntities.CHOPPED_LOG.get(),
                ChoppedLogRenderer::new);
    }

    /**
     * Register {@link IClientBlockExtensions} overrides for the empty CHOPPED_LOG
     * marker so vanilla particle hooks ({@code addHitEffects} / {@code
     * addDestroyEffects}) use the BlockEntity's original state instead of the
     * empty block where possible.
     */
    @SubscribeEvent
    static void onRegisterClientExtensions(RegisterClientExtensionsEvent event) {
        // Registered only for the CHOPPED_LOG marker block.
        event.registerBlock(new IClientBlockExtensions() {
            @Override
            public boolean addHitEffects(BlockState state, Level level, HitResult target, ParticleEngine manager) {
                // Returning true tells the engine the effects were handled. The marker therefore
                // never gets the default hit particles, even when nothing is spawned here.
                if (!(target instanceof BlockHitResult bhr)) return true;
                BlockState orig = resolveOriginal(level, bhr.getBlockPos(), state);
                // The fallback came back, meaning there is no chopped-log entity or its original
                // state is air, so no particles are spawned.
                if (orig == null || orig == state) return true;
                // Spawn a crack particle of the original log where the hit lands on the face.
                Vec3 at = bhr.getLocation();
                manager.add(new TerrainParticle((ClientLevel) level, at.x, at.y, at.z, 0, 0, 0, orig, bhr.getBlockPos())
                        .setPower(0.2F).scale(0.6F));
                return true;
            }

            @Override
            public boolean addDestroyEffects(BlockState state, Level level, BlockPos pos, ParticleEngine manager) {
                BlockState orig = resolveOriginal(level, pos, state);
                if (orig == null || orig == state) return true;
                // Passing the original state makes break debris use the log's textures, not the
                // marker's.
                manager.destroy(pos, orig);
                return true;
            }

            private BlockState resolveOriginal(Level level, BlockPos pos, BlockState fallback) {
                // Falls back to the given state when the entity is missing, of another type, or
                // holds air.
                if (level.getBlockEntity(pos) instanceof ChoppedLogBlockEntity be
                        && !be.getOriginalState().isAir()) {
                    return be.getOriginalState();
                }
                return fallback;
            }
        }, TimberFellBlocks.CHOPPED_LOG.get());
    }
}
