// Stand-in for FTB Chunks' client: the minimap HUD. renderHud places the map from the client config
// (corner, offsets, scale, proportional to a tenth of the screen width), rebuilds the map texture (the
// stand-in world has no terrain: ground colour and chunk borders, one block per pixel) when the player
// changes chunk or the size changes, binds and filters the map and mask textures, paints the round or
// square map with its border, compass letter and player marker, then the info lines.
package dev.ftb.mods.ftbchunks.client;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

import dev.ftb.mods.ftbchunks.client.map.MapDimension;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.lwjgl.opengl.GL11;

public enum FTBChunksClient {
    INSTANCE;

    /** The info lines the minimap can show, in display order. */
    public static final List<String> INFO_IDS = List.of("ftbchunks:zone", "ftbchunks:player_pos", "ftbchunks:biome",
            "ftbchunks:fps", "ftbchunks:game_time", "ftbchunks:real_time", "ftbchunks:debug");
    private static final ResourceLocation MAP_TEXTURE = ResourceLocation.fromNamespaceAndPath("ftbchunks", "minimap");
    private static final ResourceLocation CIRCLE_MASK = ResourceLocation.fromNamespaceAndPath("ftbchunks", "textures/circle_mask.png");
    private static final ResourceLocation CIRCLE_BORDER = ResourceLocation.fromNamespaceAndPath("ftbchunks", "textures/circle_border.png");
    private static final ResourceLocation SQUARE_BORDER = ResourceLocation.fromNamespaceAndPath("ftbchunks", "textures/square_border.png");
    private static final int GROUND_ABGR = 0xFF356B3A;
    private static final int CHUNK_LINE_ABGR = 0xFF2A552E;
    private static final int BORDER_COLOR = 0xFF202020;

    private List<String> components; // built on first use: the constant exists before the static fields
    private MapDimension lastDimension;
    private int lastChunkX;
    private int lastChunkZ;
    private int mapSize;

    /** Rebuilds the shown info lines from the config's hidden list. */
    public void setupComponents() {
        List<String> hidden = FTBChunksClientConfig.MINIMAP_INFO_HIDDEN.get();
        components = INFO_IDS.stream().filter(id -> !hidden.contains(id)).toList();
    }

    public List<String> getComponents() {
        if (components == null) setupComponents();
        return components;
    }

    public void renderHud(GuiGraphics graphics, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null || mc.options.hideGui || !FTBChunksClientConfig.MINIMAP_ENABLED.get()
                || FTBChunksClientConfig.MINIMAP_VISIBILITY.get() == 0) return;
        int width = graphics.guiWidth();
        int height = graphics.guiHeight();
        double scale = FTBChunksClientConfig.MINIMAP_SCALE.get();
        int size = Math.max(16, (int) ((FTBChunksClientConfig.MINIMAP_PROPORTIONAL.get() ? width / 10.0 : 64) * scale));
        MinimapPosition position = FTBChunksClientConfig.MINIMAP_POSITION.get();
        boolean offsets = FTBChunksClientConfig.MINIMAP_POSITION_OFFSET_CONDITION.get().isApplicable(position);
        int offsetX = offsets ? FTBChunksClientConfig.MINIMAP_OFFSET_X.get() : 0;
        int offsetY = offsets ? FTBChunksClientConfig.MINIMAP_OFFSET_Y.get() : 0;
        int x = position.isRight() ? width - size - 5 - offsetX : 5 + offsetX;
        int y = position.isBottom() ? height - size - 5 - offsetY : 5 + offsetY;

        boolean resized = size != mapSize;
        mapSize = size;
        updateMinimapIfNeeded((int) Math.floor(player.getX()), (int) Math.floor(player.getZ()), MapDimension.getCurrent(), resized);

        boolean square = FTBChunksClientConfig.SQUARE_MINIMAP.get();
        graphics.setColor(1F, 1F, 1F, FTBChunksClientConfig.MINIMAP_VISIBILITY.get() / 255F);
        RenderSystem.setShaderTexture(0, MAP_TEXTURE);
        RenderSystem.texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        RenderSystem.texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        if (square) {
            graphics.blit(MAP_TEXTURE, x, y, 0F, 0F, size, size, size, size);
            graphics.setColor(1F, 1F, 1F, 1F);
            RenderSystem.setShaderTexture(0, SQUARE_BORDER);
            graphics.renderOutline(x - 1, y - 1, size + 2, size + 2, BORDER_COLOR);
        } else {
            RenderSystem.setShaderTexture(0, CIRCLE_MASK);
            disc(graphics, x, y, size);
            graphics.setColor(1F, 1F, 1F, 1F);
            RenderSystem.setShaderTexture(0, CIRCLE_BORDER);
            ring(graphics, x, y, size, BORDER_COLOR);
        }
        int cx = x + size / 2;
        int cy = y + size / 2;
        graphics.fill(cx - 1, cy - 1, cx + 2, cy + 2, 0xFFFFFFFF);

        if (FTBChunksClientConfig.MINIMAP_COMPASS.get()) {
            // North turns with the player unless the map is locked north.
            double angle = FTBChunksClientConfig.MINIMAP_LOCKED_NORTH.get() ? 0 : Math.toRadians(180 - player.getYRot());
            Font font = mc.font;
            Component north = Component.literal("N");
            float nx = cx + (float) Math.sin(angle) * (size / 2f - 5) - font.width(north) / 2f;
            float ny = cy - (float) Math.cos(angle) * (size / 2f - 5) - 4;
            graphics.drawString(font, north.getVisualOrderText(), nx, ny, 0xFFFFFFFF, true);
        }
        drawMinimapComponents(graphics, x, y, size);
    }

    /** Rebuilds the map texture when forced, or when the player is in another chunk or dimension. */
    private void updateMinimapIfNeeded(int blockX, int blockZ, MapDimension dimension, boolean force) {
        int chunkX = blockX >> 4;
        int chunkZ = blockZ >> 4;
        if (!force && dimension == lastDimension && chunkX == lastChunkX && chunkZ == lastChunkZ) return;
        lastDimension = dimension;
        lastChunkX = chunkX;
        lastChunkZ = chunkZ;
        // Centred on the middle of the player's chunk; a line wherever a block coordinate is a chunk edge.
        NativeImage image = new NativeImage(mapSize, mapSize, false);
        int originX = chunkX * 16 + 8 - mapSize / 2;
        int originZ = chunkZ * 16 + 8 - mapSize / 2;
        image.fillRect(0, 0, mapSize, mapSize, GROUND_ABGR);
        for (int i = 0; i < mapSize; i++) {
            if (Math.floorMod(originX + i, 16) == 0) image.fillRect(i, 0, 1, mapSize, CHUNK_LINE_ABGR);
            if (Math.floorMod(originZ + i, 16) == 0) image.fillRect(0, i, mapSize, 1, CHUNK_LINE_ABGR);
        }
        Minecraft.getInstance().getTextureManager().register(MAP_TEXTURE, new DynamicTexture(image));
    }

    // The info lines, centred under the map (above it with text_above_minimap), in the config's font scale.
    private void drawMinimapComponents(GuiGraphics graphics, int x, int y, int size) {
        Font font = Minecraft.getInstance().font;
        LocalPlayer player = Minecraft.getInstance().player;
        List<String> lines = new ArrayList<>();
        for (String id : getComponents()) {
            switch (id) {
                case "ftbchunks:zone" -> lines.add("Wilderness");
                case "ftbchunks:player_pos" -> lines.add((int) Math.floor(player.getX()) + " " + (int) Math.floor(player.getY()) + " " + (int) Math.floor(player.getZ()));
                case "ftbchunks:real_time" -> lines.add(LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm")));
                default -> { } // the stand-in world has no biomes, frame counter, world time or debug data to show
            }
        }
        float fontScale = FTBChunksClientConfig.MINIMAP_FONT_SCALE.get().floatValue();
        float lineHeight = 10 * fontScale;
        float top = FTBChunksClientConfig.TEXT_ABOVE_MINIMAP.get() ? y - 2 - lines.size() * lineHeight : y + size + 2;
        for (int i = 0; i < lines.size(); i++) {
            Component text = Component.literal(lines.get(i));
            graphics.pose().pushPose();
            graphics.pose().translate(x + (size - font.width(text) * fontScale) / 2f, top + i * lineHeight, 0f);
            graphics.pose().scale(fontScale, fontScale, 1f);
            graphics.drawString(font, text.getVisualOrderText(), 0f, 0f, 0xFFFFFFFF, true);
            graphics.pose().popPose();
        }
    }

    // The map texture cut to a disc, one row strip at a time.
    private static void disc(GuiGraphics graphics, int x, int y, int size) {
        float r = size / 2f;
        for (int row = 0; row < size; row++) {
            float dy = row + 0.5f - r;
            int half = Math.round((float) Math.sqrt(Math.max(0, r * r - dy * dy)));
            int left = Math.round(r) - half;
            if (half > 0) graphics.blit(MAP_TEXTURE, x + left, y + row, left, row, 2 * half, 1, size, size);
        }
    }

    // A one-pixel ring just outside the disc.
    private static void ring(GuiGraphics graphics, int x, int y, int size, int color) {
        float outer = size / 2f + 1;
        float inner = size / 2f;
        for (int row = -1; row <= size; row++) {
            float dy = row + 0.5f - size / 2f;
            int o = Math.round((float) Math.sqrt(Math.max(0, outer * outer - dy * dy)));
            int i = Math.round((float) Math.sqrt(Math.max(0, inner * inner - dy * dy)));
            int cx = Math.round(x + size / 2f);
            graphics.fill(cx - o, y + row, cx - i, y + row + 1, color);
            graphics.fill(cx + i, y + row, cx + o, y + row + 1, color);
        }
    }
}
