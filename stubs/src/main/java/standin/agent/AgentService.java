// Stand-in for a launcher's mixin service: class bytes and resources come from the class path, the side is the client.
package standin.agent;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.IMixinService;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.util.ReEntranceLock;

public final class AgentService implements IMixinService, IClassProvider, IClassBytecodeProvider, IClassTracker {
    /** Every class the agent has seen loading (dotted names). */
    static final Set<String> LOADED = ConcurrentHashMap.newKeySet();
    private static volatile IMixinTransformer transformer;
    private final ReEntranceLock lock = new ReEntranceLock(1);
    private final ConcurrentHashMap<String, ILogger> loggers = new ConcurrentHashMap<>();

    static IMixinTransformer transformer() {
        if (transformer == null) throw new IllegalStateException("Mixin never offered its transformer factory");
        return transformer;
    }

    private static ClassLoader loader() {
        return ClassLoader.getSystemClassLoader();
    }

    @Override public String getName() { return "StandinAgent"; }
    @Override public boolean isValid() { return true; }
    @Override public void prepare() { }
    @Override public MixinEnvironment.Phase getInitialPhase() { return MixinEnvironment.Phase.PREINIT; }

    @Override
    public void offer(IMixinInternal internal) {
        // Made at once: MixinExtras hooks into the active transformer while it starts.
        if (internal instanceof IMixinTransformerFactory f) transformer = f.createTransformer();
    }

    @Override public void init() { }
    @Override public void beginPhase() { }
    @Override public void checkEnv(Object bootSource) { }
    @Override public ReEntranceLock getReEntranceLock() { return lock; }
    @Override public IClassProvider getClassProvider() { return this; }
    @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
    @Override public ITransformerProvider getTransformerProvider() { return null; }
    @Override public IClassTracker getClassTracker() { return this; }
    @Override public IMixinAuditTrail getAuditTrail() { return null; }
    @Override public Collection<String> getPlatformAgents() { return List.of(); }
    @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
    @Override public Collection<IContainerHandle> getMixinContainers() { return List.of(); }
    /**
     * The side is fixed to CLIENT for every run, so the entries under a config's server list are
     * never applied.
     */
    @Override public String getSideName() { return "CLIENT"; }
    @Override public MixinEnvironment.CompatibilityLevel getMinCompatibilityLevel() { return null; }
    // the mods target Java 21, which Mixin's built-in maximum (Java 13) would warn about
    @Override public MixinEnvironment.CompatibilityLevel getMaxCompatibilityLevel() { return MixinEnvironment.CompatibilityLevel.JAVA_21; }

    @Override
    public ILogger getLogger(String name) {
        return loggers.computeIfAbsent(name, AgentLogger::new);
    }

    /** Class-path resources; a mixin config loses the mixin classes that are not on the class path (not built yet). */
    @Override
    public InputStream getResourceAsStream(String name) {
        InputStream in = loader().getResourceAsStream(name);
        if (in == null || !name.endsWith(".json") || !MixinAgent.configs().contains(name)) return in;
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject config = JsonParser.parseReader(reader).getAsJsonObject();
            String pkg = config.has("package") ? config.get("package").getAsString() + "." : "";
            for (String side : List.of("mixins", "client", "server")) {
                if (!config.has(side)) continue;
                JsonArray kept = new JsonArray();
                for (JsonElement mixin : config.getAsJsonArray(side)) {
                    // With package a.b and entry C, this looks for a/b/C.class on the system class
                    // path.
                    String cls = (pkg + mixin.getAsString()).replace('.', '/') + ".class";
                    if (loader().getResource(cls) != null) {
                        kept.add(mixin);
                    } else {
                        System.err.println("[mixin agent] " + name + ": " + pkg + mixin.getAsString() + " is not on the class path; skipped");
                    }
                }
                config.add(side, kept);
            }
            return new ByteArrayInputStream(config.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("Cannot read mixin config " + name, e);
        }
    }

    // ---- IClassProvider

    @Override public URL[] getClassPath() { return new URL[0]; }
    @Override public Class<?> findClass(String name) throws ClassNotFoundException { return Class.forName(name, true, loader()); }
    @Override public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException { return Class.forName(name, initialize, loader()); }
    @Override public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException { return Class.forName(name, initialize, loader()); }

    // ---- IClassBytecodeProvider: the untransformed bytes, read from the class path

    @Override
    public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
        return getClassNode(name, true, 0);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
        return getClassNode(name, runTransformers, 0);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException, IOException {
        // runTransformers is ignored: the bytes come straight from the class path, with the system
        // loader tried before the platform loader.
        String resource = name.replace('.', '/') + ".class";
        InputStream found = loader().getResourceAsStream(resource);
        if (found == null) found = ClassLoader.getPlatformClassLoader().getResourceAsStream(resource);
        if (found == null) throw new ClassNotFoundException(name);
        try (InputStream in = found) {
            ClassNode node = new ClassNode();
            new ClassReader(in.readAllBytes()).accept(node, readerFlags);
            return node;
        }
    }

    // ---- IClassTracker

    @Override public void registerInvalidClass(String className) { }
    /**
     * Only classes that the agent's transformer saw count as loaded, so names it skips (the JDK,
     * Mixin, ASM) and classes the boot loader defines are reported as not loaded.
     */
    @Override public boolean isClassLoaded(String className) { return LOADED.contains(className.replace('/', '.')); }
    @Override public String getClassRestrictions(String className) { return ""; }
}
