// Stand-in for Tensura's OverlayElement: one of the HUD elements OverlayHandler draws, by id, with its shown flag.
package io.github.manasmods.tensura.client.screen.widgets;

public class OverlayElement {
    private final int id;
    private final String name;
    private boolean visible = true;

    public OverlayElement(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() { return id; }

    public boolean isVisible() { return visible; }

    @Override
    public String toString() { return id + ":" + name; }
}
