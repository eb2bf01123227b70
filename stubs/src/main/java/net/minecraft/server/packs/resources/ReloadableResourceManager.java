// Stand-in for Minecraft's ReloadableResourceManager: reads <assets|data>/<namespace>/<path> from the class path
// (the base pack) and from class-path folders added as packs, and runs its reload listeners on reload().
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.Executor;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;

public class ReloadableResourceManager implements ResourceManager {
    private record PackRoot(String id, String prefix) {
    }

    private final PackType type;
    // Bottom pack first; the class path itself is the bottom.
    private final List<PackRoot> packs = new ArrayList<>(List.of(new PackRoot("classpath", "")));
    private final List<PreparableReloadListener> listeners = new ArrayList<>();
    // Relative file names per pack prefix, "<namespace>/<path>", scanned once per reload.
    private final Map<String, Set<String>> files = new TreeMap<>();

    public ReloadableResourceManager(PackType type) {
        this.type = type;
    }

    public void registerReloadListener(PreparableReloadListener listener) {
        listeners.add(listener);
    }

    public List<PreparableReloadListener> getListeners() {
        return Collections.unmodifiableList(listeners);
    }

    /** Adds the class-path folder {@code root} (holding assets/ or data/) as a pack. */
    public void addPack(String id, String root, Pack.Position position) {
        String prefix = root.isEmpty() || root.endsWith("/") ? root : root + "/";
        PackRoot pack = new PackRoot(id, prefix);
        if (position == Pack.Position.TOP) packs.add(pack); else packs.add(1, pack);
        files.clear();
    }

    /** Rescans the packs and runs every listener, in registration order, on the calling thread. */
    public void reload() {
        files.clear();
        // Both executors run tasks inline and each listener is joined before the next starts, so
        // no two listeners overlap; Minecraft's manager has no such method and its createReload
        // starts all listeners together, preparing on the background executor and applying on the
        // game executor.
        Executor direct = Runnable::run;
        for (PreparableReloadListener listener : List.copyOf(listeners)) {
            listener.reload(this, direct, direct).join();
        }
    }

    private static ClassLoader loader() {
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        return context != null ? context : ReloadableResourceManager.class.getClassLoader();
    }

    private String name(PackRoot pack, String namespace, String path) {
        return pack.prefix + type.getDirectory() + "/" + namespace + "/" + path;
    }

    @Override
    public List<Resource> getResourceStack(ResourceLocation id) {
        List<Resource> stack = new ArrayList<>();
        for (PackRoot pack : packs) {
            try {
                List<URL> urls = Collections.list(loader().getResources(name(pack, id.getNamespace(), id.getPath())));
                // The first copy on the class path wins, so it goes on top.
                Collections.reverse(urls);
                // One pack here can yield several resources, one per class-path entry that holds
                // the file, whereas in Minecraft each pack contributes at most one.
                for (URL url : urls) stack.add(new Resource(pack.id, url::openStream));
            } catch (IOException e) {
                throw new IllegalStateException("Could not look up " + id, e);
            }
        }
        return stack;
    }

    @Override
    public Optional<Resource> getResource(ResourceLocation id) {
        List<Resource> stack = getResourceStack(id);
        return stack.isEmpty() ? Optional.empty() : Optional.of(stack.getLast());
    }

    @Override
    public Set<String> getNamespaces() {
        Set<String> namespaces = new TreeSet<>();
        for (PackRoot pack : packs) {
            for (String file : files(pack)) namespaces.add(file.substring(0, file.indexOf('/')));
        }
        return namespaces;
    }

    @Override
    public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new TreeMap<>();
        for (PackRoot pack : packs) {
            for (String file : files(pack)) {
                int slash = file.indexOf('/');
                if (!file.startsWith(path + "/", slash + 1)) continue;
                ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.substring(0, slash), file.substring(slash + 1));
                if (filter.test(id)) getResource(id).ifPresent(resource -> found.put(id, resource));
            }
        }
        return found;
    }

    private Set<String> files(PackRoot pack) {
        return files.computeIfAbsent(pack.prefix, prefix -> scan(prefix + type.getDirectory() + "/"));
    }

    // Folders and jars that hold the top folder; jars are also found through their manifests,
    // since a jar need not list its folders as entries.
    private static Set<String> scan(String top) {
        Set<String> out = new TreeSet<>();
        Set<String> jars = new LinkedHashSet<>();
        try {
            for (URL url : Collections.list(loader().getResources(top))) {
                if (url.getProtocol().equals("file")) {
                    Path base = Paths.get(url.toURI());
                    try (Stream<Path> walk = Files.walk(base)) {
                        walk.filter(Files::isRegularFile).forEach(p -> {
                            String rel = base.relativize(p).toString().replace('\\', '/');
                            if (rel.indexOf('/') > 0) out.add(rel);
                        });
                    }
                } else if (url.getProtocol().equals("jar")) {
                    jars.add(((JarURLConnection) url.openConnection()).getJarFileURL().toString());
                }
            }
            for (URL url : Collections.list(loader().getResources("META-INF/MANIFEST.MF"))) {
                if (url.getProtocol().equals("jar")) jars.add(((JarURLConnection) url.openConnection()).getJarFileURL().toString());
            }
            for (String jar : jars) {
                try (JarFile file = new JarFile(Paths.get(URI.create(jar)).toFile())) {
                    for (Enumeration<JarEntry> e = file.entries(); e.hasMoreElements(); ) {
                        JarEntry entry = e.nextElement();
                        String rel = entry.getName().startsWith(top) ? entry.getName().substring(top.length()) : "";
                        if (!entry.isDirectory() && rel.indexOf('/') > 0) out.add(rel);
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Could not scan the class path for " + top, e);
        }
        return out;
    }
}
