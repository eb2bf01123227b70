package com.chad.tensurahud.mixin.client;

import com.chad.tensurahud.client.compat.journeymap.JourneyMapMinimap;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

/**
 * Applies the Tensura HUD minimap transform (x, y, scale) when JourneyMap is present; the map
 * is not drawn while the scale is not positive.
 */
@Pseudo
@Mixin(targets = "journeymap.client.ui.minimap.MiniMap", remap = false)
public abstract class MixinJourneyMapPlacement {

    @WrapMethod(method = "drawMap(Lnet/minecraft/client/gui/GuiGraphics;)V", require = 1, remap = false)
    private void tensura_hud$placeMap(GuiGraphics graphics, Operation<Void> original) {
        // The array is read as [x, y, scale], so it must have at least three entries.
        float[] transform = JourneyMapMinimap.transform();
        // With a scale of zero or less, drawMap is never called, so JourneyMap draws nothing this
        // frame.
        if (transform[2] <= 0F) {
            return;
        }

        graphics.pose().pushPose();
        // The finally block pops the pose even when JourneyMap's drawing throws.
        try {
            graphics.pose().translate(transform[0], transform[1], 0F);
            graphics.pose().scale(transform[2], transform[2], 1F);
            original.call(graphics);
        } finally {
            graphics.pose().popPose();
        }
    }
}
