package com.chad.tensurahud.mixin.client;

import com.chad.tensurahud.client.hud.HudGate;
import com.chad.tensurahud.client.hud.HudHotbar;
import com.chad.tensurahud.client.hud.render.ActionBarRenderer;
import com.chad.tensurahud.client.hud.render.HotbarSlotPainter;
import com.chad.tensurahud.client.ui.TextStyles;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Replaces the vanilla item hotbar with {@link ActionBarRenderer} when it is enabled, and
 * paints single slots for it through {@link HotbarSlotPainter}.
 */
@Mixin(value = Gui.class, remap = false)
public abstract class MixinGuiItemHotbar implements HotbarSlotPainter {

    @Shadow
    protected abstract void renderSlot(GuiGraphics graphics, int x, int y, DeltaTracker dt,
                                       Player player, ItemStack stack, int seed);

    @Shadow
    protected abstract Player getCameraPlayer();

    @Inject(method = "renderItemHotbar(Lnet/minecraft/client/gui/GuiGraphics;Lnet/minecraft/client/DeltaTracker;)V",
            at = @At("HEAD"), cancellable = true, require = 1, remap = false)
    private void tensura_hud$replaceItemHotbar(GuiGraphics graphics, DeltaTracker deltaTracker, CallbackInfo ci) {
        // Both early returns skip cancel(), so vanilla draws its own hotbar when replacement is
        // off or there is no camera player.
        if (!ActionBarRenderer.shouldReplace()) return;
        Player player = getCameraPlayer();
        if (player == null) return;

        // Keep the pose balanced even if painting fails; cancel only after a clean paint.
        graphics.pose().pushPose();
        try {
            ActionBarRenderer.render(graphics, deltaTracker, player, this);
            ci.cancel();
        } catch (RuntimeException e) {
            // Only RuntimeException is caught. Errors still propagate, but the finally block still
            // pops the pose.
            HudGate.fail("action bar", e);
            // the vanilla hotbar renders instead; pose restored by the finally below
        } finally {
            graphics.pose().popPose();
        }
    }

    /** Paints one hotbar slot, drawing its decorations in the HUD's font. */
    @Override
    public void tensura_hud$paintSlot(GuiGraphics graphics, int x, int y, DeltaTracker dt,
                                      Player player, ItemStack stack, int seed) {
        // Runs for every slot, empty or not, and before the font check. HudHotbar gets seed - 1
        // and a size of 16.
        HudHotbar.mark(graphics, seed - 1, x, y, 16);
        Font font = TextStyles.font();
        // This is an identity check against vanilla's font. Only a different HUD font takes the
        // hand-painted path; otherwise vanilla's renderSlot paints the slot.
        if (font != Minecraft.getInstance().font) {
            // Re-create vanilla's slot painting so the decorations use the HUD's font.
            if (stack.isEmpty()) return;

            // Example: pop time 5 with partial tick 0 gives poptime 5 and pop 2. The item is then
            // scaled to 0.5 wide and 1.5 tall. At pop time 0 or below, no scaling is applied.
            float poptime = stack.getPopTime() - dt.getGameTimeDeltaPartialTick(false);
            if (poptime > 0.0F) {
                float pop = 1.0F + poptime / 5.0F;
                graphics.pose().pushPose();
                // Translating to (x + 8, y + 12), scaling, then translating back makes the squash
                // happen around that point instead of the screen origin.
                graphics.pose().translate(x + 8, y + 12, 0.0F);
                graphics.pose().scale(1.0F / pop, (pop + 1.0F) / 2.0F, 1.0F);
                graphics.pose().translate(-(x + 8), -(y + 12), 0.0F);
            }
            graphics.renderItem(player, stack, x, y, seed);
            // Push and pop test the same poptime value, so they stay balanced. Decorations are
            // drawn after the pop, so the count and bar are never scaled.
            if (poptime > 0.0F) graphics.pose().popPose();
            graphics.renderItemDecorations(font, stack, x, y);
            return;
        }
        this.renderSlot(graphics, x, y, dt, player, stack, seed);
    }
}
