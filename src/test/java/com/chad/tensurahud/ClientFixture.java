package com.chad.tensurahud;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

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
}
