// Stand-in for the game client (Minecraft's main loop with NeoForge's client loader): builds the game, loads the mods
// and plays the player's input, one line at a time, printing what a person would see.
package standin;

import com.chad.tensuragui.client.container.ContainerTheme;
import com.chad.tensuragui.client.menu.UnifiedMenuScreen;
import com.chad.tensuragui.client.rebirth.TempestReincarnationScreen;
import com.chad.tensuragui.client.rebirth.tree.EvolutionTreeScreen;
import com.chad.tensuragui.client.station.StationLink;
import com.chad.tensuraquests.client.QuestHud;
import com.chad.tensurarebalanced.client.AppraisalClient;
import com.chad.tensurateams.client.PartyHud;
import com.github.b4ndithelps.tennogamenolife.client.render.ChargeBarRenderer;
import com.github.hvnbael.trnightmare.main.ultimates.azathoth.NihilityHelper;
import com.github.hvnbael.trnightmare.util.SpiritronHelper;
import com.github.hvnbael.trnightmare.util.UltimateDeepStorageHelper;
import com.github.wal_bos.moreskills.client.BloodfiendClientData;
import com.johnadmin.elitetensura.client.VoiceQueueClient;
import com.johnadmin.elitetensura.client.overlay.VoiceOfTheWorldOverlay;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.architectury.networking.LocalServer;
import dev.ftb.mods.ftbchunks.client.FTBChunksClient;
import dev.shadowako.nightmareutils.api.weapon.WeaponBarBindings;
import io.github.manasmods.manascore.keybind.api.KeybindingManager;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.client.TensuraKeybinds;
import io.github.manasmods.tensura.handler.client.OverlayHandler;
import io.github.manasmods.tensura.handler.client.PlayerInputHandler;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ability.AbilitySlot;
import io.github.manasmods.tensura.storage.ability.IAbility;
import io.github.manasmods.tensura.storage.existence.IExistence;
import journeymap.client.ui.UIManager;

import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.Util;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.font.FontManager;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.config.ModConfigs;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.lwjgl.glfw.GLFW;
import org.violetmoon.quark.content.management.module.HotbarChangerModule;
import org.violetmoon.zeta.client.event.load.ZKeyMapping;
import standin.agent.MixinAgent;

/**
 * The stand-in client. {@link #start} builds the game and loads the mods (once per JVM: the game, its event bus and
 * the mods are static); {@link #run} plays one input line and returns what it printed. Mouse positions are in GUI
 * units (what a screen's widgets use); the window is 854x480 at GUI scale 2 until {@code size} changes it.
 */
public final class Client {
    /** What the world behind the HUD looks like in a frame (the stand-in has no terrain): one flat colour. */
    public static final int WORLD_BACKGROUND = 0xFF6E8FB8;
    private static final long TICK_NANOS = 50_000_000L;
    // The game clock starts well after zero, so "never" (0) is never a real time.
    private static final long CLOCK_START = 1_000_000_000_000L;
    private static final String HELP = """
            mods <id,id>                      (before the start) optional mods present in this run
            size <w> <h> [scale|auto]          window size in pixels and GUI scale
            login [name] [hardcore] | logout
            player health <v> [max] | maxhealth | absorption | armor | air <ticks> | food <v> [saturation]
                   xp <level> [progress] | mode <survival|creative|adventure|spectator> | pos <x> <y> <z> | yaw <deg>
                   invisible <true|false> | slot <1-9> | item <1-9|offhand> <item> [count] | ride <mob> | dismount | jump <0-1>
            tensura magicule|aura|shp <v> [max] | race <id|none> | racecooldown <seconds> | dodgecooldown <ticks> | status <flags>
                    preset <1-9> [name] | select <slot 0-10> | barrier|severance <v> | evolution <ready|none>
            skill <slot 0-10> <id|none> [mode] [modes=n] [cooldown=ticks] [cost=magicule] [color=rrggbb]
            skill cooldown <slot 0-10> <ticks>
            effect <name> <seconds> [amplifier] | effect clear
            boss <name> [progress 0-1] | boss clear
            mob <type> [dx dz] | mob clear       a mob near the player
            look <type|#id|none> | look block <x> <y> <z> <name>   what Tensura's analysis looks at
            addon spiritron <v> <max> | nihility <v> | deepstorage <on|off> | blood <v> <max> [gen] | weaponbar <ids>
                  charge <0-1|off> | voice <speaker> <text>
                  resist <type|#id> <kind> <percent> | nullify <type|#id> <kind>   tensura_rebalanced's values for a mob
                  quest|party|duel <x> <y> <w> <h> | quest|party|duel off   tensura_quests' or tensura_teams' panel (GUI units)
                  chrome <on|off>                 tensura_gui's container chrome
                  station <on|off>                the station mods' station over the open screen
            station <slot 0-8>                 as a station mod: hotbarRect(slot), hotbarAt(pointer), stationShowing(screen)
            tick [n]                           game ticks (50 ms of game time each, a frame drawn after each)
            key <name> <down|up|press>         e.g. key key.keyboard.left.alt down, key u press, key key.mouse.left down
            press <name>                       a key tap, e.g. press escape
            bind <mapping> <key>               Controls: a key mapping set to a key, e.g. bind tensura.keybinding.next_ability_mode u
            type <text>                        characters typed into the open screen
            scroll <notches>                   mouse wheel (negative = down)
            move <x> <y> | click <x> <y> [left|right|middle] | drag <x1> <y1> <x2> <y2>
            chat <text or /command>
            system <key or text> [args] [overlay|chat]   a system message from the server
            open config [modid] | open chat [text] | open inventory | open codex|reincarnation|evolution | open none
            reload | config reload             resources (F3+T) | config files re-read from disk
            frame <file.png>                   draws a frame and saves it (relative to the game folder)
            print | help""";

    private static Client running;

    private final Path gameDir;
    private final List<String> optional;
    private final ModLoader loader = new ModLoader();
    private final Window window = new Window(1L, 854, 480);
    private final ReloadableResourceManager resources = new ReloadableResourceManager(PackType.CLIENT_RESOURCES);
    private final Minecraft mc;
    private final Consumer<String> echo;
    private final List<String> printed = new ArrayList<>();
    private final List<AddPackFindersEvent.FoundPack> packs = new ArrayList<>();
    private CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private long nanos = CLOCK_START;
    private float mouseX;
    private float mouseY;
    private List<String> startOutput = List.of();

    /** Starts the client in {@code gameDir} with these optional mods; nothing is echoed. */
    public static Client start(Path gameDir, String... mods) {
        return start(gameDir, List.of(mods), line -> {});
    }

    /** Starts the client; every printed line also goes to {@code echo}. */
    public static synchronized Client start(Path gameDir, List<String> mods, Consumer<String> echo) {
        if (running != null) throw new IllegalStateException("The stand-in client runs once per JVM (the game, its event bus and the mods are static)");
        running = new Client(gameDir, mods, echo);
        running.boot();
        return running;
    }

    /** The client started in this JVM, or null. */
    @Nullable
    public static Client running() {
        return running;
    }

    private Client(Path gameDir, List<String> mods, Consumer<String> echo) {
        this.gameDir = gameDir.toAbsolutePath().normalize();
        this.optional = List.copyOf(mods);
        this.echo = echo;
        FMLPaths.setGameDir(this.gameDir);
        // Game time moves only when tick adds 50 ms, unlike the real client, whose Util time
        // source reads System.nanoTime. Anything timed through Util.getNanos stands still between
        // ticks and across input lines.
        Util.timeSource = () -> nanos;
        window.setGuiScale(window.calculateScale(0, false));
        TextureManager textures = new TextureManager(resources);
        FontManager fonts = new FontManager(textures);
        resources.registerReloadListener(new LanguageManager());
        resources.registerReloadListener(textures);
        resources.registerReloadListener(fonts);
        mc = new Minecraft(window, fonts.createFont(), textures, resources, new SoundManager());
    }

    // NeoForge's client start: mods constructed, configs loaded, registration events, setup stages, first reload.
    private void boot() {
        if (!MixinAgent.active()) say("warning: the mixin agent is not running (start java with -javaagent:<stubs jar>); no mixin applies");
        loader.publish(optional);
        // the host mods' own client start: Tensura's keys and input handlers, the optional mods' hooks
        TensuraKeybinds.init();
        PlayerInputHandler.init();
        if (has("tennogamenolife")) ChargeBarRenderer.register();
        if (has("ftbchunks")) FTBChunksClient.INSTANCE.setupComponents();
        loader.construct();
        loader.loadConfigs();

        RegisterGuiLayersEvent layers = new RegisterGuiLayersEvent(mc.gui.vanillaLayers());
        layers.registerAboveAll(ResourceLocation.fromNamespaceAndPath("tensura", "overlay"), OverlayHandler::render);
        if (has("journeymap")) layers.registerAboveAll(ResourceLocation.fromNamespaceAndPath("journeymap", "minimap"), (g, dt) -> UIManager.INSTANCE.drawMiniMap(g));
        if (has("ftbchunks")) layers.registerAboveAll(ResourceLocation.fromNamespaceAndPath("ftbchunks", "minimap"), FTBChunksClient.INSTANCE::renderHud);
        if (has("elitetensura")) layers.registerAboveAll(ResourceLocation.fromNamespaceAndPath("elitetensura", "voice_of_the_world"), (g, dt) -> VoiceOfTheWorldOverlay.render(g));
        if (has("tensura_quests")) layers.registerAboveAll(ResourceLocation.fromNamespaceAndPath("tensura_quests", "quest_hud"), (g, dt) -> QuestHud.render(g));
        if (has("tensura_teams")) layers.registerAboveAll(ResourceLocation.fromNamespaceAndPath("tensura_teams", "party_hud"), (g, dt) -> PartyHud.render(g));
        mc.gui.setLayers(loader.post(layers).getLayers());

        RegisterClientReloadListenersEvent reload = loader.post(new RegisterClientReloadListenersEvent());
        reload.getListeners().forEach(resources::registerReloadListener);

        if (has("quark")) new HotbarChangerModule.Client().registerKeybinds(ZKeyMapping.create());
        loader.post(new RegisterPayloadHandlersEvent());
        AddPackFindersEvent finders = loader.post(new AddPackFindersEvent(PackType.CLIENT_RESOURCES));
        for (AddPackFindersEvent.FoundPack pack : finders.getFound()) {
            packs.add(pack);
            // Only always-active packs are applied. The others are listed at start, but nothing
            // here switches them on, unlike the real client, where the resource pack screen can
            // enable them.
            if (pack.alwaysActive()) resources.addPack(pack.id(), pack.root(), pack.position());
        }

        loader.commonSetup();
        loader.clientSetup();
        resources.reload();
        registerCommands();

        // input the game hands to Tensura before its own handling, and what the server side reports
        mc.mouseHandler.scrollListeners.add((horizontal, vertical) -> PlayerInputHandler.onScroll(vertical));
        LocalServer.setPacketListener(packet -> say("packet " + packet));
        LocalServer.setMessageSink(this::systemMessage);

        say("started in " + gameDir + ": " + loader.loaded().size() + " mod(s) " + loader.loaded().stream().map(m -> m.found().modId()).toList()
                + ", optional " + optional + ", " + mc.gui.getLayers().size() + " HUD layers, " + ModConfigs.getConfigs().size() + " config(s)");
        for (AddPackFindersEvent.FoundPack pack : packs) say("pack " + pack.id() + (pack.alwaysActive() ? " (on)" : " (available)"));
        MixinAgent.failures().forEach(f -> say("mixin failure: " + f));
        startOutput = List.copyOf(printed);
    }

    private void registerCommands() {
        commands = new CommandDispatcher<>();
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(commands));
    }

    private boolean has(String modId) {
        return optional.contains(modId);
    }

    // ---- the API tests use

    public Minecraft minecraft() {
        return mc;
    }

    /** What the start printed (mods loaded, packs, mixin failures). */
    public List<String> startOutput() {
        return startOutput;
    }

    /** The packets the client has sent, oldest first. */
    public List<CustomPacketPayload> packets() {
        return LocalServer.received();
    }

    @Nullable
    public Screen screen() {
        return mc.screen;
    }

    /** Draws a frame without saving it. */
    public BufferedImage frame() {
        return render().image();
    }

    /** Plays several lines; returns everything they printed. */
    public String run(String... lines) {
        StringBuilder all = new StringBuilder();
        for (String line : lines) {
            String out = run(line);
            if (!out.isEmpty()) all.append(out).append('\n');
        }
        return all.toString().strip();
    }

    /**
     * Plays one input line and returns what it printed (lines joined by newlines). A mistyped command prints what is
     * wrong; an exception from the game or a mod is thrown.
     */
    public String run(String line) {
        printed.clear();
        String trimmed = line.strip();
        if (trimmed.isEmpty() || trimmed.startsWith("#")) return "";
        Screen screenBefore = mc.screen;
        List<Component> chatBefore = mc.gui.getChat().getMessages();
        String selectionBefore = selection();
        int failuresBefore = MixinAgent.failures().size();
        String[] words = trimmed.split("\\s+");
        try {
            command(words, trimmed);
        } catch (Usage e) {
            say(e.getMessage());
        }
        reportChat(chatBefore);
        if (mc.screen != screenBefore) say("screen: " + describe(mc.screen));
        String selection = selection();
        if (!selection.equals(selectionBefore) && !selection.isEmpty()) say(selection);
        List<String> failures = MixinAgent.failures();
        for (int i = failuresBefore; i < failures.size(); i++) say("mixin failure: " + failures.get(i));
        return String.join("\n", printed);
    }

    private void say(String text) {
        printed.add(text);
        echo.accept(text);
    }

    /** A mistyped command: printed, and the client goes on. */
    private static final class Usage extends RuntimeException {
        Usage(String message) {
            super(message);
        }
    }

    // ---- commands

    private void command(String[] w, String line) {
        switch (w[0].toLowerCase(Locale.ROOT)) {
            case "help" -> say(HELP);
            case "mods" -> say("mods are chosen before the start; this run has " + optional);
            case "size" -> size(w);
            case "login" -> login(w);
            case "logout" -> logout();
            case "player" -> player(w);
            case "tensura" -> tensura(w);
            case "skill" -> skill(w);
            case "effect" -> effect(w);
            case "boss" -> boss(w);
            case "mob" -> mob(w);
            case "look" -> look(w);
            case "addon" -> addon(w, line);
            case "station" -> station(w);
            case "tick" -> tick(w.length > 1 ? integer(w[1]) : 1);
            case "key" -> key(w);
            case "press" -> {
                need(w, 2, "press <key>");
                InputConstants.Key key = keyOf(w[1]);
                // A tap is a press and a release with no tick or frame between them. It also sends
                // no char event, unlike a real window, which also delivers the typed character for
                // a printable key, so text fields need the type command.
                input(key, GLFW.GLFW_PRESS);
                input(key, GLFW.GLFW_RELEASE);
            }
            case "bind" -> bind(w);
            case "type" -> {
                if (mc.screen == null) throw new Usage("no screen is open to type into");
                rest(line, 1).codePoints().forEach(c -> mc.keyboardHandler.charTyped(window.getWindow(), c, 0));
            }
            case "scroll" -> {
                need(w, 2, "scroll <notches>");
                mc.mouseHandler.onScroll(window.getWindow(), 0, number(w[1]));
            }
            case "move" -> {
                need(w, 3, "move <x> <y>");
                move(number(w[1]), number(w[2]));
            }
            case "click" -> click(w);
            case "drag" -> drag(w);
            case "chat" -> chat(rest(line, 1));
            case "system" -> system(w);
            case "open" -> open(w, line);
            case "reload" -> {
                resources.reload();
                say("resources reloaded (" + resources.getListeners().size() + " listeners)");
            }
            case "config" -> {
                if (w.length < 2 || !w[1].equals("reload")) throw new Usage("usage: config reload");
                for (ModConfig config : ModConfigs.getConfigs()) config.reload();
                say("configs re-read: " + ModConfigs.getConfigs().stream().map(ModConfig::getFileName).toList());
            }
            case "frame" -> {
                need(w, 2, "frame <file.png>");
                Path file = gameDir.resolve(rest(line, 1));
                render().writePng(file);
                say("frame saved " + file + " (" + window.getWidth() + "x" + window.getHeight() + ")");
            }
            case "print" -> print();
            default -> throw new Usage("unknown command: " + w[0] + " (try help)");
        }
    }

    private void size(String[] w) {
        need(w, 3, "size <width> <height> [scale|auto]");
        window.setSize(integer(w[1]), integer(w[2]));
        int scale = w.length > 3 && !w[3].equals("auto") ? integer(w[3]) : window.calculateScale(0, false);
        window.setGuiScale(scale);
        mc.resizeDisplay();
        say("window " + window.getWidth() + "x" + window.getHeight() + ", GUI scale " + scale + " (" + window.getGuiScaledWidth() + "x" + window.getGuiScaledHeight() + ")");
    }

    // What joining a world does: the level, game mode and player made, the connection set, then LoggingIn.
    private void login(String[] w) {
        if (mc.player != null) throw new Usage("already in a world (logout first)");
        String name = w.length > 1 && !w[1].equals("hardcore") ? w[1] : "Player";
        boolean hardcore = Arrays.asList(w).contains("hardcore");
        ClientLevel level = new ClientLevel(new ClientLevel.ClientLevelData(hardcore));
        MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
        LocalPlayer player = new LocalPlayer(level, name, gameMode);
        // Every login places the player at 0, 64, 0 in an otherwise empty level, where a real
        // client takes its position, world and entities from the server.
        player.setPos(0, 64, 0);
        level.addEntity(player);
        mc.level = level;
        mc.gameMode = gameMode;
        mc.player = player;
        mc.setConnection(new ClientPacketListener());
        mc.setScreen(null);
        // The dispatcher is rebuilt and RegisterClientCommandsEvent posted again on each login, as
        // NeoForge also does when a world's commands arrive, so command listeners must be able to
        // register more than once.
        registerCommands();
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
        say("logged in as " + name + (hardcore ? " (hardcore)" : ""));
    }

    // What leaving does: LoggingOut while the world still exists, then the world is dropped.
    private void logout() {
        if (mc.player == null) throw new Usage("not in a world");
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        mc.setScreen(null);
        mc.gui.getBossOverlay().reset();
        OverlayHandler.clearTarget();
        mc.player = null;
        mc.level = null;
        mc.gameMode = null;
        mc.setConnection(null);
        say("logged out");
    }

    private LocalPlayer player() {
        if (mc.player == null) throw new Usage("not in a world (login first)");
        return mc.player;
    }

    private void player(String[] w) {
        need(w, 3, "player <what> <value>");
        LocalPlayer p = player();
        switch (w[1]) {
            case "health" -> {
                if (w.length > 3) p.setMaxHealth((float) number(w[3]));
                p.setHealth((float) number(w[2]));
                say("health " + fmt(p.getHealth()) + "/" + fmt(p.getMaxHealth()));
            }
            case "maxhealth" -> {
                p.setMaxHealth((float) number(w[2]));
                say("health " + fmt(p.getHealth()) + "/" + fmt(p.getMaxHealth()));
            }
            case "absorption" -> p.setAbsorptionAmount((float) number(w[2]));
            case "armor" -> p.setArmorValue(integer(w[2]));
            case "air" -> p.setAirSupply(integer(w[2]));
            case "food" -> {
                p.getFoodData().setFoodLevel(integer(w[2]));
                if (w.length > 3) p.getFoodData().setSaturation((float) number(w[3]));
            }
            case "xp" -> {
                p.experienceLevel = integer(w[2]);
                if (w.length > 3) p.experienceProgress = (float) number(w[3]);
            }
            case "mode" -> mc.gameMode.setLocalMode(GameType.valueOf(w[2].toUpperCase(Locale.ROOT)));
            case "pos" -> {
                need(w, 5, "player pos <x> <y> <z>");
                p.setPos(number(w[2]), number(w[3]), number(w[4]));
            }
            case "yaw" -> p.setYRot((float) number(w[2]));
            case "invisible" -> p.setInvisible(Boolean.parseBoolean(w[2]));
            case "slot" -> p.getInventory().selected = Math.clamp(integer(w[2]) - 1, 0, 8);
            case "item" -> {
                need(w, 4, "player item <1-9|offhand> <item> [count]");
                Item item = BuiltInRegistries.ITEM.get(id(w[3]));
                if (item == null || item == Items.AIR && !w[3].endsWith("air")) throw new Usage("unknown item: " + w[3]);
                ItemStack stack = new ItemStack(item, w.length > 4 ? integer(w[4]) : 1);
                if (w[2].equals("offhand")) p.getInventory().offhand.set(0, stack);
                else p.getInventory().items.set(Math.clamp(integer(w[2]) - 1, 0, 8), stack);
            }
            case "ride" -> {
                Entity mount = spawn(w[2], 0, 0);
                p.startRiding(mount);
            }
            case "dismount" -> p.stopRiding();
            case "jump" -> p.setJumpRidingScale((float) number(w[2]));
            default -> throw new Usage("unknown player value: " + w[1] + " (try help)");
        }
        if (!w[1].startsWith("health") && !w[1].equals("maxhealth")) say("player " + w[1] + " " + String.join(" ", Arrays.copyOfRange(w, 2, w.length)));
    }

    private void tensura(String[] w) {
        need(w, 3, "tensura <what> <value>");
        LocalPlayer p = player();
        IExistence e = TensuraStorages.getExistenceFrom(p);
        IAbility a = TensuraStorages.getAbilityFrom(p);
        switch (w[1]) {
            // a current value above the maximum raises the maximum (the storage would clamp it)
            case "magicule" -> {
                double v = number(w[2]);
                e.setMaxMagicule(w.length > 3 ? number(w[3]) : Math.max(v, e.getMaxMagicule()));
                e.setMagicule(v);
                say("magicule " + fmt(e.getMagicule()) + "/" + fmt(e.getMaxMagicule()));
            }
            case "aura" -> {
                double v = number(w[2]);
                e.setMaxAura(w.length > 3 ? number(w[3]) : Math.max(v, e.getMaxAura()));
                e.setAura(v);
                say("aura " + fmt(e.getAura()) + "/" + fmt(e.getMaxAura()));
            }
            case "shp" -> {
                double v = number(w[2]);
                e.setMaxSpiritualHealth(w.length > 3 ? number(w[3]) : Math.max(v, e.getMaxSpiritualHealth()));
                e.setSpiritualHealth(v);
                say("spiritual health " + fmt(e.getSpiritualHealth()) + "/" + fmt(e.getMaxSpiritualHealth()));
            }
            case "race" -> {
                e.setRace(w[2].equals("none") ? null : id(w[2]));
                say("race " + (e.getRace() == null ? "none" : e.getRace()));
            }
            case "racecooldown" -> {
                e.setRaceAbilityCooldown(integer(w[2]));
                say("race ability cooldown " + e.getRaceAbilityCooldown() + " seconds");
            }
            case "dodgecooldown" -> {
                e.setDodgeCooldown(integer(w[2]));
                say("dodge cooldown " + e.getDodgeCooldown() + " ticks");
            }
            case "status" -> {
                e.setStatusFlags(integer(w[2]));
                say("status flags " + e.getStatusFlags());
            }
            case "barrier" -> {
                e.setBarrier(number(w[2]));
                say("barrier " + fmt(e.getBarrier()));
            }
            case "severance" -> {
                e.setSeverance(number(w[2]));
                say("severance " + fmt(e.getSeverance()));
            }
            case "evolution" -> {
                e.setEvolutionReady(w[2].equals("ready"));
                say("evolution " + (e.isEvolutionReady() ? "ready" : "none"));
            }
            case "preset" -> {
                int preset = Math.clamp(integer(w[2]) - 1, 0, a.getPresetCount() - 1);
                a.setActivePreset(preset);
                if (w.length > 3) a.setPresetName(preset, String.join(" ", Arrays.copyOfRange(w, 3, w.length)));
                say("preset " + (preset + 1) + (a.getPresetName(preset) != null ? " \"" + a.getPresetName(preset) + "\"" : ""));
            }
            case "select" -> {
                a.setSelectedSlot(integer(w[2]));
                say("selected slot " + a.getSelectedSlot());
            }
            default -> throw new Usage("unknown tensura value: " + w[1] + " (try help)");
        }
    }

    private void skill(String[] w) {
        need(w, 3, "skill <slot 0-10> <id|none> [mode] [modes=n] [cooldown=ticks] [cost=magicule] [color=rrggbb]");
        LocalPlayer p = player();
        IAbility a = TensuraStorages.getAbilityFrom(p);
        if (w[1].equals("cooldown")) {
            need(w, 4, "skill cooldown <slot 0-10> <ticks>");
            AbilitySlot slot = slot(a, w[2]);
            if (slot.getSkill() == null) throw new Usage("slot " + w[2] + " is empty");
            ManasSkillInstance instance = SkillAPI.getSkillsFrom(p).learnSkill(slot.getSkill());
            instance.setCooldown(slot.getMode(), integer(w[3]));
            say(slot.getSkill() + " cooldown " + instance.getCooldown(slot.getMode()) + " ticks (mode " + slot.getMode() + ")");
            return;
        }
        int index = integer(w[1]);
        slot(a, w[1]);
        if (w[2].equals("none")) {
            a.setSlot(a.getActivePreset(), index, null, 0);
            say("slot " + index + " of preset " + (a.getActivePreset() + 1) + ": empty");
            return;
        }
        ResourceLocation id = id(w[2]);
        ManasSkill skill = SkillAPI.getSkill(id);
        if (skill == null) skill = SkillAPI.registerSkill(new TensuraSkill(id));
        int mode = 0;
        for (int i = 3; i < w.length; i++) {
            String[] kv = w[i].split("=", 2);
            if (kv.length == 1) {
                mode = integer(kv[0]);
                continue;
            }
            switch (kv[0]) {
                case "modes" -> skill.modes(integer(kv[1]));
                case "cooldown" -> skill.cooldown(integer(kv[1]));
                case "cost" -> {
                    if (skill instanceof TensuraSkill t) t.cost(number(kv[1]), 0);
                }
                case "color" -> {
                    if (skill instanceof TensuraSkill t) t.color(Integer.parseInt(kv[1].replace("#", ""), 16));
                }
                default -> throw new Usage("unknown skill option: " + kv[0]);
            }
        }
        SkillAPI.getSkillsFrom(p).learnSkill(skill);
        a.setSlot(a.getActivePreset(), index, skill, mode);
        say("slot " + index + " of preset " + (a.getActivePreset() + 1) + ": " + id + " (mode " + a.getAbilitySlots().get(index).getMode() + ")");
    }

    private static AbilitySlot slot(IAbility a, String index) {
        int i = integer(index);
        if (i < 0 || i >= IAbility.SLOTS) throw new Usage("slot " + i + " is outside 0-" + (IAbility.SLOTS - 1));
        return a.getAbilitySlots().get(i);
    }

    private void effect(String[] w) {
        need(w, 2, "effect <name> <seconds> [amplifier] | effect clear");
        LocalPlayer p = player();
        if (w[1].equals("clear")) {
            p.removeAllEffects();
            say("effects cleared");
            return;
        }
        need(w, 3, "effect <name> <seconds> [amplifier]");
        MobEffects.MOVEMENT_SPEED.value(); // the vanilla effects are registered when the class loads
        var holder = BuiltInRegistries.MOB_EFFECT.getHolder(id(w[1]));
        if (holder.isEmpty()) throw new Usage("unknown effect: " + w[1]);
        int ticks = (int) Math.round(number(w[2]) * 20);
        p.addEffect(new MobEffectInstance(holder.get(), ticks, w.length > 3 ? integer(w[3]) : 0));
        say("effect " + w[1] + " " + fmt(number(w[2])) + "s");
    }

    private void boss(String[] w) {
        need(w, 2, "boss <name> [progress 0-1] | boss clear");
        if (w[1].equals("clear")) {
            mc.gui.getBossOverlay().reset();
            say("boss bars cleared");
            return;
        }
        int end = w.length;
        float progress = 1.0F;
        if (w.length > 2 && w[w.length - 1].matches("[0-9.]+")) {
            progress = (float) number(w[w.length - 1]);
            end--;
        }
        String name = String.join(" ", Arrays.copyOfRange(w, 1, end));
        // one bar per name, so the same name updates its bar
        UUID id = UUID.nameUUIDFromBytes(name.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        mc.gui.getBossOverlay().update(new LerpingBossEvent(id, Component.literal(name), progress));
        say("boss bar " + name + " " + Math.round(progress * 100) + "%");
    }

    private void mob(String[] w) {
        need(w, 2, "mob <type> [dx dz] | mob clear");
        player();
        if (w[1].equals("clear")) {
            List<Entity> all = new ArrayList<>();
            mc.level.entitiesForRendering().forEach(all::add);
            for (Entity e : all) if (e != mc.player && e != mc.player.getVehicle()) mc.level.removeEntity(e.getId());
            say("mobs cleared");
            return;
        }
        Entity e = spawn(w[1], w.length > 3 ? number(w[2]) : 0, w.length > 3 ? number(w[3]) : 5);
        say(describe(e));
    }

    private Entity spawn(String type, double dx, double dz) {
        EntityType.PLAYER.getWidth(); // the vanilla types are registered when the class loads
        EntityType<?> kind = EntityType.byString(type).orElseThrow(() -> new Usage("unknown mob: " + type));
        Entity e = kind.create(mc.level);
        if (e == null) throw new Usage("cannot spawn a " + type);
        LocalPlayer p = player();
        e.setPos(p.getX() + dx, p.getY(), p.getZ() + dz);
        mc.level.addEntity(e);
        return e;
    }

    private void look(String[] w) {
        need(w, 2, "look <type|#id|none> | look block <x> <y> <z> <name>");
        player();
        if (w[1].equals("none")) {
            OverlayHandler.clearTarget();
            say("looking at nothing");
            return;
        }
        if (w[1].equals("block")) {
            need(w, 6, "look block <x> <y> <z> <name>");
            OverlayHandler.setBlockTarget(new BlockState(), new BlockPos(integer(w[2]), integer(w[3]), integer(w[4])),
                    Component.literal(String.join(" ", Arrays.copyOfRange(w, 5, w.length))));
            say("looking at block " + String.join(" ", Arrays.copyOfRange(w, 5, w.length)));
            return;
        }
        LivingEntity target = living(w[1]);
        OverlayHandler.setEntityTarget(target);
        say("looking at " + describe(target));
    }

    // The nearest living entity of a type, or the one with an id (#id), other than the player.
    private LivingEntity living(String which) {
        LocalPlayer p = player();
        LivingEntity target = null;
        double best = Double.MAX_VALUE;
        for (Entity e : mc.level.entitiesForRendering()) {
            boolean match = which.startsWith("#") ? String.valueOf(e.getId()).equals(which.substring(1)) : EntityType.byString(which).orElse(null) == e.getType();
            if (e != p && match && e instanceof LivingEntity living && e.distanceToSqr(p) < best) {
                target = living;
                best = e.distanceToSqr(p);
            }
        }
        if (target == null) throw new Usage("no " + which + " in the world (spawn one with mob)");
        return target;
    }

    private void addon(String[] w, String line) {
        need(w, 3, "addon <what> <value>");
        String mod = switch (w[1]) {
            case "spiritron", "nihility", "deepstorage" -> "trnightmare";
            case "blood" -> "tensuramoreskills";
            case "weaponbar" -> "nightmareutils";
            case "charge" -> "tennogamenolife";
            case "voice" -> "elitetensura";
            case "resist", "nullify" -> "tensura_rebalanced";
            case "quest" -> "tensura_quests";
            case "party", "duel" -> "tensura_teams";
            case "chrome" -> "tensura_gui";
            case "station" -> has("tensura_status_menus") ? "tensura_status_menus" : "tensura_gui";
            default -> throw new Usage("unknown addon value: " + w[1] + " (try help)");
        };
        if (!has(mod)) throw new Usage(mod + " is not in this run (mods " + mod + " before the start)");
        LocalPlayer p = player();
        switch (w[1]) {
            case "spiritron" -> SpiritronHelper.set(p, integer(w[2]), w.length > 3 ? number(w[3]) : number(w[2]));
            case "nihility" -> NihilityHelper.set(p, number(w[2]));
            case "deepstorage" -> UltimateDeepStorageHelper.setDeepStorage(p, w[2].equals("on"));
            case "blood" -> BloodfiendClientData.set(true, integer(w[2]), w.length > 3 ? integer(w[3]) : integer(w[2]), w.length > 4 ? integer(w[4]) : 1);
            case "weaponbar" -> WeaponBarBindings.bind(p, Arrays.stream(w, 2, w.length).map(Client::id).toList());
            case "charge" -> ChargeBarRenderer.setCharge(w[2].equals("off") ? -1F : (float) number(w[2]));
            case "voice" -> {
                need(w, 4, "addon voice <speaker> <text>");
                VoiceQueueClient.push(w[2], Component.literal(rest(line, 3)));
            }
            case "resist" -> {
                need(w, 5, "addon resist <type|#id> <kind> <percent>");
                AppraisalClient.set(living(w[2]), w[3], integer(w[4]));
            }
            case "nullify" -> {
                need(w, 4, "addon nullify <type|#id> <kind>");
                AppraisalClient.set(living(w[2]), w[3], 100);
            }
            case "quest" -> QuestHud.show(panel(w));
            case "party" -> PartyHud.showParty(panel(w));
            case "duel" -> PartyHud.showDuel(panel(w));
            case "chrome" -> ContainerTheme.setChrome(w[2].equals("on"));
            case "station" -> {
                if (w[2].equals("on") && mc.screen == null) throw new Usage("no screen is open for the station to show on");
                Screen over = w[2].equals("on") ? mc.screen : null;
                if (has("tensura_status_menus")) com.chad.tensurastatusmenus.client.station.StationLink.show(over);
                if (has("tensura_gui")) StationLink.show(over);
            }
            default -> { }
        }
        say(mod + " " + w[1] + " " + rest(line, 2));
    }

    // A sibling mod's panel: its bounds in GUI units, or off (null).
    @Nullable
    private static int[] panel(String[] w) {
        if (w[2].equals("off")) return null;
        need(w, 6, "addon " + w[1] + " <x> <y> <w> <h> | addon " + w[1] + " off");
        return new int[] {integer(w[2]), integer(w[3]), integer(w[4]), integer(w[5])};
    }

    // A station mod's side of the HUD's station API, found by name as a station mod finds it: the slot's rect on the
    // last frame, the slot under the pointer and whether a station shows on the open screen.
    private void station(String[] w) {
        need(w, 2, "station <slot 0-8>");
        try {
            Class<?> api = Class.forName("com.chad.tensurahud.client.hud.StationHudApi");
            float[] rect = (float[]) api.getMethod("hotbarRect", int.class).invoke(null, integer(w[1]));
            int at = (int) api.getMethod("hotbarAt", double.class, double.class).invoke(null, (double) mouseX, (double) mouseY);
            boolean showing = (boolean) api.getMethod("stationShowing", Screen.class).invoke(null, mc.screen);
            say("hotbarRect(" + w[1] + ") = " + (rect == null ? "null" : "[" + fmt(rect[0]) + ", " + fmt(rect[1]) + ", " + fmt(rect[2]) + ", " + fmt(rect[3]) + "]")
                    + "; hotbarAt(" + fmt(mouseX) + ", " + fmt(mouseY) + ") = " + at + "; stationShowing(" + describe(mc.screen) + ") = " + showing);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("the station API failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new Usage("no station API in this run: " + e);
        }
    }

    // One client tick, as the game runs it: Pre, the game's tick (GUI, screen or key mappings), the world, Post; then
    // a frame, as the game draws between ticks (what animates by the frame sees time pass), not saved.
    private void tick(int count) {
        for (int i = 0; i < count; i++) {
            nanos += TICK_NANOS;
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
            mc.tick();
            if (mc.level != null) mc.level.tickEntities();
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            // One frame follows each tick, and the screen is drawn with a partial tick of 0. The
            // real client draws frames at its own rate between ticks with partial ticks from 0 to
            // 1, so in-between animation states are never drawn here.
            render();
        }
    }

    private void key(String[] w) {
        need(w, 3, "key <name> <down|up|press>");
        InputConstants.Key key = keyOf(w[1]);
        switch (w[2]) {
            // A held key gets no repeat events. Real GLFW keeps sending GLFW_REPEAT while a key is
            // down, so code that reacts to repeats sees only the single press.
            case "down" -> input(key, GLFW.GLFW_PRESS);
            case "up" -> input(key, GLFW.GLFW_RELEASE);
            case "press" -> {
                input(key, GLFW.GLFW_PRESS);
                input(key, GLFW.GLFW_RELEASE);
            }
            default -> throw new Usage("key <name> <down|up|press>");
        }
    }

    // What the Controls screen does: the mapping (by name, vanilla or a mod's) set to another key.
    private void bind(String[] w) {
        need(w, 3, "bind <mapping> <key>");
        KeyMapping mapping = java.util.stream.Stream.concat(Arrays.stream(mc.options.keyMappings), KeybindingManager.getKeybindings().stream())
                .filter(m -> m.getName().equals(w[1])).findFirst().orElseThrow(() -> new Usage("unknown key mapping: " + w[1]));
        mapping.setKey(keyOf(w[2]));
        say(mapping.getName() + " bound to " + mapping.getKey().getName());
    }

    private static InputConstants.Key keyOf(String name) {
        try {
            return InputConstants.getKey(name.startsWith("key.") ? name : "key.keyboard." + name);
        } catch (IllegalArgumentException e) {
            throw new Usage("unknown key: " + name);
        }
    }

    // A key or button event from the window: the device state first, then what the game does with it.
    private void input(InputConstants.Key key, int action) {
        if (key.getType() == InputConstants.Type.MOUSE) {
            mc.mouseHandler.onPress(window.getWindow(), key.getValue(), action, modifiers());
        } else {
            int code = key.getValue();
            GLFW.setKeyState(code, action);
            // Tensura's raw key hook runs first: a number key it takes (while a slot key is held) goes no further
            boolean taken = action == GLFW.GLFW_PRESS && mc.screen == null && code >= GLFW.GLFW_KEY_1 && code <= GLFW.GLFW_KEY_9
                    && PlayerInputHandler.onNumberKey(code - GLFW.GLFW_KEY_0);
            if (!taken) mc.keyboardHandler.keyPress(window.getWindow(), code, 0, action, modifiers());
        }
        KeybindingManager.poll();
    }

    /**
     * The modifier bits come only from keys this client marked as held, where real GLFW reports
     * them from the system. The Super, Caps Lock and Num Lock bits are never set.
     */
    private static int modifiers() {
        int mods = 0;
        if (down(GLFW.GLFW_KEY_LEFT_SHIFT) || down(GLFW.GLFW_KEY_RIGHT_SHIFT)) mods |= GLFW.GLFW_MOD_SHIFT;
        if (down(GLFW.GLFW_KEY_LEFT_CONTROL) || down(GLFW.GLFW_KEY_RIGHT_CONTROL)) mods |= GLFW.GLFW_MOD_CONTROL;
        if (down(GLFW.GLFW_KEY_LEFT_ALT) || down(GLFW.GLFW_KEY_RIGHT_ALT)) mods |= GLFW.GLFW_MOD_ALT;
        return mods;
    }

    private static boolean down(int key) {
        return GLFW.glfwGetKey(0L, key) != GLFW.GLFW_RELEASE;
    }

    // Pointer positions are given in GUI units and sent to the game in window pixels, as the window reports them.
    private void move(double x, double y) {
        mouseX = (float) x;
        mouseY = (float) y;
        mc.mouseHandler.onMove(window.getWindow(), x * window.getGuiScale(), y * window.getGuiScale());
    }

    private void click(String[] w) {
        need(w, 3, "click <x> <y> [left|right|middle]");
        move(number(w[1]), number(w[2]));
        InputConstants.Key button = keyOf("key.mouse." + (w.length > 3 ? w[3] : "left"));
        input(button, GLFW.GLFW_PRESS);
        input(button, GLFW.GLFW_RELEASE);
    }

    private void drag(String[] w) {
        need(w, 5, "drag <x1> <y1> <x2> <y2>");
        double x1 = number(w[1]), y1 = number(w[2]), x2 = number(w[3]), y2 = number(w[4]);
        InputConstants.Key left = keyOf("key.mouse.left");
        move(x1, y1);
        input(left, GLFW.GLFW_PRESS);
        // in steps of about one GUI unit, as a hand would move it
        int steps = (int) Math.max(1, Math.ceil(Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1))));
        for (int i = 1; i <= steps; i++) move(x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
        input(left, GLFW.GLFW_RELEASE);
    }

    // Sending from the chat box: a command goes to the client commands (the server knows no other here), text is echoed as chat.
    private void chat(String text) {
        LocalPlayer p = player();
        if (text.isEmpty()) throw new Usage("chat <text or /command>");
        Screen chatScreen = mc.screen instanceof ChatScreen ? mc.screen : null;
        mc.gui.getChat().addRecentChat(text);
        if (text.startsWith("/")) {
            try {
                commands.execute(text.substring(1), new CommandSourceStack());
            } catch (CommandSyntaxException e) {
                mc.gui.getChat().addMessage(Component.literal(e.getMessage()));
            }
        } else {
            // Plain chat goes straight into ClientChatReceivedEvent as if the server had echoed
            // it. The sender id is a name-based UUID of the bare name, not vanilla's offline-mode
            // id, which is built from "OfflinePlayer:" plus the name.
            ClientChatReceivedEvent event = NeoForge.EVENT_BUS.post(new ClientChatReceivedEvent(
                    Component.literal("<" + p.getScoreboardName() + "> " + text), UUID.nameUUIDFromBytes(p.getScoreboardName().getBytes())));
            if (!event.isCanceled()) mc.gui.getChat().addMessage(event.getMessage());
        }
        if (chatScreen != null && mc.screen == chatScreen) mc.setScreen(null);
    }

    private void system(String[] w) {
        need(w, 2, "system <key or text> [args] [overlay|chat]");
        int end = w.length;
        boolean overlay = false;
        if (w.length > 2 && (w[end - 1].equals("overlay") || w[end - 1].equals("chat"))) overlay = w[--end].equals("overlay");
        // a translation key (no spaces, dotted) is sent translatable with the remaining words as its arguments
        Component message = w[1].contains(".") && !w[1].endsWith(".")
                ? Component.translatable(w[1], (Object[]) Arrays.copyOfRange(w, 2, end))
                : Component.literal(String.join(" ", Arrays.copyOfRange(w, 1, end)));
        systemMessage(message, overlay);
    }

    // A system message arriving: listeners first, then the action bar or the chat shows what they left.
    private void systemMessage(Component message, boolean overlay) {
        ClientChatReceivedEvent.System event = NeoForge.EVENT_BUS.post(new ClientChatReceivedEvent.System(message, overlay));
        if (event.isCanceled()) {
            say("system message hidden by a listener: " + message.getString());
        } else if (overlay) {
            mc.gui.setOverlayMessage(event.getMessage(), false);
            say("action bar: " + event.getMessage().getString());
        } else {
            mc.gui.getChat().addMessage(event.getMessage());
        }
    }

    private void open(String[] w, String line) {
        need(w, 2, "open config [modid] | open chat [text] | open inventory | open codex|reincarnation|evolution | open none");
        switch (w[1]) {
            case "none" -> mc.setScreen(null);
            case "chat" -> mc.setScreen(new ChatScreen(w.length > 2 ? rest(line, 2) : ""));
            case "inventory" -> mc.setScreen(new InventoryScreen(player()));
            // tensura_gui's screens
            case "codex", "reincarnation", "evolution" -> {
                if (!has("tensura_gui")) throw new Usage("tensura_gui is not in this run (mods tensura_gui before the start)");
                mc.setScreen(switch (w[1]) {
                    case "codex" -> new UnifiedMenuScreen();
                    case "reincarnation" -> new TempestReincarnationScreen();
                    default -> new EvolutionTreeScreen();
                });
            }
            case "config" -> {
                List<ModLoader.Loaded> mods = loader.loaded().stream()
                        .filter(m -> w.length < 3 || m.found().modId().equals(w[2]))
                        .filter(m -> m.container().getCustomExtension(IConfigScreenFactory.class).isPresent()).toList();
                if (mods.isEmpty()) throw new Usage("no mod" + (w.length > 2 ? " " + w[2] : "") + " has a config screen");
                ModContainer container = mods.getFirst().container();
                // opened from the mod list, which the stand-in does not draw: the config screen returns to no screen
                mc.setScreen(container.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(container, null));
            }
            default -> throw new Usage("open config [modid] | open chat [text] | open inventory | open codex|reincarnation|evolution | open none");
        }
    }

    // ---- frames

    // The game's frame: the world (a flat colour here), the HUD when in a world, the open screen, then the batch flushed.
    private RenderTarget render() {
        RenderTarget target = new RenderTarget(window.getWidth(), window.getHeight());
        target.bindWrite(true);
        // Only the HUD and the open screen are drawn over this fill. Spawned mobs, ridden mounts
        // and the player never appear in a frame, and without a world the frame starts black.
        target.clear(mc.level != null ? WORLD_BACKGROUND : 0xFF000000);
        mc.getTimer().update(0.0F);
        GuiGraphics graphics = new GuiGraphics(mc, new MultiBufferSource.BufferSource());
        if (mc.level != null) mc.gui.render(graphics, mc.getTimer());
        graphics.flush();
        if (mc.screen != null) mc.screen.renderWithTooltip(graphics, (int) mouseX, (int) mouseY, 0.0F);
        graphics.flush();
        target.unbindWrite();
        return target;
    }

    // ---- what a person sees

    private void reportChat(List<Component> before) {
        List<Component> after = mc.gui.getChat().getMessages();
        int fresh = after.size();
        if (!before.isEmpty()) {
            for (int i = 0; i < after.size(); i++) {
                if (after.get(i) == before.getFirst()) {
                    fresh = i;
                    break;
                }
            }
        }
        for (int i = fresh - 1; i >= 0; i--) say("chat: " + after.get(i).getString());
    }

    private void print() {
        say("window " + window.getWidth() + "x" + window.getHeight() + ", GUI scale " + fmt(window.getGuiScale())
                + " (" + window.getGuiScaledWidth() + "x" + window.getGuiScaledHeight() + "); mods " + optional + "; game time " + (nanos - CLOCK_START) / TICK_NANOS + " ticks");
        say("screen: " + describe(mc.screen));
        if (mc.screen != null) widgets(mc.screen.children());
        if (mc.screen != null && mc.screen.shownTooltip() != null) say("  tooltip: " + text(mc.screen.shownTooltip()));
        LocalPlayer p = mc.player;
        if (p == null) {
            say("not in a world");
        } else {
            say("player " + p.getScoreboardName() + ": health " + fmt(p.getHealth()) + "/" + fmt(p.getMaxHealth()) + ", absorption " + fmt(p.getAbsorptionAmount())
                    + ", armor " + p.getArmorValue() + ", food " + p.getFoodData().getFoodLevel() + ", air " + p.getAirSupply()
                    + ", xp " + p.experienceLevel + ", " + mc.gameMode.getPlayerMode().name().toLowerCase(Locale.ROOT)
                    + ", hotbar slot " + (p.getInventory().selected + 1) + ", at " + fmt(p.getX()) + "," + fmt(p.getY()) + "," + fmt(p.getZ()));
            IExistence e = TensuraStorages.getExistenceFrom(p);
            IAbility a = TensuraStorages.getAbilityFrom(p);
            say("tensura: magicule " + fmt(e.getMagicule()) + "/" + fmt(e.getMaxMagicule()) + ", aura " + fmt(e.getAura()) + "/" + fmt(e.getMaxAura())
                    + ", EP " + fmt(e.getEP()) + ", spiritual health " + fmt(e.getSpiritualHealth()) + "/" + fmt(e.getMaxSpiritualHealth())
                    + ", race " + (e.getRace() == null ? "none" : e.getRace()) + ", preset " + (a.getActivePreset() + 1) + ", selected slot " + a.getSelectedSlot());
            List<String> slots = new ArrayList<>();
            List<AbilitySlot> list = a.getAbilitySlots();
            for (int i = 0; i < list.size(); i++) {
                AbilitySlot slot = list.get(i);
                if (slot.getSkill() == null) continue;
                int cooldown = SkillAPI.getSkillsFrom(p).getSkill(slot.getSkill()).map(s -> s.getCooldown(slot.getMode())).orElse(0);
                slots.add(i + "=" + slot.getSkill().getRegistryName() + "#" + slot.getMode() + (cooldown > 0 ? " (cooldown " + cooldown + ")" : ""));
            }
            say("skill slots: " + (slots.isEmpty() ? "none" : String.join(", ", slots)));
            List<String> effects = new ArrayList<>();
            for (MobEffectInstance effect : p.getActiveEffects()) {
                MobEffect kind = effect.getEffect().value();
                effects.add(BuiltInRegistries.MOB_EFFECT.getKey(kind).getPath() + " " + effect.getDuration() / 20 + "s");
            }
            say("effects: " + (effects.isEmpty() ? "none" : String.join(", ", effects)));
            List<String> mobs = new ArrayList<>();
            for (Entity e2 : mc.level.entitiesForRendering()) if (e2 != p) mobs.add(describe(e2));
            say("mobs: " + (mobs.isEmpty() ? "none" : String.join(", ", mobs)));
        }
        List<Component> chat = mc.gui.getChat().getMessages();
        for (int i = Math.min(5, chat.size()) - 1; i >= 0; i--) say("chat: " + chat.get(i).getString());
        say("packets sent: " + LocalServer.received().size() + "; HUD layers: " + mc.gui.getLayers().stream().map(Map.Entry::getKey).map(ResourceLocation::toString).toList());
        MixinAgent.failures().forEach(f -> say("mixin failure: " + f));
    }

    // The widgets a person can click, with where they are (GUI units), also those inside lists.
    private void widgets(List<? extends GuiEventListener> children) {
        for (GuiEventListener child : children) {
            if (child instanceof AbstractWidget widget && widget.visible) {
                say("  widget \"" + widget.getMessage().getString() + "\" at " + widget.getX() + "," + widget.getY()
                        + " size " + widget.getWidth() + "x" + widget.getHeight() + (widget.active ? "" : " (inactive)"));
            }
            if (child instanceof ContainerEventHandler container) widgets(container.children());
        }
    }

    // Tooltip lines as one text, a space where a line wraps.
    private static String text(List<FormattedCharSequence> lines) {
        StringBuilder text = new StringBuilder();
        for (FormattedCharSequence line : lines) {
            line.accept((index, style, codePoint) -> text.appendCodePoint(codePoint) != null);
            text.append(' ');
        }
        return text.toString().strip();
    }

    // What the bars show as chosen: the hotbar slot, Tensura's preset and its selected slot.
    private String selection() {
        if (mc.player == null) return "";
        IAbility a = TensuraStorages.getAbilityFrom(mc.player);
        return "hotbar slot " + (mc.player.getInventory().selected + 1) + ", preset " + (a.getActivePreset() + 1) + ", selected skill slot " + a.getSelectedSlot();
    }

    private static String describe(@Nullable Screen screen) {
        if (screen == null) return "none";
        return screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\"";
    }

    private String describe(Entity e) {
        LocalPlayer p = mc.player;
        String where = p == null ? "" : " at " + fmt(e.getX() - p.getX()) + "," + fmt(e.getZ() - p.getZ()) + " from the player";
        return e.getType().toShortString() + " #" + e.getId() + where;
    }

    // ---- parsing

    private static void need(String[] w, int count, String usage) {
        if (w.length < count) throw new Usage("usage: " + usage);
    }

    private static String rest(String line, int words) {
        String s = line.strip();
        for (int i = 0; i < words; i++) {
            int space = s.indexOf(' ');
            s = space < 0 ? "" : s.substring(space + 1).strip();
        }
        return s;
    }

    private static int integer(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new Usage("not a whole number: " + s);
        }
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new Usage("not a number: " + s);
        }
    }

    private static ResourceLocation id(String s) {
        ResourceLocation id = ResourceLocation.tryParse(s);
        if (id == null) throw new Usage("not an id: " + s);
        return id;
    }

    private static String fmt(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format(Locale.ROOT, "%.2f", v);
    }
}
