// Stand-in for Minecraft's Resource: one file of one pack, opened on demand.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class Resource {
    private final String packId;
    private final IoSupplier<InputStream> opener;

    /**
     * Minecraft's Resource keeps its PackResources and metadata, but this one keeps only the pack
     * id.
     */
    public Resource(String packId, IoSupplier<InputStream> opener) {
        this.packId = packId;
        this.opener = opener;
    }

    public InputStream open() throws IOException {
        return opener.get();
    }

    public BufferedReader openAsReader() throws IOException {
        return new BufferedReader(new InputStreamReader(open(), StandardCharsets.UTF_8));
    }

    public String sourcePackId() {
        return packId;
    }
}
