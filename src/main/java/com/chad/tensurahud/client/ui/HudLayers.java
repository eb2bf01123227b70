package com.chad.tensurahud.client.ui;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

/**
 * Layered animation for composed HUD svgs.
 *
 * <p>Motion specs from the definition are keyed to svg groups. A group with
 * animated content is split into layers: runs of still children share one
 * masked layer, moving children get their own transformed layer, and a
 * moving child under a clip-path ancestor is carried in one raster with its
 * nested motions applied to the state per frame.
 */
public final class HudLayers {

    /** Receives one piece of the composite: a state to rasterize, its bounds
     *  under that state, and the extra transform + opacity to place it with. */
    public interface Sink {
        void layer(String key, SvgCanvas.State state, Supplier<Rectangle2D> box,
                   AffineTransform tf, float alpha);
    }
    /**
     * root holds the specs on the svg group itself, and particles are hidden from the still layer.
     * items is null when nothing below the root moves, and the svg is then drawn whole.
     */
    private record Animation(List<HudMotion.Spec> root, Set<String> particles, List<Item> items) {}

    private sealed interface Item permits Run, Moving {}

    private record Run(String id, SvgCanvas.State mask, List<String> keys) implements Item {}

    private record Moving(String id, String key, SvgCanvas.State mask, List<String> hidden,
            List<HudMotion.Spec> specs, /* clip carrier: animated groups carried in-raster */
            String clip, Map<String, List<HudMotion.Spec>> nested,
            /* nested layers animating within it */
            List<Item> children) implements Item {}

    /** Marker for svgs with nothing to animate. */
    private static final Animation STILL = new Animation(List.of(), Set.of(), null);

    private final SvgCanvas canvas;
    private final Map<String, List<HudMotion.Spec>> motions = new HashMap<>();
    private final Map<String, Animation> animations = new HashMap<>();

    public HudLayers(SvgCanvas canvas, JsonObject def) {
        this.canvas = canvas;
        // Every motion recipe in the definition, top-level AND sevenWorld.
        List<JsonElement> raw = new ArrayList<>();
        // Top-level specs come before sevenWorld specs, and each group's list keeps that order.
        if (def.has("motion")) def.getAsJsonArray("motion").forEach(raw::add);
        if (def.has("sevenWorld") && def.getAsJsonObject("sevenWorld").has("motion"))
            def.getAsJsonObject("sevenWorld").getAsJsonArray("motion").forEach(raw::add);
        for (JsonElement e : raw) {
            HudMotion.Spec s = HudMotion.parse(e.getAsJsonObject());
            if (s == null) continue;
            // specs whose group can't be resolved are dropped
            String key = canvas.groupKey(s.group());
            if (key != null) motions.computeIfAbsent(key, k -> new ArrayList<>()).add(s);
        }
    }

    /** Motion specs keyed by group. */
    public Map<String, List<HudMotion.Spec>> motions() {
        // Returns the live map, not a copy.
        return motions;
    }

    /** Does the svg have anything to animate? */
    public boolean animated(String viewbox) {
        return animation(viewbox) != STILL;
    }

    private Animation animation(String viewbox) {
        // Layer plans are built once per viewbox and cached.
        return animations.computeIfAbsent(viewbox, vb -> {
            if (motions.isEmpty()) return STILL;
            String doc = canvas.groupKey(vb);
            if (doc == null) return STILL;
            Set<String> inside = new HashSet<>();
            // self is true, so the root's own motions do not count as animation below it.
            boolean under = animatedWithin(doc, inside, true);
            List<HudMotion.Spec> own = this.motions.getOrDefault(doc, List.of());
            if (own.isEmpty() && !under) return STILL;
            // Animated groups with particle motions are left out of the still layer.
            Set<String> particles = new HashSet<>();
            for (String k : inside) {
                // Every key in inside has an entry in motions, so get() here is non-null.
                if (!k.equals(doc) && this.motions.get(k).stream().anyMatch(HudMotion.Spec::particle))
                    particles.add(k);
            }
            // A single counter is shared through the recursion, so layer ids such as "#0" and "#1"
            // are unique within one svg.
            int[] id = {0};
            return new Animation(own, particles, under ? plan(doc, List.of(doc), id) : null);
        });
    }

    /** Collects every group with motions in {@code g}'s subtree into {@code inside};
     *  returns whether any group below {@code g} (or {@code g} itself unless
     *  {@code self}) has motions. */
    private boolean animatedWithin(String g, Set<String> inside, boolean self) {
        boolean any = false;
        if (motions.containsKey(g)) {
            inside.add(g);
            any = !self;
        }
        for (String c : canvas.children(g)) any |= animatedWithin(c, inside, false);
        return any;
    }

    /** Partitions {@code group}'s children into layers. */
    private List<Item> plan(String group, List<String> ancestry, int[] id) {
        List<Item> items = new ArrayList<>();
        LinkedHashSet<String> run = new LinkedHashSet<>();
        // The run is flushed before each animated child, so layers keep the children's draw order.
        for (String c : canvas.children(group)) {
            // Children with no motion anywhere in their subtree join the current still run.
            Set<String> target = new HashSet<>();
            boolean own = motions.containsKey(c);
            // target collects every group with motions in c's subtree, including c itself.
            boolean under = animatedWithin(c, target, true);
            if (!own && !under) {
                run.add(c);
                continue;
            }
            if (!run.isEmpty()) {
                items.add(new Run("#" + id[0]++, mask(hidden(ancestry, run)), List.copyOf(run)));
                run = new LinkedHashSet<>();
            }
            List<String> chain = new ArrayList<>(ancestry);
            chain.add(c);
            if (own) {
                List<HudMotion.Spec> specs = motions.get(c);
                // The innermost clip-path ancestor, if any: a moving (not only fading)
                // group under it is carried in one raster with the clip applied.
                String carrier = null;
                // ancestry is root-first and the loop keeps overwriting, so the innermost
                // clip-path ancestor wins.
                for (String a : ancestry)
                    if (!canvas.attribute(a, "clip-path").isBlank()) carrier = a;
                // Fade-only specs stay inside the clip anyway, so they never need a carrier.
                boolean carry = carrier != null
                        && specs.stream().anyMatch(sp -> !sp.alphaOnly());
                List<String> hid = hidden(ancestry, Set.of(c));
                if (carry) {
                    Map<String, List<HudMotion.Spec>> nested = new LinkedHashMap<>();
                    // target includes c, so the carrier's own specs are also written into the
                    // state rather than applied as a layer transform.
                    for (String k : target) nested.put(k, motions.get(k));
                    items.add(new Moving("#" + id[0]++, c, null, hid, specs, carrier, nested, null));
                } else {
                    // When children are planned, the mask is not used for drawing; the child
                    // layers carry their own masks.
                    items.add(new Moving("#" + id[0]++, c, mask(hid), hid, specs, null, Map.of(),
                            // animated descendants get their own nested layers
                            under ? plan(c, chain, id) : null));
                }
            } else {
                // c itself is still but has moving descendants. Its items are inlined with the
                // longer chain, so c's siblings stay hidden.
                items.addAll(plan(c, chain, id));
            }
        }
        if (!run.isEmpty())
            items.add(new Run("#" + id[0]++, mask(hidden(ancestry, run)), List.copyOf(run)));
        return items;
    }

    /** Hides every child along {@code ancestry} except the next link of the
     *  chain; at the last level, every child except those in {@code kept}. */
    private List<String> hidden(List<String> ancestry, Set<String> kept) {
        // For example, ancestry [doc, A] with kept {c} hides doc's children other than A and A's
        // children other than c.
        List<String> hide = new ArrayList<>();
        for (int i = 0; i < ancestry.size(); i++) {
            String next = i + 1 < ancestry.size() ? ancestry.get(i + 1) : null;
            for (String s : canvas.children(ancestry.get(i)))
                if (next != null ? !s.equals(next) : !kept.contains(s)) hide.add(s);
        }
        return hide;
    }

    /** Composites the layers over {@code state}, asking {@code sink} to receive
     *  each; returns false when the svg has nothing to animate. */
    public boolean draw(String group, SvgCanvas.State state, long now, boolean still, float outerAlpha,
            Sink sink) {
        Animation a = animation(group);
        if (a == STILL) return false;
        Supplier<Rectangle2D> wholeBox = () -> canvas.bounds(group);
        if (still) {
            // a root with particle motions draws nothing when still; otherwise
            // the "~still" layer draws everything but the particle groups
            if (a.root.stream().anyMatch(HudMotion.Spec::particle)) return true;
            SvgCanvas.State mask = state.overlay();
            for (String key : a.particles) mask.hide(key);
            sink.layer("~still", mask, wholeBox, null, outerAlpha);
            return true;
        }
        AffineTransform tr = HudMotion.transform(a.root, now);
        float alpha = outerAlpha * (float) HudMotion.alpha(a.root, now);
        if (alpha <= 0.002f) return true; // faded out
        // With no items, the whole svg is one layer carrying the root transform.
        if (a.items == null) {
            sink.layer("~whole", state, wholeBox, tr, alpha);
            return true;
        }
        layered(group, a.items, state, tr, alpha, now, sink);
        return true;
    }

    private void layered(String doc, List<Item> items, SvgCanvas.State state, AffineTransform tf,
            float alpha, long now, Sink sink) {
        for (Item it : items) {
            if (it instanceof Run r) {
                SvgCanvas.State m = r.mask().over(state);
                // Bounds are supplied lazily, so they are only computed if the sink asks for them.
                sink.layer(r.id(), m, () -> canvas.bounds(doc, r.keys(), m),
                        tf, alpha);
            } else if (it instanceof Moving mv) {
                if (mv.clip() != null) {
                    // carrier: the nested motions are edited into the state, and a
                    // _frame token changes every 33ms so the raster repaints.
                    SvgCanvas.State m = isolate(state, mv.hidden());
                    apply(m, mv.nested(), now);
                    // now / 33 changes about 30 times a second; for example, now 1000 gives "30".
                    m.set(mv.key(), "_frame", Long.toString(now / 33));
                    // The carrier gets only the parents' tf and alpha, because its own motion is
                    // already in the state.
                    sink.layer(mv.id(), m, () -> canvas.clipBounds(doc, mv.clip(), m), tf, alpha);
                    continue;
                }
                // Opacity multiplies down the nesting, and transforms concatenate parent first,
                // then own.
                float own = alpha * (float) HudMotion.alpha(mv.specs(), now);
                // A faded-out item is skipped together with all of its nested layers.
                if (own <= 0.002f) continue;
                AffineTransform t = new AffineTransform(tf);
                t.concatenate(HudMotion.transform(mv.specs(), now));
                if (mv.children() != null) layered(doc, mv.children(), state, t, own, now, sink);
                else {
                    SvgCanvas.State m = mv.mask().over(state);
                    sink.layer(mv.id(), m, () -> canvas.bounds(doc, List.of(mv.key()), m), t, own);
                }
            }
        }
    }

    /** Keyed motion transforms and opacities into the frame's overlay. */
    public void apply(SvgCanvas.State frame, Map<String, List<HudMotion.Spec>> motions, long now) {
        for (Map.Entry<String, List<HudMotion.Spec>> e : motions.entrySet()) {
            String key = e.getKey();
            String own = canvas.attribute(key, "transform");
            // The motion transform is written before the group's own transform, so the own
            // transform applies first, inside the motion.
            frame.set(key, "transform",
                    HudMotion.svg(HudMotion.transform(e.getValue(), now))
                            + (own.isBlank() ? "" : " " + own));
            // The motion opacity multiplies the group's opacity attribute, which counts as 1.0
            // when absent.
            frame.set(key, "opacity", SvgCanvas.number(canvas.attribute(key, "opacity"), 1.0)
                    * HudMotion.alpha(e.getValue(), now));
        }
    }

    /**
     * Builds a fresh state that only hides. It is laid over the frame later with over().
     */
    private static SvgCanvas.State mask(List<String> hide) {
        SvgCanvas.State s = new SvgCanvas.State();
        for (String k : hide) s.hide(k);
        return s;
    }

    /** An overlay of {@code frame} with every group in {@code hide} hidden. */
    private static SvgCanvas.State isolate(SvgCanvas.State frame, List<String> hide) {
        SvgCanvas.State s = frame.overlay();
        for (String k : hide) s.hide(k);
        return s;
    }
}
