// Stand-in for the game's interface: hands out one buffer per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /** Keeps each buffer until endBatch, so what was written can be read. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, VertexConsumer> buffers = new LinkedHashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return buffers.computeIfAbsent(type, t -> new VertexConsumer());
        }

        public Map<RenderType, VertexConsumer> buffers() {
            return buffers;
        }

        public void endBatch() {
            buffers.clear();
        }
    }
}
