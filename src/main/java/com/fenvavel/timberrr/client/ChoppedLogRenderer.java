package com.fenvavel.timberrr.client;

import com.fenvavel.timberrr.TimberFell;
import com.fenvavel.timberrr.block.ChoppedLogBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.FaceInfo;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.registries.datamaps.builtin.NeoForgeDataMaps;

/**
 * BER for {@link ChoppedLogBlockEntity}. Emits the shrunken log geometry
 * directly into the vanilla {@link MultiBufferSource.BufferSource} buffer
 * (not through {@code ModelBlockRenderer.tesselateBlock}), so chipped faces
 * can carry end-grain or stripped UVs.
 *
 * <p>Chipped faces along the log axis render with the end-grain sprite;
 * chipped side faces use the stripped variant's sprite where one exists.
 * Intact faces render with their actual face's texture read from the bark
 * model's quads.
 *
 * <p>Crack overlay: after emitting the shrunken body, the vanilla destroy-stage
 * overlay is drawn on the face currently being mined, remapped into the slim
 * AABB. Driven by {@code minecraft.gameMode.getDestroyStage()} + {@code hitResult}.
 */
public class ChoppedLogRenderer implements BlockEntityRenderer<ChoppedLogBlockEntity> {

    private final BlockRenderDispatcher dispatcher;

    public ChoppedLogRenderer(BlockEntityRendererProvider.Context ctx) {
        this.dispatcher = Minecraft.getInstance().getBlockRenderer();
    }

    /**
     * Last logged body and crack signatures per block entity. Weak keys let the entries go with
     * their block entities.
     */
    private static final Map<ChoppedLogBlockEntity, String> LAST_LOGGED = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<ChoppedLogBlockEntity, String> LAST_LOGGED_CRACK = Collections.synchronizedMap(new WeakHashMap<>());

    @Override
    public void render(ChoppedLogBlockEntity be, float partialTick,
                       PoseStack pose, MultiBufferSource buffers,
                       int packedLight, int packedOverlay) {
        BlockState orig = be.getOriginalState();
        if (orig.isAir()) return;

        // Six floats: minX, minY, minZ, maxX, maxY, maxZ, in block units 0..1.
        float[] aabb = be.getShrunkenAabb();

        String sig = Arrays.toString(be.rawFaces());
        String prev = LAST_LOGGED.get(be);
        // Logs only when the face signature for this block entity changes, not every frame.
        if (!sig.equals(prev)) {
            LAST_LOGGED.put(be, sig);
            TimberFell.LOG.info("[BER] pos={} faces={} orig={} aabb=({},{},{})→({},{},{})",
                    be.getBlockPos(), sig, orig.getBlock(), aabb[0], aabb[1], aabb[2], aabb[3], aabb[4], aabb[5]);
        }

        // Use the raw entity buffer source (not the passed-in buffers) for both
        // the body and the crack.
        MultiBufferSource rawBuffers = Minecraft.getInstance().renderBuffers().bufferSource();
        // Body before crack, so the destroy overlay is drawn over the finished shell.
        renderShrunkenChoppedLog(dispatcher, orig, aabb, pose, rawBuffers, packedLight, packedOverlay);
        renderPerFaceCracks(be, aabb, pose, rawBuffers, packedLight, packedOverlay);
    }

    /**
     * Draws the vanilla mining-stage crack overlay on whichever face of this
     * chopped-log the player is currently looking at (and mining), stamped
     * only on the targeted face. Applies only to the active mining target via
     * {@link net.minecraft.client.multiplayer.MultiPlayerGameMode#getDestroyStage()}.
     */
    private static void renderPerFaceCracks(
            ChoppedLogBlockEntity be, float[] aabb,
            PoseStack pose, MultiBufferSource buffers,
            int packedLight, int packedOverlay) {
        Minecraft mc = Minecraft.getInstance();
        var gm = mc.gameMode;
        if (gm == null) return;
        if (!(mc.hitResult instanceof BlockHitResult bhr)) return;
        // Cracks appear only on the block the crosshair is on, and only on the face it hit.
        if (!bhr.getBlockPos().equals(be.getBlockPos())) return;
        int stage = gm.getDestroyStage();
        if (stage < 0) return; // not currently mining

        Direction dir = bhr.getDirection();

        // Log for diagnosis — fires once per face-hit-target transition.
        String sig = "crack-stage=" + stage + " face=" + dir;
        String prev = LAST_LOGGED_CRACK.get(be);
        if (!sig.equals(prev)) {
            LAST_LOGGED_CRACK.put(be, sig);
            TimberFell.LOG.info("[BER-crack] pos={} stage={} face={} isDestroying={}",
                    be.getBlockPos(), stage, dir, gm.isDestroying());
        }

        // The stage indexes the vanilla destroy render-type list, so it must stay within that
        // list's range.
        VertexConsumer vc = buffers.getBuffer(ModelBakery.DESTROY_TYPES.get(stage));
        emitCrackFace(vc, pose, packedLight, packedOverlay, dir, aabb);
    }

    /**
     * Emit a single cracked face using the slim AABB as the geometry and the
     * matching sub-rectangle of the destroy-stage texture. The position
     * coords follow the same remap as {@link #emitFace}.
     */
    private static void emitCrackFace(VertexConsumer vc, PoseStack pose,
                                      int packedLight, int packedOverlay,
                                      Direction dir, float[] aabb) {
        // Same min/max layout as in emitFace.
        float[] pos01 = { aabb[1], aabb[4], aabb[2], aabb[5], aabb[0], aabb[3] };
        float[] uvs = defaultUvs(dir, aabb);
        FaceInfo faceInfo = FaceInfo.fromFacing(dir);
        float nx = dir.getStepX(), ny = dir.getStepY(), nz = dir.getStepZ();
        PoseStack.Pose poseEntry = pose.last();
        // Each vertex takes its (u, v) corner from {u0, v0, u1, v1} in FaceInfo's vertex order:
        // (u0,v0), (u0,v1), (u1,v1), (u1,v0).
        int[] uidx = { 0, 0, 2, 2 };
        int[] vidx = { 1, 3, 3, 1 };
        for (int vi = 0; vi < 4; vi++) {
            FaceInfo.VertexInfo info = faceInfo.getVertexInfo(vi);
            float x = pos01[info.xFace], y = pos01[info.yFace], z = pos01[info.zFace];
            // The destroy texture is sampled as a whole 0..1 image, not through an atlas sprite.
            // For example, UVs 4..12 become 0.25..0.75.
            float u = uvs[uidx[vi]] / 16.0f;
            float v = uvs[vidx[vi]] / 16.0f;
            vc.addVertex(poseEntry, x, y, z)
                    .setColor(255, 255, 255, 255)
                    .setUv(u, v)
                    .setOverlay(packedOverlay)
                    .setLight(packedLight)
                    .setNormal(poseEntry, nx, ny, nz);
        }
    }

    /**
     * Renders the chopped-log geometry shrunk to the given AABB, with each
     * face's UVs narrowed to the matching sub-rectangle of its sprite.
     * Chipped axis ends sample the end sprite; chipped sides sample the
     * stripped variant where available; intact faces keep their own sprite.
     */
    public static void renderShrunkenChoppedLog(
            BlockRenderDispatcher dispatcher,
            BlockState originalState,
            float[] aabb,
            PoseStack pose,
            MultiBufferSource buffers,
            int packedLight,
            int packedOverlay) {

        if (originalState.isAir()) return;
        // Anything other than six bounds draws nothing.
        if (aabb == null || aabb.length != 6) return;

        BakedModel model = dispatcher.getBlockModel(originalState);
        // Indexed by get3DDataValue: down, up, north, south, west, east.
        TextureAtlasSprite[] byDir = spritesByDirection(model, originalState);
        TextureAtlasSprite endSprite = pickEndSprite(byDir, originalState);
        // endSprite is null only when all six directions found no quad.
        if (endSprite == null) return; // model without any usable quad — no-op.

        // Stripped variant of the bark state, looked up via the NeoForge
        // strippables data map. Null when the block has no stripped counterpart.
        TextureAtlasSprite[] strippedByDir = null;
        BlockState stripped = getStrippedVariant(originalState);
        if (stripped != null) {
            strippedByDir = spritesByDirection(dispatcher.getBlockModel(stripped), stripped);
        }

        // Blocks without an AXIS property are treated as upright.
        Direction.Axis logAxis = originalState.hasProperty(RotatedPillarBlock.AXIS)
                ? originalState.getValue(RotatedPillarBlock.AXIS) : Direction.Axis.Y;

        // Use vanilla's batched solid block buffer.
        VertexConsumer vc = buffers.getBuffer(Sheets.solidBlockSheet());
        for (Direction dir: Direction.values()) {
            TextureAtlasSprite sprite;
            // Chipped faces along the log axis show end grain; chipped sides show the stripped
            // texture.
            if (isChippedInward(dir, aabb)) {
                if (dir.getAxis() == logAxis) {
                    sprite = endSprite;
                } else if (strippedByDir != null && strippedByDir[dir.get3DDataValue()] != null) {
                    sprite = strippedByDir[dir.get3DDataValue()];
                } else {
                    sprite = endSprite; // no stripped variant fallback
                }
            } else {
                sprite = byDir[dir.get3DDataValue()];
                // A side with no quad in the model borrows the end sprite.
                if (sprite == null) sprite = endSprite;
            }
            emitFace(vc, pose, packedLight, packedOverlay, dir, sprite, aabb);
        }
    }

    /**
     * A face counts as chipped once its AABB edge sits more than BOUNDARY_EPS inside the block. A
     * min of 0.00005 still counts as intact.
     */
    private static boolean isChippedInward(Direction dir, float[] aabb) {
        return switch (dir) {
            case DOWN -> aabb[1] > BOUNDARY_EPS;
            case UP -> aabb[4] < 1.0f - BOUNDARY_EPS;
            case NORTH -> aabb[2] > BOUNDARY_EPS;
            case SOUTH -> aabb[5] < 1.0f - BOUNDARY_EPS;
            case WEST -> aabb[0] > BOUNDARY_EPS;
            case EAST -> aabb[3] < 1.0f - BOUNDARY_EPS;
        };
    }

    private static final float BOUNDARY_EPS = 0.0001f;

    private static TextureAtlasSprite[] spritesByDirection(BakedModel model, BlockState state) {
        TextureAtlasSprite[] sprites = new TextureAtlasSprite[6];
        // A fixed seed makes models with random variants return the same quads every frame, so
        // textures do not flicker.
        RandomSource r = RandomSource.create(42);
        for (Direction dir: Direction.values()) {
            // Culled quads for this side come first. Failing those, the first unculled quad facing
            // this way is used. Only one sprite is kept per side.
            List<BakedQuad> quads = model.getQuads(state, dir, r);
            if (quads.isEmpty()) {
                for (BakedQuad q: model.getQuads(state, null, r)) {
                    if (q.getDirection() == dir) {
                        sprites[dir.get3DDataValue()] = q.getSprite();
                        break;
                    }
                }
            } else {
                sprites[dir.get3DDataValue()] = quads.get(0).getSprite();
            }
        }
        return sprites;
    }

    private static TextureAtlasSprite pickEndSprite(TextureAtlasSprite[] byDir, BlockState state) {
        // For pillars, the positive end of the axis supplies the end grain.
        if (state.hasProperty(RotatedPillarBlock.AXIS)) {
            Direction.Axis axis = state.getValue(RotatedPillarBlock.AXIS);
            Direction end = Direction.get(Direction.AxisDirection.POSITIVE, axis);
            TextureAtlasSprite s = byDir[end.get3DDataValue()];
            if (s != null) return s;
        }
        // Otherwise the first sprite found on exactly two faces is taken, as a column's top and
        // bottom would be. If several sprites qualify, HashMap order decides which.
        Map<TextureAtlasSprite, Integer> counts = new HashMap<>();
        for (TextureAtlasSprite sp: byDir) if (sp != null) counts.merge(sp, 1, Integer::sum);
        for (Map.Entry<TextureAtlasSprite, Integer> e: counts.entrySet()) {
            if (e.getValue() == 2) return e.getKey();
        }
        // Last resort: the first non-null sprite in direction order.
        for (TextureAtlasSprite sp: byDir) if (sp != null) return sp;
        return null;
    }

    /** Translate a bark {@link BlockState} into its stripped counterpart using the
     *  NeoForge strippables data map. Returns null for non-strippable states. */
    private static BlockState getStrippedVariant(BlockState state) {
        var data = state.getBlock().builtInRegistryHolder()
                .getData(NeoForgeDataMaps.STRIPPABLES);
        if (data == null) return null;
        // Copies shared properties such as AXIS, so the stripped texture lines up with the log's
        // orientation.
        return data.strippedBlock().withPropertiesOf(state);
    }

    private static void emitFace(VertexConsumer vc, PoseStack pose,
                                  int packedLight, int packedOverlay,
                                  Direction dir, TextureAtlasSprite sprite,
                                  float[] aabb) {
        // Positions in model-space units (0..1), laid out in the order FaceInfo's
        // min/max constants index them (down, up, north, south, west, east), so
        // feeding shrunken coords emits the geometrically-shrunken quad.
        float[] pos01 = new float[] { aabb[1], aabb[4], aabb[2], aabb[5], aabb[0], aabb[3] };
        // UVs are in 0..16 pixel units. They are divided by 16 and then mapped into the sprite's
        // atlas area by getU/getV.
        float[] uvs = defaultUvs(dir, aabb);
        FaceInfo faceInfo = FaceInfo.fromFacing(dir);

        float nx = dir.getStepX(), ny = dir.getStepY(), nz = dir.getStepZ();
        PoseStack.Pose poseEntry = pose.last();

        // Same corner order as in emitCrackFace.
        int[] uidx = { 0, 0, 2, 2 };
        int[] vidx = { 1, 3, 3, 1 };

        for (int vi = 0; vi < 4; vi++) {
            FaceInfo.VertexInfo info = faceInfo.getVertexInfo(vi);
            float x = pos01[info.xFace], y = pos01[info.yFace], z = pos01[info.zFace];
            float u = sprite.getU(uvs[uidx[vi]] / 16.0f);
            float v = sprite.getV(uvs[vidx[vi]] / 16.0f);
            vc.addVertex(poseEntry, x, y, z)
                    .setColor(255, 255, 255, 255)
                    .setUv(u, v)
                    .setOverlay(packedOverlay)
                    .setLight(packedLight)
                    .setNormal(poseEntry, nx, ny, nz);
        }
    }

    /**
     * UV rect per face, narrowed to the shrunken sub-region. All values in 0..16.
     */
    private static float[] defaultUvs(Direction dir, float[] aabb) {
        float minX = aabb[0] * 16.0f, minY = aabb[1] * 16.0f, minZ = aabb[2] * 16.0f;
        float maxX = aabb[3] * 16.0f, maxY = aabb[4] * 16.0f, maxZ = aabb[5] * 16.0f;

        // V is flipped (16 - y) because texture V runs downward while Y runs upward. North and
        // east also mirror the horizontal axis, as seen from outside. Example: x 0.25..0.75, full
        // height, NORTH gives {4, 0, 12, 16}.
        return switch (dir) {
            case DOWN  -> new float[] { minX,      16 - maxZ, maxX,      16 - minZ };
            case UP    -> new float[] { minX,      minZ,      maxX,      maxZ      };
            case NORTH -> new float[] { 16 - maxX, 16 - maxY, 16 - minX, 16 - minY };
            case SOUTH -> new float[] { minX,      16 - maxY, maxX,      16 - minY };
            case WEST  -> new float[] { minZ,      16 - maxY, maxZ,      16 - minY };
            case EAST  -> new float[] { 16 - maxZ, 16 - maxY, 16 - minZ, 16 - minY };
        };
    }
}
