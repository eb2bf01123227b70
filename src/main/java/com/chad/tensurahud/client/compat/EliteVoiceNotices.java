/*
 * Reads another mod's voice notice batches through reflection and draws them as a runic notice
 * card. duration estimates how long a batch stays up from its text length and remembers that total
 * for that batch. render rebuilds the prepared card only when its inputs change, then animates it
 * from when the batch was first seen. Static fields hold this single-card cache. On any reflective
 * failure, render returns false so the native notice is kept, and duration returns the given
 * fallback.
 */
package com.chad.tensurahud.client.compat;

import com.chad.tensurahud.TensuraInterface;
import com.chad.tensurahud.client.ui.UiFonts;
import com.chad.tensurahud.client.ui.widget.NoticeMotion;
import com.chad.tensurahud.client.ui.widget.RunicNoticeSkin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Restyles Elite Tensura voice notices through reflection, without compile-time coupling. */
public final class EliteVoiceNotices {
    /**
     * Per-class map of public no-argument methods keyed by name, computed once per class on first
     * lookup.
     */
    private static final ClassValue<Map<String, Method>> METHODS = new ClassValue<>() {
        @Override
        protected Map<String, Method> computeValue(Class<?> type) {
            var methods = new HashMap<String, Method>();
            for (var method : type.getMethods()) if (method.getParameterCount() == 0) methods.put(method.getName(), method);
            return methods;
        }
    };
    /**
     * The inputs the cached content was built from; batch is compared by reference.
     */
    private static Object lastBatch;
    private static int lastWidth;
    private static int lastCount;
    private static int lastScale;
    private static UiFonts.Choice lastChoice;
    /**
     * Makes sure the failure warning is logged only once.
     */
    private static boolean warned;
    private static RunicNoticeSkin.Content content;
    private static long shownAt;
    /**
     * Set by duration, so render uses the same total for the matching batch.
     */
    private static Object timedBatch;
    private static int timedDuration;
    /**
     * Default 700 ms; reread from the other mod's config whenever a new batch starts.
     */
    private static int scrollMs = 700;

    public static int duration(Object batch, int fallback) {
        try {
            int characters = 0;
            var entries = (List<?>)call(batch, "e");
            for (var entry : entries) {
                var text = ((Component)call(entry, "c")).getString();
                // Counts code points, so a surrogate pair counts as one character.
                characters += text.codePointCount(0, text.length());
            }
            int hold = (int)Math.ceil(NoticeMotion.entry(characters) * 1000f);
            // The result is at least hold + 3460 ms. With hold 2000: fallback 3000 gives max(5000,
            // 5460) = 5460, and fallback 4000 gives 6000.
            int duration = Math.max(fallback + hold, hold + 3460);
            timedBatch = batch;
            timedDuration = duration;
            return duration;
        } catch (ReflectiveOperationException | RuntimeException ex) {
            // Any reflection failure or unexpected type returns the fallback and leaves the timed
            // batch unchanged.
            return fallback;
        }
    }

    private static int scrollSetting() {
        try {
            var registry = Class.forName("io.github.manasmods.manascore.config.ConfigRegistry");
            var configs = Class.forName("com.johnadmin.elitetensura.configs.ETVoiceConfig");
            var snapshot = registry.getMethod("getConfig", Class.class).invoke(null, configs);
            var voice = configs.getField("Voice").get(snapshot);
            // Negative configured values clamp to 0; if anything fails, the default 700 is used.
            return Math.max(0, voice.getClass().getField("mergeScrollMs").getInt(voice));
        } catch (ReflectiveOperationException | RuntimeException ex) {
            return 700;
        }
    }

    private EliteVoiceNotices() {
    }

    private static Object call(Object target, String name) throws ReflectiveOperationException {
        // An unknown name yields a null Method, and the resulting NullPointerException is caught
        // by callers as a RuntimeException.
        return METHODS.get(target.getClass()).get(name).invoke(target);
    }

    public static boolean render(GuiGraphics g, Object batch, float y, float gap, int shown, int visible) {
        try {
            int width = g.guiWidth();
            var choice = UiFonts.choice();
            // Rebuild the card when the batch, width, line count, GUI scale or font changes.
            int scale = (int) Minecraft.getInstance().getWindow().getGuiScale();
            // A new batch object rebuilds the card even if its content is equal.
            if (batch != lastBatch || width != lastWidth || shown != lastCount || scale != lastScale
                    || choice != lastChoice) {
                String speaker = (String)call(batch, "d");
                int total = (Integer)call(batch, "a");
                var entries = (List<?>)call(batch, "e");
                var lines = new ArrayList<Component>();
                // Shows the last `shown` entries out of the first `total`. For example, with total
                // 5 and shown 2, entries 3 and 4 are shown. The range never passes entries.size().
                for (int i = Math.max(0, total - shown); i < Math.min(total, entries.size()); i++) {
                    lines.add((Component)call(entries.get(i), "c"));
                }
                content = RunicNoticeSkin.prepare(Component.translatable("tensura_hud.notification.voice").getString(),
                        speaker + (total > 1 ? " (" + total + ")" : ""), lines, true);
                // Only a new batch resets the clock and the scroll speed, so resizing or a font
                // change keeps the animation position.
                if (batch != lastBatch) {
                    shownAt = Util.getMillis();
                    scrollMs = scrollSetting();
                }
                lastBatch = batch;
                lastWidth = width;
                lastCount = shown;
                lastChoice = choice;
                lastScale = scale;
            }
            float age = (Util.getMillis() - shownAt) / 1000f;
            float entry = NoticeMotion.entry(content.characters());
            // If duration last ran for this batch, its millisecond total is used in seconds;
            // otherwise the total is entry + HOLD + OUT.
            float hold = timedBatch == batch ? timedDuration / 1000f : entry + NoticeMotion.HOLD + NoticeMotion.OUT;
            // Scrolling starts only after the entry phase, since the elapsed time is clamped at
            // zero until then.
            float scroll = NoticeMotion.scroll(Math.max(0f, age - entry), shown, visible, scrollMs);
            // Passes the moment the out phase starts: hold minus OUT, but never before entry ends.
            RunicNoticeSkin.world(g, content, age, Math.max(entry, hold - NoticeMotion.OUT), scroll, visible);
            return true;
        } catch (ReflectiveOperationException | RuntimeException ex) {
            if (!warned) {
                warned = true;
                TensuraInterface.LOG.warn("World notice styling unavailable; keeping the native notice", ex);
            }
            // False tells the caller to draw the native notice instead.
            return false;
        }
    }
}
