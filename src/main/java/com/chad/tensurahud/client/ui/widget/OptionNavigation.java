/*
 * Adds an option to an options list as a full-width row, followed by a row of two buttons that
 * step backward and forward through a fixed list of choices, wrapping at either end. Both buttons
 * and the returned Navigation record's click handler go through one shared step routine. The
 * record lets the owning screen route clicks on the cycle button itself: a left click moves
 * forward and a right click moves back.
 */
package com.chad.tensurahud.client.ui.widget;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.OptionsList;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.network.chat.Component;

/** Attaches previous/next controls to a cycle option inside a scrolling list. */
public final class OptionNavigation {
    private OptionNavigation() {}

    public static <T> Navigation<T> add(OptionsList list, OptionInstance<T> option,
                                        List<T> choices, Component previous, Component next) {
        // List.copyOf takes an unmodifiable snapshot, so later changes to the caller's list do not
        // affect the buttons; it also rejects null elements.
        List<T> options = List.copyOf(choices);
        if (options.isEmpty()) throw new IllegalArgumentException("An option needs at least one choice");
        list.addBig(option);
        // The widget is looked up only after addBig, so a non-cycle option is already in the list
        // when this exception is thrown.
        if (!(list.findOption(option) instanceof CycleButton<?> rawCycle)) {
            throw new IllegalArgumentException("Previous/next navigation requires a cycle option");
        }
        @SuppressWarnings("unchecked") CycleButton<T> cycle = (CycleButton<T>) rawCycle;
        Button backward = Button.builder(previous, button -> step(option, options, cycle, -1)).width(150).build();
        Button forward = Button.builder(next, button -> step(option, options, cycle, 1)).width(150).build();
        // With a single choice, stepping would land on the same value, so both buttons start
        // disabled.
        backward.active = forward.active = options.size() > 1;
        list.addSmall(backward, forward);
        return new Navigation<>(list, option, options, cycle);
    }

    public record Navigation<T>(OptionsList list, OptionInstance<T> option,
                                List<T> choices, CycleButton<T> cycle) {
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            // Only mouse buttons 0 and 1 are handled, and only when the pointer is inside the
            // list's area and over an active, visible cycle button.
            if ((button != 0 && button != 1) || !cycle.active || !cycle.visible
                    || !list.isMouseOver(mouseX, mouseY) || !cycle.isMouseOver(mouseX, mouseY)) return false;
            // Focus the row that holds the cycle button, then the button itself.
            for (Object entry : list.children()) {
                if (entry instanceof ContainerEventHandler row && row.children().contains(cycle)) {
                    list.setFocused(row);
                    row.setFocused(cycle);
                    break;
                }
            }
            cycle.playDownSound(Minecraft.getInstance().getSoundManager());
            step(option, choices, cycle, button == 1 ? -1 : 1);
            return true;
        }
    }

    /**
     * Wraps with floorMod: with 3 choices at index 0, a delta of -1 gives floorMod(-1, 3) = 2, the
     * last choice. If the current value is not among the choices, indexOf returns -1, so forward
     * picks index 0 and backward picks index 1.
     */
    private static <T> void step(OptionInstance<T> option, List<T> choices, CycleButton<T> cycle, int delta) {
        int index = choices.indexOf(option.get());
        option.set(choices.get(Math.floorMod(index + delta, choices.size())));
        // Reads the value back from the option so the button shows whatever the option now holds.
        cycle.setValue(option.get());
    }
}
