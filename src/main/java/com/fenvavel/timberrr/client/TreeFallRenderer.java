package com.fenvavel.timberrr.client;

import com.fenvavel.timberrr.entity.TreeFallEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Renders a {@link TreeFallEntity} as a rotating stack of individual block
 *  models, each re-rendered at its original offset from the pivot. Rotation
 *  is about the entity's pivot offset, around the axis perpendicular to
 *  {@link TreeFallEntity#getFallDir()}.
 */
public class TreeFallRenderer extends EntityRenderer<TreeFallEntity> {

    /**
     * getTextureLocation needs a value. The blocks below draw with their own textures through the
     * block dispatcher.
     */
    private static final ResourceLocation NO_TEX =
            ResourceLocation.withDefaultNamespace("textures/misc/white.png");

    private final BlockRenderDispatcher dispatcher;

    public TreeFallRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.dispatcher = Minecraft.getInstance().getBlockRenderer();
    }

    @Override
    public ResourceLocation getTextureLocation(TreeFallEntity entity) {
        return NO_TEX;
    }

    @Override
    public boolean shouldRender(TreeFallEntity entity, Frustum frustum,
                                double camX, double camY, double camZ) {
        // The visible tree extends far beyond the entity's base position, so
        // default AABB-based culling would hide it too early. Always render.
        return true;
    }

    @Override
    public void render(TreeFallEntity entity, float entityYaw, float partialTicks,
                       PoseStack pose, MultiBufferSource buffers, int packedLight) {
        // An empty block map draws nothing, and super.render is skipped as well.
        if (entity.getBlocks().isEmpty()) return;

        Direction fallDir = entity.getFallDir();
        BlockPos pivot    = entity.getPivot();
        // Interpolated by partialTicks and used as radians by Axis.rotation below.
        float    angle    = entity.getAnimationAngle(partialTicks);

        pose.pushPose();
        // Horizontal centered layout — pivot sits at origin (center-XZ, bottom-Y).
        // Rotation axis is ∓X for N/S and ∓Z for E/W.
        pose.translate(-0.5, 0.0, -0.5);

        // Rotate about the contact point supplied by the entity.
        Vec3 pivotOffset = entity.getPivotOffset();
        float pxOff = (float) pivotOffset.x, pyOff = (float) pivotOffset.y, pzOff = (float) pivotOffset.z;
        // The entity's angle is already signed; the fall direction picks the rotation sign.
        pose.pushPose();
        // Translate, rotate, translate back: this rotates about the pivot offset instead of the
        // origin.
        pose.translate(pxOff, pyOff, pzOff);
        // The sign makes a positive angle tip the top toward fallDir. Rotation about +X moves +Y
        // toward +Z; rotation about +Z moves +Y toward -X.
        if (fallDir.getStepZ() != 0) {
            float sign = (fallDir == Direction.SOUTH) ? 1f : -1f;
            pose.mulPose(Axis.XP.rotation(sign * angle));
        } else {
            float sign = (fallDir == Direction.EAST) ? -1f : 1f;
            pose.mulPose(Axis.ZP.rotation(sign * angle));
        }
        pose.translate(-pxOff, -pyOff, -pzOff);

        double px = pivot.getX(), py = pivot.getY(), pz = pivot.getZ();

        // The block at slimPos is drawn shrunken to slimAabb; all others render whole.
        BlockPos slimPos     = entity.getSlimPos();
        float[]  slimAabb    = entity.getSlimAabb();
        for (Map.Entry<BlockPos, BlockState> entry : entity.getBlocks().entrySet()) {
            BlockPos   original = entry.getKey();
            BlockState state    = entry.getValue();
            if (state.isAir()) continue;

            // Offsets are relative to the pivot block. For example, pivot + (0,3,0) is drawn at XZ
            // -0.5..0.5, Y 3..4 around the entity.
            double bx = original.getX() - px;
            double by = original.getY() - py;
            double bz = original.getZ() - pz;

            pose.pushPose();
            pose.translate(bx, by, bz);
            // Only the recorded slim block is drawn shrunken, and only with a six-value AABB.
            if (slimPos != null && slimAabb != null && slimAabb.length == 6
                    && original.equals(slimPos)) {
                ChoppedLogRenderer.renderShrunkenChoppedLog(
                        dispatcher, state, slimAabb, pose, buffers,
                        packedLight, OverlayTexture.NO_OVERLAY);
            } else {
                dispatcher.renderSingleBlock(state, pose, buffers,
                        packedLight, OverlayTexture.NO_OVERLAY);
            }
            // Each loop push is popped here, so the next block starts from the rotated pivot
            // frame.
            pose.popPose();
        }

        pose.popPose(); // inner pivot-rotation push
        pose.popPose(); // outer initial translate push
        // Called once both pushes are popped, so it sees the stack as it was on entry.
        super.render(entity, entityYaw, partialTicks, pose, buffers, packedLight);
    }

}
