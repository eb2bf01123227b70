/*
 * Parses an SVG document once into a retained tree of nodes, then measures, hashes and renders
 * subtrees of it with Java2D, and lists their text for drawing elsewhere. Changes between frames
 * go through State, a layered map of attribute overrides keyed by node key; attr() consults it
 * before the authored attribute. draw() walks from a group found by aria-label, or from the root,
 * carrying Style inheritance, transforms and opacity down. Blurred nodes go through filtered(),
 * which rasterises them into an offscreen layer, blurs it and caches up to three layers per node.
 * The constructor fills the id, key, label and parent maps that every later call reads.
 */
package com.chad.tensurahud.client.ui;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.MultipleGradientPaint;
import java.awt.Paint;
import java.awt.RadialGradientPaint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/** Retained SVG DOM with state, subtree signatures, and vector Java2D rendering. */
public final class SvgCanvas {
    public static final float TEXT_BORDER_PIXELS = 1.25F;

    /**
     * Layered attribute overrides: each layer maps node key to attribute to string value, and a
     * lookup falls through to the base layer when this layer has no entry for that key and
     * attribute.
     */
    public static final class State {
        private final Map<String, Map<String,String>> values = new HashMap<>();
        private State base;
        /**
         * The new layer shadows this one without changing it; filtered() uses this to blank a
         * node's transform and opacity for one measurement and redraw.
         */
        public State overlay() { State next = new State(); next.base = this; return next; }
        /**
         * Replaces this layer's base in place rather than stacking, and returns this layer for
         * chaining.
         */
        public State over(State parent) { this.base = parent; return this; }
        public void set(String key, String attribute, String value) { values.computeIfAbsent(key, ignored -> new HashMap<>()).put(attribute, value); }
        /**
         * Numbers are stored through Double.toString, so 3 becomes "3.0", which number() reads
         * back as 3.
         */
        public void set(String key, String attribute, double value) { set(key, attribute, Double.toString(value)); }
        public void hide(String key) { set(key, "display", "none"); }
        /**
         * The first layer that holds the attribute wins, even with an empty value, so set(key,
         * "transform", "") cancels an authored transform.
         */
        public String get(String key, String attribute, String fallback) {
            Map<String,String> local = values.get(key);
            if (local != null && local.containsKey(attribute)) return local.get(attribute);
            return base == null ? fallback : base.get(key, attribute, fallback);
        }
        /**
         * Hashes only one node's entries, base layers first, each step times 31; a layer with
         * nothing for the key adds 0. Edits to other nodes therefore leave this value unchanged.
         */
        int hash(String key) { Map<String,String> local = values.get(key); return (base == null ? 0 : base.hash(key))*31 + (local == null ? 0 : local.hashCode()); }
        /**
         * Unlike hash(), this covers every key in every layer.
         */
        public int signature() { return (base == null ? 0 : base.signature()) * 31 + values.hashCode(); }
    }

    /**
     * Path data tokens: one command letter or one number with optional sign, decimal point and
     * exponent, so "1.5.5" splits into 1.5 and .5, and "-5-3" into -5 and -3.
     */
    private static final Pattern TOKEN = Pattern.compile("[AaCcHhLlMmQqSsTtVvZz]|[-+]?(?:\\d*\\.\\d+|\\d+\\.?\\d*)(?:[eE][-+]?\\d+)?");
    /**
     * The same numeric form, used to pull numbers out of any text: "16px" yields 16 and "50%"
     * yields 50.
     */
    private static final Pattern NUMBER = Pattern.compile("[-+]?(?:\\d*\\.\\d+|\\d+\\.?\\d*)(?:[eE][-+]?\\d+)?");
    /**
     * A transform function name followed by its parenthesised arguments; several in one string are
     * matched in order.
     */
    private static final Pattern TRANSFORM = Pattern.compile("([a-zA-Z]+)\\s*\\(([^)]*)\\)");
    /**
     * Identity transform with antialiasing and fractional metrics, so glyph layout does not depend
     * on the output scale; scaling comes from the Graphics transform.
     */
    private static final FontRenderContext FRC = new FontRenderContext(new AffineTransform(), true, true);

    /**
     * One parsed element. contents keeps child nodes and text strings in document order, so text
     * and tspans interleave; shape and shapeKey memoise geometry, and glowCache holds blurred
     * layers for filtered().
     */
    private static final class Node {
        final String tag, key; final Map<String,String> attrs = new HashMap<>(); final List<Object> contents = new ArrayList<>();
        final Map<String, BufferedImage> glowCache = new LinkedHashMap<>();
        Shape shape; String shapeKey;
        Node(Element element, int order) { tag = element.getLocalName() == null ? element.getTagName() : element.getLocalName(); for (int i = 0; i < element.getAttributes().getLength(); i++) { org.w3c.dom.Node attr = element.getAttributes().item(i); attrs.put(attr.getNodeName(), attr.getNodeValue()); } key = attrs.getOrDefault("data-node", attrs.getOrDefault("id", "@" + order)); }
        /**
         * Drops text strings and builds a new list on every call.
         */
        List<Node> children() { return contents.stream().filter(Node.class::isInstance).map(Node.class::cast).toList(); }
    }

    /**
     * A node's resolved presentation values. Each node copies its parent's whole map, so every
     * attribute, not just inheritable ones, passes down to descendants.
     */
    private static final class Style {
        final Map<String,String> values;
        /**
         * Root defaults used when no ancestor sets a value.
         */
        Style() { values = new HashMap<>(Map.of("fill","#000000","stroke","none","color","#000000","font-family","Cinzel","font-size","16","font-weight","500","stroke-width","1")); }
        /**
         * Only attributes authored on the node are looked up in State, so a State value for an
         * attribute the node lacks never enters its Style. A "style" declaration list is applied
         * last, over the attributes; because the "style" entry is inherited too, a child without
         * its own style re-applies its parent's declarations over its own attributes.
         */
        Style(Style parent, Node node, State state) { values = new HashMap<>(parent.values); for (var e : node.attrs.entrySet()) values.put(e.getKey(), state.get(node.key, e.getKey(), e.getValue())); String css = values.get("style"); if (css != null) for (String property : css.split(";")) { int i = property.indexOf(':'); if (i > 0) values.put(property.substring(0,i).trim(), property.substring(i+1).trim()); } }
        String s(String name, String fallback) { return values.getOrDefault(name, fallback); }
        /**
         * Reads the first number in the value, or the fallback when the value is absent or has no
         * number.
         */
        double n(String name, double fallback) { return number(s(name, ""), fallback); }
    }

    /**
     * ids indexes by id, nodes by key, groups by aria-label, and parents maps each child node to
     * its parent. serial counts parsed elements for fallback keys. boundCache holds default-state
     * bounds per label and is never cleared.
     */
    private final Node root; private final Map<String,Node> ids = new HashMap<>(); private final Map<String,Node> nodes = new HashMap<>(); private final Map<String,Node> groups = new HashMap<>(); private final Map<Node,Node> parents = new HashMap<>(); private final Map<String,Font> fonts; private int serial; private final Map<String,Rectangle2D> boundCache = new HashMap<>();
    public SvgCanvas(InputStream input, Map<String,Font> loadedFonts) throws Exception {
        // Map.copyOf makes an immutable copy of the fonts and rejects null keys or values.
        fonts = Map.copyOf(loadedFonts); DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance(); factory.setNamespaceAware(true);
        // Documents that contain a DOCTYPE declaration make parse() throw; the next two lines turn
        // off external entities.
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // Building the node tree fills all four lookup maps before the constructor returns.
        root = parse(factory.newDocumentBuilder().parse(input).getDocumentElement());
    }
    /**
     * An unknown label leaves the State unchanged.
     */
    public void hideGroup(State state, String label) { Node node = groups.get(label); if (node != null) state.hide(node.key); }
    private Node parse(Element element) {
        // serial advances before the children are parsed, so fallback keys follow pre-order
        // document order. If two elements share a key, the later one replaces the earlier in
        // nodes.
        Node node = new Node(element, serial++); nodes.put(node.key, node);
        if (node.attrs.containsKey("id")) ids.put(node.attrs.get("id"), node);
        // If two elements share an aria-label, the later one is the group for that label.
        if (node.attrs.containsKey("aria-label")) groups.put(node.attrs.get("aria-label"), node);
        // Text and CDATA are kept verbatim, whitespace included; comments and processing
        // instructions are dropped.
        for (org.w3c.dom.Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) if (child instanceof Element childElement) { Node parsed = parse(childElement); parents.put(parsed, node); node.contents.add(parsed); } else if (child.getNodeType() == org.w3c.dom.Node.TEXT_NODE || child.getNodeType() == org.w3c.dom.Node.CDATA_SECTION_NODE) node.contents.add(child.getNodeValue());
        return node;
    }
    public boolean hasGroup(String label) { return groups.containsKey(label); }
    public String groupKey(String label) { Node node = groups.get(label); return node == null ? null : node.key; }
    public String label(String key) { Node node = nodes.get(key); return node == null ? null : node.attrs.get("aria-label"); }
    public List<String> children(String key) { Node node = nodes.get(key); return node == null ? List.of() : node.children().stream().map(child -> child.key).toList(); }
    /**
     * Returns the authored value only; State overrides are not consulted.
     */
    public String attribute(String key, String name) { Node node = nodes.get(key); return node == null ? "" : node.attrs.getOrDefault(name, ""); }
    /**
     * Takes a group label and a node key. It climbs from the source through parents, prepending
     * each key, and stops at the group node. For group G containing A containing B, the result is
     * [G, A, B]. If the source is not under the group, or either is missing, the result is empty.
     */
    public List<String> path(String target, String source) {
        Node top = groups.get(target), node = nodes.get(source); List<String> out = new ArrayList<>();
        while (node != null) { out.add(0, node.key); if (node == top) return out; node = parents.get(node); }
        return List.of();
    }
    /**
     * Unions the device-space boxes of the listed nodes under one group. Ancestors of each source
     * supply its Style and transform; a hidden ancestor or a hidden source skips that source. With
     * nothing visible, the result is an empty rectangle at the origin.
     */
    public Rectangle2D bounds(String groupKey, List<String> sourceKeys, State state) {
        Rectangle2D total = null;
        for (String source : sourceKeys) {
            List<String> path = path(groupKey, source);
            if (path.isEmpty()) continue;
            Style style = new Style(); AffineTransform transform = new AffineTransform(); boolean hidden = false;
            for (int i = 0; i < path.size()-1; i++) {
                Node host = nodes.get(path.get(i));
                if (attr(host,state,"display","").equals("none")) { hidden = true; break; }
                style = new Style(style, host, state); transform.concatenate(transform(attr(host,state,"transform","")));
                // _dx and _dy are offsets that are not SVG attributes; they are applied after the
                // node's transform, so they are in transformed units.
                transform.translate(value(host,state,"_dx",0),value(host,state,"_dy",0));
            }
            Node node = nodes.get(source);
            if (hidden || attr(node,state,"display","").equals("none")) continue;
            Rectangle2D bounds = bounds(node, style, state, transform);
            if (!bounds.isEmpty()) total = total == null ? bounds : total.createUnion(bounds);
        }
        return total == null ? new Rectangle2D.Double() : total;
    }
    /**
     * Unlike bounds(), the loop includes the source's own transform, because its clip path is in
     * the source's own user space. The result is padded by 2 units per side and is empty when no
     * clip is found.
     */
    public Rectangle2D clipBounds(String groupKey, String source, State state) {
        List<String> path = path(groupKey, source); AffineTransform transform = new AffineTransform();
        for (String key : path) { Node host = nodes.get(key); transform.concatenate(transform(attr(host,state,"transform",""))); transform.translate(value(host,state,"_dx",0),value(host,state,"_dy",0)); }
        Node sourceNode = nodes.get(source), clip = ids.get(reference(attr(sourceNode,state,"clip-path","")));
        Shape clipped = clip(clip, state); if (clipped == null) return new Rectangle2D.Double();
        Rectangle2D b = transform.createTransformedShape(clipped).getBounds2D(); return new Rectangle2D.Double(b.getX()-2, b.getY()-2, b.getWidth()+4, b.getHeight()+4);
    }
    /** Text nodes resolved from the SVG, with their runs, for drawing by a text renderer outside this canvas. */
    public record NativeRun(String text,int color,double opacity,double size,double spacing) {}
    /**
     * Carries the node key, the authored x and y before any anchor shift, the text-anchor,
     * _maxWidth (0 when unset), the accumulated transform, and the runs. A run's color is the ARGB
     * of its fill, and its opacity multiplies ancestor opacity by fill-opacity.
     */
    public record NativeText(String node,double x,double y,String align,double maxWidth,AffineTransform transform,List<NativeRun> runs) {}
    /**
     * A null key walks the whole document; an unknown label yields an empty list.
     */
    public List<NativeText> nativeTexts(String groupKey, State state) {
        List<NativeText> texts = new ArrayList<>();
        nativeTexts(groupKey == null ? root : groups.get(groupKey), new Style(), state, new AffineTransform(), 1, texts);
        return texts;
    }
    /**
     * Prunes hidden subtrees and defs as draw() does. It stops at each text element, so tspans
     * appear only as runs of their text, and it does not follow use references.
     */
    private void nativeTexts(Node node, Style parentStyle, State state, AffineTransform inherited, double inheritedAlpha, List<NativeText> out) {
        if (node == null || attr(node,state,"display","").equals("none") || node.tag.equals("defs")) return;
        Style style = new Style(parentStyle,node,state); AffineTransform world = new AffineTransform(inherited);
        world.concatenate(transform(attr(node,state,"transform",""))); world.translate(value(node,state,"_dx",0),value(node,state,"_dy",0));
        // Each opacity is clamped to 0..1 and multiplied into the inherited value, so 0.5 inside
        // 0.5 gives 0.25.
        double alpha = inheritedAlpha * clamp(value(node,state,"opacity",1));
        if (node.tag.equals("text")) {
            List<Run> runs = new ArrayList<>(); runs(node,style,state,runs); List<NativeRun> nativeRuns = new ArrayList<>();
            // Fill defaults to white here; "#abc" expands to the ARGB value 0xFFAABBCC.
            for (Run run : runs) { Color color = color(run.style.s("fill","#ffffff")); nativeRuns.add(new NativeRun(run.text,color.getRGB(),alpha*clamp(run.style.n("fill-opacity",1)),run.style.n("font-size",16),run.style.n("letter-spacing",0))); }
            out.add(new NativeText(node.key,value(node,state,"x",0),value(node,state,"y",0),style.s("text-anchor","start"),value(node,state,"_maxWidth",0),world,List.copyOf(nativeRuns)));
        } else for (Node child : node.children()) nativeTexts(child,style,state,world,alpha,out);
    }
    /**
     * Measured once per label with an empty State and identity transform, so State changes made
     * later never reach the cached box. An unknown label caches an empty rectangle.
     */
    public Rectangle2D bounds(String key) { return boundCache.computeIfAbsent(key, ignored -> bounds(groups.get(key), new Style(), new State(), new AffineTransform())); }
    public int signature(String key, State state) { return scopedSignature(key == null ? root : groups.get(key), state, new HashSet<>()); }
    /**
     * seen stops a node from being counted twice and ends reference cycles. A hidden node
     * contributes a constant 7 without descending, so edits inside a hidden subtree leave the
     * signature unchanged.
     */
    private int scopedSignature(Node node, State state, Set<String> seen) {
        if (node == null || !seen.add(node.key)) return 0; if (attr(node,state,"display","").equals("none")) return 7;
        int hash = state.hash(node.key);
        for (Node child : node.children()) hash = hash*31 + scopedSignature(child,state,seen);
        // Follows clip-path and href references, so State changes on referenced definitions also
        // change the signature.
        for (String reference : List.of("clip-path","href","xlink:href")) { String value = state.get(node.key,reference,node.attrs.getOrDefault(reference,"")); if (!value.isEmpty()) hash = hash*31 + scopedSignature(ids.get(reference(value)), state, seen); }
        return hash;
    }
    /**
     * Returns the node's box in device space, padded for stroke, blur and antialiasing, or an
     * empty rectangle for a missing node, a path with blank d, or text with nothing to show.
     */
    private Rectangle2D bounds(Node node, Style inheritedStyle, State state, AffineTransform inheritedTransform) {
        // A text element with only blank strings and no _text or _raw in the State has no bounds.
        // Any tspan child counts as content.
        if (node == null || (node.tag.equals("path") && attr(node,state,"d","").isBlank()) || (node.tag.equals("text") && state.get(node.key,"_text",null) == null && state.get(node.key,"_raw",null) == null && node.contents.stream().allMatch(v -> v instanceof String s && s.isBlank()))) return new Rectangle2D.Double();
        // Each level copies the inherited transform, so sibling calls never see each other's
        // changes.
        Style style = new Style(inheritedStyle, node, state); Rectangle2D bounds = null; AffineTransform transform = new AffineTransform(inheritedTransform);
        transform.concatenate(transform(attr(node,state,"transform","")));
        transform.translate(value(node,state,"_dx",0),value(node,state,"_dy",0));
        if (node.tag.equals("text")) {
            List<Run> runs = new ArrayList<>(); runs(node,style,state,runs); double advance = 0; List<GlyphVector> glyphs = new ArrayList<>();
            // The glyph position at index numGlyphs is the pen position after the last glyph,
            // letter spacing included, so the sum is the width of the whole line.
            for (Run run : runs) { GlyphVector vector = glyph(run); glyphs.add(vector); advance += vector.getGlyphPosition(vector.getNumGlyphs()).getX(); }
            double x = value(node,state,"x",0), y = value(node,state,"y",0); String anchor = style.s("text-anchor","");
            // Anchoring shifts the start left: with an advance of 100, "middle" moves x back by 50
            // and "end" by 100.
            if (anchor.equals("middle")) x -= advance/2; else if (anchor.equals("end")) x -= advance;
            double limit = value(node, state, "_maxWidth", 0);
            AffineTransform hit = new AffineTransform(transform);
            // A line wider than _maxWidth is squeezed uniformly about the authored point: advance
            // 200 with limit 150 gives scale 0.75. With "middle", the left edge at x-100 maps to
            // x-75, so centred text stays centred.
            if (limit > 0 && advance > limit) { double authoredX = value(node, state, "x", 0), scale = limit / advance; transform.translate(authoredX, y); transform.scale(scale, scale); transform.translate(-authoredX, -y); }
            for (int i = 0; i < runs.size(); i++) { GlyphVector vector = glyphs.get(i); Rectangle2D glyphs2D = transform.createTransformedShape(vector.getOutline((float) x, (float) y)).getBounds2D(); if (!glyphs2D.isEmpty()) bounds = bounds == null ? glyphs2D : bounds.createUnion(glyphs2D); x += vector.getGlyphPosition(vector.getNumGlyphs()).getX(); }
            // With _maxWidth set, the box also covers a hit rectangle limit wide, from font-size
            // above the baseline to 0.4 of it below, placed by the anchor and using the unsqueezed
            // transform. For x 50, limit 100, middle, size 16: left 0, top y-16, height 22.4.
            if (limit > 0) { double x0 = value(node, state, "x", 0); if (style.s("text-anchor", "").equals("middle")) x0 -= limit / 2; else if (style.s("text-anchor", "").equals("end")) x0 -= limit; double h = style.n("font-size",16); Rectangle2D hitbox = hit.createTransformedShape(new Rectangle2D.Double(x0, y - h, limit, h * 1.4)).getBounds2D(); bounds = bounds == null ? hitbox : bounds.createUnion(hitbox); }
        } else if (node.tag.equals("use")) {
            // href is preferred, with xlink:href as the fallback.
            Node target = ids.get(reference(attr(node,state,"href",attr(node,state,"xlink:href","")))); if (target != null) {
                transform.translate(value(node,state,"x",0),value(node,state,"y",0));
                double[] view = numbers(target.attrs.getOrDefault("viewBox","0 0 24 24"));
                // The target's viewBox is fitted into width by height and centred. viewBox 0 0 24
                // 24 in a 48 by 24 box gives scale 1 and a 12-unit horizontal offset. A target
                // without a viewBox is treated as 24 by 24.
                if (view.length == 4) { double w = value(node,state,"width",view[2]), h = value(node,state,"height",view[3]), scale = Math.min(w/view[2], h/view[3]); transform.translate((w-view[2]*scale)/2,(h-view[3]*scale)/2); transform.scale(scale,scale); transform.translate(-view[0],-view[1]); }
                bounds = bounds(target, style, state, transform);
            }
        } else { Shape own = shape(node,state); if (own != null) bounds = transform.createTransformedShape(own).getBounds2D(); else for (Node child : node.children()) { Rectangle2D childBounds = bounds(child, style, state, transform); if (!childBounds.isEmpty()) bounds = bounds == null ? childBounds : bounds.createUnion(childBounds); } }
        if (bounds == null) return new Rectangle2D.Double();
        // Half of the inherited stroke-width pads the box even when stroke is none. The filter is
        // read from the authored attribute, not from State, and each Gaussian blur adds three
        // standard deviations.
        double padding = style.n("stroke-width",0)/2; Node filter = ids.get(reference(node.attrs.getOrDefault("filter","")));
        if (filter != null) for (Node effect : filter.children()) if (effect.tag.equals("feGaussianBlur")) padding += value(effect, state, "stdDeviation", 0) * 3;
        // Pad for stroke and blur in device scale, plus a small antialiasing margin.
        padding = padding * Math.hypot(transform.getScaleX(), transform.getShearY()) + 2;
        return new Rectangle2D.Double(bounds.getX()-padding,bounds.getY()-padding,bounds.getWidth()+padding*2,bounds.getHeight()+padding*2);
    }
    /**
     * The image covers the area from (x, y) with the given width and height in document units, at
     * scale pixels per unit, rounded up and at least 1 by 1: width 10.2 at scale 2 gives 21
     * pixels. An unknown key draws nothing and leaves the image transparent.
     */
    public BufferedImage render(String key, double x, double y, double width, double height, double scale, State state) {
        BufferedImage image = new BufferedImage(Math.max(1, (int)Math.ceil(width * scale)), Math.max(1, (int)Math.ceil(height * scale)), BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics(); quality(graphics); graphics.scale(scale, scale); graphics.translate(-x, -y);
        try { draw(key == null ? root : groups.get(key), graphics, new Style(), state, 1, false); } finally { graphics.dispose(); } return image;
    }
    private static void quality(Graphics2D graphics) {
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        graphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
    }
    /**
     * Lookup order: State override, then the authored attribute, then the fallback.
     */
    private String attr(Node node, State state, String name, String fallback) { return state.get(node.key, name, node.attrs.getOrDefault(name, fallback)); }
    /**
     * A value with no number in it yields the fallback.
     */
    private double value(Node node, State state, String name, double fallback) { return number(attr(node,state,name,""), fallback); }
    /**
     * Definition elements are skipped here; they take effect only through references. Each node
     * draws on its own Graphics copy, disposed in finally, so its transform, clip and composite
     * never reach its siblings.
     */
    private void draw(Node node, Graphics2D graphics, Style inherited, State state, float inheritedAlpha, boolean ignoreFilter) {
        if (node == null || attr(node,state,"display","").equals("none") || List.of("defs","clipPath","linearGradient","radialGradient","filter","stop","feGaussianBlur").contains(node.tag)) return;
        Graphics2D next = (Graphics2D)graphics.create(); Style style = new Style(inherited,node,state);
        try {
            AffineTransform transform = transform(attr(node,state,"transform",""));
            next.transform(transform); next.translate(value(node,state,"_dx",0),value(node,state,"_dy",0));
            float alpha = inheritedAlpha * (float)clamp(value(node,state,"opacity",1));
            String clipReference = attr(node,state,"clip-path","");
            Shape clip = clipReference.isBlank() ? null : clip(ids.get(reference(clipReference)), state);
            String effectReference = attr(node,state,"filter","");
            double blur = 0;
            // ignoreFilter lets filtered() draw a text or use node into its layer without
            // re-entering the blur path. If a filter has several Gaussian blurs, the last one's
            // deviation wins.
            if (!ignoreFilter && !effectReference.isBlank()) {
                Node filter = ids.get(reference(effectReference));
                if (filter != null) for (Node child : filter.children()) if (child.tag.equals("feGaussianBlur")) blur = value(child,state,"stdDeviation",0);
            }
            // The whole node, clip included, goes through the offscreen layer; finally still
            // disposes next after the return.
            if (blur > 0) { filtered(node,next,inherited,state,alpha,blur,clip); return; }
            // The clip applies in the node's space, after its transform and offset.
            if (clip != null) next.clip(clip);
            if (node.tag.equals("use")) {
                Node target = ids.get(reference(attr(node,state,"href",attr(node,state,"xlink:href",""))));
                if (target == null) return;
                next.translate(value(node,state,"x",0),value(node,state,"y",0));
                double[] view = numbers(target.attrs.getOrDefault("viewBox","0 0 24 24"));
                // The width and height fallbacks come from the viewBox, or 24 when it is short.
                double w = value(node,state,"width",view.length > 2 ? view[2] : 24), h = value(node,state,"height",view.length > 3 ? view[3] : 24);
                if (view.length == 4) { double scale = Math.min(w/view[2],h/view[3]); next.translate((w-view[2]*scale)/2,(h-view[3]*scale)/2); next.scale(scale,scale); next.translate(-view[0],-view[1]); }
                // Only the target's attributes join the Style; its own transform and opacity are
                // not applied, and its children are drawn in the fitted viewBox space.
                Style targetStyle = new Style(style,target,state); for (Node child : target.children()) draw(child,next,targetStyle,state,alpha,false); return;
            }
            if (node.tag.equals("text")) { text(node,next,style,state,alpha); return; }
            // A node with its own geometry is painted and its children are ignored.
            Shape own = shape(node,state); if (own != null) { paint(next,own,style,alpha); return; }
            for (Node child : node.children()) draw(child,next,style,state,alpha,false);
        } finally { next.dispose(); }
    }
    /**
     * Rasterises the node in device space into a layer sized to its bounds plus a blur margin,
     * blurs it, and composites it back with an identity transform at integer pixel offsets. The
     * layer is cached per node under a key built from the device transform, the subtree's State,
     * the inherited Style and the alpha.
     */
    private void filtered(Node node, Graphics2D target, Style style, State state, float alpha, double blur, Shape clip) {
        // Length of the transformed x unit vector: 1 for a pure rotation, 2 for scale(2).
        AffineTransform transform = target.getTransform(); double scale = Math.hypot(transform.getScaleX(), transform.getShearY());
        // A node without its own geometry uses the union of its children's clip geometry as its
        // measured source, in the node's space, since target already carries the node's transform.
        Shape source = shape(node,state); if (source == null) { Path2D.Double path = new Path2D.Double(); for (Node child : node.children()) path.append(geometry(child,state,new AffineTransform()),false); source = path; }
        // Text and use have no geometry of their own, so they are measured and drawn as bounds() and
        // draw() do, with their transform, offset and opacity reset: target and alpha carry those.
        boolean content = node.tag.equals("text") || node.tag.equals("use"); State local = state.overlay();
        if (content) { for (String name : List.of("transform","_dx","_dy")) local.set(node.key, name, ""); local.set(node.key, "opacity", "1"); }
        Rectangle2D deviceBounds = content ? bounds(node,style,local,transform) : transform.createTransformedShape(source).getBounds2D();
        // Three device-pixel deviations plus 4: blur 4 at scale 2 gives ceil(24 + 4) = 28.
        int margin = (int)Math.ceil(blur * scale * 3 + 4);
        int left = (int)Math.floor(deviceBounds.getX()) - margin, top = (int)Math.floor(deviceBounds.getY()) - margin;
        // Device width 100.3 with margin 28 gives 101 + 56 + 2 = 159 pixels.
        int width = (int)Math.ceil(deviceBounds.getWidth()) + margin*2 + 2, height = (int)Math.ceil(deviceBounds.getHeight()) + margin*2 + 2;
        // A layer that is empty or larger than 8192 pixels on either side is not drawn at all.
        if (width <= 0 || height <= 0 || width > 8192 || height > 8192) return;
        // nodeSignature covers the State of the node and its descendants but not referenced
        // definitions, and alpha is part of the key, so a fade builds a new layer for each alpha
        // value.
        String glowKey = transform.toString() + '|' + nodeSignature(node,state) + '|' + style.values.hashCode() + '|' + alpha;
        BufferedImage layer = node.glowCache.get(glowKey);
        if (layer == null) {
            BufferedImage sourceLayer = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB); Graphics2D layerGraphics = sourceLayer.createGraphics(); quality(layerGraphics);
            // Translating by -left and -top before applying the device transform puts device pixel
            // (left, top) at layer pixel (0, 0).
            layerGraphics.translate(-left, -top); layerGraphics.transform(transform); Style nodeStyle = new Style(style,node,state); Shape own = shape(node,state);
            // Content nodes are redrawn with the blanked overlay State and ignoreFilter set, so
            // their transform and opacity, already in transform and alpha, are not applied twice
            // and the blur path is not re-entered.
            if (own != null) paint(layerGraphics,own,nodeStyle,alpha); else if (content) draw(node,layerGraphics,style,local,alpha,true); else for (Node child : node.children()) draw(child,layerGraphics,nodeStyle,state,alpha,false);
            // The deviation is converted from document units to device pixels.
            layerGraphics.dispose(); layer = blur(sourceLayer, blur*scale);
            // The map keeps insertion order and get() does not reorder it, so the earliest
            // inserted of four layers is evicted.
            node.glowCache.put(glowKey, layer); if (node.glowCache.size() > 3) node.glowCache.remove(node.glowCache.keySet().iterator().next());
        }
        // The clip is set in the node's space, then converted to device space before the transform
        // is reset, so the layer stays clipped when drawn at identity.
        if (clip != null) target.clip(clip); Shape canvasClip = target.getClip() == null ? null : transform.createTransformedShape(target.getClip()); target.setTransform(new AffineTransform()); target.setClip(canvasClip);
        target.setComposite(AlphaComposite.SrcOver); target.drawImage(layer,left,top,null);
    }
    /**
     * Hashes the State of the node and all its descendants; unlike scopedSignature, it follows no
     * references and has no visited set.
     */
    private int nodeSignature(Node node, State state) { int value = state.hash(node.key); for (Node child : node.children()) value = value*31 + nodeSignature(child,state); return value; }
    /**
     * Builds clip and blur-source outlines. A node with its own geometry becomes its stroked
     * outline when its stroke is not none and its stroke-width is above 0; these are read from the
     * node's attributes and State, not from the inherited Style. Otherwise the children's geometry
     * is appended.
     */
    private Shape geometry(Node node, State state, AffineTransform inherited) { AffineTransform local = new AffineTransform(inherited); local.concatenate(transform(attr(node,state,"transform",""))); local.translate(value(node,state,"_dx",0),value(node,state,"_dy",0)); Shape own = shape(node,state); if (own != null) { double stroke = value(node,state,"stroke-width",0); if (!attr(node,state,"stroke","none").equals("none") && stroke > 0) own = new BasicStroke((float)stroke).createStrokedShape(own); return local.createTransformedShape(own); } Path2D.Double group = new Path2D.Double(); for (Node child : node.children()) group.append(geometry(child,state,local),false); return group; }
    /**
     * The union of the clip path's children in identity space, or null when no clip element was
     * found.
     */
    private Shape clip(Node path, State state) { if (path == null) return null; Path2D.Double out = new Path2D.Double(); for (Node child : path.children()) out.append(geometry(child,state,new AffineTransform()),false); return out; }
    private Shape shape(Node node, State state) {
        // The tag and geometric attributes are joined without separators; while that string
        // matches the stored one, the memoised shape is returned.
        String signature = node.tag + attr(node,state,"d","")+attr(node,state,"x","")+attr(node,state,"y","")+attr(node,state,"width","")+attr(node,state,"height","")+attr(node,state,"cx","")+attr(node,state,"cy","")+attr(node,state,"rx","")+attr(node,state,"ry","")+attr(node,state,"r","");
        if (signature.equals(node.shapeKey)) return node.shape; Shape value = switch (node.tag) {
            case "path" -> path(attr(node,state,"d",""));
            // ry defaults to rx, and both are doubled because RoundRectangle2D takes arc
            // diameters. A negative width or height becomes 0.
            case "rect" -> { double x=value(node,state,"x",0),y=value(node,state,"y",0),w=Math.max(0,value(node,state,"width",0)),h=Math.max(0,value(node,state,"height",0)),rx=value(node,state,"rx",0),ry=value(node,state,"ry",rx); yield rx>0||ry>0?new RoundRectangle2D.Double(x,y,w,h,rx*2,ry*2):new Rectangle2D.Double(x,y,w,h); }
            case "circle" -> { double r=value(node,state,"r",0); yield new Ellipse2D.Double(value(node,state,"cx",0)-r,value(node,state,"cy",0)-r,r*2,r*2); }
            case "ellipse" -> { double rx=value(node,state,"rx",0),ry=value(node,state,"ry",0); yield new Ellipse2D.Double(value(node,state,"cx",0)-rx,value(node,state,"cy",0)-ry,rx*2,ry*2); }
            case "line" -> { Path2D.Double line=new Path2D.Double(); line.moveTo(value(node,state,"x1",0),value(node,state,"y1",0)); line.lineTo(value(node,state,"x2",0),value(node,state,"y2",0)); yield line; }
            // Coordinates are read in pairs, a trailing odd number is ignored, and only polygon is
            // closed.
            case "polygon","polyline" -> { double[] points=numbers(attr(node,state,"points","")); Path2D.Double p=new Path2D.Double(); for (int i=0;i+1<points.length;i+=2) if (i==0) p.moveTo(points[i],points[i+1]); else p.lineTo(points[i],points[i+1]); if (node.tag.equals("polygon")) p.closePath(); yield p; }
            // Tags without geometry yield null, so callers treat them as groups.
            default -> null;
        }; node.shape = value; node.shapeKey = signature; return value;
    }
    /**
     * A paint-order starting with "stroke" draws the stroke under the fill; otherwise the fill
     * comes first. The shape's own bounds place bounding-box gradients.
     */
    private void paint(Graphics2D graphics, Shape shape, Style style, float alpha) {
        boolean strokeFirst = style.s("paint-order","").startsWith("stroke");
        if (strokeFirst) stroke(graphics, shape, style, alpha);
        Paint fill = paint(style.s("fill","#000000"), shape.getBounds2D(), style);
        if (fill != null) { graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,(float)clamp(alpha*style.n("fill-opacity",1)))); graphics.setPaint(fill); graphics.fill(shape); }
        if (!strokeFirst) stroke(graphics, shape, style, alpha);
    }
    private void stroke(Graphics2D graphics, Shape shape, Style style, float alpha) {
        // A stroke of none, an unresolved gradient or a width of 0 or less draws nothing.
        Paint paint = paint(style.s("stroke","none"), shape.getBounds2D(), style); float width = (float)style.n("stroke-width",1); if (paint == null || width <= 0) return;
        int cap = switch (style.s("stroke-linecap","butt")) { case "round" -> BasicStroke.CAP_ROUND; case "square" -> BasicStroke.CAP_SQUARE; default -> BasicStroke.CAP_BUTT; };
        int join = switch (style.s("stroke-linejoin","miter")) { case "round" -> BasicStroke.JOIN_ROUND; case "bevel" -> BasicStroke.JOIN_BEVEL; default -> BasicStroke.JOIN_MITER; };
        // BasicStroke rejects negative or all-zero dash lengths, so each entry is raised to at
        // least 0.001.
        double[] arrayValues = numbers(style.s("stroke-dasharray","")); float[] dash = arrayValues.length == 0 ? null : new float[arrayValues.length]; if (dash != null) for (int i=0;i<dash.length;i++) dash[i]=(float)Math.max(0.001,arrayValues[i]);
        // BasicStroke requires a miter limit of at least 1 and a non-negative dash phase, hence
        // the floors.
        graphics.setStroke(new BasicStroke(width,cap,join,(float)Math.max(1,style.n("stroke-miterlimit",4)),dash,(float)Math.max(0,style.n("stroke-dashoffset",0))));
        graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,(float)clamp(alpha*style.n("stroke-opacity",1)))); graphics.setPaint(paint); graphics.draw(shape);
    }
    /**
     * Resolves a fill or stroke value: none or blank gives no paint, currentColor reads the color
     * property, url(...) resolves a gradient by id, and anything else goes through color().
     */
    private Paint paint(String specification, Rectangle2D bounds, Style style) {
        if (specification.equals("none") || specification.isBlank()) return null;
        if (specification.equals("currentColor")) specification = style.s("color","#000000");
        if (!specification.startsWith("url(")) return color(specification);
        Node gradient = ids.get(reference(specification)); if (gradient == null) return null;
        List<Float> offsets = new ArrayList<>(); List<Color> colors = new ArrayList<>();
        // Gradient fractions must strictly increase. An offset equal to or below the previous one
        // is lifted 0.00001 above it, capped at 1: offsets 0, 0.5, 0.5 become 0, 0.5, 0.50001. A
        // stop after one at 1 can't be lifted and is dropped, so the earlier stop keeps the end.
        // Stop attributes are read as authored, without State.
        for (Node stop : gradient.children()) if (stop.tag.equals("stop")) { float offset = (float)fraction(stop.attrs.getOrDefault("offset","0"),0); if (!offsets.isEmpty() && offset <= offsets.get(offsets.size()-1)) { if (offsets.get(offsets.size()-1) >= 1) continue; offset = Math.min(1, offsets.get(offsets.size()-1) + 0.00001F); } offsets.add(offset); Color base = color(stop.attrs.getOrDefault("stop-color","#000000")); colors.add(new Color(base.getRed(),base.getGreen(),base.getBlue(),(int)Math.round(clamp(number(stop.attrs.getOrDefault("stop-opacity","1"),1))*255))); }
        // No stops gives no paint; a single stop gives its solid color with its stop-opacity as
        // alpha.
        if (offsets.isEmpty()) return null; if (offsets.size() == 1) return colors.get(0);
        float[] fractions=new float[offsets.size()]; Color[] gradientColors=colors.toArray(Color[]::new); for (int i=0;i<fractions.length;i++) fractions[i]=offsets.get(i);
        // By default gradient coordinates run 0..1 across the shape's bounds; width and height are
        // floored at 1e-4 so a flat shape still gives an invertible transform. userSpaceOnUse
        // keeps coordinates as authored.
        boolean objectBounds=!gradient.attrs.getOrDefault("gradientUnits","").equals("userSpaceOnUse"); double x=objectBounds?bounds.getX():0,y=objectBounds?bounds.getY():0,scaleX=objectBounds?Math.max(1e-4,bounds.getWidth()):1,scaleY=objectBounds?Math.max(1e-4,bounds.getHeight()):1;
        AffineTransform paintTransform=new AffineTransform(); paintTransform.translate(x,y); paintTransform.scale(scaleX,scaleY); paintTransform.concatenate(transform(gradient.attrs.getOrDefault("gradientTransform","")));
        // Centre and radius default to 50%, and the focus defaults to the centre; percentages are
        // divided by 100 and the radius is floored at 1e-4.
        if (gradient.tag.equals("radialGradient")) { float cx=(float)fraction(gradient.attrs.getOrDefault("cx","50%"),.5),cy=(float)fraction(gradient.attrs.getOrDefault("cy","50%"),.5),radius=(float)Math.max(1e-4,fraction(gradient.attrs.getOrDefault("r","50%"),.5)),fx=(float)fraction(gradient.attrs.getOrDefault("fx",Double.toString(cx)),cx),fy=(float)fraction(gradient.attrs.getOrDefault("fy",Double.toString(cy)),cy); return new RadialGradientPaint(new Point2D.Float(cx,cy),radius,new Point2D.Float(fx,fy),fractions,gradientColors,MultipleGradientPaint.CycleMethod.NO_CYCLE,MultipleGradientPaint.ColorSpaceType.SRGB,paintTransform); }
        // By default the gradient runs left to right across the box. LinearGradientPaint rejects
        // identical start and end points, so the end is nudged by 1e-4.
        float x1=(float)fraction(gradient.attrs.getOrDefault("x1","0"),0),y1=(float)fraction(gradient.attrs.getOrDefault("y1","0"),0),x2=(float)fraction(gradient.attrs.getOrDefault("x2","1"),1),y2=(float)fraction(gradient.attrs.getOrDefault("y2","0"),0); if (x1==x2&&y1==y2) x2+=1e-4F; return new LinearGradientPaint(new Point2D.Float(x1,y1),new Point2D.Float(x2,y2),fractions,gradientColors,MultipleGradientPaint.CycleMethod.NO_CYCLE,MultipleGradientPaint.ColorSpaceType.SRGB,paintTransform);
    }
    /**
     * A stretch of text with the Style it is drawn with.
     */
    private record Run(String text, Style style) {}
    /**
     * _text replaces everything, tspans included, with one run in the element's Style. _raw
     * replaces the first text string, drops later strings and keeps tspans. Text is not trimmed,
     * so authored whitespace becomes part of a run; only empty strings are skipped.
     */
    private void runs(Node node, Style style, State state, List<Run> out) {
        String replacement = state.get(node.key,"_text",null); if (replacement != null) { out.add(new Run(replacement,style)); return; }
        String raw = state.get(node.key,"_raw",null); boolean rawConsumed = false;
        for (Object item : node.contents) if (item instanceof String text) { if (raw != null) { if (rawConsumed) continue; text = raw; rawConsumed = true; } if (!text.isEmpty()) out.add(new Run(text,style)); } else if (item instanceof Node child && child.tag.equals("tspan")) runs(child, new Style(style, child, state), state, out);
    }
    /**
     * Families containing roboto, cormorant or baskerville map to fixed keys, with baskerville
     * split on italic; any other family maps to "cinzel_" plus the weight, so 700 gives
     * "cinzel_700". A missing key falls back to cinzel_500, then to 16-point Serif.
     */
    private Font font(Style style) {
        String family = style.s("font-family","Cinzel").toLowerCase(), key = family.contains("roboto") ? "roboto" : family.contains("cormorant") ? "cormorant" : family.contains("baskerville") ? (style.s("font-style","").equals("italic") ? "baskerville_italic" : "baskerville") : "cinzel_" + style.s("font-weight","500");
        Font base = fonts.getOrDefault(key, fonts.get("cinzel_500")); if (base == null) base = new Font("Serif", Font.PLAIN, 16); return base.deriveFont((float)style.n("font-size",16)).deriveFont(Map.of(TextAttribute.KERNING,TextAttribute.KERNING_ON,TextAttribute.LIGATURES,TextAttribute.LIGATURES_ON));
    }
    /**
     * Letter spacing grows with glyph index: with 3 glyphs and spacing 2, the glyphs shift by 0, 2
     * and 4, and the end position at index 3 moves by 6, so the measured advance includes the
     * spacing.
     */
    private GlyphVector glyph(Run run) { GlyphVector vector = font(run.style).layoutGlyphVector(FRC, run.text.toCharArray(), 0, run.text.length(), Font.LAYOUT_LEFT_TO_RIGHT); double spacing = run.style.n("letter-spacing",0); if (spacing != 0) for (int i=0;i<=vector.getNumGlyphs();i++) { Point2D p = vector.getGlyphPosition(i); vector.setGlyphPosition(i, new Point2D.Double(p.getX()+spacing*i,p.getY())); } return vector; }
    private void text(Node node, Graphics2D graphics, Style style, State state, float alpha) {
        // _skipText set to "true" suppresses drawing only; bounds() still measures the text.
        if (attr(node,state,"_skipText","").equals("true")) return;
        List<Run> runs = new ArrayList<>(); runs(node,style,state,runs); double advance=0; List<GlyphVector> glyphs=new ArrayList<>();
        for (Run run:runs) { GlyphVector vector=glyph(run); glyphs.add(vector); advance+=vector.getGlyphPosition(vector.getNumGlyphs()).getX(); }
        // The anchor shift matches the one in bounds(), so drawing and measuring agree.
        double x=value(node,state,"x",0),y=value(node,state,"y",0); String anchor=style.s("text-anchor","start"); if(anchor.equals("middle")) x-=advance/2; else if(anchor.equals("end")) x-=advance;
        double limit=value(node,state,"_maxWidth",0); Graphics2D glyphPaint=(Graphics2D)graphics.create();
        try {
            // The copy is moved to the authored point and scaled, so x and y become offsets from
            // that origin: 0 for start, -advance/2 for middle, -advance for end.
            if(limit>0&&advance>limit){double scale=limit/advance; glyphPaint.translate(value(node,state,"x",0),y); glyphPaint.scale(scale,scale); x=anchor.equals("middle")?-advance/2:anchor.equals("end")?-advance:0; y=0;}
            // Each glyph gets a black rounded outline first, then a white face on top.
            for(int run=0;run<runs.size();run++){
                GlyphVector glyph=glyphs.get(run); Shape outline=glyph.getOutline((float)x,(float)y); Style edge=new Style();
                edge.values.put("fill","#000000"); edge.values.put("stroke","#000000");
                // Dividing by the device scale keeps the outline 2.5 device pixels wide at any
                // zoom, with the scale floored at 0.125; at scale 2 the width is 1.25 units. The
                // face drawn next covers the inner half, leaving 1.25 pixels of border visible.
                double deviceScale=Math.max(.125,Math.hypot(glyphPaint.getTransform().getScaleX(),glyphPaint.getTransform().getShearY()));
                edge.values.put("stroke-width",Double.toString(2.5/deviceScale)); edge.values.put("stroke-linejoin","round"); paint(glyphPaint,outline,edge,alpha);
                // The face is always opaque white with no stroke; the authored fill reaches
                // callers only through nativeTexts().
                Style face=new Style(); face.values.putAll(runs.get(run).style.values); face.values.put("fill","#ffffff"); face.values.put("fill-opacity","1"); face.values.put("stroke","none"); paint(glyphPaint,outline,face,alpha);
                // Each run starts where the previous run's pen ended.
                x+=glyph.getGlyphPosition(glyph.getNumGlyphs()).getX();
            }
        } finally { glyphPaint.dispose(); }
    }
    private static int readableText(int argb) {
        int red=argb>>16&255, green=argb>>8&255, blue=argb&255;
        float luminance=(.2126F*red+.7152F*green+.0722F*blue)/255F;
        float light=luminance>=.70F?0:Math.min(1,(.70F-luminance)/(1-luminance));
        return (argb&0xff000000)|Math.round(red+(255-red)*light)<<16|Math.round(green+(255-green)*light)<<8|Math.round(blue+(255-blue)*light);
    }
    /**
     * Reads the first number found: "12px" gives 12, "1e3" gives 1000, and text with no digits
     * gives the fallback.
     */
    public static double number(String value, double fallback) { if (value == null || value.isBlank()) return fallback; Matcher matcher = NUMBER.matcher(value); return matcher.find() ? Double.parseDouble(matcher.group()) : fallback; }
    /**
     * "50%" gives 0.5. The fallback is scaled to a percentage first, so a bare "%" still returns
     * it as a fraction.
     */
    private static double fraction(String value, double fallback) { return value != null && value.contains("%") ? number(value,fallback*100)/100 : number(value,fallback); }
    /**
     * Limits a value to the range 0 to 1.
     */
    private static double clamp(double value) { return Math.max(0, Math.min(1, value)); }
    /**
     * Keeps what follows '#' and strips parentheses and quotes: "url(#glow)" and "url('#glow')"
     * both give "glow". Without '#', the whole value is stripped; null gives "".
     */
    public static String reference(String value) { if (value == null) return ""; int hash = value.indexOf('#'); return (hash >= 0 ? value.substring(hash+1) : value).replace(")", "").replace("\"", "").replace("'", "").trim(); }
    /**
     * Accepts #rgb, which is expanded to #rrggbb, #rrggbb, the names white and transparent, and
     * any text whose first three numbers are 0..255 channels. Anything else, including an
     * out-of-range channel, which makes Color throw, yields black.
     */
    public static Color color(String value) { try { if (value.startsWith("#")) { String hex = value.substring(1); if (hex.length() == 3) hex = "" + hex.charAt(0)+hex.charAt(0)+hex.charAt(1)+hex.charAt(1)+hex.charAt(2)+hex.charAt(2); return new Color(Integer.parseInt(hex,16)); } if (value.equals("white")) return Color.WHITE; if (value.equals("transparent")) return new Color(0,0,0,0); double[] numbers = numbers(value); if (numbers.length >= 3) return new Color((int)numbers[0],(int)numbers[1],(int)numbers[2]); } catch (RuntimeException ignored) {} return Color.BLACK; }
    /**
     * Every number in the text, in order; null gives an empty array.
     */
    public static double[] numbers(String value) { List<Double> out = new ArrayList<>(); Matcher matcher = NUMBER.matcher(value == null ? "" : value); while (matcher.find()) out.add(Double.parseDouble(matcher.group())); return out.stream().mapToDouble(Double::doubleValue).toArray(); }
    /**
     * Each function post-multiplies the transform, so the rightmost function in the string applies
     * to points first, as SVG specifies. Unknown names are ignored, translate with one value uses
     * y 0, scale with one value is uniform, and rotate with two values does nothing.
     */
    public static AffineTransform transform(String value) {
        AffineTransform transform = new AffineTransform(); Matcher matcher = TRANSFORM.matcher(value == null ? "" : value);
        while (matcher.find()) { double[] values = numbers(matcher.group(2)); switch (matcher.group(1)) { case "translate" -> { if (values.length > 0) transform.translate(values[0], values.length > 1 ? values[1] : 0); } case "scale" -> { if (values.length > 0) transform.scale(values[0], values.length > 1 ? values[1] : values[0]); } case "rotate" -> { if (values.length == 1) transform.rotate(Math.toRadians(values[0])); else if (values.length >= 3) transform.rotate(Math.toRadians(values[0]), values[1], values[2]); } case "matrix" -> { if (values.length == 6) transform.concatenate(new AffineTransform(values)); } case "skewX" -> { if (values.length > 0) transform.shear(Math.tan(Math.toRadians(values[0])), 0); } case "skewY" -> { if (values.length > 0) transform.shear(0, Math.tan(Math.toRadians(values[0]))); } default -> {} } }
        return transform;
    }
    /**
     * Parses SVG path data into a Java2D path, supporting absolute and relative forms of every
     * command letter in TOKEN.
     */
    public static Path2D.Double path(String d) {
        List<String> tokens = new ArrayList<>(); Matcher matcher = TOKEN.matcher(d == null ? "" : d); while (matcher.find()) tokens.add(matcher.group());
        // x and y hold the current point, startX and startY the start of the subpath, and controlX
        // and controlY the last control point for smooth curves. Numbers without a letter repeat
        // the last command. Parsing stops at the first unknown command or incomplete argument
        // list, and the path built so far is returned.
        Path2D.Double path = new Path2D.Double(); int i = 0; char command = 'M', previous = ' '; double x=0,y=0,startX=0,startY=0,controlX=0,controlY=0;
        // Arc flags are one digit each, so a minified "a5 5 0 1110 20" reads flags 1, 1 and x 10.
        while (i < tokens.size()) { String token=tokens.get(i); if (Character.isLetter(token.charAt(0))) { command=token.charAt(0); i++; if (command=='Z'||command=='z') { path.closePath(); x=startX; y=startY; previous=command; continue; } } boolean relative=Character.isLowerCase(command); char c=Character.toUpperCase(command); int length=switch(c){case 'M','L','T'->2;case 'H','V'->1;case 'C'->6;case 'S','Q'->4;case 'A'->7;default->0;}; if(c=='A') for(int f=i+3;f<=i+4&&f<tokens.size();f++){String flag=tokens.get(f); if(flag.length()>1&&(flag.charAt(0)=='0'||flag.charAt(0)=='1')&&(Character.isDigit(flag.charAt(1))||flag.charAt(1)=='.')){tokens.set(f,flag.substring(0,1)); tokens.add(f+1,flag.substring(1));}} if(length==0||i+length>tokens.size()) break; double[] values=new double[length]; for(int v=0;v<length;v++) values[v]=Double.parseDouble(tokens.get(i++)); double ox=relative?x:0, oy=relative?y:0;
            // Relative commands offset from the current point. After a move, further pairs become
            // line segments. S reflects the previous control point only after C or S, and T only
            // after Q or T; otherwise the current point is used as the control point.
            switch(c){case 'M'->{x=values[0]+ox;y=values[1]+oy;path.moveTo(x,y);startX=x;startY=y;command=relative?'l':'L';}case 'L'->{x=values[0]+ox;y=values[1]+oy;path.lineTo(x,y);}case 'H'->{x=values[0]+ox;path.lineTo(x,y);}case 'V'->{y=values[0]+oy;path.lineTo(x,y);}case 'C'->{path.curveTo(values[0]+ox,values[1]+oy,values[2]+ox,values[3]+oy,values[4]+ox,values[5]+oy);controlX=values[2]+ox;controlY=values[3]+oy;x=values[4]+ox;y=values[5]+oy;}case 'S'->{double firstX="CcSs".indexOf(previous)>=0?2*x-controlX:x,firstY="CcSs".indexOf(previous)>=0?2*y-controlY:y;path.curveTo(firstX,firstY,values[0]+ox,values[1]+oy,values[2]+ox,values[3]+oy);controlX=values[0]+ox;controlY=values[1]+oy;x=values[2]+ox;y=values[3]+oy;}case 'Q'->{path.quadTo(values[0]+ox,values[1]+oy,values[2]+ox,values[3]+oy);controlX=values[0]+ox;controlY=values[1]+oy;x=values[2]+ox;y=values[3]+oy;}case 'T'->{controlX="QqTt".indexOf(previous)>=0?2*x-controlX:x;controlY="QqTt".indexOf(previous)>=0?2*y-controlY:y;path.quadTo(controlX,controlY,values[0]+ox,values[1]+oy);x=values[0]+ox;y=values[1]+oy;}case 'A'->{arc(path,x,y,values[0],values[1],values[2],values[3]!=0,values[4]!=0,values[5]+ox,values[6]+oy);x=values[5]+ox;y=values[6]+oy;}default->{}} previous=command; }
        return path;
    }
    /**
     * Converts an endpoint arc to a centre form and appends it as cubic curves. A zero radius
     * becomes a straight line, and identical endpoints add nothing.
     */
    private static void arc(Path2D.Double path, double x0, double y0, double radiusX, double radiusY, double rotationDegrees, boolean large, boolean sweep, double x1, double y1) {
        radiusX=Math.abs(radiusX); radiusY=Math.abs(radiusY); if(radiusX==0||radiusY==0){path.lineTo(x1,y1);return;} if(x0==x1&&y0==y1)return; double angle=Math.toRadians(rotationDegrees), cosine=Math.cos(angle), sine=Math.sin(angle), dx=(x0-x1)/2, dy=(y0-y1)/2, x1p=cosine*dx+sine*dy, y1p=-sine*dx+cosine*dy, correction=x1p*x1p/(radiusX*radiusX)+y1p*y1p/(radiusY*radiusY);
        // Radii too small to reach the end point are scaled up: radii 1 and 1 from (0,0) to (4,0)
        // give a correction of 4, so both radii become 2 and the arc is a half circle centred at
        // (2,0).
        if(correction>1){radiusX*=Math.sqrt(correction);radiusY*=Math.sqrt(correction);} double term=Math.max(0,(radiusX*radiusX*radiusY*radiusY-radiusX*radiusX*y1p*y1p-radiusY*radiusY*x1p*x1p)/(radiusX*radiusX*y1p*y1p+radiusY*radiusY*x1p*x1p)), sign=large==sweep?-1:1, coefficient=sign*Math.sqrt(term), cxp=coefficient*radiusX*y1p/radiusY, cyp=-coefficient*radiusY*x1p/radiusX, cx=cosine*cxp-sine*cyp+(x0+x1)/2, cy=sine*cxp+cosine*cyp+(y0+y1)/2;
        // The sweep flag fixes the direction of the turn, and the arc is cut into pieces of at
        // most a quarter turn, so a half circle uses 2 pieces.
        double startAngle=Math.atan2((y1p-cyp)/radiusY,(x1p-cxp)/radiusX), deltaAngle=Math.atan2((-y1p-cyp)/radiusY,(-x1p-cxp)/radiusX)-startAngle; if(sweep&&deltaAngle<0)deltaAngle+=Math.PI*2; if(!sweep&&deltaAngle>0)deltaAngle-=Math.PI*2; int pieces=(int)Math.ceil(Math.abs(deltaAngle)/(Math.PI/2));
        // Each piece is a cubic whose control handles have length 4/3·tan(θ/4) on the unit circle,
        // mapped through the radii, the rotation and the centre.
        for(int p=0;p<pieces;p++){double a=startAngle+deltaAngle*p/pieces,b=startAngle+deltaAngle*(p+1)/pieces,t=4d/3*Math.tan((b-a)/4),c1=Math.cos(a),s1=Math.sin(a),c2=Math.cos(b),s2=Math.sin(b),q1=c1-t*s1,r1=s1+t*c1,q2=c2+t*s2,r2=s2-t*c2;path.curveTo(cx+cosine*radiusX*q1-sine*radiusY*r1,cy+sine*radiusX*q1+cosine*radiusY*r1,cx+cosine*radiusX*q2-sine*radiusY*r2,cy+sine*radiusX*q2+cosine*radiusY*r2,cx+cosine*radiusX*c2-sine*radiusY*s2,cy+sine*radiusX*c2+cosine*radiusY*s2);}
    }
    /**
     * A deviation under 0.05 pixels returns the same image. Otherwise the ARGB pixels go through
     * GaussianGlow.blur and come back in a new image of the same size.
     */
    private static BufferedImage blur(BufferedImage image, double deviation) { if(deviation<.05)return image; int width=image.getWidth(), height=image.getHeight(); int[] pixels=GaussianGlow.blur(image.getRGB(0,0,width,height,null,0,width),width,height,deviation); BufferedImage blurred=new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB); blurred.setRGB(0,0,width,height,pixels,0,width); return blurred; }

}
