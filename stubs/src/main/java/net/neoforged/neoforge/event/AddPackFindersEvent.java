// Stand-in for NeoForge's AddPackFindersEvent: mods offer packs (a folder inside their own files) for one pack type.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.neoforged.bus.api.Event;

public class AddPackFindersEvent extends Event {
    /** An offered pack: "mod/<namespace>:<path>", whose files sit under the class-path folder {@code root}. */
    public record FoundPack(String id, String root, Component title, PackSource source, boolean alwaysActive, Pack.Position position) {
    }

    private final PackType packType;
    private final List<FoundPack> found = new ArrayList<>();

    public AddPackFindersEvent(PackType packType) {
        this.packType = packType;
    }

    public PackType getPackType() {
        return packType;
    }

    /**
     * Offers the folder {@code packLocation.getPath()} of mod {@code packLocation.getNamespace()} as a pack of the given
     * type; an always-active pack is switched on, others are only listed.
     */
    public void addPackFinders(ResourceLocation packLocation, PackType packType, Component packName, PackSource packSource,
                               boolean alwaysActive, Pack.Position packPosition) {
        // NeoForge posts the event once per pack type; a pack of the other type is ignored here.
        if (packType != this.packType) return;
        found.add(new FoundPack("mod/" + packLocation, packLocation.getPath(), packName, packSource, alwaysActive, packPosition));
    }

    /** What the mods offered, in order (the client adds the always-active ones to its resources). */
    public List<FoundPack> getFound() {
        return List.copyOf(found);
    }
}
