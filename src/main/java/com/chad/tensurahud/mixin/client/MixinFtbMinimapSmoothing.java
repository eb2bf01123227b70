package com.chad.tensurahud.mixin.client;

import com.chad.tensurahud.client.hud.HudGate;
import com.chad.tensurahud.client.hud.layout.RefinedHudGeometry;
import com.chad.tensurahud.client.hud.tempest.HudPieces;
import com.chad.tensurahud.client.ui.MaskTextures;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

import org.lwjgl.opengl.GL11;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Smooths FTB Chunks' minimap while the HUD is active: the minimap update is forced,
 * the terrain texture is sampled with linear filtering, and the circle mask and
 * border are swapped for antialiased coverage textures generated at the minimap's
 * on-screen pixel size. Each redirect uses {@code require = 0}, so if FTB Chunks
 * restructures the method the map simply keeps its own behaviour.
 */
@Pseudo
@Mixin(targets = "dev.ftb.mods.ftbchunks.client.FTBChunksClient", remap = false)
public abstract class MixinFtbMinimapSmoothing {

    /** Forces the last argument of {@code updateMinimapIfNeeded} on while the HUD is active. */
    @ModifyArg(method = "renderHud", remap = false, require = 0,
            at = @At(value = "INVOKE",
                    target = "Ldev/ftb/mods/ftbchunks/client/FTBChunksClient;updateMinimapIfNeeded(IILdev/ftb/mods/ftbchunks/client/map/MapDimension;Z)V"),
            index = 3)
    private boolean tensura_hud$smoothUpload(boolean needed) {
        // The OR only ever forces the update on. A true from FTB Chunks is never turned off.
        return active() || needed;
    }

    /** Turns FTB Chunks' min/mag filter settings into linear filtering while the HUD is active. */
    @Redirect(method = "renderHud", remap = false, require = 0,
            at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/systems/RenderSystem;texParameter(III)V"))
    private void tensura_hud$terrainFilter(int target, int pname, int param) {
        // Only min and mag filter values change. Wrap and other parameters keep FTB Chunks'
        // values.
        if (active() && (pname == GL11.GL_TEXTURE_MIN_FILTER || pname == GL11.GL_TEXTURE_MAG_FILTER)) {
            param = GL11.GL_LINEAR;
        }
        RenderSystem.texParameter(target, pname, param);
    }

    /**
     * Replaces FTB Chunks' {@code circle_mask.png} and {@code circle_border.png} with
     * coverage textures generated (and cached) per on-screen pixel size, so their edges
     * antialias in screen space instead of being a rescaled small image.
     */
    @Redirect(method = "renderHud", remap = false, require = 0,
            at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/systems/RenderSystem;setShaderTexture(ILnet/minecraft/resources/ResourceLocation;)V"))
    private void tensura_hud$circle(int slot, ResourceLocation texture) {
        // Any other texture, or any call while the HUD is inactive, binds FTB Chunks' texture
        // unchanged.
        if (active()
                && texture.getNamespace().equals("ftbchunks")
                && (texture.getPath().equals("textures/circle_mask.png")
                        || texture.getPath().equals("textures/circle_border.png"))) {
            // Mask: full inside the radius, falling off over about a pixel at the edge.
            // Border: a thin ring centered on the radius.
            boolean border = texture.getPath().endsWith("border.png");
            Window window = Minecraft.getInstance().getWindow();
            int size = RefinedHudGeometry.size(window.getGuiScaledWidth(),
                    window.getGuiScaledHeight(), HudPieces.minimapScale());
            // The diameter is in physical pixels, never below 32. For example, size 60 at gui
            // scale 3 gives 180.
            int diameter = Math.max(32, Math.round(size * (float) window.getGuiScale()));
            // The radius sits just under half the diameter. At 180 it is about 89.12, so the mask
            // fades to zero by 89.62, before the texture edge at 90.
            float radius = diameter * 0.4951172f;
            float center = diameter / 2f;
            // The cache key holds the kind and the diameter, for example
            // "minimap/circle/true/180". Each kind and size is generated only once.
            texture = MaskTextures.get("minimap/circle/" + border + "/" + diameter, diameter, diameter,
                    () -> {
                        float[] coverage = new float[diameter * diameter];
                        for (int y = 0; y < diameter; y++) {
                            for (int x = 0; x < diameter; x++) {
                                // Distance is measured from pixel centres.
                                float d = (float) Math.hypot(x + 0.5f - center, y + 0.5f - center);
                                // For the mask, coverage is 1 up to radius - 0.5 and 0 from radius
                                // + 0.5, linear between. For the border, it is 1 within 0.25 of
                                // the radius and 0 at 1.25 away.
                                coverage[y * diameter + x] = Math.max(0f, Math.min(1f,
                                        border ? 1.25f - Math.abs(d - radius) : radius + 0.5f - d));
                            }
                        }
                        return new float[][] { coverage };
                    }).id();
        }
        RenderSystem.setShaderTexture(slot, texture);
    }

    private static boolean active() {
        return HudGate.active();
    }
}
