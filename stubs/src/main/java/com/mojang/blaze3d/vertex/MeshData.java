// Stand-in for Mojang's MeshData: a finished batch of vertices with its primitive mode and format.
package com.mojang.blaze3d.vertex;

public class MeshData implements AutoCloseable {
    final VertexFormat.Mode mode;
    final VertexFormat format;
    final int count;
    final float[] xyz;
    final float[] uv;
    final int[] colors;

    MeshData(VertexFormat.Mode mode, VertexFormat format, int count, float[] xyz, float[] uv, int[] colors) {
        this.mode = mode;
        this.format = format;
        this.count = count;
        this.xyz = xyz;
        this.uv = uv;
        this.colors = colors;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    @Override
    public void close() {}
}
