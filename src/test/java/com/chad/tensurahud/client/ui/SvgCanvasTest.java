/*
 * Checks SvgCanvas against the one inline BOARD. It looks up groups by aria-label and nodes by
 * data-node. It rasterises clip paths, gradients, symbols and blurred text. A State overlay can
 * change attributes or hide groups while leaving its base alone. Bounds can be measured, and text
 * can be reported for native drawing. Each test builds a fresh canvas from BOARD.
 */
package com.chad.tensurahud.client.ui;

import org.junit.jupiter.api.Test;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class SvgCanvasTest {
    /**
     * Clip "left" keeps only x 0..10 of the 20-wide hp rect. The gradient's last two stops share
     * offset 1. The empty "live" text and the "icon" use of symbol "pip" cover filled-in text and
     * references.
     */
    private static final String BOARD = """
            <svg xmlns="http://www.w3.org/2000/svg" xmlns:xlink="http://www.w3.org/1999/xlink" viewBox="0 0 100 50">
              <defs>
                <clipPath id="left"><rect x="0" y="0" width="10" height="20"/></clipPath>
                <linearGradient id="fade" x1="0" y1="0" x2="1" y2="0">
                  <stop offset="0" stop-color="#ff0000"/><stop offset="1" stop-color="#0000ff"/><stop offset="1" stop-color="#00ff00"/>
                </linearGradient>
                <filter id="soft"><feGaussianBlur stdDeviation="1"/></filter>
                <symbol id="pip" viewBox="0 0 10 10"><rect width="10" height="10" fill="#ff00ff"/></symbol>
              </defs>
              <g aria-label="Vitals" transform="translate(0 0)">
                <rect data-node="hp" x="0" y="0" width="20" height="20" fill="#00ff00" clip-path="url(#left)"/>
                <rect data-node="bar" x="30" y="0" width="40" height="10" fill="url(#fade)"/>
                <text data-node="num" x="30" y="40" fill="#ffffff" font-size="12">42</text>
              </g>
              <g aria-label="Status"><circle data-node="dot" cx="90" cy="40" r="5" fill="#ffff00"/>
                <text data-node="live" x="60" y="45" font-size="8"></text><use data-node="icon" xlink:href="#pip" x="80" y="20" width="10" height="10"/>
                <text data-node="glow" x="55" y="30" font-size="10" filter="url(#soft)">7</text></g>
            </svg>""";

    private static SvgCanvas canvas() throws Exception {
        return new SvgCanvas(new ByteArrayInputStream(BOARD.getBytes(StandardCharsets.UTF_8)), Map.of());
    }

    private static Color at(BufferedImage image, int x, int y) {
        // The true flag keeps the alpha byte, so getAlpha can show where nothing was drawn.
        return new Color(image.getRGB(x, y), true);
    }

    @Test
    void groupsByLabelAndNodesByKey() throws Exception {
        SvgCanvas svg = canvas();
        assertTrue(svg.hasGroup("Vitals"));
        String vitals = svg.groupKey("Vitals");
        // Children come back in document order under the key groupKey returns, not under the
        // label.
        assertEquals(List.of("hp", "bar", "num"), svg.children(vitals));
        assertEquals("Status", svg.label(svg.groupKey("Status")));
        // A path runs from the group key to the node. It is empty when the node is not under that
        // group, as bar is not under Status.
        assertEquals(List.of(vitals, "bar"), svg.path("Vitals", "bar"));
        assertEquals(List.of(), svg.path("Status", "bar"));
        assertEquals("#00ff00", svg.attribute("hp", "fill"));
    }

    @Test
    void drawsClipsAndGradients() throws Exception {
        // A null group with a 0,0,100,50 region at scale 1 draws both groups, so pixel coordinates
        // equal viewBox units.
        BufferedImage image = canvas().render(null, 0, 0, 100, 50, 1, new SvgCanvas.State());
        assertEquals(Color.GREEN, at(image, 5, 10));
        // x 15 is inside the hp rect but outside the 10-wide clip.
        assertEquals(0, at(image, 15, 10).getAlpha());          // clipped away
        // The bar spans x 30..70: 31 sits near the red stop, and 68, about 0.95 along, must
        // already be mostly blue.
        Color left = at(image, 31, 5), right = at(image, 68, 5);
        assertTrue(left.getRed() > 200 && left.getBlue() < 60, left.toString());
        assertTrue(right.getBlue() > 200 && right.getRed() < 60, right.toString());
        // The yellow circle's centre, drawn because Status is not hidden in this render.
        assertEquals(Color.YELLOW, at(image, 90, 40));
    }

    @Test
    void stateOverridesAuthoredAttributesAndHidesGroups() throws Exception {
        SvgCanvas svg = canvas();
        SvgCanvas.State base = new SvgCanvas.State();
        // The signature under the base State is taken before the overlay changes anything, to
        // compare after.
        int before = svg.signature("Vitals", base);
        // Writes to the overlay below must not reach base; the check comes further down.
        SvgCanvas.State state = base.overlay();
        state.set("hp", "fill", "#0000ff");
        // _dx shifts bar from x 30 to 40, which is why x 31 is empty in the render.
        state.set("bar", "_dx", 10);
        // Hiding is recorded in the State, not on the canvas, so only renders with this state drop
        // Status.
        svg.hideGroup(state, "Status");
        assertNotEquals(before, svg.signature("Vitals", state));
        BufferedImage image = svg.render(null, 0, 0, 100, 50, 1, state);
        assertEquals(Color.BLUE, at(image, 5, 10));
        assertEquals(0, at(image, 31, 5).getAlpha());            // moved right by 10
        assertEquals(0, at(image, 90, 40).getAlpha());
        // Base still gives the fallback green, not the overlay's blue.
        assertEquals("#00ff00", base.get("hp", "fill", "#00ff00"));
        Rectangle2D moved = svg.bounds("Vitals", List.of("bar"), state);
        assertEquals(40 - 2.5, moved.getX(), 1e-6);              // stroke-width 1 -> 0.5 + 2 pad
    }

    @Test
    void placeholdersReferencesAndBlurredTextAreMeasuredAndDrawn() throws Exception {
        SvgCanvas svg = canvas();
        SvgCanvas.State state = new SvgCanvas.State();
        // The empty live text measures as empty until the State supplies _text.
        assertTrue(svg.bounds("Status", List.of("live"), state).isEmpty());
        state.set("live", "_text", "99");
        assertFalse(svg.bounds("Status", List.of("live"), state).isEmpty(), "the text the State fills in");
        // The use element at 80,20 sized 10 draws pip, so its box contains the centre 85,25.
        assertTrue(svg.bounds("Status", List.of("icon"), state).contains(85, 25), "the symbol xlink:href names");
        // The region x 40..66, y 16..34 holds the glow text at 55,30, drawn at scale 2; some pixel
        // in it must be lit.
        BufferedImage glow = svg.render("Status", 40, 16, 26, 18, 2, state);
        boolean lit = false;
        for (int x = 0; x < glow.getWidth(); x++) for (int y = 0; y < glow.getHeight(); y++)
            lit |= at(glow, x, y).getAlpha() > 0;
        assertTrue(lit, "the blurred text");
    }

    @Test
    void textIsDrawnAndReportedForNativeDrawing() throws Exception {
        SvgCanvas svg = canvas();
        // Vitals holds one text node, num, so one NativeText comes back; its first run carries
        // "42" and the fill #ffffff as opaque ARGB.
        List<SvgCanvas.NativeText> texts = svg.nativeTexts("Vitals", new SvgCanvas.State());
        assertEquals(1, texts.size());
        assertEquals("42", texts.getFirst().runs().getFirst().text());
        assertEquals(0xFFFFFFFF, texts.getFirst().runs().getFirst().color());
        // The region x 28..48, y 28..42 covers the "42" drawn at 30,40 in size 12.
        BufferedImage image = svg.render("Vitals", 28, 28, 20, 14, 2, new SvgCanvas.State());
        boolean lit = false;
        for (int x = 0; x < image.getWidth(); x++) for (int y = 0; y < image.getHeight(); y++)
            lit |= at(image, x, y).getAlpha() > 0;
        assertTrue(lit);
    }
}
