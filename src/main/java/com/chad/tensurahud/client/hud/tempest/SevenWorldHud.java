/*
 * Draws the HUD styles whose boards carry a "sevenWorld" meta block, painting the vitals, status,
 * item-bar and skill-bar pieces from shared SVG art plus procedural overlays. Each public draw
 * call solves piece geometry through SevenWorldLayout and builds a text-valued SvgCanvas.State
 * from the HudModel, the player and client config. It then paints each piece between a HudPieces
 * begin or push and a HudPieces.end inside finally. Every local pose push is likewise popped in
 * finally. pieceBounds repeats the same geometry to report hit rectangles, and the static peak
 * fields carry race and dodge cooldown maxima from one frame to the next.
 */
package com.chad.tensurahud.client.hud.tempest;

import com.chad.tensurahud.client.config.InterfaceClientConfig;
import com.chad.tensurahud.client.hud.HudHotbar;
import com.chad.tensurahud.client.hud.layout.HudLayout;
import com.chad.tensurahud.client.hud.layout.SevenWorldLayout;
import com.chad.tensurahud.client.hud.model.HudModel;
import com.chad.tensurahud.client.hud.model.StatusFlags;
import com.chad.tensurahud.client.hud.render.GuiShapes;
import com.chad.tensurahud.client.hud.render.HotbarSlotPainter;
import com.chad.tensurahud.client.hud.skill.HudSkills;
import com.chad.tensurahud.client.hud.view.HudStyle;
import com.chad.tensurahud.client.layout.Rect;
import com.chad.tensurahud.client.ui.Motion;
import com.chad.tensurahud.client.ui.RaceIcons;
import com.chad.tensurahud.client.ui.SvgCanvas;
import com.chad.tensurahud.client.ui.SvgHudGraphics;
import com.chad.tensurahud.client.ui.TextStyles;
import com.chad.tensurahud.client.ui.widget.SkillAnchors;
import com.chad.tensurahud.client.ui.widget.SkillIcon;
import com.chad.tensurahud.client.ui.widget.SkillModeMarkers;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.AttackIndicatorStatus;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/**
 * Renders the "seven worlds" Tensura HUD styles. Every number lives in each
 * board's "sevenWorld" meta; piece geometry comes from SevenWorldLayout.
 */
public final class SevenWorldHud {

    private SevenWorldHud() {
    }



    /**
     * Delegates to the layout, which decides which styles this renderer handles.
     */
    public static boolean has(HudStyle style) {
        return SevenWorldLayout.has(style);
    }

    /**
     * Looked up again on every call; the state builder, the art helper and the socket painter each
     * read the "slots" array or "parts" object from this block.
     */
    private static JsonObject meta(HudStyle style) {
        return SvgHudGraphics.board(style).data().getAsJsonObject("sevenWorld");
    }

    /**
     * Solves piece geometry for the current HUD size and GUI scale; deep switches the skill basket
     * to its deep variant, which can change the solved skills part.
     */
    private static SevenWorldLayout.Layout layout(HudStyle style, HudLayout layout, boolean deep) {
        return SevenWorldLayout.layout(style, layout.hudWidth(), layout.hudHeight(), layout.guiScale(), deep);
    }

    // --- state (every value travels as text) ------------------------------

    private static SvgCanvas.State state(HudStyle style, HudModel model, Player player) {
        // Model values come first, so the keys put below replace any model value that uses the
        // same name.
        Map<String, String> values = SevenWorldState.values(model);
        // The active preset is zero-based and shown one-based, so preset 0 is written as "1".
        int preset = HudSkills.activePreset() + 1;
        values.put("preset", Integer.toString(preset));
        // The hotbar index 0–8 is written as 1–9; with no player the value is "1".
        values.put("selectedNumber", Integer.toString((player == null ? 0 : player.getInventory().selected) + 1));
        if (style == HudStyle.EVERBLOOM) {
            // The wave is a sine scaled by ten, rounded to an integer, then halved, so it moves in
            // half steps between -5 and 5; a sine of 0.73 gives 7.3, rounds to 7 and is written as
            // "3.5". Reduced motion pins it to "0".
            values.put("lotusWave", Motion.reduced() ? "0"
                    : Double.toString(Math.rint(Math.sin(Motion.seconds() * 2.1) * 10.0) / 2.0));
        }
        // Blank when there is no player, the main hand is empty, or another overlay suppresses the
        // item name.
        values.put("itemName", player == null || player.getMainHandItem().isEmpty() || TempestOverlays.suppressItemName()
                ? "" : player.getMainHandItem().getHoverName().getString());
        // keycap labels, blank when keycaps are turned off
        boolean keycaps = InterfaceClientConfig.get(InterfaceClientConfig.HUD_KEYCAPS);
        // Eight regular key labels (key0 to key7) and three deep key labels are written, so the
        // board can reference each one even when keycaps leave it blank.
        for (int i = 0; i < 8; i++) {
            values.put("key" + i, keycaps ? HudSkills.slot(i).keyLabel : "");
        }
        for (int i = 0; i < 3; i++) {
            values.put("deepKey" + i, keycaps ? HudSkills.deep(i).keyLabel : "");
        }
        // Race and dodge labels go through their own caches, one per key.
        values.put("raceKey", keycaps ? RACE_KEY.label(TempestActionBlock.TensuraKeys.race()) : "");
        values.put("dodgeKey", keycaps ? DODGE_KEY.label(TempestActionBlock.TensuraKeys.dodge()) : "");
        // Binding happens only after every value has been put, so the state sees the complete map.
        SvgCanvas.State state = SevenWorldState.bind(meta(style), model, values);
        // a disabled dodge hides its slot node entirely
        for (JsonElement slot : meta(style).getAsJsonArray("slots")) {
            JsonObject definition = slot.getAsJsonObject();
            // A slot with a null or absent ability is a skill slot and is never hidden here; only
            // the "V" ability slot is hidden, and only while dodge is disabled.
            if (definition.has("ability") && !definition.get("ability").isJsonNull()
                    && definition.get("ability").getAsString().equals("V") && !model.dodgeEnabled) {
                state.hide(definition.get("node").getAsString());
            }
        }
        return state;
    }

    // --- scale-aware drawing ------------------------------------------------

    private static void art(GuiGraphics graphics, HudStyle style, String role, SvgCanvas.State state,
                            float x, float y, float scale) {
        // Draws every part name listed under the role in the meta "parts" object, in array order,
        // so later entries paint over earlier ones.
        for (JsonElement part : meta(style).getAsJsonObject("parts").getAsJsonArray(role)) {
            // The anchor is shifted back by 400 and 300 art units at the given scale before the
            // part is drawn.
            SvgHudGraphics.draw(graphics, style, part.getAsString(), state,
                    x - 400 * scale, y - 300 * scale, scale, 1f);
        }
    }

    private static void art(GuiGraphics graphics, HudStyle style, String role, SvgCanvas.State state,
                            SevenWorldLayout.Part part) {
        // Uses the solved part's position and scale as the anchor.
        art(graphics, style, role, state, part.x(), part.y(), part.scale());
    }

    /** Paints the pass in piece-local coordinates, integer-aligned. */
    private static void begin(GuiGraphics graphics, HudPieces.Piece piece, SevenWorldLayout.Box bounds) {
        // Position is floored and size is ceiled separately; a box at x 10.4 with width 5.3 begins
        // at 10 with width 6.
        HudPieces.begin(graphics, piece,
                (int) Math.floor(bounds.x()), (int) Math.floor(bounds.y()),
                (int) Math.ceil(bounds.w()), (int) Math.ceil(bounds.h()));
    }

    private static Rect rect(SevenWorldLayout.Box box) {
        // Left and top are floored and the far edges ceiled, so the rectangle covers every touched
        // pixel: x 10.4 with width 5.3 gives left 10, right ceil(15.7) = 16, width 6.
        int left = (int) Math.floor(box.x());
        int top = (int) Math.floor(box.y());
        return new Rect(left, top, (int) Math.ceil(box.x() + box.w()) - left,
                (int) Math.ceil(box.y() + box.h()) - top);
    }

    /** Per-piece hit rectangles. */
    public static List<Rect> pieceBounds(HudStyle style, HudLayout layout, HudModel model, HudPieces.Piece piece) {
        // Uses the layout's own deep flag, while the action painter passes deep only when the
        // skill bar is shown.
        SevenWorldLayout.Layout solved = layout(style, layout, layout.deep());
        SevenWorldLayout.Part vitals = solved.vitals();
        List<Rect> out = new ArrayList<>();
        switch (piece) {
            case ACTION -> out.add(rect(solved.items().bounds()));
            case VITALS -> {
                out.add(rect(vitals.bounds()));
                // The extras block uses the same formula as the vitals painter so the hit
                // rectangle matches what is drawn; the two must change together.
                List<String> extras = extras(model);
                if (!extras.isEmpty()) {
                    // the extras block sits above the vitals, two per row
                    float extrasScale = Math.min(solved.unit(), vitals.scale());
                    float extrasWidth = 225 * extrasScale;
                    // Two extras sit per row, so three extras need ceil(1.5) = 2 rows, 46 units
                    // high at scale 1.
                    float extrasHeight = (float) Math.ceil(extras.size() / 2.0) * 23 * extrasScale;
                    // Lunar Silk right-aligns the block to the vitals' right edge; other styles
                    // start it at a fixed left margin of ten layout units.
                    float extrasX = style == HudStyle.LUNAR_SILK
                            ? vitals.bounds().x() + vitals.bounds().w() - extrasWidth
                            : 10 * solved.unit();
                    // Crimson Reign stacks the block above the left reserve instead of the vitals,
                    // leaving an eight-unit gap in both cases.
                    float extrasY = (style == HudStyle.CRIMSON_REIGN ? solved.reserveLeft().bounds().y()
                            : vitals.bounds().y()) - extrasHeight - 8 * solved.unit();
                    out.add(rect(new SevenWorldLayout.Box(extrasX, extrasY, extrasWidth, extrasHeight)));
                }
            }
            case SKILLS -> {
                // With the skill bar turned off in config, the skills piece reports no rectangle.
                if (InterfaceClientConfig.get(InterfaceClientConfig.HUD_SKILL_BAR)) {
                    SevenWorldLayout.Box skills = solved.skills().bounds();
                    // grown upward to include the preset badge above the bar
                    out.add(rect(new SevenWorldLayout.Box(skills.x(), skills.y() - 28 * solved.unit(),
                            skills.w(), skills.h() + 28 * solved.unit())));
                }
            }
            case STATUS -> {
                // only Crimson Reign has separate reserve parts
                if (style == HudStyle.CRIMSON_REIGN) {
                    // Two separate rectangles, one per reserve, rather than one spanning box as
                    // the painter uses.
                    out.add(rect(solved.reserveLeft().bounds()));
                    out.add(rect(solved.reserveRight().bounds()));
                }
            }
            // Any other piece gets an empty list.
            default -> {
            }
        }
        return out;
    }

    // --- pieces -------------------------------------------------------------

    /** Pushes a pose into the part's local, scaled coordinates. */
    private static void local(GuiGraphics graphics, SevenWorldLayout.Part part) {
        // Callers must pop this pose themselves, which every caller here does in a finally block.
        graphics.pose().pushPose();
        graphics.pose().translate(part.x(), part.y(), 0);
        graphics.pose().scale(part.scale(), part.scale(), 1);
    }

    /** Vitals piece with its extras block, then the sealed bars. */
    public static void vitals(GuiGraphics graphics, HudStyle style, HudLayout layout, HudModel model) {
        SevenWorldLayout.Layout solved = layout(style, layout, layout.deep());
        SevenWorldLayout.Part vitals = solved.vitals();
        // The client's current player may be null; the state builder then falls back to slot 1 and
        // a blank item name.
        SvgCanvas.State state = state(style, model, Minecraft.getInstance().player);
        List<String> extras = extras(model);
        float extrasScale = Math.min(solved.unit(), vitals.scale());
        float extrasWidth = 225 * extrasScale;
        float extrasHeight = (float) Math.ceil(extras.size() / 2.0) * 23 * extrasScale;
        // Same extras geometry as in pieceBounds.
        float extrasX = style == HudStyle.LUNAR_SILK ? vitals.bounds().x() + vitals.bounds().w() - extrasWidth
                : 10 * solved.unit();
        float extrasY = (style == HudStyle.CRIMSON_REIGN ? solved.reserveLeft().bounds().y()
                : vitals.bounds().y()) - extrasHeight - 8 * solved.unit();
        // the piece spans the extras block stacked above the vitals
        SevenWorldLayout.Box spanned = vitals.bounds();
        // The spanned box is the union of the vitals and extras boxes, but its bottom stays at the
        // vitals' bottom edge, since the extras always sit above.
        if (!extras.isEmpty()) {
            spanned = new SevenWorldLayout.Box(
                    Math.min(spanned.x(), extrasX), Math.min(spanned.y(), extrasY),
                    Math.max(spanned.x() + spanned.w(), extrasX + extrasWidth)
                            - Math.min(spanned.x(), extrasX),
                    spanned.y() + spanned.h() - Math.min(spanned.y(), extrasY));
        }
        // Everything up to the matching end in finally paints inside the VITALS piece.
        begin(graphics, HudPieces.Piece.VITALS, spanned);
        try {
            art(graphics, style, "vitals", state, vitals);
            // The health shell comes after the vitals art so its rings paint on top of it.
            healthShell(graphics, style, model, vitals);
            for (int index = 0; index < extras.size(); index++) {
                // Index modulo two picks the column, 115 units apart, and index divided by two
                // picks the row, 23 units apart; the fourth extra (index 3) lands in column 1, row
                // 1.
                art(graphics, style, "extra_" + extras.get(index), state,
                        extrasX + (index % 2) * 115 * extrasScale,
                        extrasY + (index / 2) * 23 * extrasScale, extrasScale);
            }
        } finally {
            HudPieces.end(graphics);
        }
        // Crimson Reign: both reserves are drawn together as the status piece
        if (style == HudStyle.CRIMSON_REIGN) {
            SevenWorldLayout.Part left = solved.reserveLeft();
            SevenWorldLayout.Part right = solved.reserveRight();
            SevenWorldLayout.Box leftBounds = left.bounds();
            SevenWorldLayout.Box rightBounds = right.bounds();
            // The box runs from the left reserve's left edge to the right reserve's right edge, at
            // the left reserve's top and the taller reserve's height.
            begin(graphics, HudPieces.Piece.STATUS, new SevenWorldLayout.Box(leftBounds.x(), leftBounds.y(),
                    rightBounds.x() + rightBounds.w() - leftBounds.x(),
                    Math.max(leftBounds.h(), rightBounds.h())));
            try {
                art(graphics, style, "reserveLeft", state, left);
                art(graphics, style, "reserveRight", state, right);
                // Each reserve paints one sealed bar: the left takes the first bar and the right
                // the second, so together they match the single-canvas case.
                sealed(graphics, style, model, left, true, false);
                sealed(graphics, style, model, right, false, true);
            } finally {
                HudPieces.end(graphics);
            }
        } else {
            // Every other style paints both sealed bars on the vitals part after the vitals piece
            // has ended.
            sealedPiece(graphics, style, model, vitals);
        }
    }

    /**
     * The order of this list sets where each extra lands in the two-column block, so reordering
     * checks moves the rows on screen.
     */
    private static List<String> extras(HudModel model) {
        List<String> out = new ArrayList<>();
        if (model.barrier > 0) {
            out.add("barrier");
        }
        if (model.hasMount) {
            out.add("mount");
            // "soul" row follows the mount row once the mount has soul HP
            if (model.mountShp > 0) {
                out.add("soul");
            }
        }
        if (model.hasSpiritron) {
            out.add("spiritron");
        }
        if (model.hasNihility) {
            out.add("nihility");
        }
        if (model.absorption > 0) {
            out.add("absorption");
        }
        if (model.severance > 0) {
            out.add("severance");
        }
        // The mask is tested through StatusFlags.has, the same way the sealed flags are.
        if (StatusFlags.has(model.status, 49152)) {
            out.add("lock");
        }
        if (model.evoReady) {
            out.add("evolve");
        }
        // Blood shows only for a bloodfiend with a positive generation.
        if (model.bloodfiend && model.bloodGeneration > 0) {
            out.add("blood");
        }
        return out;
    }

    // --- action -------------------------------------------------------------

    /** Item bar, then the skill bar when {@code showSkills} is set; {@code deep}
     *  selects the deep skill basket. */
    public static void action(GuiGraphics graphics, HudStyle style, DeltaTracker tracker, Player player,
                              HudLayout layout, HudModel model, HotbarSlotPainter painter, boolean showSkills,
                              boolean deep) {
        // The deep basket only applies when the skill bar is drawn (showSkills).
        SevenWorldLayout.Layout solved = layout(style, layout, deep && showSkills);
        // One state is shared by the item and skill pieces of this call.
        SvgCanvas.State state = state(style, model, player);
        SevenWorldLayout.Part items = solved.items();
        begin(graphics, HudPieces.Piece.ACTION, items.bounds());
        try {
            art(graphics, style, "items", state, items);
            // Pitch is the art-pixel distance between hotbar cells; extension shifts the offhand
            // and cooldown bar for styles with a wider item bar.
            float pitch = SevenWorldLayout.itemPitch(style);
            float extension = SevenWorldLayout.itemExtension(style);
            int selected = player == null ? 0 : player.getInventory().selected;
            // The selection art is moved right by one pitch per selected index at the part's
            // scale; index 3 with pitch 20 at scale 1 sits 60 pixels right of the bar anchor.
            art(graphics, style, "selection", state,
                    items.x() + selected * pitch * items.scale(), items.y(), items.scale());
            if (player != null && painter != null) {
                for (int slot = 0; slot < 9; slot++) {
                    // Slot positions are given in art pixels (37 plus one pitch per slot, 10 down)
                    // and mapped to screen space through the part.
                    float slotX = items.px(37 + pitch * slot);
                    float slotY = items.py(10);
                    float size = 20 * items.scale();
                    // The slot marker is drawn before the item so the item paints over it.
                    HudHotbar.mark(graphics, slot, slotX, slotY, size);
                    graphics.pose().pushPose();
                    try {
                        graphics.pose().translate(slotX, slotY, 0);
                        // Items are painted at 16 pixels, so scaling by size/16 makes them fill
                        // the 20-art-pixel cell; at part scale 1.2 the cell is 24 pixels and the
                        // factor is 1.5.
                        graphics.pose().scale(size / 16f, size / 16f, 1);
                        // The slot is passed one-based alongside the item at that inventory index.
                        painter.tensura_hud$paintSlot(graphics, 0, 0, tracker, player,
                                player.getInventory().items.get(slot), slot + 1);
                    } finally {
                        graphics.pose().popPose();
                    }
                }
                // The offhand socket art and item appear only when the offhand holds something.
                if (!player.getOffhandItem().isEmpty()) {
                    art(graphics, style, "offhand", state, items);
                    local(graphics, items);
                    try {
                        // The offhand cell sits at a fixed art position past the nine slots and is
                        // painted at 1.25 times its normal size.
                        graphics.pose().translate(312 + extension, 10, 0);
                        graphics.pose().scale(1.25f, 1.25f, 1f);
                        painter.tensura_hud$paintSlot(graphics, 0, 0, tracker, player,
                                player.getOffhandItem(), 10);
                    } finally {
                        graphics.pose().popPose();
                    }
                }
            }
            if (model.hasJumpMeter) {
                art(graphics, style, "mountGlyph", state, items);
            }
            // Ability sockets whose part is "items" are painted here on the item bar.
            sockets(graphics, style, "items", model, state, items);
            // attack cooldown bar when the indicator is set to the hotbar
            if (player != null && Minecraft.getInstance().options.attackIndicator().get()
                    == AttackIndicatorStatus.HOTBAR) {
                // A full charge hides the bar, so it is visible only while recovering.
                float charge = player.getAttackStrengthScale(0f);
                if (charge < 1f) {
                    local(graphics, items);
                    try {
                        // Both rectangles are in item-part art pixels; the fill grows up from y 31
                        // by charge times 18, so a charge of 0.5 fills from 22 to 31.
                        GuiShapes.rect(graphics, 339 + extension, 10, 345 + extension, 33, 0xB807101A);
                        GuiShapes.rect(graphics, 341 + extension, 31 - charge * 18, 343 + extension, 31,
                                accent(style));
                    } finally {
                        graphics.pose().popPose();
                    }
                }
            }
        } finally {
            HudPieces.end(graphics);
        }
        // Without showSkills, only the item bar is drawn.
        if (!showSkills) {
            // The skills layout was already solved with deep only when showSkills holds, so
            // skipping here leaves nothing unused.
            return;
        }
        SevenWorldLayout.Part skills = solved.skills();
        // the skill piece is grown upward so the preset badge above the row fits
        SevenWorldLayout.Box row = skills.bounds();
        // The 28-unit headroom must cover the preset badge drawn 15 units above the row.
        float headroom = 28 * solved.unit();
        begin(graphics, HudPieces.Piece.SKILLS, new SevenWorldLayout.Box(
                row.x(), row.y() - headroom, row.w(), row.h() + headroom));
        try {
            // The basket name picks both the art role and the slots painted by sockets.
            String basket = deep ? "skillsDeep" : "skills";
            art(graphics, style, basket, state, skills);
            sockets(graphics, style, basket, model, state, skills);
            // preset badge above the bar, scaled by the layout unit
            art(graphics, style, "preset", state, row.x() + 9 * solved.unit(),
                    row.y() - 15 * solved.unit(), solved.unit());
        } finally {
            HudPieces.end(graphics);
        }
    }

    /**
     * Only slots whose "part" equals the basket are drawn, so the same slot list serves the item
     * bar and both skill baskets.
     */
    private static void sockets(GuiGraphics graphics, HudStyle style, String basket, HudModel model,
                                SvgCanvas.State state, SevenWorldLayout.Part part) {
        for (JsonElement element : meta(style).getAsJsonArray("slots")) {
            JsonObject slot = element.getAsJsonObject();
            if (!slot.get("part").getAsString().equals(basket)) {
                continue;
            }
            float x = slot.get("x").getAsFloat();
            float y = slot.get("y").getAsFloat();
            float radius = slot.get("r").getAsFloat();
            boolean ability = slot.has("ability") && !slot.get("ability").isJsonNull();
            int index = slot.get("index").getAsInt();

            if (ability) {
                // Ability "R" is the race socket; any other ability is treated as dodge.
                boolean race = slot.get("ability").getAsString().equals("R");
                // Disabled dodge skips the glyph and cooldown, matching the state builder hiding
                // its node.
                if (!race && !model.dodgeEnabled) {
                    continue; // removed, not dimmed: the socket empties entirely
                }
                if (race) {
                    ResourceLocation icon = TempestActionBlock.icon(model.raceId);
                    if (icon != null) {
                        local(graphics, part);
                        try {
                            // The race icon is 16 art pixels square, centred on the socket.
                            graphics.pose().translate(x - 8, y - 8, 0);
                            RaceIcons.draw(graphics, icon, 0, 0, 16);
                        } finally {
                            graphics.pose().popPose();
                        }
                    }
                } else {
                    art(graphics, style, "dodgeGlyph", state, part.px(x), part.py(y), part.scale());
                }
                int remaining = race ? model.raceCooldown : model.dodgeCooldown;
                if (race) {
                    // The peak is stored in a static field and fed back each frame, so the
                    // fraction is measured against the stored peak rather than a value from the
                    // model.
                    racePeak = TempestActionBlock.trackPeak(racePeak, remaining);
                } else {
                    dodgePeak = TempestActionBlock.trackPeak(dodgePeak, remaining);
                }
                int peak = race ? racePeak : dodgePeak;
                // A peak of 0 is treated as 1; with 30 remaining against a peak of 120 the wedge
                // covers a quarter turn, and nothing remaining gives no wedge.
                float fraction = remaining > 0 ? (float) remaining / Math.max(1, peak) : 0f;
                cooldown(graphics, part, x, y, radius, fraction,
                        race ? remaining : (int) Math.ceil(remaining / 20.0));
                continue;
            }

            // The slot's deep flag picks the deep basket index or the regular slot index.
            HudSkills.SlotState skill = slot.get("deep").getAsBoolean()
                    ? HudSkills.deep(index) : HudSkills.slot(index);
            // anchors only for regular slots, not deep ones
            if (!slot.get("deep").getAsBoolean()) {
                local(graphics, part);
                try {
                    SkillAnchors.mark(graphics, index, x, y, radius);
                } finally {
                    graphics.pose().popPose();
                }
            }
            // an empty socket stays a plain basin
            if (skill.empty) {
                continue;
            }
            local(graphics, part);
            try {
                // The icon fills a square of 1.4 radii centred on the socket, inside the basin.
                SkillIcon.paint(graphics, skill.icon, skill.iconMissing,
                        x - radius * 0.70f, y - radius * 0.70f, radius * 1.40f, radius * 1.40f);
            } finally {
                graphics.pose().popPose();
            }
            // The wedge only appears while the skill is on cooldown; the cooldown helper returns
            // early at zero.
            cooldown(graphics, part, x, y, radius, skill.onCooldown ? (float) skill.cooldownFraction : 0f,
                    (int) Math.ceil(skill.cooldownSeconds));
            local(graphics, part);
            try {
                if (skill.toggled) {
                    GuiShapes.arc(graphics, x, y, radius * 0.82f, radius * 0.88f, 0, Math.PI * 2, 64,
                            accent(style));
                }
                // mastery bar under the icon; a negative mastery draws nothing
                if (skill.mastery >= 0f) {
                    // The bar spans 1.2 radii at full mastery, so a mastery of 0.5 draws 0.6 radii
                    // wide; learning skills use a fixed colour instead of the accent.
                    GuiShapes.rect(graphics, x - radius * 0.6f, y + radius * 0.6f,
                            x - radius * 0.6f + radius * 1.2f * skill.mastery, y + radius * 0.6f + 1f,
                            skill.learning ? 0xFFBCD7F1 : accent(style));
                }
                // press arc fills over three seconds
                if (skill.pressed && skill.pressedAt != Long.MIN_VALUE) {
                    // A press 1500 ms old draws half a circle; from 3000 ms on the ring stays
                    // full.
                    double arc = Math.min(1, (model.millis - skill.pressedAt) / 3000.0);
                    GuiShapes.arc(graphics, x, y, radius * 0.85f, radius * 0.94f, 0, Math.PI * 2 * arc, 64,
                            accent(style));
                }
                // A dark disc and an exclamation mark cover the icon when energy is missing or
                // insufficient.
                if (skill.noEnergy || skill.insufficient) {
                    GuiShapes.disc(graphics, x, y, radius * 0.78f, 0x8C090C18);
                    TextStyles.miniCentered(graphics, "!", x, y - 3, 0xFFF0B1AD);
                }
                // mode counter while off cooldown
                if (!skill.onCooldown && skill.modeCount > 1) {
                    // The counter is one-based, so mode 0 of 3 shows "1/3".
                    TextStyles.miniCentered(graphics, (skill.mode + 1) + "/" + skill.modeCount,
                            x + radius * 0.48f, y - radius * 0.60f, 0xFFF1F2E9);
                }
                // Mode markers are drawn for every filled slot below the basin; the mode count and
                // mode are passed through unchanged.
                SkillModeMarkers.paint(graphics, x - radius, y + radius + 2, radius * 2, skill.modeCount, skill.mode);
            } finally {
                graphics.pose().popPose();
            }
        }
    }

    private static void cooldown(GuiGraphics graphics, SevenWorldLayout.Part part, float cx, float cy,
                                 float radius, float fraction, int seconds) {
        // A zero or negative fraction draws neither wedge nor number.
        if (fraction <= 0) {
            return;
        }
        local(graphics, part);
        try {
            // flush so the wedge is drawn before the number on top of it
            GuiShapes.sector(graphics, cx, cy, radius * 0.80f, 0, Math.PI * 2 * Math.min(1f, fraction), 64,
                    0xBA02060D);
            // The flush keeps the number from being hidden under the wedge.
            graphics.flush();
            // A value of 0 is shown as 1, so a wedge never carries a zero.
            TextStyles.numOutlineCentered(graphics, Integer.toString(Math.max(1, seconds)), cx, cy - 4,
                    0xFFF4F7F2);
        } finally {
            graphics.pose().popPose();
        }
    }

    // --- procedural pieces --------------------------------------------------

    public static int accent(HudStyle style) {
        // One accent per style, used for toggle rings, mastery bars, press arcs and the attack
        // bar; styles not listed fall back to the default.
        return switch (style) {
            case VERDANT_PACT -> 0xFF91E3A5;
            case CRIMSON_REIGN -> 0xFFFF5555;
            case SAGEFRAME -> 0xFF63D8FF;
            case EVERBLOOM -> 0xFF91C8AC;
            case LUNAR_SILK -> 0xFFEFB9D3;
            case ARGENT_OATH -> 0xFFC5D1DE;
            case IRON_IMPACT -> 0xFFFFA56B;
            default -> 0xFF63D8FF;
        };
    }

    /** Body ring segments, absorption ring, severance slash, hardcore ring. */
    private static void healthShell(GuiGraphics graphics, HudStyle style, HudModel model, SevenWorldLayout.Part part) {
        // {centre x, centre y, radius} per style, in art pixels
        float[] ring = switch (style) {
            case VERDANT_PACT -> new float[]{51, 66, 47};
            case SAGEFRAME -> new float[]{48, 65, 47};
            case CRIMSON_REIGN -> new float[]{225, 61, 42};
            case EVERBLOOM -> new float[]{84.6f, 74.7f, 35.1f};
            case LUNAR_SILK -> new float[]{211, 54, 43};
            case ARGENT_OATH -> new float[]{27, 140, 16};
            default -> new float[]{29, 65, 26};
        };
        // All ring coordinates are in the part's art pixels, so the shell scales with the vitals
        // part.
        local(graphics, part);
        try {
            // ten segments spread over 1.9 pi; lit segments follow the SHP fraction
            if (model.maxShp > 0) {
                // Segments step 1.9π/10 (about 0.597 rad) apart; a segment lights when its index
                // over ten is below the SHP fraction, so 0.35 lights segments 0 to 3.
                for (int segment = 0; segment < 10; segment++) {
                    double start = -2.9845130209103035 + segment * Math.PI * 1.9 / 10;
                    // Each arc sweeps a fixed angle shorter than the step, leaving gaps between
                    // segments; the lit colour also depends on the primary SHP tint.
                    GuiShapes.arc(graphics, ring[0], ring[1], ring[2] - 0.55f, ring[2] + 0.55f,
                            start, start + 0.4178318229274424, 96,
                            segment / 10f < model.shpFrac
                                    ? StatusFlags.primaryShpTint(model.status) != 0 ? 0xB0E991C8 : 0xA6D3C3F6
                                    : 0x55283039);
                }
            }
            if (model.absorption > 0) {
                // The absorption ring sits just outside the segments and sweeps the absorption
                // fraction of a full turn.
                GuiShapes.arc(graphics, ring[0], ring[1], ring[2] + 1, ring[2] + 3, 0, Math.PI * 2 * model.absorptionFrac,
                        96, 0xDDF0D9A0);
            }
            if (model.severance > 0) {
                // The slash runs diagonally through the ring's centre, 0.45 radii across and 0.6
                // radii up and down.
                GuiShapes.lineAA(graphics, ring[0] - ring[2] * 0.45f, ring[1] - ring[2] * 0.60f,
                        ring[0] + ring[2] * 0.45f, ring[1] + ring[2] * 0.60f, 1.1f, 0xCCE9ADB8);
            }
            if (model.hardcore) {
                // The hardcore ring is a full thin circle two pixels outside the segments.
                GuiShapes.arc(graphics, ring[0], ring[1], ring[2] + 2, ring[2] + 2.7f, 0, Math.PI * 2, 96, 0x88FF7589);
            }
        } finally {
            graphics.pose().popPose();
        }
    }

    /** Single-canvas styles draw both sealed bars as part of the vitals piece. */
    private static void sealedPiece(GuiGraphics graphics, HudStyle style, HudModel model, SevenWorldLayout.Part part) {
        // Push is used instead of begin because no new bounds are given for this second pass.
        HudPieces.push(graphics, HudPieces.Piece.VITALS);
        try {
            sealed(graphics, style, model, part, true, true);
        } finally {
            HudPieces.end(graphics);
        }
    }

    private static void sealed(GuiGraphics graphics, HudStyle style, HudModel model, SevenWorldLayout.Part part,
                               boolean left, boolean right) {
        // SEALED draws both bars; MAGICULE_SEALED alone draws only the first, and with neither
        // flag nothing is drawn.
        boolean both = StatusFlags.has(model.status, StatusFlags.SEALED);
        if (!both && !StatusFlags.has(model.status, StatusFlags.MAGICULE_SEALED)) {
            return;
        }
        // {x, y, width, height} of the two sealed bars per style
        float[][] bars = switch (style) {
            case VERDANT_PACT -> new float[][]{{119, 64, 173, 5}, {119, 98, 173, 5}};
            case SAGEFRAME -> new float[][]{{97, 71, 188, 5}, {97, 102, 188, 5}};
            case CRIMSON_REIGN -> new float[][]{{52, 99, 91, 4}, {310, 99, 91, 4}};
            case EVERBLOOM -> new float[][]{{155.25f, 47.7f, 77.4f, 9}, {155.25f, 82.8f, 77.4f, 9}};
            case LUNAR_SILK -> new float[][]{{56, 127, 203, 4}, {56, 156, 203, 4}};
            case ARGENT_OATH -> new float[][]{{70, 109, 47, 4}, {140, 109, 47, 4}};
            default -> new float[][]{{67, 72, 210, 5}, {67, 99, 210, 5}};
        };
        local(graphics, part);
        try {
            for (int index = 0; index < 2; index++) {
                // The first bar needs left; the second needs right and the full SEALED flag.
                if (index == 0 ? !left : (!right || !both)) {
                    continue;
                }
                float[] bar = bars[index];
                GuiShapes.rect(graphics, bar[0], bar[1], bar[0] + bar[2], bar[1] + bar[3], 0xBB080B12);
                // Hatch lines run every 5 pixels as squares as wide as the bar is tall, stopping
                // one height before the end; a 173-wide, 5-high bar at 119 gets lines from 119 to
                // 284.
                for (float x = bar[0]; x < bar[0] + bar[2] - bar[3]; x += 5) {
                    GuiShapes.lineAA(graphics, x, bar[1] + bar[3], x + bar[3], bar[1], 0.65f, 0xAADFB4BB);
                }
            }
        } finally {
            graphics.pose().popPose();
        }
    }

    /**
     * One cache per key so each keeps its own label.
     */
    private static final TempestActionBlock.KeyCache RACE_KEY = new TempestActionBlock.KeyCache();
    private static final TempestActionBlock.KeyCache DODGE_KEY = new TempestActionBlock.KeyCache();

    /**
     * Shared by every style and frame, starting at zero; only the socket painter reads and writes
     * them.
     */
    private static int racePeak;
    private static int dodgePeak;
}
