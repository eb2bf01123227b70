/*
 * Holds one finished HUD layout and derives the rects that drawing code asks for. Vitals and
 * Action are in HUD coordinates, which toGuiY turns into GUI pixels by multiplying by hudScale.
 * The provider builds Minimap and Right directly in GUI pixels. Most accessors simply return or
 * offset rects held by the nested records.
 */
package com.chad.tensurahud.client.hud.layout;

import com.chad.tensurahud.client.layout.Rect;
import com.chad.tensurahud.client.layout.SizeClass;
import com.chad.tensurahud.client.ui.HudTier;

/**
 * Complete HUD layout snapshot.
 */
public record HudLayout(
        HudTier tier, int guiWidth, int guiHeight, int guiScale,
        float hudScale, int hudWidth, int hudHeight, boolean deep,
        Vitals vitals, Action action, Minimap minimap, Right right,
        int stackHeight, int itemNameTop, int chatBottom, int blockTop) {

    public int toGuiY(int hudY) {
        // Example: with hudScale 1.5, HUD y 100 maps to GUI y 150.
        return Math.round(hudY * hudScale);
    }

    public SizeClass size() {
        return SizeClass.of(guiWidth, guiHeight);
    }

    public Rect actionBlock() {
        return action.bounds(deep);
    }

    public Rect frame() {
        return vitals.bounds();
    }

    public Rect orb() {
        int r = Math.round(vitals.orbR);
        // This is the orb's bounding square, from the rounded centre and radius.
        return new Rect(Math.round(vitals.orbCx) - r, Math.round(vitals.orbCy) - r, r * 2, r * 2);
    }

    public Rect shpRing() {
        // ceil of the outer ring radius makes the square cover the whole ring.
        int r = (int) Math.ceil(vitals.ring1);
        return new Rect(Math.round(vitals.orbCx) - r, Math.round(vitals.orbCy) - r, r * 2, r * 2);
    }

    public int ringThickness() {
        // The band between ring0 and ring1 is never reported thinner than 1 pixel.
        return Math.max(1, Math.round(vitals.ring1 - vitals.ring0));
    }

    public int orbCx() {
        return Math.round(vitals.orbCx);
    }

    public int orbCy() {
        return Math.round(vitals.orbCy);
    }

    public float orbRadius() {
        return vitals.orbR;
    }

    public Rect orbText() {
        Rect orb = orb();
        // This is a 9-pixel text row across the orb, starting 4 pixels above its centre.
        return new Rect(orb.x(), orbCy() - 4, orb.w(), 9);
    }

    public Rect magiculeBar() {
        Rect track = vitals.mp;
        // The fill sits 1 pixel inside the track vertically and runs from fillX0 to fillX1.
        return new Rect(vitals.fillX0, track.y() + 1, vitals.fillX1 - vitals.fillX0, Math.max(1, track.h() - 2));
    }

    public Rect auraBar() {
        Rect track = vitals.ap;
        return new Rect(vitals.fillX0, track.y() + 1, vitals.fillX1 - vitals.fillX0, Math.max(1, track.h() - 2));
    }

    public Rect statsRow() {
        return new Rect(vitals.chipX, vitals.chipY, vitals.chipRight - vitals.chipX, 9);
    }

    public int statPitch() {
        return 40;
    }

    public Rect epLine() {
        Rect rail = vitals.rail;
        // The line sits 9 pixels above the rail, never above y 0, and stops 12 pixels short of the
        // rail's right edge.
        return new Rect(rail.x() + 4, Math.max(0, rail.y() - 9), rail.w() - 16, 8);
    }

    public Rect mountBar() {
        // The bar is 10 pixels below the chip row, but its y never goes past hudHeight - 4.
        return new Rect(vitals.chipX, Math.min(hudHeight - 4, vitals.chipY + 10),
                vitals.chipRight - vitals.chipX, 3);
    }

    public Rect hotbar() {
        return action.hotbar;
    }

    public Rect hotbarCell(int i) {
        return action.hotbarCell(i);
    }

    public Rect offhand() {
        return action.offhand;
    }

    public Rect offhandMirrored() {
        return action.offhandLeftHanded;
    }

    public Rect attackIndicator() {
        return action.attack;
    }

    public Rect attackIndicatorMirrored() {
        return action.attackLeftHanded;
    }

    public Rect xpBar() {
        return action.xpFrame;
    }

    public Rect xpLevel() {
        return action.level;
    }

    public Rect skillBar() {
        // This union spans the first and last of the eight skill slots.
        return HudLayoutProvider.union(action.slots[0], action.slots[7]);
    }

    public Rect skillCell(int i) {
        return action.slots[i];
    }

    public int skillSlot() {
        return action.slots[0].w();
    }

    public Rect presetBadge() {
        return action.medallion;
    }

    public Rect deepBar() {
        // This union spans the first and last of the three deep slots.
        return HudLayoutProvider.union(action.deepSlots[0], action.deepSlots[2]);
    }

    public Rect deepCell(int i) {
        return action.deepSlots[i];
    }

    public int itemNameShift() {
        return itemNameTop;
    }

    public int overlayMessageShift() {
        // Overlay messages clear the stack plus one 9-pixel text row.
        return stackHeight + 9;
    }

    public int chatBottomNarrow() {
        return chatBottom;
    }

    public float textScale() {
        return 0.75f;
    }

    public record Vitals(
            Rect housing, float orbCx, float orbCy, float orbR,
            float ring0, float ring1, float bezel0, float bezel1,
            Rect crown, Rect collar, Rect rail, Rect mp, Rect ap,
            int fillX0, int fillX1, Rect mpCap, Rect apCap,
            int labelX, int valueRight, int valueStyle, int chipX, int chipY, int chipRight) {
        public int fillWidth() {
            return fillX1 - fillX0;
        }

        /**
         * This bounding box covers the housing, rail, both caps and the 9-pixel chip row, and the
         * crown only when it is present.
         */
        public Rect bounds() {
            Rect b = HudLayoutProvider.union(HudLayoutProvider.union(HudLayoutProvider.union(
                            HudLayoutProvider.union(housing, rail), mpCap), apCap),
                    new Rect(chipX, chipY, chipRight - chipX, 9));
            return crown.isEmpty() ? b : HudLayoutProvider.union(b, crown);
        }
    }

    public record Action(
            int c, Rect upperPlate, Rect lowerPlate, Rect arch, Rect archGem,
            Rect wingL, Rect wingR, Rect socketR, Rect socketV, Rect[] slots,
            Rect medallion, Rect deepPlate, Rect[] deepSlots,
            Rect xpFrame, Rect xpFill, Rect level, Rect hotbar,
            Rect offhand, Rect offhandLeftHanded,
            Rect attack, Rect attackLeftHanded) {
        public Rect hotbarCell(int i) {
            // Cells are 20 pixels apart, inset 1 pixel. Example: with hotbar x 109, cell 2 starts
            // at x 150.
            return new Rect(hotbar.x() + 1 + i * 20, hotbar.y() + 1, 20, 20);
        }

        public int itemX(int i) {
            return hotbar.x() + 3 + i * 20;
        }

        public int itemY() {
            return hotbar.y() + 3;
        }

        public Rect selection(int i) {
            // The selection box is 24x26, reaching 1 pixel left of and 4 pixels above the cell.
            return new Rect(hotbar.x() - 1 + i * 20, hotbar.y() - 4, 24, 26);
        }

        public Rect bounds(boolean deep) {
            Rect b = HudLayoutProvider.union(upperPlate, lowerPlate);
            // Empty rects are skipped, so unused parts do not stretch the bounds.
            for (Rect r : new Rect[]{arch, wingL, wingR, socketR, socketV, offhand, attack}) {
                if (!r.isEmpty()) b = HudLayoutProvider.union(b, r);
            }
            // The deep plate counts only while the deep bar shows.
            return deep ? HudLayoutProvider.union(b, deepPlate) : b;
        }
    }

    public record Minimap(int size, int x, int y, float cx, float cy, float r,
                          float fontScale, int lines, int offsetY,
                          int northX, int northY, Rect pill, int textTop) {
        public float bezelLeft() {
            // The bezel reaches 5.8 pixels beyond the map radius on each side.
            return cx - r - 5.8f;
        }

        public float bezelRight() {
            return cx + r + 5.8f;
        }
    }

    public record Right(float analysisScale, float analysisX, int analysisY,
                        boolean trackerTopLeft, int trackerInsetX, int trackerInsetY,
                        double trackerScale) {
        public float analysisW() {
            // The analysis panel's base 95x156 size is multiplied by the chosen scale.
            return HudLayoutProvider.ANALYSIS_W * analysisScale;
        }

        public float analysisH() {
            return HudLayoutProvider.ANALYSIS_H * analysisScale;
        }
    }
}
