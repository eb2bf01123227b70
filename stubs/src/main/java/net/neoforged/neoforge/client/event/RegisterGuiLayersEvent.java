// Stand-in for NeoForge's RegisterGuiLayersEvent: mods insert HUD layers relative to others or wrap existing ones; the Gui draws the resulting order.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

public class RegisterGuiLayersEvent extends Event {
    private final List<ResourceLocation> names = new ArrayList<>();
    private final List<LayeredDraw.Layer> layers = new ArrayList<>();

    /** Starts from the vanilla layers, bottom (drawn first) to top. */
    public RegisterGuiLayersEvent(List<Map.Entry<ResourceLocation, LayeredDraw.Layer>> vanilla) {
        for (Map.Entry<ResourceLocation, LayeredDraw.Layer> e : vanilla) insert(names.size(), e.getKey(), e.getValue());
    }

    /** Draws the new layer right after (on top of) {@code other}. */
    public void registerAbove(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) {
        insert(indexOf(other) + 1, id, layer);
    }

    /** Draws the new layer right before (under) {@code other}. */
    public void registerBelow(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) {
        insert(indexOf(other), id, layer);
    }

    public void registerAboveAll(ResourceLocation id, LayeredDraw.Layer layer) {
        insert(names.size(), id, layer);
    }

    /** Replaces the layer by what the wrapper makes of it (the wrapper may still call the original). */
    public void wrapLayer(ResourceLocation id, Function<LayeredDraw.Layer, LayeredDraw.Layer> wrapper) {
        int i = indexOf(id);
        layers.set(i, Objects.requireNonNull(wrapper.apply(layers.get(i)), "wrapped layer"));
    }

    /** The layers in drawing order, bottom to top. */
    public List<Map.Entry<ResourceLocation, LayeredDraw.Layer>> getLayers() {
        List<Map.Entry<ResourceLocation, LayeredDraw.Layer>> out = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) out.add(Map.entry(names.get(i), layers.get(i)));
        return List.copyOf(out);
    }

    private int indexOf(ResourceLocation id) {
        int i = names.indexOf(id);
        if (i < 0) throw new IllegalArgumentException("No GUI layer registered as " + id);
        return i;
    }

    private void insert(int index, ResourceLocation id, LayeredDraw.Layer layer) {
        if (names.contains(id)) throw new IllegalArgumentException("GUI layer " + id + " registered twice");
        names.add(index, Objects.requireNonNull(id, "id"));
        layers.add(index, Objects.requireNonNull(layer, "layer"));
    }
}
