// Stand-in for the launcher's mixin bootstrap: a java agent that applies the mods' mixin configs to classes as they load.
package standin.agent;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.FabricUtil;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent {
    // Packages the transformer never touches: the JDK, Mixin and ASM themselves (they run the transformation).
    private static final String[] SKIP = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/",
            "com/llamalad7/mixinextras/", "org/objectweb/asm/", "standin/agent/"};
    private static final List<String> FAILURES = Collections.synchronizedList(new ArrayList<>());
    private static volatile boolean active;
    private static Set<String> configs;
    private static final Map<String, String> OWNERS = new HashMap<>();

    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation inst) {
        // the event bus logs through log4j's API; without an implementation it should say nothing about that
        if (System.getProperty("log4j2.loggerContextFactory") == null) {
            System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        }
        MixinBootstrap.init();
        MixinExtrasBootstrap.init();
        for (String config : configs()) Mixins.addConfiguration(config);
        // each config is told its mod, which Mixin names in its messages
        for (org.spongepowered.asm.mixin.transformer.Config config : Mixins.getConfigs()) {
            String mod = OWNERS.get(config.getName());
            if (mod != null) config.getConfig().decorate(FabricUtil.KEY_MOD_ID, mod);
        }
        try {
            // Mixin leaves the phase moves to its launcher; the default phase is where mod mixins apply.
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot move Mixin to its default phase", e);
        }
        IMixinTransformer transformer = AgentService.transformer();
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader == null || name == null || skipped(name)) return null;
                String dotted = name.replace('/', '.');
                AgentService.LOADED.add(dotted);
                try {
                    byte[] out = transformer.transformClassBytes(dotted, dotted, bytes);
                    return out == bytes ? null : out;
                } catch (Throwable t) {
                    // The JVM drops a transformer's exception silently and loads the class unchanged: say so loudly.
                    Throwable cause = t;
                    while (cause.getCause() != null) cause = cause.getCause();
                    String message = "mixins not applied to " + dotted + ": " + cause;
                    FAILURES.add(message);
                    System.err.println("[mixin agent] " + message);
                    t.printStackTrace();
                    return null;
                }
            }
        });
        active = true;
    }

    /** True once the agent runs in this JVM (the client checks it: without it no mixin applies). */
    public static boolean active() {
        return active;
    }

    /** Classes whose mixins failed to apply, with the reason. */
    public static List<String> failures() {
        return List.copyOf(FAILURES);
    }

    private static boolean skipped(String name) {
        for (String prefix : SKIP) if (name.startsWith(prefix)) return true;
        return false;
    }

    /** The configs named under [[mixins]] in every META-INF/neoforge.mods.toml on the class path, in class-path order. */
    static synchronized Set<String> configs() {
        if (configs != null) return configs;
        configs = new LinkedHashSet<>();
        try {
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
                try (InputStream in = url.openStream()) {
                    Config toml = TomlFormat.instance().createParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
                    List<Config> mixins = toml.getOrElse("mixins", List.of());
                    List<Config> mods = toml.getOrElse("mods", List.of());
                    for (Config mixin : mixins) {
                        String config = mixin.get("config");
                        if (config == null) continue;
                        configs.add(config);
                        if (!mods.isEmpty()) OWNERS.put(config, mods.getFirst().get("modId"));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the mods.toml files on the class path", e);
        }
        return configs;
    }
}
