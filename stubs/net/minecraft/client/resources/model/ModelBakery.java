// Stand-in for the game's class: the ten render types of the block-breaking crack overlay.
package net.minecraft.client.resources.model;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.client.renderer.RenderType;

public final class ModelBakery {
    public static final List<RenderType> DESTROY_TYPES =
            IntStream.range(0, 10).mapToObj(i -> new RenderType("crumbling_" + i)).toList();

    private ModelBakery() {}
}
