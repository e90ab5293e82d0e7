// Stand-in for the game's client: its block renderer, buffers, mining state, hit target and
// particles, and the renderers made from what the mods registered.
package net.minecraft.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public class Minecraft {
    /**
     * This instance is made when the class loads, so getInstance never gives null and every test
     * shares one client and its state. The game sets its instance in the client's constructor.
     */
    private static final Minecraft INSTANCE = new Minecraft();

    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
    public final ParticleEngine particleEngine = new ParticleEngine();
    public HitResult hitResult;
    public ClientLevel level;
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final Map<EntityType<?>, EntityRenderer<?>> entityRenderers = new HashMap<>();
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> blockEntityRenderers = new HashMap<>();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public void setLevel(ClientLevel level) {
        this.level = level;
        particleEngine.setLevel(level);
    }

    public void createRenderers(EntityRenderersEvent.RegisterRenderers registered) {
        // Renderers exist only after this call, each built with an empty Context, and until then
        // both getters give null. The game builds its renderers on resource reload.
        registered.entityRenderers.forEach((type, p) -> entityRenderers.put(type, p.create(new EntityRendererProvider.Context())));
        registered.blockEntityRenderers.forEach((type, p) -> blockEntityRenderers.put(type, p.create(new BlockEntityRendererProvider.Context())));
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<T> getEntityRenderer(T entity) {
        return (EntityRenderer<T>) entityRenderers.get(entity.getType());
    }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityRenderer<T> getBlockEntityRenderer(T blockEntity) {
        return (BlockEntityRenderer<T>) blockEntityRenderers.get(blockEntity.getType());
    }
}
