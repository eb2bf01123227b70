/*
 * Computes fixed HUD geometry for the seven styles accepted by has: vitals, skill and item panels,
 * two reserve panels for CRIMSON_REIGN, and a top-right minimap box. Each panel has per-style
 * local bounds {x, y, w, h}, which at and anchor turn into a Part with an origin, a scale and a
 * screen Box. layout works in virtual GUI units where the screen fits 960x540, places the panels,
 * pushes overlapping ones upward, then scales everything back by the GUI unit. apply feeds that
 * layout into a HudLayout's stacking, chat and right-panel values.
 */
package com.chad.tensurahud.client.hud.layout;

import com.chad.tensurahud.client.hud.view.HudStyle;

import java.util.List;

/** Deterministic per-world HUD geometry in 960x540 GUI units. All rectangles grow right and downward. */
public final class SevenWorldLayout {

    private SevenWorldLayout() {}

    public record Box(float x, float y, float w, float h) {
        /**
         * Strict comparisons mean boxes that only share an edge do not intersect.
         */
        public boolean intersects(Box other) {
            return x < other.x + other.w && other.x < x + w
                    && y < other.y + other.h && other.y < y + h;
        }
    }

    public record Part(float x, float y, float scale, Box bounds) {
        /**
         * Maps a coordinate in the part's local, unscaled units to a screen coordinate.
         */
        public float px(float value) { return x + value * scale; }
        public float py(float value) { return y + value * scale; }
    }

    public record Layout(Part vitals, Part skills, Part items, Part reserveLeft, Part reserveRight, float unit) {}

    public record MapBox(int size, int x, int y) {}

    public static int mapSize(int width, int height, double scale) {
        // At 960x540 with scale 1, u is 1 and the map is 106; it is never below 16.
        float u = Math.min(width / 960.0F, height / 540.0F);
        return Math.max(16, Math.round(106.0F * u * (float) scale));
    }

    public static MapBox map(int width, int height, double scale, int storedX, int storedY) {
        int size = mapSize(width, height, scale);
        float unit = Math.min(width / 960.0F, height / 540.0F);
        float ratio = size / 106.0F;
        // 6 and 0 are the automatic placement values for the stored offsets
        boolean sentinel = storedX == HudLayoutProvider.MINIMAP_OFFSET_X && storedY == 0;
        int x = sentinel
                ? Math.round(width - size - 20.0F * ratio - 5.0F * unit)
                : width - size - 5 - storedX;
        int y = sentinel
                ? Math.round(20.0F * ratio + 14.0F * unit)
                : height - size - 5 - storedY;
        return new MapBox(size, x, y);
    }

    /** Drops the stored offset entries that belong to seven-world styles. */
    public static List<String> resetOffsets(List<? extends String> keys) {
        // The cast turns the wildcard element type into String, and Stream.toList gives an
        // unmodifiable list; keys that match no seven-world style prefix are kept.
        return keys.stream().map(key -> (String) key).filter(key -> {
            for (HudStyle style : HudStyle.values()) {
                if (has(style) && key.startsWith(style.key + ".")) {
                    return false;
                }
            }
            return true;
        }).toList();
    }

    public static HudLayout apply(HudStyle style, HudLayout base) {
        if (!has(style)) {
            return base;
        }
        // Lays the panels out in HUD units; the deep flag selects the key-hint bounds of the skill
        // panel.
        Layout geometry = layout(style, base.hudWidth(), base.hudHeight(), base.guiScale(), base.deep());
        float u = geometry.unit();
        // Top of the bottom stack is the item bar top or 28 scaled units above the skill panel,
        // whichever is higher.
        float topOfElements = Math.min(geometry.items.bounds().y(), geometry.skills.bounds().y() - 28.0F * u);
        // Heights are measured up from the HUD bottom and kept at least 1; the same value is also
        // passed as blockTop.
        int stackHeight = Math.max(1, Math.round(base.hudHeight() - topOfElements));
        // Chat must also clear the vitals panel plus 77 scaled units, with 8 more units of gap.
        float topOfHud = Math.min(topOfElements, geometry.vitals.bounds().y() - 77.0F * u);
        int chatBottom = Math.max(1, Math.round(base.hudHeight() - topOfHud + 8.0F * u));
        // Right-panel values scale with the GUI against 960x540, while tracker fields are carried
        // over from base.
        float guiS = Math.min(base.guiWidth() / 960.0F, base.guiHeight() / 540.0F);
        HudLayout.Right baseRight = base.right();
        HudLayout.Right right = new HudLayout.Right(
                111.0F * guiS / 156.0F, base.guiWidth() - 273.0F * guiS,
                Math.round(67.0F * guiS),
                baseRight.trackerTopLeft(), baseRight.trackerInsetX(), baseRight.trackerInsetY(), baseRight.trackerScale());
        return new HudLayout(base.tier(), base.guiWidth(), base.guiHeight(), base.guiScale(), base.hudScale(),
                base.hudWidth(), base.hudHeight(), base.deep(), base.vitals(), base.action(), base.minimap(), right,
                stackHeight, Math.round(base.hudHeight() - geometry.items.bounds().y()), chatBottom, stackHeight);
    }

    public static boolean has(HudStyle style) {
        // null and every other style give false.
        if (style != null) switch (style) {
            case VERDANT_PACT, SAGEFRAME, CRIMSON_REIGN, EVERBLOOM, LUNAR_SILK, ARGENT_OATH, IRON_IMPACT -> { return true; }
            default -> {}
        }
        return false;
    }

    public static float[] vitalBounds(HudStyle style) {
        // Local bounds {x, y, w, h} of each style's vitals art, in unscaled units relative to the
        // part origin; a null style makes the switch throw NullPointerException.
        switch (style) {
            case VERDANT_PACT -> { return new float[]{-6, -6, 320, 158}; }
            case SAGEFRAME -> { return new float[]{-2, 6, 316, 143}; }
            case CRIMSON_REIGN -> { return new float[]{160, -1, 130, 117}; }
            case EVERBLOOM -> { return new float[]{-12, -22, 338, 193}; }
            case LUNAR_SILK -> { return new float[]{10, -8, 283, 214}; }
            case ARGENT_OATH -> { return new float[]{-3, -2, 310, 160}; }
            case IRON_IMPACT -> { return new float[]{-1, 0, 302, 148}; }
            default -> {}
        }
        throw new IllegalArgumentException("Not a seven-world HUD: " + style);
    }

    public static float[] skillBounds(HudStyle style, boolean keysVisible) {
        switch (style) {
            // Key hints widen or raise the skill bounds, and for every style they keep the same
            // bottom edge as the keyless bounds, so hints grow the panel left, right or up.
            case VERDANT_PACT, LUNAR_SILK -> { return new float[]{-6, -9, keysVisible ? 424 : 300, 77}; }
            case SAGEFRAME -> { return new float[]{keysVisible ? -126 : -1, -5, keysVisible ? 417 : 292, 76}; }
            case CRIMSON_REIGN -> { return new float[]{2, keysVisible ? -81 : -5, 446, keysVisible ? 174 : 98}; }
            case EVERBLOOM -> { return new float[]{keysVisible ? -33 : -5, -12, keysVisible ? 156 : 128, 187}; }
            case ARGENT_OATH, IRON_IMPACT -> { return new float[]{-2, keysVisible ? -54 : 0, 167, keysVisible ? 170 : 116}; }
            default -> {}
        }
        throw new IllegalArgumentException("Not a seven-world HUD: " + style);
    }

    public static float itemPitch(HudStyle style) {
        return style == HudStyle.VERDANT_PACT ? 30.0F : 25.0F;
    }

    public static float itemExtension(HudStyle style) {
        // 40 for VERDANT_PACT, whose wider pitch over 8 slots stretches the bar to 392; 0 for the
        // other styles.
        return 8.0F * (itemPitch(style) - 25.0F);
    }

    public static float[] itemBounds(HudStyle style) {
        return style == HudStyle.EVERBLOOM
                ? new float[]{-10, -19, 360, 75}
                : new float[]{-2, -18, 352 + itemExtension(style), 74};
    }

    /**
     * Part whose origin is (x, y) and whose Box is the local bounds scaled and shifted onto that
     * origin.
     */
    private static Part at(float x, float y, float scale, float[] b) {
        return new Part(x, y, scale, new Box(x + b[0] * scale, y + b[1] * scale, b[2] * scale, b[3] * scale));
    }

    private static Part anchor(float left, float bottom, float scale, float[] b) {
        // Chooses the origin so the bounds' left edge lands on left and their bottom edge on
        // bottom, since bounds bottom = origin + (b[1] + b[3]) * scale.
        return at(left - b[0] * scale, bottom - (b[1] + b[3]) * scale, scale, b);
    }

    public static Layout layout(HudStyle style, int w, int h, int guiScale, boolean keysVisible) {
        // Virtual GUI space uses guiUnit input units per GUI unit, so 1920x1080 gives guiUnit 2
        // and a 960x540 GUI area, while 2560x1080 gives 1280x540.
        float guiUnit = Math.min(w / 960.0F, h / 540.0F);
        // small cancels the final scaling by guiUnit, so vitals and skills keep a constant
        // on-screen size until guiUnit drops below about 0.74; after that, 1.35 caps them in GUI
        // units and they shrink with the screen, so at guiUnit 0.5 vitals end at 0.70 * 1.35 * 0.5
        // = 0.4725.
        float small = Math.min(1.0F / guiUnit, 1.35F);
        float guiW = w / guiUnit, guiH = h / guiUnit;
        // Outside screen margin and the gap kept between elements, in GUI units.
        float edge = 10.0F;
        float pad = 8.0F;
        float bottom = guiH - pad;
        float right = guiW - edge;
        float vitalScale = 0.70F * small;
        float skillScale = 0.85F * small;
        // The item bar stays 0.80 on screen, but is narrowed so its width fits the GUI width minus
        // 18 for VERDANT_PACT or minus 24 otherwise.
        float itemScale = 0.80F * (1.0F / guiUnit);
        // sb, without hints, fixes the skill anchor, while kb is used for side clamping and for
        // the final bounds.
        float[] vb = vitalBounds(style), sb = skillBounds(style, false), ib = itemBounds(style);
        float[] kb = skillBounds(style, keysVisible);
        itemScale = Math.min(itemScale, (guiW - (style == HudStyle.VERDANT_PACT ? 18.0F : 24.0F)) / ib[2]);

        Part vitals, skills, items, leftReserve = null, rightReserve = null;
        if (style == HudStyle.CRIMSON_REIGN) {
            float cScale = 0.85F * small, gap = 14.0F;
            // CRIMSON_REIGN centres its vitals above the item bar with a 14 unit gap and adds
            // reserve panels at both bottom corners.
            vitals = at(guiW / 2.0F - 225.0F * cScale, bottom - 63.0F * itemScale - gap - 114.0F * cScale, cScale, vb);
            leftReserve = at(edge + 2.0F, bottom - 146.0F * cScale, cScale, new float[]{-3, 43, 184, 103});
            rightReserve = at(guiW - edge - 2.0F - 450.0F * cScale, bottom - 146.0F * cScale, cScale, new float[]{269, 43, 184, 103});
        } else {
            // Other styles anchor vitals at the bottom-left margin, or flush with the right margin
            // for LUNAR_SILK.
            vitals = anchor(style == HudStyle.LUNAR_SILK ? right - vb[2] * vitalScale : edge, bottom, vitalScale, vb);
        }
        // Aligns the keyless skill bounds centred, left or right, then subtracts sb[0] to turn
        // that bounds edge into an origin.
        float skillAnchorX = (style == HudStyle.VERDANT_PACT || style == HudStyle.CRIMSON_REIGN
                ? guiW / 2.0F - sb[2] * skillScale / 2.0F
                : style == HudStyle.LUNAR_SILK ? edge : right - sb[2] * skillScale)
                - sb[0] * skillScale;
        float skillAnchorY = style == HudStyle.EVERBLOOM || style == HudStyle.ARGENT_OATH || style == HudStyle.IRON_IMPACT
                ? bottom : bottom - 75.0F * itemScale - 4.0F;
        if ((style == HudStyle.ARGENT_OATH || style == HudStyle.IRON_IMPACT) && 1.0F / guiUnit > 1.5F) {
            // When 1 / guiUnit exceeds 1.5, these styles lift the skills; at guiUnit 0.5 the lift
            // is (2 - 1.5) * 240 = 120 GUI units.
            skillAnchorY -= (1.0F / guiUnit - 1.5F) * 240.0F;
        }
        if (style == HudStyle.EVERBLOOM && 1.0F / guiUnit > 1.5F) {
            skillAnchorY = guiH - 138.0F;
        }
        // Keep the skill panel, including its key hints, inside the side margins.
        if (skillAnchorX + (kb[0] + kb[2]) * skillScale > right) skillAnchorX = right - (kb[0] + kb[2]) * skillScale;
        if (skillAnchorX + kb[0] * skillScale < edge) skillAnchorX = edge - kb[0] * skillScale;
        skills = at(skillAnchorX, skillAnchorY - (sb[1] + sb[3]) * skillScale, skillScale, kb);

        float itemW = ib[2] * itemScale;
        // The item bar goes to the left margin for LUNAR_SILK and the right margin for SAGEFRAME,
        // and is centred otherwise.
        float itemAnchorX = style == HudStyle.LUNAR_SILK ? edge : style == HudStyle.SAGEFRAME ? right - itemW : guiW / 2.0F - itemW / 2.0F;
        if (style != HudStyle.LUNAR_SILK && style != HudStyle.SAGEFRAME && style != HudStyle.CRIMSON_REIGN) {
            // Centred bars in the remaining styles are pushed right to clear the vitals panel's
            // width plus pad.
            itemAnchorX = Math.max(itemAnchorX, edge + pad + vb[2] * vitalScale);
        }
        // The right-margin limit is applied last, so it overrides the push past the vitals.
        items = anchor(Math.min(itemAnchorX, right - itemW), bottom, itemScale, ib);

        if (style == HudStyle.CRIMSON_REIGN) {
            if (leftReserve.bounds().intersects(items.bounds()) || rightReserve.bounds().intersects(items.bounds())) {
                // Moves both reserves up by the same amount, so the lower one ends pad above the
                // item bar top.
                float moveY = items.bounds().y() - pad - Math.max(leftReserve.bounds().y() + leftReserve.bounds().h(), rightReserve.bounds().y() + rightReserve.bounds().h());
                leftReserve = move(leftReserve, 0, moveY); rightReserve = move(rightReserve, 0, moveY);
            }
        } else {
            // Each overlapping panel is raised until its bottom is pad above the other; skills are
            // checked against vitals only after vitals may already have moved.
            if (vitals.bounds().intersects(items.bounds())) vitals = move(vitals, 0, items.bounds().y() - pad - vitals.bounds().y() - vitals.bounds().h());
            if (skills.bounds().intersects(items.bounds())) skills = move(skills, 0, items.bounds().y() - pad - skills.bounds().y() - skills.bounds().h());
            if (skills.bounds().intersects(vitals.bounds())) skills = move(skills, 0, vitals.bounds().y() - pad - skills.bounds().y() - skills.bounds().h());
        }
        // Converts from GUI units back to input units; reserves stay null for every style other
        // than CRIMSON_REIGN.
        return new Layout(scale(vitals, guiUnit), scale(skills, guiUnit), scale(items, guiUnit),
                scale(leftReserve, guiUnit), scale(rightReserve, guiUnit), guiUnit);
    }

    private static Part move(Part part, float dx, float dy) {
        Box box = part.bounds;
        // Translates origin and bounds together and keeps the scale.
        return new Part(part.x + dx, part.y + dy, part.scale, new Box(box.x + dx, box.y + dy, box.w, box.h));
    }

    private static Part scale(Part part, float factor) {
        if (part == null) return null;
        Box box = part.bounds;
        return new Part(part.x * factor, part.y * factor, part.scale * factor,
                new Box(box.x * factor, box.y * factor, box.w * factor, box.h * factor));
    }
}
