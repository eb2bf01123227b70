// Stand-in for Minecraft's ResourceManager: resources of all packs, by namespace and path.
package net.minecraft.server.packs.resources;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.resources.ResourceLocation;

public interface ResourceManager extends ResourceProvider {
    Set<String> getNamespaces();

    /** Every pack's copy of the file, bottom pack first. */
    List<Resource> getResourceStack(ResourceLocation id);

    /** The top copy of every file under {@code <namespace>/<path>/} whose location passes the filter. */
    Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter);
}
