// Stand-in for Minecraft's GuiGraphics: paints into a BufferedImage (the current RenderTarget) through the pose's 2D transform.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.Deque;

import javax.annotation.Nullable;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

/**
 * One frame's GUI drawing. To make a frame: bind a {@link RenderTarget} of the window's pixel size
 * ({@code target.bindWrite(true)}), create {@code new GuiGraphics(minecraft, bufferSource)} (it sets the GUI-scale projection),
 * draw, {@link #flush()}, then {@code target.writePng(path)}.
 */
public class GuiGraphics {
    private static final int FULL_BRIGHT = 0xF000F0;

    private final Minecraft minecraft;
    private final PoseStack pose;
    private final MultiBufferSource.BufferSource bufferSource;
    // Scissor rectangles in GUI units: {left, top, right, bottom}, each already cut to its parent.
    private final Deque<int[]> scissorStack = new ArrayDeque<>();
    private boolean managed;

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this(minecraft, new PoseStack(), bufferSource);
    }

    public GuiGraphics(Minecraft minecraft, PoseStack pose, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.pose = pose;
        this.bufferSource = bufferSource;
        // GUI units to framebuffer pixels; the pose itself starts at identity.
        float scale = (float) guiScale();
        // Minecraft's GuiGraphics leaves the projection to the game renderer. This stub sets it
        // here instead, so creating one replaces the current projection with a plain GUI-scale
        // scaling, which is 1.0 when there is no window.
        RenderSystem.setProjectionMatrix(new Matrix4f().scaling(scale, scale, 1f));
    }

    private Window window() {
        return minecraft == null ? null : minecraft.getWindow();
    }

    private double guiScale() {
        Window window = window();
        return window == null ? 1.0 : window.getGuiScale();
    }

    public int guiWidth() {
        return window().getGuiScaledWidth();
    }

    public int guiHeight() {
        return window().getGuiScaledHeight();
    }

    public PoseStack pose() {
        return pose;
    }

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }

    /** Draws everything batched so far. */
    public void flush() {
        RenderSystem.disableDepthTest();
        bufferSource.endBatch();
        RenderSystem.enableDepthTest();
    }

    /** Runs {@code draws} with batching kept open, then flushes once. */
    public void drawManaged(Runnable draws) {
        flush();
        managed = true;
        try {
            draws.run();
        } finally {
            managed = false;
        }
        flush();
    }

    private void flushIfUnmanaged() {
        if (!managed) flush();
    }

    /** Shader colour: multiplies everything drawn after it (until reset to 1,1,1,1). */
    public void setColor(float red, float green, float blue, float alpha) {
        RenderSystem.setShaderColor(red, green, blue, alpha);
    }

    // ---- fills

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        fill(RenderType.gui(), minX, minY, maxX, maxY, 0, color);
    }

    public void fill(int minX, int minY, int maxX, int maxY, int z, int color) {
        fill(RenderType.gui(), minX, minY, maxX, maxY, z, color);
    }

    public void fill(RenderType type, int minX, int minY, int maxX, int maxY, int color) {
        fill(type, minX, minY, maxX, maxY, 0, color);
    }

    public void fill(RenderType type, int minX, int minY, int maxX, int maxY, int z, int color) {
        if (minX > maxX) { int t = minX; minX = maxX; maxX = t; }
        if (minY > maxY) { int t = minY; minY = maxY; maxY = t; }
        Matrix4f m = pose.last().pose();
        VertexConsumer buffer = bufferSource.getBuffer(type);
        buffer.addVertex(m, minX, minY, z).setColor(color);
        buffer.addVertex(m, minX, maxY, z).setColor(color);
        buffer.addVertex(m, maxX, maxY, z).setColor(color);
        buffer.addVertex(m, maxX, minY, z).setColor(color);
        flushIfUnmanaged();
    }

    public void renderOutline(int x, int y, int width, int height, int color) {
        fill(x, y, x + width, y + 1, color);
        fill(x, y + height - 1, x + width, y + height, color);
        fill(x, y + 1, x + 1, y + height - 1, color);
        fill(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    // ---- scissor (GUI coordinates, nested: each one is cut to the one around it)

    public void enableScissor(int minX, int minY, int maxX, int maxY) {
        int[] rect = {minX, minY, maxX, maxY};
        int[] outer = scissorStack.peekLast();
        if (outer != null) {
            rect = new int[] {Math.max(minX, outer[0]), Math.max(minY, outer[1]), Math.min(maxX, outer[2]), Math.min(maxY, outer[3])};
            rect[2] = Math.max(rect[0], rect[2]);
            rect[3] = Math.max(rect[1], rect[3]);
        }
        scissorStack.addLast(rect);
        applyScissor(rect);
    }

    public void disableScissor() {
        if (scissorStack.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissorStack.removeLast();
        applyScissor(scissorStack.peekLast());
    }

    private void applyScissor(int[] rect) {
        // What was drawn so far keeps the clip it was drawn under.
        flush();
        if (rect == null) {
            RenderSystem.disableScissor();
            return;
        }
        double scale = guiScale();
        RenderTarget target = RenderTarget.current();
        int framebufferHeight = target != null ? target.height : (int) Math.round(guiHeight() * scale);
        // GL scissor boxes count y from the bottom of the framebuffer.
        RenderSystem.enableScissor((int) (rect[0] * scale), (int) (framebufferHeight - rect[3] * scale),
                Math.max(0, (int) ((rect[2] - rect[0]) * scale)), Math.max(0, (int) ((rect[3] - rect[1]) * scale)));
    }

    // ---- text

    public int drawString(Font font, @Nullable String text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text, (float) x, (float) y, color, dropShadow);
    }

    public int drawString(Font font, @Nullable String text, float x, float y, int color, boolean dropShadow) {
        if (text == null) return 0;
        int end = font.drawInBatch(text, x, y, color, dropShadow, pose.last().pose(), bufferSource,
                Font.DisplayMode.NORMAL, 0, FULL_BRIGHT);
        flushIfUnmanaged();
        return end;
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text, (float) x, (float) y, color, dropShadow);
    }

    public int drawString(Font font, FormattedCharSequence text, float x, float y, int color, boolean dropShadow) {
        int end = font.drawInBatch(text, x, y, color, dropShadow, pose.last().pose(), bufferSource,
                Font.DisplayMode.NORMAL, 0, FULL_BRIGHT);
        flushIfUnmanaged();
        return end;
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getVisualOrderText(), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        FormattedCharSequence sequence = text.getVisualOrderText();
        drawString(font, sequence, x - font.width(sequence) / 2, y, color);
    }

    // ---- textures

    /** Draws the {@code uWidth x vHeight} texel region at (u, v) stretched over {@code width x height}. */
    public void blit(ResourceLocation atlas, int x, int y, int width, int height, float uOffset, float vOffset,
                     int uWidth, int vHeight, int textureWidth, int textureHeight) {
        region(atlas, x, x + width, y, y + height, 0, uWidth, vHeight, uOffset, vOffset, textureWidth, textureHeight);
    }

    public void blit(ResourceLocation atlas, int x, int y, float uOffset, float vOffset, int width, int height,
                     int textureWidth, int textureHeight) {
        blit(atlas, x, y, width, height, uOffset, vOffset, width, height, textureWidth, textureHeight);
    }

    private void region(ResourceLocation atlas, int x1, int x2, int y1, int y2, int z, int uWidth, int vHeight,
                        float u, float v, int textureWidth, int textureHeight) {
        innerBlit(atlas, x1, x2, y1, y2, z, u / textureWidth, (u + uWidth) / textureWidth,
                v / textureHeight, (v + vHeight) / textureHeight);
    }

    /** A GUI sprite: the image {@code <ns>:textures/gui/sprites/<path>.png}, stretched over the rectangle. */
    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        blitSprite(sprite, x, y, 0, width, height);
    }

    public void blitSprite(ResourceLocation sprite, int x, int y, int blitOffset, int width, int height) {
        if (width == 0 || height == 0) return;
        // Minecraft looks the sprite up in the GUI sprite atlas and honours its tile or nine-slice
        // scaling. This stub always stretches one separate image over the whole rectangle.
        innerBlit(spriteTexture(sprite), x, x + width, y, y + height, blitOffset, 0f, 1f, 0f, 1f);
    }

    /** Part of a sprite drawn at its own size: the sprite is taken as {@code textureWidth x textureHeight}. */
    public void blitSprite(ResourceLocation sprite, int textureWidth, int textureHeight, int uPosition, int vPosition,
                           int x, int y, int uWidth, int vHeight) {
        if (uWidth == 0 || vHeight == 0) return;
        innerBlit(spriteTexture(sprite), x, x + uWidth, y, y + vHeight, 0,
                (float) uPosition / textureWidth, (float) (uPosition + uWidth) / textureWidth,
                (float) vPosition / textureHeight, (float) (vPosition + vHeight) / textureHeight);
    }

    private static ResourceLocation spriteTexture(ResourceLocation sprite) {
        return ResourceLocation.fromNamespaceAndPath(sprite.getNamespace(), "textures/gui/sprites/" + sprite.getPath() + ".png");
    }

    void innerBlit(ResourceLocation atlas, int x1, int x2, int y1, int y2, int z, float minU, float maxU, float minV, float maxV) {
        RenderSystem.setShaderTexture(0, atlas);
        RenderSystem.setShader(GameRenderer::getPositionTexShader);
        Matrix4f m = pose.last().pose();
        BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
        buffer.addVertex(m, x1, y1, z).setUv(minU, minV);
        buffer.addVertex(m, x1, y2, z).setUv(minU, maxV);
        buffer.addVertex(m, x2, y2, z).setUv(maxU, maxV);
        buffer.addVertex(m, x2, y1, z).setUv(maxU, minV);
        BufferUploader.drawWithShader(buffer.buildOrThrow());
    }

    // ---- items: a plain square per item, its colour taken from the item's name

    public void renderItem(@Nullable LivingEntity entity, ItemStack stack, int x, int y, int seed) {
        // Minecraft draws the item's model here and uses the entity and seed in doing so. This
        // stub ignores both and fills a 12 by 12 square set 2 units inside the 16 by 16 slot.
        if (stack == null || stack.isEmpty()) return;
        int hash = stack.getHoverName().getString().hashCode();
        int rgb = java.awt.Color.HSBtoRGB((hash & 0xFFFF) / 65536f, 0.55f, 0.85f) & 0xFFFFFF;
        fill(x + 2, y + 2, x + 14, y + 14, 0xFF000000 | rgb);
    }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        renderItemDecorations(font, stack, x, y, null);
    }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y, @Nullable String text) {
        // Unlike Minecraft, this stub draws no cooldown overlay; only the durability bar and the
        // count or label text are drawn.
        if (stack == null || stack.isEmpty()) return;
        if (stack.isBarVisible()) {
            // Durability: a black bar with the coloured remainder over it.
            fill(x + 2, y + 13, x + 15, y + 15, 200, 0xFF000000);
            fill(x + 2, y + 13, x + 2 + stack.getBarWidth(), y + 14, 200, 0xFF000000 | stack.getBarColor());
        }
        String label = text != null ? text : stack.getCount() != 1 ? String.valueOf(stack.getCount()) : null;
        if (label == null) return;
        pose.pushPose();
        pose.translate(0.0F, 0.0F, 200.0F);
        drawString(font, label, x + 19 - 2 - font.width(label), y + 6 + 3, 0xFFFFFF, true);
        pose.popPose();
    }
}
