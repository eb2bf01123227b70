package com.chad.tensurahud.config;

import com.chad.tensurahud.TensuraInterface;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

/**
 * Copies the old {@code tensura_interface-<side>.toml} config files to the new
 * {@code tensura_hud-<side>.toml} names.
 *
 * <p>Copy semantics (never move): the old file is left in place, and a pre-existing
 * new file always wins.
 */
public final class LegacyConfigMigration {

    private LegacyConfigMigration() {
    }

    /** Migrates the client config file. */
    public static void copyClient() {
        copy("client");
    }

    /** Migrates the common config file. */
    public static void copyCommon() {
        copy("common");
    }

    private static void copy(String side) {
        Path cfg = FMLPaths.CONFIGDIR.get();
        Path from = cfg.resolve("tensura_interface-" + side + ".toml");
        Path to = cfg.resolve("tensura_hud-" + side + ".toml");
        // Never overwrites: an existing new-name file, even a hand-edited one, is kept. The old
        // file is never deleted.
        if (!Files.exists(from) || Files.exists(to)) {
            return; // nothing to migrate, or already migrated / already customised
        }
        try {
            // Without REPLACE_EXISTING, a target that appears after the check makes this throw.
            // That case lands in the catch below as a warning.
            Files.copy(from, to);
            TensuraInterface.LOG.info("Migrated interface {} preferences to {}", side, to.getFileName());
        } catch (IOException e) {
            TensuraInterface.LOG.warn("Could not copy legacy interface settings", e);
        }
    }
}
