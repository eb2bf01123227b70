package com.chad.tensurahud.mixin.client;

import com.chad.tensurahud.client.hud.tempest.HudStyles;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * The minimap pill's text joins the HUD face: every read of {@code Minecraft#font}
 * inside FTB Chunks' {@code drawMinimapComponents} is redirected to the HUD font,
 * falling back to the vanilla font when the HUD font isn't loaded. With
 * {@code require = 0} the redirect is skipped silently if the method changes.
 */
@Pseudo
@Mixin(targets = "dev.ftb.mods.ftbchunks.client.FTBChunksClient", remap = false)
public abstract class MixinFtbMinimapFont {

    /**
     * GETFIELD limits the redirect to reads of the font field. Other uses of Minecraft inside the
     * method stay untouched.
     */
    @Redirect(method = "drawMinimapComponents", remap = false, require = 0,
            at = @At(value = "FIELD", target = "Lnet/minecraft/client/Minecraft;font:Lnet/minecraft/client/gui/Font;",
                    opcode = Opcodes.GETFIELD))
    private Font tensura_hud$hudFace(Minecraft mc) {
        // The HUD font can be null, so the vanilla font stays as the fallback.
        Font font = HudStyles.hudFont();
        return font != null ? font : mc.font;
    }
}
