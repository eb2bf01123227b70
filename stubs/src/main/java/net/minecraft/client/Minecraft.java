// Stand-in for Minecraft's Minecraft: the one client instance holding the player, world, options, GUI and screen.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.components.DebugScreenOverlay;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {
    private static Minecraft instance;

    public final Font font;
    public final Options options;
    public final Gui gui;
    public final MouseHandler mouseHandler;
    public final KeyboardHandler keyboardHandler;
    @Nullable
    public LocalPlayer player;
    @Nullable
    public ClientLevel level;
    @Nullable
    public MultiPlayerGameMode gameMode;
    @Nullable
    public Screen screen;

    private final Window window;
    private final TextureManager textureManager;
    private final ResourceManager resourceManager;
    private final SoundManager soundManager;
    private final GameNarrator narrator = new GameNarrator();
    private final DeltaTracker.Timer timer = new DeltaTracker.Timer();
    @Nullable
    private ClientPacketListener connection;

    /** Built once by the client; the parts the game cannot make itself come from outside. */
    public Minecraft(Window window, Font font, TextureManager textureManager, ResourceManager resourceManager,
                     SoundManager soundManager) {
        instance = this;
        this.window = window;
        this.font = font;
        this.textureManager = textureManager;
        this.resourceManager = resourceManager;
        this.soundManager = soundManager;
        this.options = new Options(this);
        this.gui = new Gui(this);
        this.mouseHandler = new MouseHandler(this);
        this.keyboardHandler = new KeyboardHandler(this);
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** Closes the open screen (removed) and opens the next one at the current GUI size. */
    public void setScreen(@Nullable Screen next) {
        if (screen != null) screen.removed();
        screen = next;
        if (next != null) {
            KeyMapping.releaseAll();
            next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** After the window size or GUI scale changed: the open screen is laid out again. */
    public void resizeDisplay() {
        if (screen != null) screen.resize(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    /** One game tick of the client side: the GUI, the open screen or else the key mappings. */
    public void tick() {
        gui.tick();
        if (screen != null) {
            screen.tick();
        } else {
            handleKeybinds();
        }
    }

    private void handleKeybinds() {
        while (options.keyChat.consumeClick()) {
            setScreen(new ChatScreen(""));
        }
        for (int i = 0; i < 9; i++) {
            while (options.keyHotbarSlots[i].consumeClick()) {
                if (player != null && !player.isSpectator()) player.getInventory().selected = i;
            }
        }
    }

    public Window getWindow() {
        return window;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public GameNarrator getNarrator() {
        return narrator;
    }

    public DeltaTracker.Timer getTimer() {
        return timer;
    }

    public DebugScreenOverlay getDebugOverlay() {
        return gui.getDebugOverlay();
    }

    @Nullable
    public ClientPacketListener getConnection() {
        return connection;
    }

    /** Set by the client on login, cleared on logout. */
    public void setConnection(@Nullable ClientPacketListener connection) {
        this.connection = connection;
    }

    public boolean isDemo() {
        return false;
    }

    public boolean isWindowActive() {
        return true;
    }
}
