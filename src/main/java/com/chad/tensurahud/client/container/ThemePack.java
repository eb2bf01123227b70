package com.chad.tensurahud.client.container;

import com.chad.tensurahud.TensuraInterface;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.neoforged.neoforge.event.AddPackFindersEvent;

/** The mod's built-in theme resource pack, always on, above the mod's own assets. */
public final class ThemePack {
    private ThemePack() {
    }

    public static void onAddPackFinders(AddPackFindersEvent event) {
        // Client resources only: the theme holds art, no data.
        if (event.getPackType() != PackType.CLIENT_RESOURCES) return;
        event.addPackFinders(TensuraInterface.id("resourcepacks/theme"), PackType.CLIENT_RESOURCES,
                Component.literal(TensuraInterface.DISPLAY_NAME + " theme"), PackSource.BUILT_IN, true, Pack.Position.TOP);
    }
}
