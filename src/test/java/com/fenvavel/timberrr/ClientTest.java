/*
 * Checks the client side of chopping. A log chipped on a server level reaches a client level
 * through its update tag, and a felled tree through entity receipt. Each is then drawn into the
 * shared buffer source, and the recorded vertices are compared by bounds, facing and sprite.
 * Mining state (hitResult and destroy progress) and the buffers live on the one Minecraft instance
 * shared by all tests. For that reason every read of the buffers ends in endBatch, and tests that
 * start mining end with stopDestroyBlock.
 */
package com.fenvavel.timberrr;

import static com.fenvavel.timberrr.Game.BASE;
import static org.junit.jupiter.api.Assertions.*;

import com.fenvavel.timberrr.block.ChoppedLogBlockEntity;
import com.fenvavel.timberrr.client.ChoppedLogRenderer;
import com.fenvavel.timberrr.client.TreeFallRenderer;
import com.fenvavel.timberrr.entity.TreeFallEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexConsumer.Vertex;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.extensions.common.IClientBlockExtensions;
import org.junit.jupiter.api.Test;

class ClientTest {
    private static final Minecraft MC = Minecraft.getInstance();
    /**
     * Both fields are static and shared by every test, so whatever one draw leaves in the buffers
     * would show up in the next draw unless drawn() empties them.
     */
    private static final MultiBufferSource.BufferSource BUFFERS = MC.renderBuffers().bufferSource();

    /** A client copy of a log chipped on the given faces, as the server's update tag delivers it. */
    private static ChoppedLogBlockEntity clientLog(BlockState original, Direction... chips) throws Exception {
        // Each call builds a fresh default-config world and puts the given state at BASE with
        // nothing above it. It chips the block once per listed face, with each chip ticking once,
        // and hands the server's update tag to a new client level.
        ServerLevel level = Game.world();
        level.setBlock(BASE, original, 3);
        ServerPlayer player = new ServerPlayer(level, false);
        for (Direction d : chips) Game.chop(player, BASE, d);
        ClientLevel client = new ClientLevel();
        MC.setLevel(client);
        return (ChoppedLogBlockEntity) client.receiveBlock(BASE, level.getBlockState(BASE), Game.log(level, BASE).getUpdateTag(level.registryAccess()));
    }

    /** Draws the block entity and returns each buffer's vertices, the buffers then emptied. */
    private static Map<String, List<Vertex>> draw(ChoppedLogBlockEntity be) {
        // The packed light and overlay are both 0. Only geometry and sprites are asserted, never
        // lighting.
        MC.getBlockEntityRenderer(be).render(be, 0, new PoseStack(), BUFFERS, 0, 0);
        return drawn();
    }

    private static Map<String, List<Vertex>> drawn() {
        Map<String, List<Vertex>> out = new HashMap<>();
        BUFFERS.buffers().forEach((type, consumer) -> out.put(type.toString(), consumer.vertices()));
        // The vertices are read first because endBatch empties the buffers for the next draw.
        BUFFERS.endBatch();
        return out;
    }

    private static String sprite(List<Vertex> quad) {
        return MC.getBlockRenderer().spriteOf(quad).toString();
    }

    private static Map<Direction, List<Vertex>> quads(List<Vertex> vertices) {
        Map<Direction, List<Vertex>> out = new EnumMap<>(Direction.class);
        // Vertices are grouped four at a time and keyed by the facing of each group's first
        // vertex. A later quad facing the same way replaces an earlier one, so callers rely on one
        // quad per face.
        for (int i = 0; i < vertices.size(); i += 4) out.put(vertices.get(i).facing(), vertices.subList(i, i + 4));
        return out;
    }

    /**
     * This sets hitResult to the given face of BASE and sets destroy progress. Callers end with
     * stopDestroyBlock so the crack does not leak into later tests.
     */
    private static void mine(Direction face, float progress) {
        MC.hitResult = new BlockHitResult(Vec3.atCenterOf(BASE), face, BASE, false);
        MC.gameMode.continueDestroyBlock(progress);
    }

    private static TreeFallEntity clientTree(Direction face) throws Exception {
        ServerLevel level = Game.world();
        // The trunk is four logs with a leaf on top, chopped on the given face until it falls.
        // Only the client copy is returned.
        Game.tree(level, 4);
        return (TreeFallEntity) new ClientLevel().receiveEntity(Game.fell(level, new ServerPlayer(level, false), face));
    }

    @Test
    void clientRegistersBothRenderers() throws Exception {
        assertInstanceOf(ChoppedLogRenderer.class, MC.getBlockEntityRenderer(clientLog(Blocks.OAK_LOG.defaultBlockState(), Direction.NORTH)));
        assertInstanceOf(TreeFallRenderer.class, MC.getEntityRenderer(clientTree(Direction.NORTH)));
    }

    @Test
    void choppedLogIsDrawnShrunkenWithTheCrackOnTheMinedFace() throws Exception {
        ChoppedLogBlockEntity be = clientLog(Blocks.OAK_LOG.defaultBlockState(), Direction.NORTH);
        // Progress 0.35 yields the crumbling_3 buffer checked below.
        mine(Direction.NORTH, 0.35F);
        Map<String, List<Vertex>> drawn = draw(be);
        Map<Direction, List<Vertex>> body = quads(drawn.get("solid_block_sheet"));
        // On an upright log, the chipped north side shows the stripped texture, the untouched
        // south side shows bark, and the top shows end grain.
        assertEquals("minecraft:block/stripped_oak_log", sprite(body.get(Direction.NORTH)));
        assertEquals("minecraft:block/oak_log", sprite(body.get(Direction.SOUTH)));
        assertEquals("minecraft:block/oak_log_top", sprite(body.get(Direction.UP)));
        // One chip on north cuts a quarter off that side. Min z moves from 0 to 0.25 while every
        // other bound stays at the full block.
        assertArrayEquals(new float[] {0, 0, 0.25f, 1, 1, 1}, VertexConsumer.bounds(drawn.get("solid_block_sheet")), 1e-6f);
        List<Vertex> crack = drawn.get("crumbling_3");
        assertEquals(4, crack.size());
        assertEquals(Direction.NORTH, crack.get(0).facing());
        // The crack is a single flat quad at z 0.25, the depth the body was cut back to, not at
        // the block's original face.
        assertArrayEquals(new float[] {0, 0, 0.25f, 1, 1, 0.25f}, VertexConsumer.bounds(crack), 1e-6f);
        MC.gameMode.stopDestroyBlock();
    }

    @Test
    void chippedAxisEndsShowEndGrainChippedSidesStrippedAndIntactFacesBark() throws Exception {
        // On a log lying along x, east and west are its ends. The chipped east end and the
        // untouched west end both show end grain, the chipped north side shows stripped wood, and
        // the untouched south side shows bark.
        BlockState sideways = Blocks.OAK_LOG.defaultBlockState().setValue(RotatedPillarBlock.AXIS, Direction.Axis.X);
        Map<Direction, List<Vertex>> body = quads(draw(clientLog(sideways, Direction.EAST, Direction.NORTH)).get("solid_block_sheet"));
        assertEquals("minecraft:block/oak_log_top", sprite(body.get(Direction.EAST)));
        assertEquals("minecraft:block/stripped_oak_log", sprite(body.get(Direction.NORTH)));
        assertEquals("minecraft:block/oak_log", sprite(body.get(Direction.SOUTH)));
        assertEquals("minecraft:block/oak_log_top", sprite(body.get(Direction.WEST)));
        // The up face keeps its bark but is cropped where north was cut. Its v runs from
        // getV(0.25) to getV(1), not across the whole sprite. The seeds 1e9 and -1e9 start the
        // running min and max.
        TextureAtlasSprite bark = MC.getBlockRenderer().spriteOf(body.get(Direction.UP));
        float[] uv = {1e9f, -1e9f};
        for (Vertex v : body.get(Direction.UP)) {
            uv[0] = Math.min(uv[0], v.v);
            uv[1] = Math.max(uv[1], v.v);
        }
        assertEquals(bark.getV(0.25f), uv[0], 1e-6f);
        assertEquals(bark.getV(1f), uv[1], 1e-6f);
    }

    @Test
    void crackAppearsOnlyOnTheMinedFaceOfTheTargetedBlockWhileMining() throws Exception {
        ChoppedLogBlockEntity be = clientLog(Blocks.OAK_LOG.defaultBlockState(), Direction.WEST);
        // Mining left by earlier tests is cleared first. With no progress, even a hit on BASE
        // draws only the body, which is one buffer.
        MC.gameMode.stopDestroyBlock();
        MC.hitResult = new BlockHitResult(Vec3.atCenterOf(BASE), Direction.WEST, BASE, false);
        assertEquals(1, draw(be).size());
        // High progress on the block above BASE draws no crack on BASE.
        MC.hitResult = new BlockHitResult(Vec3.atCenterOf(BASE.above()), Direction.WEST, BASE.above(), false);
        MC.gameMode.continueDestroyBlock(0.95F);
        assertEquals(1, draw(be).size());
        // South was never chipped, yet mining it still draws a crack there. Progress 0.95 yields
        // crumbling_9.
        mine(Direction.SOUTH, 0.95F);
        List<Vertex> crack = draw(be).get("crumbling_9");
        assertEquals(Direction.SOUTH, crack.get(0).facing());
        MC.gameMode.stopDestroyBlock();
    }

    @Test
    void fallingTreeTurnsFromUprightToLyingAlongItsFallDirection() throws Exception {
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            TreeFallEntity tree = clientTree(dir);
            tree.tickCount = 1;
            // At tick 1 the tree stands with its top above y 4.9. The first six quads form a block
            // whose x and z widths add to under 1.5. The next six form a full block, whose widths
            // add to 2.
            MC.getEntityRenderer(tree).render(tree, 0, 0, new PoseStack(), BUFFERS, 0);
            List<Vertex> upright = drawn().get("solid_block_sheet");
            assertTrue(VertexConsumer.bounds(upright)[4] > 4.9f);
            float[] slim = VertexConsumer.bounds(upright.subList(0, 24));
            float[] whole = VertexConsumer.bounds(upright.subList(24, 48));
            assertTrue(Math.abs(slim[3] - slim[0]) + Math.abs(slim[5] - slim[2]) < 1.5f, dir.toString());
            assertEquals(2f, Math.abs(whole[3] - whole[0]) + Math.abs(whole[5] - whole[2]), 0.01f);
            // At FALL_ANIM_TICKS the tree lies with its top below y 1.5.
            tree.tickCount = TreeFallEntity.FALL_ANIM_TICKS;
            MC.getEntityRenderer(tree).render(tree, 0, 0, new PoseStack(), BUFFERS, 0);
            float[] flat = VertexConsumer.bounds(drawn().get("solid_block_sheet"));
            assertTrue(flat[4] < 1.5f, dir.toString());
            // reach is the far edge along dir, sign-corrected. For north, stepZ is -1, so reach is
            // -minZ, and a tree lying to z -4.8 gives 4.8. For east it is maxX.
            float reach = dir.getStepX() * (dir.getStepX() > 0 ? flat[3] : flat[0]) + dir.getStepZ() * (dir.getStepZ() > 0 ? flat[5] : flat[2]);
            assertTrue(reach > 4.5f, dir + " reaches " + reach);
        }
    }

    @Test
    void hittingAndBreakingAChoppedLogAsksForItsOriginalLogsParticles() throws Exception {
        ChoppedLogBlockEntity be = clientLog(Blocks.OAK_LOG.defaultBlockState(), Direction.NORTH);
        ParticleEngine engine = MC.particleEngine;
        // The engine is shared, so earlier requests are cleared before counting.
        engine.asked.clear();
        engine.addBlockHitEffects(BASE, new BlockHitResult(Vec3.atCenterOf(BASE), Direction.EAST, BASE, false));
        engine.addDestroyEffects(BASE, be.getBlockState());
        // Both the hit and the break on the marker ask for particles of the original oak log, in
        // terrain then destroy order.
        assertEquals(new ParticleEngine.Asked("terrain", BASE, Blocks.OAK_LOG.defaultBlockState()), engine.asked.get(0));
        assertEquals(new ParticleEngine.Asked("destroy", BASE, Blocks.OAK_LOG.defaultBlockState()), engine.asked.get(1));

        engine.asked.clear();
        IClientBlockExtensions marker = IClientBlockExtensions.of(be.getBlockState());
        // The marker's own client extensions return true for both calls while recording nothing,
        // so they add no particles themselves.
        assertTrue(marker.addHitEffects(be.getBlockState(), new ClientLevel(), new BlockHitResult(Vec3.atCenterOf(BASE), Direction.EAST, BASE, false), engine));
        assertTrue(marker.addDestroyEffects(be.getBlockState(), new ClientLevel(), BASE, engine));
        assertEquals(List.of(), engine.asked);
    }
}
