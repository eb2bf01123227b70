// Stand-in for Mojang's RenderSystem: the render state (blend, cull, scissor, shader colour, shader textures, projection) draws read.
package com.mojang.blaze3d.systems;

import java.awt.Rectangle;
import java.util.function.Supplier;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;

public class RenderSystem {
    private static boolean blend;
    private static int srcRgb = GL11.GL_ONE, dstRgb = GL11.GL_ZERO, srcAlpha = GL11.GL_ONE, dstAlpha = GL11.GL_ZERO;
    private static boolean cull = true;
    private static boolean depthTest;
    private static boolean scissor;
    private static int scissorX, scissorY, scissorW, scissorH;
    private static final float[] shaderColor = {1f, 1f, 1f, 1f};
    private static final AbstractTexture[] shaderTextures = new AbstractTexture[12];
    private static AbstractTexture bound;
    private static Matrix4f projection = new Matrix4f();

    private RenderSystem() {}

    public static void enableBlend() { blend = true; }

    public static void disableBlend() { blend = false; }

    public static void defaultBlendFunc() {
        blendFuncSeparate(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_ALPHA);
    }

    public static void blendFuncSeparate(int srcColor, int dstColor, int srcA, int dstA) {
        srcRgb = srcColor; dstRgb = dstColor; srcAlpha = srcA; dstAlpha = dstA;
    }

    public static void enableCull() { cull = true; }

    public static void disableCull() { cull = false; }

    public static void enableDepthTest() { depthTest = true; }

    public static void disableDepthTest() { depthTest = false; }

    /** Scissor box in framebuffer pixels with GL's origin: {@code y} counts from the bottom edge. */
    public static void enableScissor(int x, int y, int width, int height) {
        scissor = true;
        scissorX = x; scissorY = y; scissorW = Math.max(0, width); scissorH = Math.max(0, height);
    }

    public static void disableScissor() { scissor = false; }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        shaderColor[0] = red; shaderColor[1] = green; shaderColor[2] = blue; shaderColor[3] = alpha;
    }

    public static float[] getShaderColor() {
        return shaderColor.clone();
    }

    /** The painters go by the vertex format, so the shader is not kept. */
    public static void setShader(Supplier<ShaderInstance> supplier) {
    }

    public static void setShaderTexture(int slot, ResourceLocation location) {
        Minecraft mc = Minecraft.getInstance();
        TextureManager textures = mc == null ? null : mc.getTextureManager();
        bindSlot(slot, textures == null ? null : textures.getTexture(location));
    }

    public static void setShaderTexture(int slot, int textureId) {
        bindSlot(slot, AbstractTexture.byId(textureId));
    }

    private static void bindSlot(int slot, AbstractTexture texture) {
        if (slot < 0 || slot >= shaderTextures.length) return;
        shaderTextures[slot] = texture;
        // GL binds the texture when it is set up for a draw; texParameter then acts on it.
        bound = texture;
    }

    /** Sets a parameter of the bound texture; only the min/mag filters mean anything here. */
    public static void texParameter(int target, int name, int value) {
        if (bound == null || target != GL11.GL_TEXTURE_2D) return;
        if (name == GL11.GL_TEXTURE_MIN_FILTER || name == GL11.GL_TEXTURE_MAG_FILTER) {
            bound.setSampling(value == GL11.GL_LINEAR || value == GL11.GL_LINEAR_MIPMAP_LINEAR
                    || value == GL11.GL_LINEAR_MIPMAP_NEAREST);
        }
    }

    /** Maps the vertices' coordinates to framebuffer pixels (for the GUI: a scale by the GUI scale). */
    public static void setProjectionMatrix(Matrix4f matrix) {
        projection = new Matrix4f(matrix);
    }

    public static Matrix4f getProjectionMatrix() {
        return projection;
    }

    // Reads for the stand-in painters (BufferUploader, Font).

    public static boolean isBlendEnabled() { return blend; }

    public static int[] blendFactors() { return new int[] {srcRgb, dstRgb, srcAlpha, dstAlpha}; }

    public static boolean isCullEnabled() { return cull; }

    public static AbstractTexture shaderTexture(int slot) {
        return slot >= 0 && slot < shaderTextures.length ? shaderTextures[slot] : null;
    }

    /** The area draws may touch, in top-left-origin pixels of the current target (the whole target without scissor), or null without a target. */
    public static Rectangle drawableArea() {
        RenderTarget target = RenderTarget.current();
        if (target == null) return null;
        Rectangle all = new Rectangle(0, 0, target.width, target.height);
        if (!scissor) return all;
        return all.intersection(new Rectangle(scissorX, target.height - scissorY - scissorH, scissorW, scissorH));
    }
}
