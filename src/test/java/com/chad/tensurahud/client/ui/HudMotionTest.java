/*
 * Checks HudMotion in four steps. First it parses a JSON layer into a Spec, filling per-type
 * defaults and rejecting layers without a group or type. Then it checks the transform and alpha a
 * Spec gives at a point in its period. Last it checks the SVG matrix string built from a list of
 * Specs.
 */
package com.chad.tensurahud.client.ui;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.jupiter.api.Test;

import java.awt.geom.Point2D;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class HudMotionTest {
    /**
     * Parses the literal into a JsonObject and hands it to HudMotion.parse, which may return null.
     */
    private static HudMotion.Spec spec(String json) {
        return HudMotion.parse(JsonParser.parseString(json).getAsJsonObject());
    }

    @Test
    void parseFillsTypeDefaultsAndDropsIncompleteLayers() {
        // A squish given only ax gets ay as its negation and a period of 1000.
        HudMotion.Spec squish = spec("{\"group\":\"Vitals\",\"type\":\"squish\",\"ax\":0.1}");
        assertEquals(-0.1, squish.ay(), 1e-9);
        assertEquals(1000, squish.period(), 1e-9);
        assertEquals(0.5, spec("{\"group\":\"g\",\"type\":\"breathe\"}").min(), 1e-9);
        assertEquals(0.8, spec("{\"group\":\"g\",\"type\":\"drain\",\"amount\":[1]}").amount(), 1e-9);
        assertEquals(1200, spec("{\"group\":\"g\",\"type\":\"slosh\"}").decay(), 1e-9);
        // Both an empty object and a layer with a type but no group give null, not a Spec.
        assertNull(HudMotion.parse(new JsonObject()));
        assertNull(spec("{\"type\":\"bob\"}"));
    }

    @Test
    void transformAndAlphaFollowThePhase() {
        HudMotion.Spec slide = spec("{\"group\":\"g\",\"type\":\"slide\",\"dx\":10,\"period\":1000}");
        // 12_250 wraps to 250 in the 1000 period, a quarter, and the expected x of 2.5 is a
        // quarter of dx 10.
        Point2D moved = HudMotion.transform(slide, 12_250).transform(new Point2D.Double(), null);
        assertEquals(2.5, moved.getX(), 1e-9);
        HudMotion.Spec breathe = spec("{\"group\":\"g\",\"type\":\"breathe\",\"min\":0.2}");
        // At a quarter period the breathe layer moves nothing and its alpha is at full 1; at three
        // quarters alpha reaches min 0.2.
        assertTrue(HudMotion.transform(breathe, 250).isIdentity());
        assertEquals(1, HudMotion.alpha(breathe, 250), 1e-9);
        assertEquals(0.2, HudMotion.alpha(breathe, 750), 1e-9);
        HudMotion.Spec low = spec("{\"group\":\"g\",\"type\":\"breathe\",\"min\":-3}");
        // A min of -3 does not give a negative alpha: the list form yields 0.
        assertEquals(0, HudMotion.alpha(List.of(low), 750), 1e-9);
    }

    @Test
    void svgMatrixUsesDotDecimals() {
        HudMotion.Spec slide = spec("{\"group\":\"g\",\"type\":\"slide\",\"dx\":10,\"dy\":-4}");
        // At 500 the translation is half of dx 10 and dy -4. The expected string has six decimals
        // in the matrix part and four in the translation, always with a dot.
        assertEquals("matrix(1.000000 0.000000 0.000000 1.000000 5.0000 -2.0000)",
                HudMotion.svg(HudMotion.transform(List.of(slide), 500)));
    }
}
