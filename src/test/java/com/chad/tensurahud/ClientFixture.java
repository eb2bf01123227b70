package com.chad.tensurahud;

import com.chad.tensurahud.client.config.InterfaceClientConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.function.IntPredicate;

import net.neoforged.fml.loading.FMLPaths;

import standin.Client;

/**
 * The stand-in client with the mod, started once per test class (surefire gives each class its own JVM), and what
 * the mod logged since: the log goes to standard error, which is copied here as well.
 */
public final class ClientFixture {
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();

    private ClientFixture() {}

    /** Starts the client in {@code gameDir} (files put there before are what the player left), or returns the running one. */
    public static synchronized Client start(Path gameDir, String... mods) {
        if (Client.running() != null) return Client.running();
        PrintStream err = System.err;
        System.setErr(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                err.write(b);
                synchronized (LOG) {
                    LOG.write(b);
                }
            }

            @Override
            public void write(byte[] b, int off, int len) {
                err.write(b, off, len);
                synchronized (LOG) {
                    LOG.write(b, off, len);
                }
            }
        }, true, StandardCharsets.UTF_8));
        return Client.start(gameDir, List.of(mods), line -> {});
    }

    /** Everything logged since the start, the mod's lines included. */
    public static String log() {
        synchronized (LOG) {
            return LOG.toString(StandardCharsets.UTF_8);
        }
    }

    /** Sets values in the client config file, as a player edits it, and has the running game re-read it. */
    public static void config(Object... pathsAndValues) {
        Path file = FMLPaths.CONFIGDIR.get().resolve(InterfaceClientConfig.FILE_NAME);
        try (CommentedFileConfig config = CommentedFileConfig.builder(file).sync().preserveInsertionOrder().build()) {
            config.load();
            for (int i = 0; i < pathsAndValues.length; i += 2) config.set((String) pathsAndValues[i], pathsAndValues[i + 1]);
            config.save();
        }
        Client.running().run("config reload");
    }

    /** What the config file {@code file} in the game's config folder holds at {@code path}, e.g. "ui.font". */
    public static Object saved(String file, String path) {
        try (CommentedFileConfig config = CommentedFileConfig.of(FMLPaths.CONFIGDIR.get().resolve(file))) {
            config.load();
            return config.get(path);
        }
    }

    /** Pixels passing the test inside a box {x, y, width, height} of the frame, cut to the frame. */
    public static int count(BufferedImage image, int[] box, IntPredicate test) {
        int n = 0;
        for (int x = Math.max(0, box[0]); x < Math.min(image.getWidth(), box[0] + box[2]); x++) {
            for (int y = Math.max(0, box[1]); y < Math.min(image.getHeight(), box[1] + box[3]); y++) if (test.test(image.getRGB(x, y))) n++;
        }
        return n;
    }

    /** Pixels that differ between two frames inside a box {x, y, width, height}, cut to the frames. */
    public static int differ(BufferedImage a, BufferedImage b, int[] box) {
        int n = 0;
        for (int x = Math.max(0, box[0]); x < Math.min(a.getWidth(), box[0] + box[2]); x++) {
            for (int y = Math.max(0, box[1]); y < Math.min(a.getHeight(), box[1] + box[3]); y++) if (a.getRGB(x, y) != b.getRGB(x, y)) n++;
        }
        return n;
    }
}
