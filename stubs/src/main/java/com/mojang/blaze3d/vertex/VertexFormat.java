// Stand-in for Mojang's VertexFormat: which attributes a vertex carries (position always; colour and texture uv optional).
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    private final String name;
    private final boolean color;
    private final boolean uv;

    public VertexFormat(String name, boolean color, boolean uv) {
        this.name = name;
        this.color = color;
        this.uv = uv;
    }

    public boolean hasColor() {
        return color;
    }

    public boolean hasUv() {
        return uv;
    }

    @Override
    public String toString() {
        return name;
    }

    public enum Mode {
        TRIANGLES,
        TRIANGLE_STRIP,
        TRIANGLE_FAN,
        QUADS;

        /** Vertex indices of the triangles this mode makes of {@code count} vertices, three per triangle. */
        public int[] triangles(int count) {
            return switch (this) {
                case TRIANGLES -> range(count - count % 3);
                case QUADS -> {
                    // Each quad a,b,c,d is drawn as a,b,c and c,d,a.
                    int quads = count / 4;
                    int[] out = new int[quads * 6];
                    for (int q = 0; q < quads; q++) {
                        int b = q * 4, o = q * 6;
                        out[o] = b; out[o + 1] = b + 1; out[o + 2] = b + 2;
                        out[o + 3] = b + 2; out[o + 4] = b + 3; out[o + 5] = b;
                    }
                    yield out;
                }
                case TRIANGLE_STRIP -> {
                    int n = Math.max(0, count - 2);
                    int[] out = new int[n * 3];
                    for (int i = 0; i < n; i++) {
                        // Every other triangle is swapped so all keep the strip's winding.
                        out[i * 3] = i; out[i * 3 + 1] = i % 2 == 0 ? i + 1 : i + 2; out[i * 3 + 2] = i % 2 == 0 ? i + 2 : i + 1;
                    }
                    yield out;
                }
                case TRIANGLE_FAN -> {
                    int n = Math.max(0, count - 2);
                    int[] out = new int[n * 3];
                    for (int i = 0; i < n; i++) {
                        out[i * 3] = 0; out[i * 3 + 1] = i + 1; out[i * 3 + 2] = i + 2;
                    }
                    yield out;
                }
            };
        }

        private static int[] range(int n) {
            int[] out = new int[n];
            for (int i = 0; i < n; i++) out[i] = i;
            return out;
        }
    }
}
