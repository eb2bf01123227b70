/*
 * Turns vector HUD boards into Minecraft dynamic textures and draws them into the GUI. Fonts and
 * boards load lazily on first use from TrueType resources and a JSON index, giving one Board per
 * style. draw works out a raster resolution from the GUI, pose and element scales, then either
 * lets the style's HudLayers draw animated layers through layer, or draws the group as one texture
 * through single. Textures sit in an access-ordered cache keyed by style, group, layer name and
 * resolution, and are rendered again when the canvas signature for the group and state changes.
 * reload releases every texture and clears all caches so the next draw loads everything again.
 */
package com.chad.tensurahud.client.ui;

import com.chad.tensurahud.TensuraInterface;
import com.chad.tensurahud.client.hud.render.HudText;
import com.chad.tensurahud.client.hud.view.HudStyle;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Font;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import org.joml.Matrix4f;

public final class SvgHudGraphics {
    /**
     * Pairs a board's entry from boards.json, which must hold a "file" member, with the canvas
     * parsed from that file.
     */
    public record Board(JsonObject data, SvgCanvas canvas) {}

    /**
     * Filled by load with only the styles whose key in boards.json matches a HudStyle constant;
     * other styles make board return null.
     */
    private static final Map<HudStyle, Board> BOARDS = new EnumMap<>(HudStyle.class);
    /**
     * Maps font names to AWT fonts; the whole map is handed to every SvgCanvas while it is parsed.
     */
    private static final Map<String, Font> FONTS = new HashMap<>();
    /**
     * Access order is on, so each get moves an entry to the tail and iteration runs from least to
     * most recently used; remember relies on this order when it evicts.
     */
    private static final Map<String, Layer> LAYERS = new LinkedHashMap<>(32, 0.75F, true);
    /**
     * Gives each registered texture a fresh id; reload does not reset it, so new ids never reuse
     * released ones.
     */
    private static int serial;
    private static boolean loaded;

    private SvgHudGraphics() {
    }

    /** Releases every cached texture and forgets the loaded boards, so the next draw loads them again. */
    public static void reload(ResourceManager ignored) {
        // Layers with a null id are empty placeholders and have nothing registered to release.
        for (Layer value : LAYERS.values()) {
            if (value.id != null) {
                Minecraft.getInstance().getTextureManager().release(value.id);
            }
        }
        LAYERS.clear();
        BOARDS.clear();
        FONTS.clear();
        // HudLayers instances were built from the old canvases, so they are dropped and rebuilt on
        // the next draw.
        ANIMATIONS.clear();
        loaded = false;
    }

    private static void load() {
        if (loaded) {
            return;
        }
        // Set before the work starts; the catch block clears it again so a later call retries the
        // whole load.
        loaded = true;
        ResourceManager manager = Minecraft.getInstance().getResourceManager();
        try {
            // Every listed font must open and parse, because one failure aborts the whole load
            // through the outer catch.
            for (String font : new String[]{"cinzel_500", "cinzel_600", "cinzel_700", "baskerville", "baskerville_italic", "roboto", "cormorant"}) {
                try (InputStream stream = manager.open(TensuraInterface.id("font/boards/" + font + ".ttf"))) {
                    FONTS.put(font, Font.createFont(Font.TRUETYPE_FONT, stream));
                }
            }
            JsonObject root;
            try (InputStreamReader reader = new InputStreamReader(manager.open(TensuraInterface.id("hud/boards/boards.json")), StandardCharsets.UTF_8)) {
                root = JsonParser.parseReader(reader).getAsJsonObject();
            }
            for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                HudStyle style;
                try {
                    // Keys that are not HudStyle names are skipped instead of failing the load.
                    style = HudStyle.valueOf(entry.getKey());
                } catch (IllegalArgumentException ignored) {
                    continue;
                }
                JsonObject data = entry.getValue().getAsJsonObject();
                // The file name is resolved under hud/boards/; if "file" is absent, data.get
                // returns null and the load fails with an exception.
                try (InputStream stream = manager.open(TensuraInterface.id("hud/boards/" + data.get("file").getAsString()))) {
                    BOARDS.put(style, new Board(data, new SvgCanvas(stream, FONTS)));
                }
            }
        } catch (Exception exception) {
            loaded = false;
            throw new IllegalStateException("The authored HUD vectors could not be loaded", exception);
        }
    }

    /**
     * Loads on first call and may throw IllegalStateException if loading fails; returns null for a
     * style with no entry.
     */
    public static Board board(HudStyle style) {
        load();
        return BOARDS.get(style);
    }

    public static void draw(GuiGraphics graphics, HudStyle style, String group, SvgCanvas.State state,
                            float x, float y, float scale, float alpha) {
        // Near-invisible draws return before any loading or cache work.
        if (alpha <= 0.002F) {
            return;
        }
        Board board = board(style);
        // A null group means the whole board; a named group the canvas lacks draws nothing.
        if (board == null || group != null && !board.canvas.hasGroup(group)) {
            return;
        }
        // The minimap groups are never drawn here, either on their own or inside another raster.
        if ("Minimap".equals(group) || "minimap-0".equals(group)) {
            return;
        }
        board.canvas.hideGroup(state, "Minimap");
        board.canvas.hideGroup(state, "minimap-0");
        // In pixel mode each native text node is flagged _skipText on the caller's state, and
        // pixelText then draws those nodes with the Minecraft font; the flags stay on the state
        // after this call.
        boolean pixel = UiFonts.choice() == UiFonts.Choice.PIXEL;
        List<SvgCanvas.NativeText> nativeTexts = pixel ? board.canvas.nativeTexts(group, state) : List.of();
        if (pixel) {
            for (SvgCanvas.NativeText text : nativeTexts) {
                state.set(text.node(), "_skipText", "true");
            }
        }

        // Raster resolution: GUI scale times the pose's own scale times the element scale,
        // snapped to 1/1024 so the cache key stays stable.
        Matrix4f matrix = graphics.pose().last().pose();
        // The length of each column of the pose's 2D part gives its axis scale even when the pose
        // is rotated, and the larger one is used; for example GUI scale 2, pose scale 1 and
        // element scale 1.5 give 3.0.
        double composite = Ui.guiScale()
                * Math.max(Math.hypot(matrix.m00(), matrix.m01()), Math.hypot(matrix.m10(), matrix.m11()))
                * scale;
        // Floored at 0.125; for example a composite of 1.3337 gives 1365.7 times 1024, rounded to
        // 1366, so snap becomes 1.333984375.
        double snap = Math.round(Math.max(0.125, composite) * 1024.0) / 1024.0;

        // The system notice is drawn as a single live-text layer covering its whole group.
        if ("System notice".equals(group)) {
            // The supplier computes bounds from the current state, and layer calls it only when
            // the layer is missing or its signature has changed.
            layer(graphics, style, board, group, "/live-text", state,
                    () -> board.canvas.bounds(group, List.of(board.canvas.groupKey(group)), state),
                    x, y, scale, snap, null, alpha);
            if (pixel) {
                pixelText(graphics, nativeTexts, x, y, scale, alpha);
            }
            return;
        }

        // Animated groups draw their own layers; otherwise the group is drawn as one texture.
        HudLayers layers = group == null ? null
                : ANIMATIONS.computeIfAbsent(style, ignored -> new HudLayers(board.canvas, board.data));
        // When layers.draw returns false, the group falls back to a single texture.
        boolean animated = layers != null && layers.draw(group, state, Motion.now(), Motion.reduced(), alpha,
                (layer, sub, bounds, layerTransform, layerAlpha) ->
                        layer(graphics, style, board, group, layer, sub, bounds, x, y, scale, snap,
                                layerTransform, layerAlpha));
        if (!animated) {
            single(graphics, style, board, group, state, x, y, scale, alpha, snap, null);
        }
        if (pixel) {
            pixelText(graphics, nativeTexts, x, y, scale, alpha);
        }
    }

    /** Draws the group (or the whole board when the group is null) as one cached texture. */
    private static void single(GuiGraphics graphics, HudStyle style, Board board, String group,
                               SvgCanvas.State state, float x, float y, float scale, float alpha,
                               double snap, AffineTransform layerTransform) {
        // A null group uses the whole 1600 by 900 board.
        Rectangle2D bounds = group == null
                ? new Rectangle2D.Double(0.0, 0.0, 1600.0, 900.0)
                : board.canvas.bounds(group);
        // Snap the crop to the raster's pixel grid, clamped to the 1600x900 board.
        double left = Math.floor(Math.max(0.0, bounds.getMinX()) * snap) / snap;
        double top = Math.floor(Math.max(0.0, bounds.getMinY()) * snap) / snap;
        double right = Math.ceil(Math.min(1600.0, bounds.getMaxX()) * snap) / snap;
        double bottom = Math.ceil(Math.min(900.0, bounds.getMaxY()) * snap) / snap;
        // A group lying fully outside the board collapses to nothing after clamping and is not
        // drawn.
        if (right <= left || bottom <= top) {
            return;
        }
        // The snap is part of the key, so each resolution gets its own texture; a null group
        // appears as the text null.
        String key = style.name() + "/" + group + "/" + snap;
        Layer layer = LAYERS.get(key);
        if (layer == null) {
            // Example with snap 2: bounds from x 10.3 to 50.2 snap outward to 10.0 and 50.5,
            // giving a texture 81 pixels wide. An existing layer keeps the crop and size it was
            // created with.
            layer = texture(Math.max(1, (int) Math.round((right - left) * snap)), Math.max(1, (int) Math.round((bottom - top) * snap)), new Rectangle2D.Double(left, top, right - left, bottom - top));
            remember(graphics, key, layer);
        }
        // A new layer's signature starts at Integer.MIN_VALUE, so its first use almost always
        // uploads.
        int fingerprint = board.canvas.signature(group, state);
        if (layer.signature != fingerprint) {
            upload(board, group, layer, snap, state);
            layer.signature = fingerprint;
        }
        blit(graphics, layer, x, y, scale, snap, layerTransform, alpha);
    }

    /**
     * A null id and texture mark an empty placeholder; width and height copy the texture's pixel
     * size so blit need not query the image.
     */
    private static final class Layer {
        ResourceLocation id;
        DynamicTexture texture;
        Rectangle2D crop;
        int signature = Integer.MIN_VALUE;
        int width;
        int height;

        Layer(ResourceLocation id, DynamicTexture texture, Rectangle2D crop) {
            this.id = id;
            this.texture = texture;
            this.crop = crop;
            if (texture != null) {
                this.width = texture.getPixels().getWidth();
                this.height = texture.getPixels().getHeight();
            }
        }
    }

    private static final Map<HudStyle, HudLayers> ANIMATIONS = new EnumMap<>(HudStyle.class);

    /**
     * Creates a blank image and registers it under a new id with blur on and mipmaps off; the
     * caller must cache or release it.
     */
    private static Layer texture(int width, int height, Rectangle2D crop) {
        NativeImage image = new NativeImage(width, height, false);
        DynamicTexture texture = new DynamicTexture(image);
        texture.setFilter(true, false);
        ResourceLocation id = TensuraInterface.id("dynamic/hud_svg_" + serial++);
        Minecraft.getInstance().getTextureManager().register(id, texture);
        return new Layer(id, texture, crop);
    }

    private static final int MAX_LAYERS = 1024;

    /**
     * Caches a layer under its key, releasing older scale variants of the same group and layer
     * and, past the limit, the least recently used entry.
     */
    private static void remember(GuiGraphics graphics, String key, Layer layer) {
        // The identity is the key up to and including its last slash, which leaves out the snap;
        // for example A/Bars/live-text/1.5 gives A/Bars/live-text/.
        String identity = key.substring(0, key.lastIndexOf('/') + 1);
        List<String> stale = new ArrayList<>();
        for (String candidate : LAYERS.keySet()) {
            if (candidate.substring(0, candidate.lastIndexOf('/') + 1).equals(identity)) {
                stale.add(candidate);
            }
        }
        // Keep only the most recent existing variant alongside the new one; the rest are released.
        if (stale.size() >= 2) {
            // Queued GUI draws are flushed before the textures they may use are released.
            graphics.flush();
            // Matches are in least-recently-used order, so all but the last are released; with
            // variants 1.0, 1.25 and 1.5, only 1.5 is kept beside the new one.
            for (int i = 0; i <= stale.size() - 2; i++) {
                Layer dead = LAYERS.remove(stale.get(i));
                if (dead.id != null) {
                    Minecraft.getInstance().getTextureManager().release(dead.id);
                }
            }
        }
        LAYERS.put(key, layer);
        // The new key sits at the tail, so the entry removed is the least recently used older one.
        if (LAYERS.size() > MAX_LAYERS) {
            var iterator = LAYERS.entrySet().iterator();
            Map.Entry<String, Layer> eldest = iterator.next();
            if (eldest.getValue().id != null) {
                Minecraft.getInstance().getTextureManager().release(eldest.getValue().id);
            }
            iterator.remove();
        }
    }

    /**
     * Renders the crop at the given scale, then copies it into the texture's existing image; any
     * pixels outside the rendered area become transparent zero.
     */
    private static void upload(Board board, String group, Layer layer, double scale, SvgCanvas.State state) {
        BufferedImage raster = board.canvas.render(group, layer.crop.getX(), layer.crop.getY(), layer.crop.getWidth(), layer.crop.getHeight(), scale, state);
        NativeImage image = layer.texture.getPixels();
        // Assumes the canvas returns an int-backed raster, since the data buffer is cast to
        // DataBufferInt.
        int[] source = ((DataBufferInt) raster.getRaster().getDataBuffer()).getData();
        int sourceWidth = raster.getWidth();
        int sourceHeight = raster.getHeight();
        int copyWidth = Math.min(image.getWidth(), sourceWidth);
        int copyHeight = Math.min(image.getHeight(), sourceHeight);
        for (int py = 0; py < image.getHeight(); py++) {
            for (int px = 0; px < image.getWidth(); px++) {
                int value = px < copyWidth && py < copyHeight ? source[py * sourceWidth + px] : 0;
                // ARGB to ABGR: swap the red and blue channels
                image.setPixelRGBA(px, py, (value & 0xff00ff00) | ((value >> 16) & 0xff) | ((value & 0xff) << 16));
            }
        }
        // The filter is set again after the upload to the GPU.
        layer.texture.upload();
        layer.texture.setFilter(true, false);
    }

    /**
     * The pose goes from screen position, to element scale, to the optional layer transform in
     * board units, to the crop origin, and finally shrinks by 1/snap so an 81-pixel texture at
     * snap 2 covers 40.5 board units.
     */
    private static void blit(GuiGraphics graphics, Layer layer, float x, float y, float scale, double snap, AffineTransform layerTransform, float alpha) {
        // Pending sprite-batch draws are flushed before this immediate draw.
        SpriteBatch.flushForImmediate(graphics);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        graphics.pose().pushPose();
        try {
            graphics.pose().translate(x, y, 0.0F);
            graphics.pose().scale(scale, scale, 1.0F);
            if (layerTransform != null && !layerTransform.isIdentity()) {
                // Apply the layer's animated transform in board space.
                graphics.pose().mulPose(new Matrix4f()
                        .m00((float) layerTransform.getScaleX()).m01((float) layerTransform.getShearY())
                        .m10((float) layerTransform.getShearX()).m11((float) layerTransform.getScaleY())
                        .m30((float) layerTransform.getTranslateX()).m31((float) layerTransform.getTranslateY()));
            }
            graphics.pose().translate((float) layer.crop.getX(), (float) layer.crop.getY(), 0.0F);
            graphics.pose().scale((float) (1.0 / snap), (float) (1.0 / snap), 1.0F);
            graphics.setColor(1.0F, 1.0F, 1.0F, alpha);
            graphics.blit(layer.id, 0, 0, 0.0F, 0.0F, layer.width, layer.height, layer.width, layer.height);
        } finally {
            // Colour, pose and blend are restored in finally so a failed blit does not tint or
            // move later draws.
            graphics.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            graphics.pose().popPose();
            RenderSystem.disableBlend();
        }
    }

    /**
     * Each named layer of a group is cached under its own key. Bounds are recomputed only when the
     * layer is missing or the state signature has changed, and the texture is replaced only when
     * its pixel size changes.
     */
    private static void layer(GuiGraphics graphics, HudStyle style, Board board, String group, String layerName,
                              SvgCanvas.State state, Supplier<Rectangle2D> boundsSource,
                              float x, float y, float scale, double snap,
                              AffineTransform layerTransform, float alpha) {
        String key = style.name() + "/" + group + layerName + "/" + snap;
        Layer layer = LAYERS.get(key);
        int fingerprint = board.canvas.signature(group, state);
        if (layer == null || layer.signature != fingerprint) {
            Rectangle2D bounds = boundsSource.get();
            double left = Math.floor(Math.max(0.0, bounds.getMinX()) * snap) / snap;
            double top = Math.floor(Math.max(0.0, bounds.getMinY()) * snap) / snap;
            double right = Math.ceil(Math.min(1600.0, bounds.getMaxX()) * snap) / snap;
            double bottom = Math.ceil(Math.min(900.0, bounds.getMaxY()) * snap) / snap;
            // Empty bounds leave a cached placeholder with this signature, so later frames skip
            // bounds work until the state changes.
            if (bounds.isEmpty() || right <= left || bottom <= top) {
                if (layer == null) {
                    layer = new Layer(null, null, new Rectangle2D.Double());
                    remember(graphics, key, layer);
                } else if (layer.id != null) {
                    Minecraft.getInstance().getTextureManager().release(layer.id);
                    layer.id = null;
                    layer.texture = null;
                }
                layer.signature = fingerprint;
                return;
            }
            int textureWidth = Math.max(1, (int) Math.round((right - left) * snap));
            int textureHeight = Math.max(1, (int) Math.round((bottom - top) * snap));
            Rectangle2D.Double crop = new Rectangle2D.Double(left, top, right - left, bottom - top);
            // If the size is unchanged, the same texture is reused with the new crop.
            if (layer == null || layer.texture == null || layer.width != textureWidth || layer.height != textureHeight) {
                if (layer != null && layer.id != null) {
                    Minecraft.getInstance().getTextureManager().release(layer.id);
                }
                Layer replacement = texture(textureWidth, textureHeight, crop);
                if (layer == null) {
                    layer = replacement;
                    remember(graphics, key, layer);
                } else {
                    // The cached Layer object stays under its key and keeps its place in the
                    // order; only the texture it points to is swapped, and the replacement itself
                    // is never cached.
                    layer.id = replacement.id;
                    layer.texture = replacement.texture;
                    layer.width = textureWidth;
                    layer.height = textureHeight;
                }
            }
            layer.crop = crop;
            upload(board, group, layer, snap, state);
            layer.signature = fingerprint;
        }
        // Placeholders have no texture and draw nothing.
        if (layer.texture != null) {
            blit(graphics, layer, x, y, scale, snap, layerTransform, alpha);
        }
    }

    /**
     * Draws the texts skipped by the raster with the Minecraft font, placing each glyph by hand so
     * per-run size, spacing and opacity apply.
     */
    private static void pixelText(GuiGraphics graphics, List<SvgCanvas.NativeText> texts, float x, float y, float scale, float alpha) {
        net.minecraft.client.gui.Font font = Minecraft.getInstance().font;
        graphics.pose().pushPose();
        try {
            graphics.pose().translate(x, y, 0.0F);
            graphics.pose().scale(scale, scale, 1.0F);
            for (SvgCanvas.NativeText text : texts) {
                double width = 0.0;
                for (SvgCanvas.NativeRun run : text.runs()) {
                    // Font width is scaled by size/10, plus spacing for each code point; "AB" with
                    // font width 12, size 20 and spacing 1 measures 12 × 2 + 1 × 2 = 26.
                    width += font.width(run.text()) * run.size() / 10.0 + run.spacing() * run.text().codePointCount(0, run.text().length());
                }
                // Only narrows: with maxWidth 20 and width 26 the squeeze is about 0.769, and a
                // maxWidth of zero or less disables it.
                double squeeze = text.maxWidth() > 0.0 ? Math.min(1.0, text.maxWidth() / Math.max(1.0, width)) : 1.0;
                // The start point comes from the anchor: middle starts at -13 for width 26, end
                // starts at -26, and anything else starts at 0.
                double cursor = text.align().equals("middle") ? -width / 2.0 : text.align().equals("end") ? -width : 0.0;
                double[] flat = new double[6];
                text.transform().getMatrix(flat);
                graphics.pose().pushPose();
                try {
                    graphics.pose().mulPose(new Matrix4f().m00((float) flat[0]).m01((float) flat[1]).m10((float) flat[2]).m11((float) flat[3]).m30((float) flat[4]).m31((float) flat[5]));
                    graphics.pose().translate((float) text.x(), (float) text.y(), 0.0F);
                    graphics.pose().scale((float) squeeze, (float) squeeze, 1.0F);
                    float pen = (float) cursor;
                    for (SvgCanvas.NativeRun run : text.runs()) {
                        float runScale = (float) (run.size() / 10.0);
                        // Run opacity is multiplied by the draw's alpha.
                        int color = Palette.alpha(0xFFFFFFFF, (float) run.opacity() * alpha);
                        for (int code : run.text().codePoints().toArray()) {
                            String glyph = new String(Character.toChars(code));
                            graphics.pose().pushPose();
                            try {
                                // With size 20 the run scale is 2, so the glyph is lifted by 14
                                // units.
                                graphics.pose().translate(pen, -7.0F * runScale, 0.0F);
                                graphics.pose().scale(runScale, runScale, 1.0F);
                                HudText.readout(graphics, font, Component.literal(glyph).withStyle(Style.EMPTY.withFont(ResourceLocation.withDefaultNamespace("default"))), 0.0F, 0.0F, color);
                            } finally {
                                graphics.pose().popPose();
                            }
                            // The pen advances by the same amounts used for the width measure, so
                            // the alignment and squeeze stay correct.
                            pen += font.width(glyph) * runScale + (float) run.spacing();
                        }
                    }
                } finally {
                    graphics.pose().popPose();
                }
            }
        } finally {
            graphics.pose().popPose();
        }
    }

    /**
     * The count includes empty placeholder layers.
     */
    public static int cacheSize() {
        return LAYERS.size();
    }
}
