/*
 * Turns skill mastery and learning chat messages into a short HUD notice. offer classifies a
 * translatable message, stores the kind, the skill name and the timestamps in static fields, and
 * calls resolve to find the matching learned skill for its id and icon. render runs each frame: it
 * checks visibility, retries resolution, and then either draws the cached runic banner in the
 * refined style or draws the framed toast with an easing mastery rail. Nothing shows until offer
 * has run, because kind stays null and bumpedAt stays at Long.MIN_VALUE until then.
 */
package com.chad.tensurahud.client.hud.tempest;

import com.chad.tensurahud.client.hud.HudSpace;
import com.chad.tensurahud.client.hud.layout.HudLayout;
import com.chad.tensurahud.client.layout.Rect;
import com.chad.tensurahud.client.skills.SkillBar;
import com.chad.tensurahud.client.ui.Draw;
import com.chad.tensurahud.client.ui.Motion;
import com.chad.tensurahud.client.ui.Palette;
import com.chad.tensurahud.client.ui.TextStyles;
import com.chad.tensurahud.client.ui.UiFonts;
import com.chad.tensurahud.client.ui.widget.AstralSkin;
import com.chad.tensurahud.client.ui.widget.NoticeMotion;
import com.chad.tensurahud.client.ui.widget.RunicNoticeSkin;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.TensuraSkill;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;

/**
 * Mastery and learning announcements shown as a brief toast: a framed panel
 * with the skill's icon, name and a mastery readout that climbs to the current value.
 */
public final class SkillNotice {
    // Lifecycle timings.
    private static final long IN_MS = 160L;
    /**
     * Hold and fade-out are counted from the latest bump, not from the first show, so a classic
     * toast lives 2600 + 380 = 2980 ms after its last offer.
     */
    private static final long HOLD_MS = 2600L;
    private static final long OUT_MS = 380L;
    /**
     * Length of the rim and glow brightening after each bump; SWEEP_MS is the duration of the
     * white pass over the rail.
     */
    private static final long FLASH_MS = 450L;
    private static final long SWEEP_MS = 650L;

    /**
     * Panel height and corner cut in GUI pixels, passed to every AstralSkin frame call.
     */
    private static final int H = 31;
    private static final int CUT = 5;

    /**
     * Each kind's key picks the translation suffixes for the header and banner, and its two ARGB
     * colours feed the glow, rim, header, percentage and rail.
     */
    private enum Kind {
        MASTERY("mastery", -11215884, -4655361),
        LEARNING("learning", -4743937, -1779457),
        MASTERED("mastered", -8330, -2352),       // seal brass
        ACQUIRED("acquired", -8330, -2352);       // seal brass

        final String key;
        final int tint;
        final int bright;

        Kind(String key, int tint, int bright) {
            this.key = key;
            this.tint = tint;
            this.bright = bright;
        }
    }

    @Nullable
    private static Kind kind;
    private static Component name = Component.empty();
    private static String plain = "";
    @Nullable
    private static ResourceLocation skillId;
    @Nullable
    private static ResourceLocation icon;
    /**
     * shownAt starts the entry and banner clocks, and bumpedAt marks the latest offer.
     * Long.MIN_VALUE means no offer has happened yet, which visible treats as hidden.
     */
    private static long shownAt = Long.MIN_VALUE;
    private static long bumpedAt = Long.MIN_VALUE;
    /**
     * resolvedAt throttles the resolve retry in render. lastFrame gives the frame delta for the
     * rail easing.
     */
    private static long resolvedAt;
    private static long lastFrame;
    // Cached runic banner content, rebuilt when the text or font changes.
    private static RunicNoticeSkin.Content runic;
    private static String runicKey = "";
    private static UiFonts.Choice runicFont;
    private static float fraction = -1.0F; // -1 = no skill to read a mastery from

    private SkillNotice() {
    }

    private static boolean visible(long now) {
        if (kind == null || bumpedAt == Long.MIN_VALUE) {
            return false;
        }
        // The refined style uses the runic banner's own lifetime (typing + exit).
        if (RefinedHud.has(HudPieces.style())) {
            // The banner text is counted in code points so that surrogate pairs count as one typed
            // character. The bump offset in seconds lets a repeat stretch the banner's life.
            String body = Component.translatable("tensura_hud.hud.refined_notice." + kind.key, plain).getString();
            float exit = NoticeMotion.skillExit(body.codePointCount(0, body.length()), (bumpedAt - shownAt) / 1000F);
            // The banner stays visible until 0.86 s past the exit time that NoticeMotion reports.
            return (now - shownAt) / 1000F < exit + 0.86F;
        }
        // In the classic style only time since the last bump matters. For example, 2500 ms after a
        // bump it is still visible, and at 2980 ms it is gone.
        return now - bumpedAt < HOLD_MS + OUT_MS;
    }

    /**
     * Returns true only when the key is one of the four skill messages and carries at least one
     * argument; the first argument is taken as the skill name.
     */
    public static boolean offer(TranslatableContents contents) {
        Kind announce = switch (contents.getKey()) {
            case "tensura.skill.mastery.point_added" -> Kind.MASTERY;
            case "tensura.skill.learn_points.added" -> Kind.LEARNING;
            case "tensura.skill.mastery" -> Kind.MASTERED;
            case "tensura.skill.acquire_learning" -> Kind.ACQUIRED;
            default -> null;
        };
        if (announce == null || contents.getArgs().length < 1) {
            return false;
        }
        Object arg = contents.getArgs()[0];
        // A non-Component argument is turned into text with String.valueOf, so a null argument
        // becomes the text "null".
        Component skill = arg instanceof Component component ? component : Component.literal(String.valueOf(arg));
        String name = skill.getString().trim();
        // Strip surrounding brackets from the skill name.
        if (name.length() > 2 && name.charAt(0) == '[' && name.charAt(name.length() - 1) == ']') {
            name = name.substring(1, name.length() - 1);
        }

        long now = Util.getMillis();
        // A toast counts as the same only while it is still visible and both the trimmed name and
        // the kind match.
        boolean sameToast = visible(now) && name.equals(SkillNotice.plain) && announce == kind;
        if (!sameToast) {
            // A new skill or kind restarts the toast; repeats of the live one only
            // extend it, so the readout climbs instead of replaying the rise.
            boolean replacing = visible(now) && !RefinedHud.has(HudPieces.style());
            // In the classic style, backdating by IN_MS makes the entry value 1 on the first
            // frame, so a replacement swaps content without replaying the rise. The refined style
            // restarts its banner clock at now.
            shownAt = replacing ? now - IN_MS : now;
            // -1 forces the rail to snap to its entry value on the next frame instead of easing
            // from the old skill's value.
            fraction = -1.0F;
            SkillNotice.plain = name;
            SkillNotice.name = Component.literal(name);
            resolve(now);
        }
        // Runs for repeats too, so every accepted offer pushes bumpedAt forward and restarts the
        // flash and sweep.
        kind = announce;
        bumpedAt = now;
        return true;
    }

    /** Matches the live skill by plain name so the toast can wear its icon and read its mastery. */
    private static void resolve(long now) {
        resolvedAt = now;
        // Clearing first means that a failed or unmatched lookup leaves the toast with no icon and
        // no mastery. The first learned skill whose display name or coloured name string equals
        // plain wins.
        skillId = null;
        icon = null;
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return;
        }
        try {
            for (ManasSkillInstance instance : SkillAPI.getSkillsFrom(player).getLearnedSkills()) {
                ManasSkill skill = instance.getSkill();
                Component display = instance.getDisplayName();
                Component tensura = skill instanceof TensuraSkill tensuraSkill ? tensuraSkill.getColoredName() : null;
                if ((display != null && plain.equals(display.getString()))
                        || (tensura != null && plain.equals(tensura.getString()))) {
                    skillId = instance.getSkillId();
                    icon = SkillBar.icon(skill);
                    // Prefer the colored name when there is one.
                    name = tensura != null ? tensura : display;
                    return;
                }
            }
        } catch (RuntimeException | LinkageError ignored) {
            // Skill data unavailable: keep the toast without icon or mastery.
        }
    }

    /**
     * Finished kinds always read full. Otherwise the value is the current mastery fraction of the
     * resolved skill, or -1 when there is no skill, no player, or the lookup throws.
     */
    private static float target() {
        if (kind == Kind.MASTERED || kind == Kind.ACQUIRED) {
            return 1F;
        }
        LocalPlayer player = Minecraft.getInstance().player;
        if (skillId == null || player == null) {
            return -1F;
        }
        try {
            return SkillAPI.getSkillsFrom(player).getSkill(skillId)
                    .map(i -> (float) SkillBar.masteryFraction(
                            i.getSkill(), i.getMastery(), i.getMaxMastery()))
                    .orElse(-1F);
        } catch (RuntimeException | LinkageError ignored) {
            return -1F;
        }
    }

    /**
     * Multiplies the alpha byte by the clamped factor but never goes below 4. For example, 0xFF at
     * 0.5 gives 128, and any factor of 0 gives 4.
     */
    private static int scaledAlpha(int argb, float alpha) {
        int a = Math.max(4, Math.round(((argb >>> 24) & 0xFF) * Motion.clamp01(alpha)));
        return (a << 24) | (argb & 0xFFFFFF);
    }

    public static void render(GuiGraphics graphics, HudLayout layout) {
        long now = Util.getMillis();
        Kind current = kind;
        if (current == null || !visible(now)) {
            return;
        }
        // Retries at most once every 300 ms while no skill id is known.
        if (skillId == null && now - resolvedAt > 300) {
            resolve(now); // the skill may have registered after the first attempt
        }

        // The refined style draws the runic banner instead of the toast.
        if (RefinedHud.has(HudPieces.style())) {
            String line1 = Component.translatable("tensura_hud.hud.refined_notice." + current.key, plain).getString();
            String prefix = Component.translatable(current == Kind.MASTERED
                    ? "tensura_hud.sage.prefix.confirmed" : "tensura_hud.sage.prefix.notice").getString();
            // The prefix and line joined together form the cache key, so the banner is prepared
            // again only when either text or the font choice changes.
            String key = prefix + "\n" + line1;
            // A HUD-font change also invalidates the cached banner.
            var set = UiFonts.choice();
            if (runic == null || !runicKey.equals(key) || runicFont != set) {
                runic = RunicNoticeSkin.prepare(
                        Component.translatable("tensura_hud.notification.voice").getString(),
                        prefix, List.of(Component.literal(line1)), false);
                runicKey = key;
                runicFont = set;
            }
            // The same exit formula as in visible, but it uses the prepared banner's character
            // count.
            float exit = NoticeMotion.skillExit(runic.characters(), (bumpedAt - shownAt) / 1000F);
            RunicNoticeSkin.skill(graphics, layout, runic, (now - shownAt) / 1000F, exit);
            return;
        }

        boolean reduced = Motion.reduced();
        long sinceBump = now - bumpedAt;
        // in ramps from 0 to 1 over 160 ms from shownAt. fade is the lower of that and the out
        // ramp: at 2790 ms after a bump, (2790 − 2600) / 380 = 0.5, so fade is 0.5.
        float in = Motion.clamp01((now - shownAt) / (float) IN_MS);
        float fade = Math.min(in, sinceBump <= HOLD_MS ? 1F
                : 1F - Motion.clamp01((sinceBump - HOLD_MS) / (float) OUT_MS));
        if (fade <= 0.01F) {
            return;
        }

        // The readout eases toward the real mastery; the first frame snaps.
        float target = target();
        // The delta is clamped to between 0 and 100 ms so that a stall or a clock step cannot make
        // the rail jump.
        float frameDt = Math.min(100F, Math.max(0F, now - lastFrame));
        lastFrame = now;
        if (target < 0F) {
            fraction = -1F;
        } else if (fraction < 0F || reduced) {
            // A negative fraction means a fresh toast. With reduced motion the rail sits at the
            // target; otherwise it starts 5 points lower, for example at 0.68 for a target of
            // 0.73.
            fraction = reduced ? target : Math.max(0F, target - 0.05F); // entry climb from 5% below
        } else {
            // An exponential approach with a 160 ms time constant. A 16 ms frame closes about 9.5%
            // of the remaining gap, because 1 − e^−0.1 ≈ 0.095.
            fraction += (target - fraction) * (1F - (float) Math.exp(-frameDt / 160D));
        }

        String header = Component.translatable("tensura_hud.hud.notice." + current.key).getString();
        // The label shows the real target while the rail is still climbing, so 0.734 reads "73%".
        // An unknown mastery shows no label and reserves no width.
        String percent = target >= 0F ? Math.round(target * 100F) + "%" : "";

        int headerW = TextStyles.miniWidth(header);
        int nameW = TextStyles.width(name);
        int percentW = percent.isEmpty() ? 0 : TextStyles.width(percent) + 8;
        int textL = icon != null ? 30 : 9;
        // The content width is clamped to a floor of 136 and a cap of the smaller of 264 and the
        // HUD width minus 16. The floor wins on narrow screens. For example, with an icon, a name
        // of 80, a header of 40 and a percent of 30: 30 + 80 + 30 + 10 = 150.
        int width = Math.max(136, Math.min(Math.min(264, layout.hudWidth() - 16),
                textL + Math.max(nameW, headerW + 4) + percentW + 10));

        // Sits above the action stack unless the action piece has been moved in a fitting style.
        boolean overStack = !(HudStyles.fits(HudPieces.style(), layout)
                && (HudPieces.dx(HudPieces.Piece.ACTION) != 0 || HudPieces.dy(HudPieces.Piece.ACTION) != 0));
        int x = (layout.hudWidth() - width) / 2;
        // Over the stack the panel bottom sits 14 pixels above the stack height; otherwise it sits
        // at a fixed 46 from the bottom.
        int baseline = layout.hudHeight() - (overStack ? 14 + layout.stackHeight() : 46);
        // The panel starts 8 pixels low and eases up to its place as in reaches 1.
        int liftPx = reduced ? 0 : Math.round((1F - Motion.out(in)) * 8F);
        // The requested rect is padded by 12 on every side so that the glow is included when
        // placeHud checks for room around the ledger; the padding is removed again after
        // placement.
        Rect slot = HudSpace.placeHud(layout, new Rect(x - 12, baseline - H - 12 + liftPx, width + 24, H + 24),
                TempestOverlays.ledgerBounds(layout));
        if (slot.isEmpty()) {
            return; // no open room this frame — stand down rather than cover the ledger
        }
        x = slot.x() + 12;
        int y = slot.y() + 12;

        // Frame: glow and rim flash brighter right after a bump.
        float flash = reduced ? 0F : 1F - Motion.clamp01(sinceBump / (float) FLASH_MS);
        float frameScale = fade;
        AstralSkin.glow(graphics, x, y, width, H, CUT, 6F + 5F * flash, Palette.alpha(current.tint, (0.3F + 0.45F * flash) * frameScale));
        AstralSkin.face(graphics, x, y, width, H, CUT, Palette.alpha(-234680290, frameScale));
        AstralSkin.rim(graphics, x, y, width, H, CUT, 0.7F + 0.5F * flash, Palette.alpha(Palette.mix(current.tint, current.bright, flash), frameScale));
        AstralSkin.line(graphics, x + 2, y + 10, x + 10, y + 2, 0.8F, Palette.alpha(current.bright, frameScale));
        AstralSkin.line(graphics, x + width - 10, y + H - 2, x + width - 2, y + H - 10, 0.8F, Palette.alpha(current.bright, frameScale));
        Draw.endGeom(graphics);

        if (icon != null) {
            int iconX = x + 7;
            int iconY = y + 6;
            // A 20-pixel backing and a 22-pixel outline frame the 18-pixel icon, which is drawn
            // from a 32×32 texture.
            Draw.fill(graphics, iconX - 1, iconY - 1, iconX + 19, iconY + 19, Palette.alpha(-16644081, fade));
            Draw.outline(graphics, iconX - 2, iconY - 2, 22F, 22F, 0.6F,
                    Palette.alpha(current.tint, 0.85F * fade));
            Draw.texture(graphics, icon, iconX, iconY, 18, 18, 32, 32, Palette.alpha(0xFFFFFFFF, fade));
        }

        int textX = x + textL;
        int right = x + width - 8;
        // Header / name, with the mastery percentage holding the corner.
        TextStyles.mini(graphics, header, textX, y + 5, scaledAlpha(current.tint, fade));
        // The name is clipped short of the percentage's reserved width so that it never runs under
        // the corner label.
        TextStyles.clipped(graphics, name, textX, y + 11, right - textX - percentW, scaledAlpha(-1055025, fade), true);
        if (!percent.isEmpty()) {
            TextStyles.right(graphics, Component.literal(percent), right, y + 11, scaledAlpha(current.bright, fade), true);
        }

        // Thin readout rail: track, climbing fill with a hot shoulder, leading edge.
        if (fraction >= 0F) {
            float barY = y + H - 8;
            // The fill end is placed along the text span by the eased fraction, clamped to the 0
            // to 1 range.
            float tail = textX + (right - textX) * Motion.clamp01(fraction);
            Draw.fill(graphics, textX - 0.5F, barY - 0.5F, right + 0.5F, barY + 3.5F, Palette.alpha(-14990761, fade));
            Draw.fill(graphics, textX, barY, right, barY + 3F, Palette.alpha(-16511721, fade));
            Draw.hGradient(graphics, textX, barY, tail, barY + 3F,
                    Palette.alpha(Palette.mix(current.tint, -16110524, 0.5F), fade),
                    Palette.alpha(current.tint, fade));
            Draw.fill(graphics, textX, barY, tail, barY + 1F, Palette.alpha(current.bright, 0.55F * fade));
            // The bright leading edge appears only once the fill is more than a pixel wide.
            if (tail > textX + 1) {
                Draw.fill(graphics, tail - 1F, barY - 1F, tail + 1F, barY + 4F, Palette.alpha(0xFFFFFFFF, 0.9F * fade));
            }
            // A single white sweep over the rail marks the bump.
            if (!reduced && sinceBump < SWEEP_MS && tail > textX + 2) {
                // The sweep runs eased from the rail's start to the fill end over 650 ms, drawn as
                // a 16-pixel gradient that fades in from transparent behind it.
                float sweep = textX + (tail - textX) * Motion.out(sinceBump / (float) SWEEP_MS);
                Draw.hGradient(graphics, Math.max(textX, sweep - 16F), barY, sweep, barY + 3F,
                        0x00FFFFFF, Palette.alpha(-637534209, fade));
            }
        }
    }
}
