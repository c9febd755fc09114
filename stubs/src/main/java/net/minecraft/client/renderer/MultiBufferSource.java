// Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    /**
     * Hands out a consumer that drops all vertices and records each type; endBatch only clears
     * that record, where Minecraft draws.
     */
    class BufferSource implements MultiBufferSource {
        private static final VertexConsumer NONE = new VertexConsumer() {};
        public final List<RenderType> requested = new ArrayList<>();

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            requested.add(renderType);
            return NONE;
        }

        public void endBatch() {
            requested.clear();
        }
    }
}
