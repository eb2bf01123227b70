// Stand-in for Mojang's BufferBuilder: collects vertices in memory until they are built into MeshData.
package com.mojang.blaze3d.vertex;

import java.util.Arrays;

public class BufferBuilder implements VertexConsumer {
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    private float[] xyz = new float[48];
    private float[] uv = new float[32];
    private int[] colors = new int[16];
    private int count;
    private boolean building = true;

    public BufferBuilder(VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        this.format = format;
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        if (!building) throw new IllegalStateException("Not building!");
        if (count == colors.length) {
            xyz = Arrays.copyOf(xyz, xyz.length * 2);
            uv = Arrays.copyOf(uv, uv.length * 2);
            colors = Arrays.copyOf(colors, colors.length * 2);
        }
        xyz[count * 3] = x;
        xyz[count * 3 + 1] = y;
        xyz[count * 3 + 2] = z;
        // Colour and UV that a vertex never sets stay white and 0,0 here, whereas Minecraft's
        // BufferBuilder throws when a vertex lacks an element its format needs.
        colors[count] = 0xFFFFFFFF;
        count++;
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        colors[current()] = (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        int i = current();
        uv[i * 2] = u;
        uv[i * 2 + 1] = v;
        return this;
    }

    private int current() {
        if (count == 0) throw new IllegalStateException("Not building!");
        return count - 1;
    }

    /** The mesh, or null when no vertex was added. */
    public MeshData build() {
        building = false;
        if (count == 0) return null;
        return new MeshData(mode, format, count, Arrays.copyOf(xyz, count * 3), Arrays.copyOf(uv, count * 2),
                Arrays.copyOf(colors, count));
    }

    public MeshData buildOrThrow() {
        MeshData mesh = build();
        if (mesh == null) throw new IllegalStateException("BufferBuilder was empty");
        return mesh;
    }
}
