/*
 * Builds an options sub-screen with a button into the HUD settings page and four look settings: a
 * font choice, a skin choice and two on/off toggles. Each setting is an OptionInstance whose
 * initial value is read from the client config and whose change callback writes straight back
 * through save. choice and toggle share the same translation-key scheme, deriving the tooltip from
 * the setting key plus ".tip" and the shown value from the key plus the lower-cased enum name. The
 * background falls back to the vanilla one when the theme is off.
 */
package com.chad.tensurahud.client.frontend;

import com.chad.tensurahud.client.config.InterfaceClientConfig;
import com.chad.tensurahud.client.ui.Ui;
import com.chad.tensurahud.client.ui.UiFonts;
import com.mojang.serialization.Codec;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Options > User Interface, opened by the mod list's config button: the HUD page and the look
 * settings. Each change is written to the client config at once.
 */
public class UserInterfaceScreen extends OptionsSubScreen {
    private static final String KEY = "tensura_hud.frontend.ui";

    public UserInterfaceScreen(Screen parent, Options options) {
        // The public form always uses the fixed title key; the protected constructor lets a
        // subclass supply its own title.
        this(parent, options, Component.translatable(KEY + ".title"));
    }

    protected UserInterfaceScreen(Screen previous, Options options, Component title) {
        super(previous, options, title);
    }

    /**
     * OptionsSubScreen calls this while building its option list, so each reopen reads the config
     * afresh.
     */
    @Override
    protected void addOptions() {
        // The HUD page returns here when it is done.
        list.addSmall(Button.builder(Component.translatable(KEY + ".hud"),
                        b -> minecraft.setScreen(new HudSettingsScreen(this, options)))
                .tooltip(Tooltip.create(Component.translatable(KEY + ".hud.tip")))
                .width(310)
                .build(), null);
        // The four settings are laid out by the list in pairs, two per row.
        list.addSmall(
                choice("font", UiFonts.Choice.values(), InterfaceClientConfig.UI_FONT),
                choice("skin", Ui.Skin.values(), InterfaceClientConfig.UI_SKIN),
                toggle("reduced_motion", InterfaceClientConfig.UI_REDUCED_MOTION),
                toggle("high_contrast", InterfaceClientConfig.UI_HIGH_CONTRAST));
    }

    /** The themed backdrop, unless the classic style has turned the modern UI off. */
    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (FrontendTheme.themed(this)) {
            FrontendTheme.background(g, this);
        } else {
            super.renderBackground(g, mouseX, mouseY, partialTick);
        }
    }

    private static <T extends Enum<T>> OptionInstance<T> choice(String name, T[] values,
                                                               ModConfigSpec.EnumValue<T> value) {
        String key = KEY + "." + name;
        // getDeclaringClass, not getClass, so an enum constant with its own body still yields the
        // enum type that Enum.valueOf needs.
        Class<T> type = value.getDefault().getDeclaringClass();
        // The codec stores the constant's name, so renaming a constant breaks decoding of a stored
        // value.
        return new OptionInstance<>(key,
                v -> Tooltip.create(Component.translatable(key + ".tip")),
                (c, v) -> Component.translatable(key + "." + v.name().toLowerCase(Locale.ROOT)),
                new OptionInstance.Enum<>(List.of(values), Codec.STRING.xmap(s -> Enum.valueOf(type, s), Enum::name)),
                InterfaceClientConfig.get(value),
                v -> save(value, v));
    }

    private static OptionInstance<Boolean> toggle(String name, ModConfigSpec.BooleanValue value) {
        String key = KEY + "." + name;
        // The cycle order is true then false; the codec maps "true" and "false" back through
        // Boolean.valueOf.
        return new OptionInstance<>(key,
                v -> Tooltip.create(Component.translatable(key + ".tip")),
                (c, v) -> Component.translatable(v ? "options.on" : "options.off"),
                new OptionInstance.Enum<>(List.of(true, false), Codec.STRING.xmap(Boolean::valueOf, String::valueOf)),
                InterfaceClientConfig.get(value),
                v -> save(value, v));
    }

    // The look is read from the config wherever it is drawn, so saving is all a change needs.
    private static <T> void save(ModConfigSpec.ConfigValue<T> value, T v) {
        // set updates the value the rest of the client reads; save then writes the config file so
        // the choice lasts past a restart.
        value.set(v);
        value.save();
    }
}
