package com.chad.tensurahud.client.ui;

import com.chad.tensurahud.TensuraInterface;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.LinkedHashMap;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Procedural alpha masks uploaded once as dynamic textures and reused by key. Masks are generated
 * at the integer GUI scale, and the number of cached textures is LRU-capped; the least recently
 * used texture is released when the cap is exceeded.
 */
public final class MaskTextures {

    /** An uploaded mask: texture id, the size of one layer, and the number of stacked layers. */
    public record Sprite(ResourceLocation id, int width, int height, int layers) {}

    /** Maximum number of cached mask textures. */
    private static final int LIMIT = 192;

    /**
     * Access order makes iteration start at the least recently used entry, which the eviction
     * below relies on.
     */
    private static final LinkedHashMap<String, Sprite> CACHE = new LinkedHashMap<>(64, 0.75f, true);
    /**
     * Only ever incremented, so an id is never reused after its texture is released.
     */
    private static int serial;

    private MaskTextures() {}

    /** Pixels per GUI unit: {@link Ui#guiScale} rounded, at least 1. */
    public static int scale() {
        return Math.max(1, (int) Math.round(Ui.guiScale()));
    }

    /** Layers are stacked in y: layer {@code v} starts at {@code height * v}. */
    public static Sprite get(String key, int width, int height, Supplier<float[][]> variants) {
        Sprite held = CACHE.get(key);
        if (held != null) return held;   // access-order: a get promotes the entry

        // Each layer needs at least width*height alpha values, row-major, in 0..1. For example,
        // 0.5 rounds to alpha 128.
        float[][] layers = variants.get();
        NativeImage image = new NativeImage(NativeImage.Format.RGBA, width, height * layers.length, false);
        for (int v = 0; v < layers.length; v++) {
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int alpha = Math.round(layers[v][y * width + x] * 255f);
                    // RGB is always white, so only the alpha byte carries the mask and tinting
                    // comes from the draw colour.
                    image.setPixelRGBA(x, v * height + y, (alpha << 24) | 0xFFFFFF);
                }
            }
        }
        DynamicTexture texture = new DynamicTexture(image);
        // Linear filtering, no mipmaps.
        texture.setFilter(true, false);
        ResourceLocation id = TensuraInterface.id("dynamic/mask_" + serial++);
        Minecraft.getInstance().getTextureManager().register(id, texture);

        Sprite sprite = new Sprite(id, width, height, layers.length);
        CACHE.put(key, sprite);
        // Entries are added one at a time, so removing a single eldest entry restores the cap.
        if (CACHE.size() > LIMIT) {
            var eldest = CACHE.entrySet().iterator();
            Minecraft.getInstance().getTextureManager().release(eldest.next().getValue().id);
            eldest.remove();
        }
        return sprite;
    }

    /**
     * Draws one layer at its pixel size converted to GUI units.
     *
     * @param layer which stacked variant to draw
     * @param x,y   top-left, GUI units
     */
    public static void draw(GuiGraphics g, Sprite sprite, int layer, float x, float y, int color, float alpha) {
        // Pixel size over the GUI scale. For example, a 48-pixel mask at scale 3 draws 16 units
        // wide.
        draw(g, sprite, layer, x, y, sprite.width / (float) scale(), sprite.height / (float) scale(), color, alpha);
    }

    /** Draws one layer stretched to {@code w} x {@code h}, tinted with {@code color}. */
    public static void draw(GuiGraphics g, Sprite sprite, int layer, float x, float y, float w, float h, int color,
                            float alpha) {
        // Near-invisible draws are skipped before any state changes.
        if (alpha <= 0.002f) return;
        SpriteBatch.flushForImmediate(g);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        g.pose().pushPose();
        g.pose().translate(x, y, 0f);
        // The blit below works in sprite pixels. This scale maps them onto w by h GUI units.
        g.pose().scale(w / sprite.width, h / sprite.height, 1f);
        // The alpha byte of color is ignored. Only the alpha argument is used, capped at 1.
        g.setColor((color >> 16 & 0xFF) / 255f, (color >> 8 & 0xFF) / 255f, (color & 0xFF) / 255f,
                Math.min(1f, alpha));
        try {
            int total = sprite.height * sprite.layers;
            // Layer v starts at v*height in a sheet height*layers tall. For example, with 3 layers
            // of 32, layer 2 starts at v=64 in a 96-pixel sheet.
            g.blit(sprite.id, 0, 0, sprite.width, sprite.height,
                    0f, layer * (float) sprite.height, sprite.width, sprite.height, sprite.width, total);
        } finally {
            // Restored in finally so a failed blit cannot leave the tint, pose or blend state
            // behind.
            g.setColor(1f, 1f, 1f, 1f);
            g.pose().popPose();
            RenderSystem.disableBlend();
        }
    }
}
