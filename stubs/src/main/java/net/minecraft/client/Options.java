// Stand-in for Minecraft's Options: the key mappings and option values the game and the mod read.
package net.minecraft.client;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.network.chat.Component;

public class Options {
    public boolean hideGui;

    public final KeyMapping keyChat = new KeyMapping("key.chat", 84, "key.categories.multiplayer");
    public final KeyMapping[] keyHotbarSlots = new KeyMapping[9];
    public final KeyMapping[] keyMappings;

    private final OptionInstance<Double> chatWidth;
    private final OptionInstance<Double> chatHeightFocused;
    private final OptionInstance<Double> chatHeightUnfocused;
    private final OptionInstance<Double> chatLineSpacing;
    private final OptionInstance<Double> chatScale;
    private final OptionInstance<AttackIndicatorStatus> attackIndicator;

    public Options(Minecraft minecraft) {
        for (int i = 0; i < 9; i++) {
            keyHotbarSlots[i] = new KeyMapping("key.hotbar." + (i + 1), 49 + i, "key.categories.inventory");
        }
        List<KeyMapping> all = new ArrayList<>(List.of(keyChat));
        all.addAll(Arrays.asList(keyHotbarSlots));
        // The array holds only the chat key and the nine hotbar keys; the game's array holds every
        // key mapping.
        keyMappings = all.toArray(KeyMapping[]::new);

        // chat size changes re-wrap the chat lines
        Runnable rewrap = () -> minecraft.gui.getChat().rescaleChat();
        chatWidth = unit("options.chat.width", 1.0, rewrap);
        chatHeightFocused = unit("options.chat.height.focused", 1.0, rewrap);
        chatHeightUnfocused = unit("options.chat.height.unfocused", 0.4436619718309859, rewrap);
        chatLineSpacing = unit("options.chat.line_spacing", 0.0, () -> {});
        chatScale = unit("options.chat.scale", 1.0, rewrap);
        attackIndicator = new OptionInstance<>("options.attackIndicator", OptionInstance.noTooltip(),
                (caption, v) -> Component.translatable("options.attack." + v.name().toLowerCase()),
                new OptionInstance.Enum<>(List.of(AttackIndicatorStatus.values()),
                        Codec.STRING.xmap(AttackIndicatorStatus::valueOf, AttackIndicatorStatus::name)),
                AttackIndicatorStatus.CROSSHAIR, v -> {});
    }

    private static OptionInstance<Double> unit(String key, double initial, Runnable onChange) {
        // Labels here are a bare rounded percentage; the game's labels include the caption, and it
        // shows chat width and heights in pixels.
        return new OptionInstance<>(key, OptionInstance.noTooltip(),
                (caption, v) -> Component.literal(Math.round(v * 100) + "%"),
                OptionInstance.UnitDouble.INSTANCE, initial, v -> onChange.run());
    }

    public OptionInstance<Double> chatWidth() {
        return chatWidth;
    }

    public OptionInstance<Double> chatHeightFocused() {
        return chatHeightFocused;
    }

    public OptionInstance<Double> chatHeightUnfocused() {
        return chatHeightUnfocused;
    }

    public OptionInstance<Double> chatLineSpacing() {
        return chatLineSpacing;
    }

    public OptionInstance<Double> chatScale() {
        return chatScale;
    }

    public OptionInstance<AttackIndicatorStatus> attackIndicator() {
        return attackIndicator;
    }
}
