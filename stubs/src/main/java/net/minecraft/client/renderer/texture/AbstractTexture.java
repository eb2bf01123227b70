// Stand-in for Minecraft's AbstractTexture: a texture id, its filter mode and the uploaded pixels (ARGB) that draws sample.
package net.minecraft.client.renderer.texture;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.server.packs.resources.ResourceManager;

public abstract class AbstractTexture implements AutoCloseable {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final Map<Integer, AbstractTexture> BY_ID = new ConcurrentHashMap<>();

    protected int id = -1;
    protected boolean blur;
    protected boolean mipmap;
    // The "GPU" copy: what was last uploaded; null until then.
    private int[] texels;
    private int texelWidth;
    private int texelHeight;

    public void setFilter(boolean blur, boolean mipmap) {
        this.blur = blur;
        this.mipmap = mipmap;
    }

    public int getId() {
        if (id == -1) {
            id = NEXT_ID.getAndIncrement();
            BY_ID.put(id, this);
        }
        return id;
    }

    public void releaseId() {
        if (id != -1) {
            BY_ID.remove(id);
            id = -1;
        }
        texels = null;
    }

    public void load(ResourceManager resourceManager) throws IOException {}

    public void bind() {
        getId();
    }

    @Override
    public void close() {}

    /** The texture with GL id {@code id}, or null. */
    public static AbstractTexture byId(int id) {
        return BY_ID.get(id);
    }

    /** Uploads pixels (ARGB, row-major) as the texture's content. */
    protected void uploadTexels(int[] argb, int width, int height) {
        getId();
        this.texels = argb;
        this.texelWidth = width;
        this.texelHeight = height;
    }

    /** Linear (true) or nearest sampling, as GL_TEXTURE_MIN/MAG_FILTER would set it. */
    public void setSampling(boolean linear) {
        this.blur = linear;
    }

    public boolean isLinear() {
        return blur;
    }

    public int[] texels() {
        return texels;
    }

    public int texelWidth() {
        return texelWidth;
    }

    public int texelHeight() {
        return texelHeight;
    }
}
