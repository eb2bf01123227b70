package com.chad.tensurahud;

import com.chad.tensurahud.compat.Mods;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.moddiscovery.ModInfo;

/** A bare client for tests: the run's optional mods, and a fresh player in a fresh world. */
public final class TestWorld {
    private TestWorld() {}

    /** Exactly these optional mods are present; Mods' cached answers from earlier tests are dropped. */
    public static void mods(String... ids) {
        ModList.of(Arrays.stream(ids).map(id -> new ModInfo(id, "1.0")).toList());
        try {
            Field cache = Mods.class.getDeclaredField("CACHE");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static LocalPlayer join() {
        return join(LocalPlayer::new);
    }

    /** Makes the player (through the factory, for players that misbehave on purpose) in a new world. */
    public static LocalPlayer join(PlayerFactory factory) {
        // Reuses a client another test built; otherwise a windowless one, reading resources from the class path.
        Minecraft mc = Minecraft.getInstance() != null ? Minecraft.getInstance()
                : new Minecraft(null, null, null, new ReloadableResourceManager(PackType.CLIENT_RESOURCES), null);
        mc.level = new ClientLevel(new ClientLevel.ClientLevelData(false));
        mc.gameMode = new MultiPlayerGameMode();
        mc.player = factory.make(mc.level, "tester", mc.gameMode);
        return mc.player;
    }

    public interface PlayerFactory {
        LocalPlayer make(ClientLevel level, String name, MultiPlayerGameMode gameMode);
    }
}
