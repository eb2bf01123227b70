// Stand-in for Mojang's DefaultVertexFormat: the vertex layouts the GUI draws with.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat POSITION_COLOR = new VertexFormat("position_color", true, false);
    public static final VertexFormat POSITION_TEX = new VertexFormat("position_tex", false, true);
    public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat("position_tex_color", true, true);

    private DefaultVertexFormat() {}
}
