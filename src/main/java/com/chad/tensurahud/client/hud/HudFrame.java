/*
 * Keeps the per-frame HUD state shared by the render layers: the sampled player model, the tracked
 * player and a cached screen layout. `tick` samples the player once per client tick. `begin` runs
 * before the HUD layers draw; it resamples if needed, builds a fresh `HudModel` and feeds it to
 * animations, skills and the art view. `layout` hands every layer the same `HudLayout` until a
 * size, scale or deep-bar input changes, and `invalidateLayout` forces a rebuild. A player change
 * is detected through a weak reference and resets the animation state, while `forget` clears all
 * of it.
 */
package com.chad.tensurahud.client.hud;

import com.chad.tensurahud.client.config.InterfaceClientConfig;
import com.chad.tensurahud.client.hud.analysis.AnalysisHud;
import com.chad.tensurahud.client.hud.anim.HudAnimations;
import com.chad.tensurahud.client.hud.layout.HudLayout;
import com.chad.tensurahud.client.hud.layout.HudLayoutProvider;
import com.chad.tensurahud.client.hud.layout.RefinedHudGeometry;
import com.chad.tensurahud.client.hud.layout.SevenWorldLayout;
import com.chad.tensurahud.client.hud.model.HudModel;
import com.chad.tensurahud.client.hud.model.HudModelSampler;
import com.chad.tensurahud.client.hud.skill.HudSkills;
import com.chad.tensurahud.client.hud.tempest.HudPieces;
import com.chad.tensurahud.client.hud.tempest.RefinedHud;
import com.chad.tensurahud.client.hud.tempest.SevenWorldHud;
import com.chad.tensurahud.client.hud.tempest.TempestAnim;
import com.chad.tensurahud.client.hud.tempest.TempestOverlays;
import com.chad.tensurahud.client.hud.view.HudViews;

import java.lang.ref.WeakReference;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Player;

public final class HudFrame {
    /**
     * Replaced on every `begin` call, so readers see the model of the current frame. It starts as,
     * and is reset by `forget` to, `HudModel.EMPTY`.
     */
    private static HudModel model = HudModel.EMPTY;
    /**
     * Held weakly so a discarded player object is not kept alive. `notePlayer` compares it by
     * identity.
     */
    private static WeakReference<Player> lastPlayer = new WeakReference<>(null);

    /**
     * Layout cache and the five values it was built from. The -1 and NaN starting keys never match
     * real input, and a null `cached` also forces the first build.
     */
    private static HudLayout cached;
    private static int cachedWidth = -1;
    private static int cachedHeight = -1;
    private static int cachedGuiScale = -1;
    private static float cachedHudScale = Float.NaN;
    private static boolean cachedDeep;

    /**
     * Window size and GUI scale last passed to `HudMigrations.tierSync`, kept apart from the
     * layout cache keys. Tier sync runs only on window changes, not on HUD scale or deep-bar
     * changes. `forget` sets these back to -1 so the next `begin` syncs again.
     */
    private static int syncedWidth = -1;
    private static int syncedHeight = -1;
    private static int syncedGuiScale = -1;

    private HudFrame() {
    }

    /**
     * Does nothing without a player. `notePlayer` runs before sampling, so a new player's
     * animations are reset before its first sample.
     */
    public static void tick(Minecraft mc) {
        LocalPlayer player = mc.player;
        if (player == null) return;
        notePlayer(player);
        sampleTick(player);
    }

    public static void begin(Minecraft mc) {
        LocalPlayer player = mc.player;

        // Called even when the player is null, so a change from a player to none also counts as a
        // switch and resets animations.
        boolean switched = notePlayer(player);
        long now = Util.getMillis();
        // A tick sample is forced when the player just changed or the sampler reports its tick
        // data stale at `now`, so a frame never builds its model from another player's tick data.
        if (player != null && (switched || HudModelSampler.tickStale(now))) sampleTick(player);
        model = HudModelSampler.sample(mc, player);

        HudAnimations.INSTANCE.update(
                model,
                InterfaceClientConfig.get(InterfaceClientConfig.HUD_LOW_HP_WARNING)
        );

        // The skill frame and the preset change are timed with the model's own timestamp, the same
        // one passed to the art view below.
        if (player != null) {
            HudSkills.frame(player);
            HudAnimations.INSTANCE.notePreset(HudSkills.activePreset(), model.millis);
        }

        HudViews.art().frame(model, model.millis);

        int gw = mc.getWindow().getGuiScaledWidth();
        int gh = mc.getWindow().getGuiScaledHeight();
        // The GUI scale is rounded to an int; a scale of 2.0 gives 2.
        int gs = (int) Math.round(mc.getWindow().getGuiScale());
        // Any change of width, height or scale reruns tier sync, e.g. going from 960x540@2 to
        // 640x360@3. The `layout` call also refreshes the layout cache for the new size.
        if (gw != syncedWidth || gh != syncedHeight || gs != syncedGuiScale) {
            syncedWidth = gw;
            syncedHeight = gh;
            syncedGuiScale = gs;
            HudMigrations.tierSync(layout(gw, gh));
        }
    }

    /**
     * Clears model, player, animation, overlay, sampler and skill state. The layout cache itself
     * is kept.
     */
    public static void forget() {
        AnalysisHud.reset();
        lastPlayer = new WeakReference<>(null);
        model = HudModel.EMPTY;
        HudAnimations.INSTANCE.reset();
        TempestAnim.INSTANCE.reset();
        TempestOverlays.reset();
        HudModelSampler.reset();
        HudSkills.reset();
        syncedWidth = syncedHeight = syncedGuiScale = -1;
    }

    /**
     * Order matters: `refresh` reads the magicule and aura values that
     * `HudModelSampler.sampleTick` just stored.
     */
    private static void sampleTick(Player player) {
        HudModelSampler.sampleTick(player);
        HudSkills.refresh(
                player,
                HudModelSampler.tickMagicule(),
                HudModelSampler.tickAura(),
                Util.getMillis()
        );
    }

    /**
     * Returns true on any identity change, including to or from null. Animation, `TempestAnim` and
     * overlay state are reset before the new player is stored.
     */
    private static boolean notePlayer(Player player) {
        if (player == lastPlayer.get()) return false;
        HudAnimations.INSTANCE.reset();
        TempestAnim.INSTANCE.reset();
        TempestOverlays.reset();
        lastPlayer = new WeakReference<>(player);
        return true;
    }

    public static boolean holdsPlayer() {
        return lastPlayer.get() != null;
    }

    public static HudModel model() {
        return model;
    }

    /**
     * True only when both config options are on and `HudSkills` reports the deep set active.
     */
    public static boolean deepShown() {
        return InterfaceClientConfig.get(InterfaceClientConfig.HUD_SKILL_BAR)
                && InterfaceClientConfig.get(InterfaceClientConfig.HUD_DEEP_BAR)
                && HudSkills.deepActive();
    }

    public static float hudScaleOption() {
        return InterfaceClientConfig.hudScale();
    }

    public static HudLayout layout(GuiGraphics g) {
        return layout(g.guiWidth(), g.guiHeight());
    }

    /**
     * Rebuilds only when width, height, GUI scale, HUD scale or the deep flag differ from the
     * cached keys. The minimap values and style from `HudPieces` are read only at rebuild time, so
     * changes to them need `invalidateLayout`.
     */
    public static HudLayout layout(int gw, int gh) {
        int gs = (int) Math.round(Minecraft.getInstance().getWindow().getGuiScale());
        float hs = hudScaleOption();
        boolean deep = deepShown();
        if (cached == null || gw != cachedWidth || gh != cachedHeight || gs != cachedGuiScale || hs != cachedHudScale || deep != cachedDeep) {
            // The provider receives at least scale 1, while the raw rounded scale is stored as the
            // key.
            cached = HudLayoutProvider.INSTANCE.layout(
                    gw, gh, Math.max(1, gs), hs, deep,
                    HudPieces.minimapScale(), HudPieces.minimapOffX(), HudPieces.minimapOffY()
            );
            // Seven-world and refined styles get the refined geometry pass.
            // `SevenWorldLayout.apply` then runs for every style, with the style passed in.
            if (SevenWorldHud.has(HudPieces.style()) || RefinedHud.has(HudPieces.style())) {
                cached = RefinedHudGeometry.apply(
                        cached, HudPieces.minimapScale(), HudPieces.minimapOffX(), HudPieces.minimapOffY()
                );
            }
            cached = SevenWorldLayout.apply(HudPieces.style(), cached);
            cachedWidth = gw;
            cachedHeight = gh;
            cachedGuiScale = gs;
            cachedHudScale = hs;
            cachedDeep = deep;
        }
        return cached;
    }

    public static void invalidateLayout() {
        cached = null;
    }

    /**
     * Builds a one-line text of layout, model, preset and slot state. It returns "no window"
     * without a window, and the `layout` call may rebuild the cache.
     */
    public static String describe() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.getWindow() == null) return "no window";
        HudLayout l = layout(mc.getWindow().getGuiScaledWidth(), mc.getWindow().getGuiScaledHeight());
        HudModel m = model;
        StringBuilder sb = new StringBuilder();
        sb.append("tier=").append(l.tier())
                .append(' ').append(l.guiWidth()).append('x').append(l.guiHeight())
                .append("@").append(l.guiScale())
                .append(" hudScale=").append(l.hudScale())
                .append(" deep=").append(l.deep())
                .append(" lh=").append(l.stackHeight())
                .append(" chat=H-").append(l.chatBottom())
                .append(" top=H-").append(l.blockTop())
                .append(" analysis=").append(l.right().analysisScale())
                .append('@').append(l.right().analysisX()).append(',').append(l.right().analysisY())
                .append(" minimap=").append(l.minimap().size())
                .append('@').append(l.minimap().x()).append(',').append(l.minimap().y())
                .append(" chatLift=").append(ChatLift.lift());
        sb.append(" | hp=").append(m.hp).append('/').append(m.maxHp)
                .append(" abs=").append(m.absorption)
                .append(" shp=").append(m.shp).append('/').append(m.maxShp)
                .append(" mp=").append(m.magicule).append('/').append(m.maxMagicule)
                .append(" ap=").append(m.aura).append('/').append(m.maxAura)
                .append(" food=").append(m.food)
                .append(" armor=").append(m.armor)
                .append(" air=").append(m.air).append('/').append(m.maxAir)
                .append(" xp=").append(m.xpLevel).append('+').append(m.xpProgress)
                .append(" race=").append(m.raceId)
                .append(" raceCd=").append(m.raceCooldown)
                .append(" dodge=").append(m.dodgeEnabled).append('/').append(m.dodgeCooldown)
                .append(" evoReady=").append(m.evoReady)
                .append(" status=0x").append(Integer.toHexString(m.status))
                .append(" mount=").append(m.hasMount)
                .append(" jump=").append(m.hasJumpMeter)
                .append(" creative=").append(m.creative)
                .append(" canHurt=").append(m.canHurt);
        // The preset index is printed 1-based.
        sb.append(" | preset=").append(HudSkills.activePreset() + 1)
                .append(" deepActive=").append(HudSkills.deepActive());
        // Eight skill slots are printed 1-based, e.g. an empty slot 0 with key label R gives
        // "[1:R:-]". Cooldown, toggle, no-energy and mode tags are appended only when they apply;
        // mode 0 of 3 gives " m1/3".
        for (int i = 0; i < 8; i++) {
            HudSkills.SlotState s = HudSkills.slot(i);
            sb.append(" [").append(i + 1).append(':').append(s.keyLabel).append(':')
                    .append(s.empty ? "-" : String.valueOf(s.skillId))
                    .append(s.onCooldown ? " cd=" + s.cooldownSeconds : "")
                    .append(s.toggled ? " T" : "")
                    .append(s.noEnergy ? " NE" : "")
                    .append(s.modeCount > 1 ? " m" + (s.mode + 1) + "/" + s.modeCount : "")
                    .append(']');
        }
        // Three deep slots follow, printed 0-based and with only key and skill id.
        for (int i = 0; i < 3; i++) {
            HudSkills.SlotState s = HudSkills.deep(i);
            sb.append(" [deep").append(i).append(':').append(s.keyLabel).append(':')
                    .append(s.empty ? "-" : String.valueOf(s.skillId)).append(']');
        }
        return sb.toString();
    }

    /**
     * Always pushes a pose, so every caller must pop it even when the scale is 1. For other scales
     * the HUD's bottom edge is kept on the screen bottom: guiHeight 540, scale 0.8 and hudHeight
     * 540 give a y origin of 108, and 108 + 0.8·540 = 540.
     */
    public static void pushHud(GuiGraphics g, HudLayout layout, boolean topAlign) {
        g.pose().pushPose();
        float s = layout.hudScale();
        if (s != 1.0f) {
            // With `topAlign` the action piece's `c` lands on the screen centre: width 960, scale
            // 0.8 and c 480 give an origin of 96, and 96 + 384 = 480. Otherwise the left edge
            // stays at 0.
            float originX = topAlign ? layout.guiWidth() / 2f - s * layout.action().c() : 0f;
            g.pose().translate(originX, layout.guiHeight() - s * layout.hudHeight(), 0);
            g.pose().scale(s, s, 1.0f);
        }
    }
}
