package com.chad.tensurahud.client.frontend;

import com.chad.tensurahud.client.config.InterfaceClientConfig;
import com.mojang.blaze3d.platform.Window;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.fml.loading.moddiscovery.ModInfo;
import standin.Client;

/** A windowed client at GUI scale 1 with the client config loaded from a fresh game folder. */
final class ScreenFixture {
    static final String FILE = InterfaceClientConfig.FILE_NAME;

    private ScreenFixture() {}

    static Minecraft client(Path gameDir) {
        FMLPaths.setGameDir(gameDir);
        Minecraft mc = new Minecraft(new Window(0, 854, 480), null, null,
                new ReloadableResourceManager(PackType.CLIENT_RESOURCES), null);
        new ModConfig(ModConfig.Type.CLIENT, InterfaceClientConfig.SPEC,
                new ModContainer(new ModInfo("tensura_hud", "1.0"), BusBuilder.builder().build()), FILE).load(FMLPaths.CONFIGDIR.get());
        return mc;
    }

    /** Later tests read the defaults again. */
    static void unload() {
        InterfaceClientConfig.SPEC.acceptConfig(null);
    }

    /** Clicks the middle of the widget whose text starts with {@code text}: with the client started, as the player's pointer does; else through the screen. */
    static void click(Screen screen, String text, int button) {
        AbstractWidget w = find(screen, text);
        if (w == null) throw new AssertionError("no widget \"" + text + "\" on " + screen);
        int x = w.getX() + w.getWidth() / 2, y = w.getY() + w.getHeight() / 2;
        if (Client.running() != null) Client.running().run("click " + x + " " + y + " " + List.of("left", "right", "middle").get(button));
        else screen.mouseClicked(x, y, button);
    }

    /** The shown widget whose text starts with {@code text}, or null. */
    static AbstractWidget find(ContainerEventHandler parent, String text) {
        for (GuiEventListener child : parent.children()) {
            if (child instanceof AbstractWidget w && w.visible && w.getMessage().getString().startsWith(text)) return w;
            if (child instanceof ContainerEventHandler c) {
                AbstractWidget found = find(c, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
