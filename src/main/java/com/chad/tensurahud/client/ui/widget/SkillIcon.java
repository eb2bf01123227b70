package com.chad.tensurahud.client.ui.widget;

import com.chad.tensurahud.client.skills.SkillBar;
import com.chad.tensurahud.client.ui.Draw;
import com.chad.tensurahud.client.ui.Sprites;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * The sized skill-image routine: texture-or-fallback, painted through a scale so the
 * source size does not change the displayed size.
 */
public final class SkillIcon {
    private SkillIcon() {
    }

    /** Paints a sized skill image into the CURRENT pose; {@code dim} shows the fallback icon instead. */
    public static void paint(final GuiGraphics graphics,
            @Nullable final ResourceLocation icon, final boolean dim, final float x, final float y, final float w, final float h) {
        // A zero or negative size draws nothing rather than scaling by zero.
        if (w <= 0f || h <= 0f) {
            return;
        }
        // dim, a null icon or a missing texture all show the fallback.
        final ResourceLocation art = dim || icon == null || !Draw.textureExists(icon)
                ? SkillBar.FALLBACK_ICON : icon;
        graphics.pose().pushPose();
        try {
            graphics.pose().translate(x, y, 0f);
            // Source art is treated as 32×32. Example: w=16, h=16 scales by 0.5.
            graphics.pose().scale(w / 32f, h / 32f, 1f);
            // The fallback can be missing too; then the empty slot sprite is drawn.
            if (Draw.textureExists(art)) {
                Draw.texture(graphics, art, 0, 0, 32, 32, 32, 32, 0xFFFFFFFF);
            } else {
                Draw.sprite(graphics, Sprites.Hud.SKILL_SLOT_EMPTY, 0, 0, 32, 32);
            }
        } finally {
            // In finally so the pose stack stays balanced if drawing throws.
            graphics.pose().popPose();
        }
    }
}
