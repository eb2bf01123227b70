// Stand-in for Minecraft's ShaderInstance: a named shader program; the painters go by the vertex format, the name is for show.
package net.minecraft.client.renderer;

public class ShaderInstance implements AutoCloseable {
    private final String name;

    public ShaderInstance(String name) {
        this.name = name;
    }

    @Override
    public void close() {}

    @Override
    public String toString() {
        return "ShaderInstance[" + name + "]";
    }
}
