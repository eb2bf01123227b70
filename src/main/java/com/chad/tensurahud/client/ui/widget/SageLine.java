package com.chad.tensurahud.client.ui.widget;

import com.chad.tensurahud.client.ui.Draw;
import com.chad.tensurahud.client.ui.Glow;
import com.chad.tensurahud.client.ui.Motion;
import com.chad.tensurahud.client.ui.Palette;
import com.chad.tensurahud.client.ui.Sprites;
import com.chad.tensurahud.client.ui.TextStyles;
import com.chad.tensurahud.client.ui.Ui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.GameNarrator;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;

/**
 * The one line of system context, rendered as a thin bar. It carries ONE line of text at a time, chosen by priority:
 * a transient event message outranks the steady idle line.
 *
 * <h3>The context message outranks the queue</h3>
 * <p>Hovering content posts or clears a CONTEXT message that renders <i>instead of everything else</i>: the queue is
 * paused, not cleared, so hovering out resumes exactly where the line was. Context changes reset the message's shown-at
 * so a fresh tooltip types in like the line just woke, while an UNCHANGED context message keeps its birth.
 *
 * <h3>Typing is presentation, not state</h3>
 * <p>Every line birth types character by character from its shown-at time. The cursor blink keeps ticking after the
 * type finishes.
 */
public final class SageLine {

    /**
     * Strip height in pixels; render draws the strip at this height.
     */
    public static final int HEIGHT = 12;

    /** How long a TRANSIENT event message reads before queued content (and the idle line) may replace it. */
    public static final long SHOW_MS = 6_000L;

    /** The leading tag marking WHO is speaking, so a line never leaves it up to the wording. */
    public enum Prefix {
        NOTICE("tensura_hud.sage.prefix.notice"),
        ANSWER("tensura_hud.sage.prefix.answer"),
        QUESTION("tensura_hud.sage.prefix.question"),
        CONFIRMED("tensura_hud.sage.prefix.confirmed");

        public final String key;

        Prefix(String key) { this.key = key; }

        public Component text() { return Component.translatable(key); }
    }

    /** Higher priority first. The ordinal IS the ranking (declaration order). */
    public enum Priority { EVOLUTION_READY, AWAKENING, REWARDS, LEARNED, TRACKED_PROGRESS, CONTEXT, IDLE }

    /** ONE typed line with its tag and its ranking; cheap value carried through the queue. */
    public record Message(String id, Priority priority, Prefix prefix, Component text) {
    }

    /**
     * Kept sorted by Priority ordinal after every post, so index 0 is always the next line to
     * show.
     */
    private final List<Message> queue = new ArrayList<>();
    @Nullable private Message current;
    /**
     * One shared type-in start for whichever line is visible (context, current or idle). It also
     * starts the SHOW_MS countdown of the current message.
     */
    private long shownAt;
    /**
     * The hover lane: a tooltip speaking in the bar's voice outranks everything, queue included.
     */
    @Nullable private Message context;
    private Component idle = Component.empty();
    /** Cached for a STABLE identity: the idle line must not look like a fresh birth every frame. */
    private Message idleMessage = new Message("idle", Priority.IDLE, Prefix.ANSWER, Component.empty());
    /** Narrate each FRESH line once (so hover chatter is heard once, not on every frame). */
    @Nullable private Message lastNarrated;

    public void post(final Message message) {
        // A queued entry with this id is dropped even when the new one is then discarded below.
        this.queue.removeIf(m -> m.id().equals(message.id())); // supersede by id (the newest wording of the same fact wins)
        // If the same id is already on screen, the new message is dropped and the shown one keeps
        // its wording and shownAt, so it does not retype or restart its timer.
        if (this.current != null && this.current.id().equals(message.id())) {
            return;
        }
        this.queue.add(message);
        // List.sort is stable, so messages of equal priority keep their arrival order.
        this.queue.sort(Comparator.comparingInt(m -> m.priority().ordinal()));
    }

    public void remove(final String id) {
        this.queue.removeIf(m -> m.id().equals(id));
        if (this.current != null && this.current.id().equals(id)) {
            // shownAt is left alone. The next visible() call takes the queue head with a fresh
            // shownAt, or falls back to idle with the old time, so idle shows already typed.
            this.current = null;
        }
    }

    public void clear() {
        this.queue.clear();
        // Context and the idle line survive a clear.
        this.current = null;
    }

    /**
     * Takes the line for a moment: hover content speaks in the bar's own voice, ahead of the queue.
     *
     * @param prefix the tag for the moment ({@link Prefix#ANSWER} for reading something out, {@link Prefix#CONFIRMED} for
     *     a confirmed action)
     */
    public void setContext(final Prefix prefix, final Component text) {
        final Message next = new Message("context", Priority.CONTEXT, prefix, text);
        // Only a text change counts as new. The same text with a different prefix keeps the old
        // message, prefix included.
        if (this.context == null || !this.context.text().equals(text)) {
            this.context = next;
            this.shownAt = Motion.now(); // fresh tooltip wording types in; a steady tooltip keeps its birth
        }
    }

    /** Hands the line back to the queue; the line it returns to types in again. */
    public void clearContext() {
        if (this.context != null) {
            this.context = null;
            // Because shownAt is shared, this also restarts the returning message's SHOW_MS
            // window, not just its type-in.
            this.shownAt = Motion.now();
        }
    }

    public void setIdle(final Component idle) {
        if (!idle.equals(this.idle)) {
            this.idle = idle;
            this.idleMessage = new Message("idle", Priority.IDLE, Prefix.ANSWER, idle);
            // Retype only when idle is what is actually visible. Otherwise the visible line's
            // birth and timer must not move.
            if (this.current == null && this.context == null && this.queue.isEmpty()) {
                this.shownAt = Motion.now(); // the idle line typing in is a line's birth
            }
        }
    }

    /**
     * The line on screen right now (the same pick {@link #render} makes).
     */
    public Message visible() {
        if (this.context != null) {
            return this.context; // attention is here; the queue waits
        }
        final long now = Motion.now();
        // Expiry is lazy: a message only leaves when visible() runs, and never while a context
        // message is set, because the early return skips this check.
        if (this.current != null && now - this.shownAt >= SHOW_MS) {
            this.current = null;
        }
        if (this.current == null && !this.queue.isEmpty()) {
            // Head of the sorted queue, so the highest priority waiting message.
            this.current = this.queue.remove(0);
            this.shownAt = now;
        }
        // Idle has no timeout; it stays until something is queued.
        return this.current != null ? this.current : this.idleMessage;
    }

    /**
     * Last time the line changed (the type-in start).
     */
    public long shownAt() {
        return this.shownAt;
    }

    /**
     * Draws the strip, the gem with its glow, and the typed line.
     */
    public void render(final GuiGraphics graphics, final int x, final int y, final int width) {
        Draw.sprite(graphics, Sprites.Menu.SAGE_STRIP, x, y, width, HEIGHT);
        Glow.AZURE.draw(graphics, x + 9, y + 6, 6f, 0.7f); // faint Sage presence behind the gem
        Draw.sprite(graphics, Sprites.Menu.SAGE_GEM, x + 5, y + 2);
        this.renderText(graphics, x + 16, y + 2, x + width - 6);
    }

    /**
     * Types and renders the current line starting at (x, y) while it still fits before {@code maxRight}.
     */
    public void renderText(final GuiGraphics graphics, final int x, final int y, final int maxRight) {
        this.renderText(graphics, x, y, maxRight, null);
    }

    /**
     * The shown line, optionally with {@code forcedBody} in place of the message text, its body clipped to
     * {@code maxRight} so it never tears out of the panel while it types.
     */
    public void renderText(final GuiGraphics graphics, final int x, final int y, final int maxRight, @Nullable final Component forcedBody) {
        final Font font = TextStyles.font();
        // This branch never calls visible(), so the queue does not advance and nothing is narrated
        // while the line is off.
        if (!Ui.sageLine()) {
            // With the sage line off, only the idle line shows, static.
            Draw.clip(graphics, x, y - 1, maxRight, y + 10);
            TextStyles.draw(graphics, this.idle, x, y, Palette.muted(), false);
            Draw.unclip(graphics);
            return;
        }
        // visible() mutates state (expiry, dequeue), so rendering is what advances the queue.
        final Message revealMessage = this.visible(); // for narration and the prefix
        this.narrate(revealMessage);
        final Component revealBody = forcedBody != null ? forcedBody : revealMessage.text();
        final Component revealPrefix = revealMessage.prefix().text();

        TextStyles.draw(graphics, revealPrefix, x, y, 0xFF8FF3FF, false); // the speaker's tag, always fully shown
        final int bodyX = x + font.width(revealPrefix) + 3;
        final String plain = revealBody.getString();
        // The same 30 and 1200 arguments are used by renderSized and renderSpread so all three
        // type at one pace.
        final int shown = Motion.typed(this.shownAt, plain.length(), 30, 1200);
        final int bodyW = font.width(revealBody);
        // Measures only the typed substring with the body's root style; min keeps that estimate
        // from exceeding the full width.
        final int typedW = shown >= plain.length() ? bodyW : Math.min(bodyW,
                font.width(Component.literal(plain.substring(0, shown)).withStyle(revealBody.getStyle())));
        final int right = Math.min(maxRight, bodyX + typedW);
        if (right > bodyX) {
            // The whole body is drawn and only the clip grows, so typed text never reflows as
            // characters arrive.
            Draw.clip(graphics, bodyX, y - 1, right, y + 10); // the typing edge clips at the typed width
            TextStyles.draw(graphics, revealBody, bodyX, y, 0xFFEFE6CF, false);
            Draw.unclip(graphics);
        }
        // The 4 px cursor, from +1 to +5 past the typed edge, is drawn only when it fits entirely
        // before maxRight.
        if (Motion.blink(530) && bodyX + typedW + 5 <= maxRight) {
            Draw.fill(graphics, bodyX + typedW + 1, y, bodyX + typedW + 5, y + 8, Palette.alpha(0xFF8FF3FF, 0.85f));
        }
    }

    /**
     * Speaks the line aloud, ONCE per line, when the narrator is active.
     */
    private void narrate(final Message msg) {
        // Identity, not equality: setContext and setIdle build a new Message only when text
        // changes, so a steady line is narrated once.
        if (msg == this.lastNarrated) {
            return;
        }
        this.lastNarrated = msg;
        try {
            final GameNarrator narrator = Minecraft.getInstance().getNarrator();
            if (narrator != null && narrator.isActive()) {
                narrator.sayNow(Component.empty().append(msg.prefix().text()).append(" ").append(msg.text()));
            }
        } catch (final RuntimeException ignored) {
            // narration is best-effort; never let it disturb rendering
        }
    }

    /** Types the current line in the given font, scaled down to fit {@code maxWidth}. */
    public void renderSized(final GuiGraphics graphics, final float x, final float y, final float maxWidth,
            final ResourceLocation family, final float alpha) {
        final Message revealMessage = this.visible();
        // visible() still runs when the line is off, so the queue keeps advancing; only narration
        // is skipped.
        if (Ui.sageLine())
            this.narrate(revealMessage);
        final MutableComponent prefix = revealMessage.prefix().text().copy().withStyle(Style.EMPTY.withFont(family));
        final Component body = revealMessage.text().copy().withStyle(Style.EMPTY.withFont(family));
        final float width = fontWidth(prefix) + 6 + fontWidth(body);
        // Only ever shrinks. Example: width 200, maxWidth 150 gives 0.75. Math.max avoids dividing
        // by zero for an empty line.
        final float scale = Math.min(1f, maxWidth / Math.max(1f, width));
        // With the line off, the full text shows at once.
        final int typed = !Ui.sageLine() ? body.getString().length()
                : Motion.typed(this.shownAt, body.getString().length(), 30, 1200);
        final MutableComponent revealBody = Component.literal(body.getString().substring(0, typed))
                .withStyle(body.getStyle());
        graphics.pose().pushPose();
        try {
            graphics.pose().translate(Ui.snap(x), Ui.snap(y), 0f);
            graphics.pose().scale(scale, scale, 1f);
            TextStyles.draw(graphics, prefix, 0f, 0f, Palette.alpha(0xFF8FF3FF, alpha), true);
            final float bodyX = fontWidth(prefix) + 6;
            // Clips horizontally to the typed width; ±64 in scaled local space leaves vertical
            // room for the glyphs.
            Draw.clip(graphics, bodyX, -64f, bodyX + fontWidth(revealBody), 64f);
            TextStyles.draw(graphics, body, bodyX, 0f, Palette.alpha(0xFFD8F6FF, alpha), true);
            Draw.unclip(graphics);
        } finally {
            graphics.pose().popPose();
        }
    }

    /**
     * Types the current line across two segments: the first after the tag at {@code x} within {@code width}, the rest
     * at {@code x2} within {@code width2}, ellipsized if it still does not fit.
     *
     * @param x first line's left edge
     * @param width reveal width for the first line
     * @param x2 second line's left edge
     * @param width2 reveal width for the second line
     * @param baseY line y
     * @param family font
     * @param alpha current appearance alpha
     */
    public void renderSpread(final GuiGraphics graphics, final float x, final float width,
            final float x2, final float width2, final float baseY, final ResourceLocation family, final float alpha) {
        final Message revealMessage = this.visible();
        if (Ui.sageLine())
            this.narrate(revealMessage);
        final Style style = Style.EMPTY.withFont(family);
        final MutableComponent prefix = revealMessage.prefix().text().copy().withStyle(style);
        final String body = revealMessage.text().getString();
        final float baseX = Ui.snap(x);
        final float baseYLocal = Ui.snap(baseY);
        TextStyles.draw(graphics, prefix, baseX, baseYLocal, Palette.alpha(0xFF8FF3FF, alpha), true);
        final float prefixRight = baseX + fontWidth(prefix) + 6;
        final float budgetLeft = width - (prefixRight - baseX);
        int split = body.length();
        // Splits at the last space whose preceding text fits the first segment's budget.
        if (fontWidth(Component.literal(body).withStyle(style)) > budgetLeft) {
            split = 0;
            for (int space = body.indexOf(' '); space >= 0
                    && fontWidth(Component.literal(body.substring(0, space)).withStyle(style)) <= budgetLeft; space = body
                            .indexOf(' ', space + 1)) {
                // If even the first word does not fit, split stays 0 and the whole body moves to
                // the second segment.
                split = space;
            }
        }
        final int typed = !Ui.sageLine() ? body.length() : Motion.typed(this.shownAt, body.length(), 30, 1200);
        final int color = Palette.alpha(0xFFD8F6FF, alpha);
        // The first segment never shows past the split or past the typed count.
        TextStyles.draw(graphics, Component.literal(body.substring(0, Math.min(split, typed))).withStyle(style), prefixRight,
                baseYLocal, color, true);
        if (split >= body.length())
            return;
        // Skips the space at the split; with split 0 there is no space to skip.
        final int start = split == 0 ? 0 : split + 1;
        String trailing = body.substring(start);
        if (fontWidth(Component.literal(trailing).withStyle(style)) > width2) {
            // Trims one character at a time until the text plus an ellipsis fits, always keeping
            // at least one character.
            while (trailing.length() > 1
                    && fontWidth(Component.literal(trailing + "…").withStyle(style)) > width2)
                trailing = trailing.substring(0, trailing.length() - 1);
            trailing = trailing.stripTrailing() + "…";
        }
        // typed counts from the start of the body, so the second segment begins only after typing
        // passes start. The ellipsis counts as a typed character.
        final int trailingTyped = Math.max(0, Math.min(trailing.length(), typed - start));
        if (trailingTyped > 0)
            TextStyles.draw(graphics, Component.literal(
                    trailing.substring(0, trailingTyped)).withStyle(style), Ui.snap(x2), baseYLocal, color, true);
    }

    private static int fontWidth(final Component text) {
        return TextStyles.font().width(text);
    }
}
