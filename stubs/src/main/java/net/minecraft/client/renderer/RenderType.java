// Stand-in for Minecraft's RenderType: a vertex layout plus the state set up around drawing a batch of it.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexFormat;

public class RenderType {
    // GUI fills: translucent (blended) and never culled, whatever the global state says.
    private static final RenderType GUI = new RenderType("gui", DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS,
            () -> {
                RenderSystem.enableBlend();
                RenderSystem.defaultBlendFunc();
                RenderSystem.disableCull();
                // This uses the plain position-colour shader and no depth test, where Minecraft's
                // gui type has its own GUI shader and a depth test.
                RenderSystem.setShader(GameRenderer::getPositionColorShader);
            },
            () -> {
                RenderSystem.disableBlend();
                RenderSystem.defaultBlendFunc();
                RenderSystem.enableCull();
            });

    private final String name;
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final Runnable setup;
    private final Runnable clear;

    protected RenderType(String name, VertexFormat format, VertexFormat.Mode mode, Runnable setup, Runnable clear) {
        this.name = name;
        this.format = format;
        this.mode = mode;
        this.setup = setup;
        this.clear = clear;
    }

    public static RenderType gui() {
        return GUI;
    }

    public VertexFormat format() {
        return format;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    public void setupRenderState() {
        setup.run();
    }

    public void clearRenderState() {
        clear.run();
    }

    public void draw(MeshData mesh) {
        setupRenderState();
        try {
            BufferUploader.drawWithShader(mesh);
        } finally {
            clearRenderState();
        }
    }

    @Override
    public String toString() {
        return "RenderType[" + name + "]";
    }
}
