// Stand-in for FML's mod loader: finds the mods on the class path, publishes the mod list, constructs each mod with
// its bus and posts the loading stages to the mod buses.
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.config.ModConfigs;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLConstructModEvent;
import net.neoforged.fml.event.lifecycle.ParallelDispatchEvent;
import net.neoforged.fml.loading.LoadingModList;
import net.neoforged.fml.loading.moddiscovery.ModFileInfo;
import net.neoforged.fml.loading.moddiscovery.ModInfo;
import net.neoforged.neoforgespi.language.IModInfo;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

public final class ModLoader {
    /** What the game itself and its required host bring; always in the list. */
    public static final List<String> HOST_MODS = List.of("minecraft", "neoforge", "tensura");

    /** A mod found on the class path: its mods.toml entry and the class carrying @Mod with its id. */
    public record Found(String modId, String version, String entryClass, List<String> requires) {
    }

    /** A constructed mod. */
    public record Loaded(Found found, ModContainer container, IEventBus bus, Object instance) {
    }

    private final List<Found> found;
    private final List<Loaded> loaded = new ArrayList<>();

    public ModLoader() {
        this.found = discover();
    }

    public List<Loaded> loaded() {
        return Collections.unmodifiableList(loaded);
    }

    /** Publishes ModList and LoadingModList: the host mods, the optional mods the run chose and the mods found. */
    public void publish(Collection<String> optional) {
        Map<String, ModInfo> mods = new LinkedHashMap<>();
        for (String id : HOST_MODS) mods.put(id, new ModInfo(id, "1.0"));
        for (String id : optional) mods.put(id, new ModInfo(id, "1.0"));
        for (Found f : found) mods.put(f.modId(), new ModInfo(f.modId(), f.version()));
        for (Found f : found) {
            for (String required : f.requires()) {
                if (!mods.containsKey(required)) throw new IllegalStateException("Mod " + f.modId() + " requires " + required + ", which is not installed");
            }
        }
        ModList.of(List.copyOf(mods.values()));
        LoadingModList.of(mods.values().stream().map(ModFileInfo::new).toList());
    }

    /**
     * Called as an optional mod's stand-in class loads: without that mod in the run the class fails to load, as it is
     * missing from the game without the mod's jar.
     */
    public static void require(String modId) {
        ModList mods = ModList.get();
        if (mods == null || !mods.isLoaded(modId)) throw new NoClassDefFoundError(modId + " is not in this run");
    }

    /** Builds each mod's bus and container and constructs it, then posts FMLConstructModEvent and runs its queued work. */
    public void construct() {
        for (Found f : found) {
            if (f.entryClass() == null) throw new IllegalStateException("No @Mod(\"" + f.modId() + "\") class found beside its mods.toml");
            IEventBus bus = BusBuilder.builder().build();
            IModInfo info = ModList.get().getMods().stream().filter(m -> m.getModId().equals(f.modId())).findFirst().orElseThrow();
            ModContainer container = new ModContainer(info, bus);
            Object instance;
            try {
                instance = newInstance(Class.forName(f.entryClass(), true, ClassLoader.getSystemClassLoader()), bus, container);
            } catch (ReflectiveOperationException e) {
                Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ite ? ite.getCause() : e;
                throw new IllegalStateException("Mod " + f.modId() + " failed to construct: " + cause, cause);
            }
            loaded.add(new Loaded(f, container, bus, instance));
        }
        dispatch(FMLConstructModEvent::new);
    }

    // FML passes whichever of (IEventBus, ModContainer, Dist) the constructor asks for, in any order.
    private static Object newInstance(Class<?> type, IEventBus bus, ModContainer container) throws ReflectiveOperationException {
        for (Constructor<?> c : type.getConstructors()) {
            Object[] args = new Object[c.getParameterCount()];
            boolean fits = true;
            for (int i = 0; i < args.length && fits; i++) {
                Class<?> p = c.getParameterTypes()[i];
                if (p == IEventBus.class) args[i] = bus;
                else if (p == ModContainer.class) args[i] = container;
                else if (p == Dist.class) args[i] = Dist.CLIENT;
                else fits = false;
            }
            if (fits) return c.newInstance(args);
        }
        throw new NoSuchMethodException(type.getName() + " has no public constructor taking (IEventBus, ModContainer, Dist)");
    }

    /** Loads every registered config file from the game folder (each load posts ModConfigEvent.Loading on its mod's bus). */
    public void loadConfigs() {
        for (ModConfig config : ModConfigs.getConfigs()) config.load();
    }

    /** Posts one event to every mod bus, in mod order (how NeoForge posts its registration events). */
    public <T extends Event> T post(T event) {
        for (Loaded mod : loaded) mod.bus().post(event);
        return event;
    }

    public void commonSetup() {
        dispatch(FMLCommonSetupEvent::new);
    }

    public void clientSetup() {
        dispatch(FMLClientSetupEvent::new);
    }

    // A stage event per mod, then the work its listeners queued, on this (the main) thread.
    private void dispatch(Function<ModContainer, ? extends ParallelDispatchEvent> stage) {
        for (Loaded mod : loaded) {
            ParallelDispatchEvent event = stage.apply(mod.container());
            mod.bus().post(event);
            event.runEnqueuedWork();
        }
    }

    // ---- discovery

    private static List<Found> discover() {
        List<Found> out = new ArrayList<>();
        try {
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
                Config toml;
                try (InputStream in = url.openStream()) {
                    toml = TomlFormat.instance().createParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
                }
                Map<String, String> entries = modClasses(url);
                for (Config mod : toml.<List<Config>>getOrElse("mods", List.of())) {
                    String id = mod.get("modId");
                    List<String> requires = new ArrayList<>();
                    for (Config dep : toml.<List<Config>>getOrElse(List.of("dependencies", id), List.of())) {
                        if ("required".equals(dep.getOrElse("type", "required")) && !"SERVER".equals(dep.getOrElse("side", "BOTH"))) {
                            requires.add(dep.get("modId"));
                        }
                    }
                    out.add(new Found(id, String.valueOf(mod.getOrElse("version", "1.0")), entries.get(id), requires));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read the mods on the class path", e);
        }
        return out;
    }

    /** Mod id to class name for the client-side @Mod classes in the folder or jar holding this mods.toml. */
    private static Map<String, String> modClasses(URL modsToml) throws IOException {
        Map<String, String> out = new LinkedHashMap<>();
        if (modsToml.getProtocol().equals("jar")) {
            try (JarFile jar = new JarFile(((JarURLConnection) modsToml.openConnection()).getJarFileURL().getFile())) {
                for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                    JarEntry entry = e.nextElement();
                    if (entry.getName().endsWith(".class")) {
                        try (InputStream in = jar.getInputStream(entry)) {
                            readMod(in.readAllBytes(), out);
                        }
                    }
                }
            }
        } else {
            Path root;
            try {
                root = Path.of(modsToml.toURI()).getParent().getParent();
            } catch (java.net.URISyntaxException e) {
                throw new IOException(e);
            }
            try (Stream<Path> files = Files.walk(root)) {
                for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    readMod(Files.readAllBytes(p), out);
                }
            }
        }
        return out;
    }

    // Reads only the annotations: no class is loaded before the mod is constructed.
    private static void readMod(byte[] bytes, Map<String, String> out) {
        ClassReader reader = new ClassReader(bytes);
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (!descriptor.equals("Lnet/neoforged/fml/common/Mod;")) return null;
                return new AnnotationVisitor(Opcodes.ASM9) {
                    private String id;
                    private boolean client = true;

                    @Override
                    public void visit(String name, Object value) {
                        if (name.equals("value")) id = (String) value;
                    }

                    @Override
                    public AnnotationVisitor visitArray(String name) {
                        if (!name.equals("dist")) return null;
                        client = false;
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visitEnum(String n, String desc, String value) {
                                if (value.equals("CLIENT")) client = true;
                            }
                        };
                    }

                    @Override
                    public void visitEnd() {
                        if (id != null && client) out.put(id, Type.getObjectType(reader.getClassName()).getClassName());
                    }
                };
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
    }
}
