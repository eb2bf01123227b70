package com.chad.tensurahud.client.hud.tempest;

import com.chad.tensurahud.client.hud.model.HudModel;
import com.chad.tensurahud.client.ui.SvgCanvas;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Data binding for baked SVG scenes: the HUD model in, every gauge and string out, as described by the
 * scene's {@code bindings[]} array.
 */
public final class SevenWorldState {
    private SevenWorldState() {
    }

    /** Compact readout: whole numbers below a thousand, otherwise one decimal with a K/M/B suffix. */
    public static String compact(double n) {
        // Negative and non-finite input reads as 0.
        double v = Math.max(0.0, Double.isFinite(n) ? n : 0.0);
        String suffix = "";
        // A value that would read 1000 of a unit takes the next suffix: 999,960 reads "1M", not
        // "1000K", and 999.2 reads "1K", not "1000".
        if (v >= 999_950_000.0) {
            v /= 1_000_000_000.0;
            suffix = "B";
        } else if (v >= 999_950.0) {
            v /= 1_000_000.0;
            suffix = "M";
        } else if (v > 999.0) {
            v /= 1_000.0;
            suffix = "K";
        }
        if (suffix.isEmpty()) {
            // Rounded up, so 0.2 shows as 1 and a positive value never shows 0.
            return Long.toString((long) Math.ceil(v));
        }
        // Locale.ROOT keeps the decimal point a '.', which the strip below relies on. Example:
        // 1500 gives "1.5K" and 2000 gives "2K".
        return String.format(Locale.ROOT, "%.1f", v).replaceAll("\\.0$", "") + suffix;
    }

    /** Formatted field values keyed by the tokens the bindings refer to. */
    public static Map<String, String> values(HudModel model) {
        Map<String, String> out = new HashMap<>();
        out.put("hp", compact(model.hp));
        out.put("hpMax", compact(model.maxHp));
        out.put("mp", compact(model.magicule));
        out.put("mpMax", compact(model.maxMagicule));
        out.put("ap", compact(model.aura));
        out.put("apMax", compact(model.maxAura));
        out.put("sp", compact(model.shp));
        out.put("spMax", compact(model.maxShp));
        out.put("ep", compact(model.ep));
        out.put("armor", Integer.toString(model.armor));
        out.put("level", Integer.toString(model.xpLevel));
        out.put("foodLabel", model.bloodfiend ? "BLOOD" : "FOOD");
        // The level only shows while the XP bar is shown and the level isn't zero.
        out.put("xpLevel", !model.hasJumpMeter && model.showXp && model.xpLevel != 0
                ? Integer.toString(model.xpLevel) : "");
        out.put("foodPair", model.bloodfiend
                ? model.blood + "/" + model.maxBlood
                : model.food + "/20");
        // Tenths of the air supply, rounded up: air 150 of 300 gives "5/10". The max(1) guards a
        // zero maximum.
        out.put("extra.air", Integer.toString(Math.max(0, (int) Math.ceil(model.air * 10.0 / Math.max(1,
                model.maxAir)))) + "/10");
        out.put("extra.barrier", compact(model.barrier));
        out.put("extra.mount", compact(model.mountHp) + "/" + compact(model.mountMaxHp));
        out.put("extra.soul", compact(model.mountShp));
        out.put("extra.spiritron", Math.round(model.spiritronFrac * 100.0f) + "%");
        out.put("extra.nihility", Math.round(model.nihilityFrac * 100.0f) + "%");
        out.put("extra.absorption", "+" + compact(model.absorption));
        out.put("extra.severance", compact(model.severance));
        out.put("extra.lock", "SEALED");
        out.put("extra.evolve", "READY");
        out.put("extra.blood", Integer.toString(model.bloodGeneration));
        out.put("itemName", "");
        return out;
    }

    /** 0..1 fill for the named role; unknown roles are full. */
    public static double fraction(HudModel model, String role) {
        switch (role) {
            case "hp":
                return model.hpFrac;
            case "mp":
                return model.magiculeFrac;
            case "ap":
                return model.auraFrac;
            case "xp":
                // The jump meter takes over the XP gauge while hasJumpMeter is set.
                return model.hasJumpMeter ? model.jumpScale
                        : model.showXp ? model.xpProgress : 0.0;
            case "food":
                // Food is out of 20; bloodfiends use the blood fraction instead. Both are clamped
                // to 0..1.
                return Math.max(0.0, Math.min(1.0, model.bloodfiend ? model.bloodFrac : model.food / 20.0));
            default:
                return 1.0;
        }
    }

    /**
     * Every binding applied to a fresh {@link SvgCanvas.State}: text templates, bar, vertical and tip
     * gauges, and liquid surfaces.
     */
    public static SvgCanvas.State bind(JsonObject data, HudModel model, Map<String, String> values) {
        SvgCanvas.State overrides = new SvgCanvas.State();
        // Each binding needs node and type; non-text ones also need role, x, y, w and h, and
        // liquids need surface. A missing key throws.
        for (JsonElement each : data.getAsJsonArray("bindings")) {
            JsonObject binding = each.getAsJsonObject();
            String node = binding.get("node").getAsString();
            String type = binding.get("type").getAsString();
            // Text fields carry a "template" with {tokens} spliced in; tokens unknown to values() are
            // stripped so no raw placeholder renders.
            if (type.equals("text")) {
                String text = binding.get("template").getAsString();
                for (Map.Entry<String, String> kv : values.entrySet()) {
                    text = text.replace("{" + kv.getKey() + "}", kv.getValue());
                }
                // Any {token} left unfilled is removed.
                text = text.replaceAll("\\{[^}]+}", "");
                overrides.set(node, "_text", text);
                // "room" (optional): the width the text may take.
                if (binding.has("room") && binding.get("room").isJsonPrimitive()
                        && binding.get("room").getAsDouble() > 0) {
                    overrides.set(node, "_maxWidth", binding.get("room").getAsDouble());
                }
                continue;
            }
            // Clamped again, since fraction() passes the model's fractions through as they are.
            double f = Math.max(0.0, Math.min(1.0, fraction(model, binding.get("role").getAsString())));
            double ox = binding.get("x").getAsDouble();
            double oy = binding.get("y").getAsDouble();
            double w = binding.get("w").getAsDouble();
            double h = binding.get("h").getAsDouble();
            switch (type) {
                case "bar":
                    // Example: w 100 and f 0.25 give width 25.
                    overrides.set(node, "width", w * f);
                    break;
                case "vertical":
                    // Fills from the bottom: y 10, h 40 and f 0.25 give y 40 and height 10.
                    overrides.set(node, "y", oy + h * (1.0 - f));
                    overrides.set(node, "height", h * f);
                    break;
                case "tip":
                    // Shifts left by the empty part: w 100 and f 0.25 give -75.
                    overrides.set(node, "_dx", -w * (1.0 - f));
                    break;
                case "liquid":
                    // Surface height; the default path is a shallow curve within 3 of it,
                    // overhanging each side by 2.
                    double baseline = oy + h * (1.0 - f);
                    String d = "M" + (ox - 2.0) + " " + baseline + "C" + (ox + w * 0.28) + " "
                            + (baseline + 3.0) + " " + (ox + w * 0.60) + " " + (baseline - 3.0) + " "
                            + (ox + w + 2.0) + " " + (baseline + 1.0);
                    // Wave liquids: an S-curve shifted by the wave phase, mirrored for a negative offset;
                    // an empty one is hidden.
                    if (binding.has("waveOffset")) {
                        if (f <= 0.0) {
                            overrides.hide(node);
                            break;
                        }
                        // values() puts no "lotusWave" entry, so the phase is 0 unless the
                        // caller's map adds one.
                        double phase = Double.parseDouble(values.getOrDefault("lotusWave", "0"));
                        double waveOffset = binding.get("waveOffset").getAsDouble();
                        // A negative offset flips the curve's control points.
                        boolean flipped = waveOffset < 0.0;
                        d = "M" + (ox - 10.0) + " " + (baseline + waveOffset) + "C"
                                + (ox + w / 2.0 - (flipped ? 35 : 28)) + " "
                                + (baseline + (flipped ? -18.0 - phase : 20.0 + phase)) + " "
                                + (ox + w / 2.0 + (flipped ? 25 : 28)) + " "
                                + (baseline + (flipped ? 14.0 + phase : -12.0 - phase)) + " "
                                + (ox + w + 10.0) + " " + (baseline + (flipped ? -4 : 4));
                    }
                    // Not a surface strip: close the path down and back into a filled body.
                    if (!binding.get("surface").getAsBoolean()) {
                        // Extends 3 below the gauge's bottom edge before closing.
                        d += "V" + (oy + h + 3.0) + "H" + (ox - 2.0) + "Z";
                    }
                    overrides.set(node, "d", d);
                    break;
                default:
                    break;
            }
        }
        return overrides;
    }
}
