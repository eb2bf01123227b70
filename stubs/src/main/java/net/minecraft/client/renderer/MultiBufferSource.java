// Stand-in for Minecraft's MultiBufferSource: vertex buffers by render type, drawn in submission order when the batch ends.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        // Pending work in order: a batch of one render type, or a deferred painter (text is painted, not tessellated).
        private final List<Object> pending = new ArrayList<>();
        private RenderType lastType;
        private BufferBuilder lastBuilder;

        public BufferSource() {}

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            // Consecutive requests for one type share a batch; a different type starts a new one, so order is kept.
            if (type != lastType || lastBuilder == null) {
                lastType = type;
                lastBuilder = new BufferBuilder(type.mode(), type.format());
                pending.add(new Batch(type, lastBuilder));
            }
            return lastBuilder;
        }

        /** Queues a painter to run, in order with the vertex batches, when the batch ends. */
        public void defer(Runnable painter) {
            pending.add(painter);
            lastType = null;
            lastBuilder = null;
        }

        public void endBatch() {
            List<Object> work = new ArrayList<>(pending);
            pending.clear();
            lastType = null;
            lastBuilder = null;
            for (Object item : work) {
                if (item instanceof Batch batch) {
                    MeshData mesh = batch.builder.build();
                    if (mesh != null) batch.type.draw(mesh);
                } else {
                    ((Runnable) item).run();
                }
            }
        }

        private record Batch(RenderType type, BufferBuilder builder) {}
    }
}
