// Stand-in for the game's class: block models and single-block drawing. A pillar's model shows
// <block>_top on both ends of its axis and <block> on its sides; other blocks show <block> on every
// face. Each sprite gets its own cell of a 16x16 atlas.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.FaceInfo;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    private static final float CELL = 1.0F / 16;
    private static final float[] WHOLE = {0, 1, 0, 1, 0, 1};

    private final Map<ResourceLocation, TextureAtlasSprite> atlas = new LinkedHashMap<>();

    private TextureAtlasSprite sprite(ResourceLocation name) {
        // The game stitches its atlas at load, but here a sprite is made the first time its name
        // is asked for, in the next free cell. For example, the 17th name gets cell 16, with u
        // from 0 to 1/16 and v from 1/16 to 2/16.
        return atlas.computeIfAbsent(name, n -> {
            int cell = atlas.size();
            float u = cell % 16 * CELL, v = cell / 16 * CELL;
            return new TextureAtlasSprite(n, u, v, u + CELL, v + CELL);
        });
    }

    /** The sprite whose atlas area holds the middle of a drawn quad's UVs, or null. */
    public TextureAtlasSprite spriteOf(List<VertexConsumer.Vertex> quad) {
        float u = (quad.get(0).u + quad.get(2).u) / 2, v = (quad.get(0).v + quad.get(2).v) / 2;
        for (TextureAtlasSprite s : atlas.values()) if (s.covers(u, v)) return s;
        return null;
    }

    public BakedModel getBlockModel(BlockState state) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        Direction.Axis axis = state.hasProperty(RotatedPillarBlock.AXIS) ? state.getValue(RotatedPillarBlock.AXIS) : null;
        BakedQuad[] quads = new BakedQuad[6];
        for (Direction d : Direction.values()) {
            String suffix = d.getAxis() == axis ? "_top" : "";
            quads[d.get3DDataValue()] = new BakedQuad(d,
                    sprite(ResourceLocation.fromNamespaceAndPath(id.namespace(), "block/" + id.path() + suffix)));
        }
        // The game loads its models from resources, but this model has exactly one quad per side
        // and no unculled quads, so a null side gives an empty list.
        return (s, side, random) -> side == null ? List.of() : List.of(quads[side.get3DDataValue()]);
    }

    /** Writes the block's six whole faces through the pose. */
    public void renderSingleBlock(BlockState state, PoseStack pose, MultiBufferSource buffers, int packedLight, int packedOverlay) {
        VertexConsumer vc = buffers.getBuffer(Sheets.solidBlockSheet());
        BakedModel model = getBlockModel(state);
        for (Direction d : Direction.values()) {
            TextureAtlasSprite sprite = model.getQuads(state, d, RandomSource.create(42)).get(0).getSprite();
            FaceInfo face = FaceInfo.fromFacing(d);
            for (int i = 0; i < 4; i++) {
                FaceInfo.VertexInfo info = face.getVertexInfo(i);
                vc.addVertex(pose.last(), WHOLE[info.xFace], WHOLE[info.yFace], WHOLE[info.zFace])
                        .setColor(255, 255, 255, 255)
                        .setUv(sprite.getU(i < 2 ? 0 : 1), sprite.getV(i == 0 || i == 3 ? 0 : 1))
                        .setOverlay(packedOverlay)
                        .setLight(packedLight)
                        .setNormal(pose.last(), d.getStepX(), d.getStepY(), d.getStepZ());
            }
        }
    }
}
