// Stand-in for Minecraft's AbstractContainerEventHandler: keeps the focused child and the drag state.
package net.minecraft.client.gui.components.events;

import javax.annotation.Nullable;

public abstract class AbstractContainerEventHandler implements ContainerEventHandler {
    @Nullable
    private GuiEventListener focused;
    private boolean isDragging;

    @Override
    public final boolean isDragging() {
        return isDragging;
    }

    @Override
    public final void setDragging(boolean dragging) {
        isDragging = dragging;
    }

    @Nullable
    @Override
    public GuiEventListener getFocused() {
        return focused;
    }

    @Override
    public void setFocused(@Nullable GuiEventListener listener) {
        // Focusing the child that is already focused does nothing here, whereas Minecraft
        // unfocuses and then refocuses it.
        if (focused == listener) return;
        if (focused != null) focused.setFocused(false);
        if (listener != null) listener.setFocused(true);
        focused = listener;
    }
}
