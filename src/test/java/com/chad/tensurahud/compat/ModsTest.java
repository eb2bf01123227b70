/*
 * Checks when Mods caches its answers. While ModList holds nothing, Mods answers from
 * LoadingModList each time and keeps no answer. Once ModList has a list, the first answer for each
 * mod is kept for the session.
 */
package com.chad.tensurahud.compat;

import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.LoadingModList;
import net.neoforged.fml.loading.moddiscovery.ModFileInfo;
import net.neoforged.fml.loading.moddiscovery.ModInfo;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class ModsTest {
    @Test
    void earlyAnswersAreNotCachedLiveOnesAre() {
        // A null ModList leaves Mods only the loading list to go by.
        ModList.of(null);
        LoadingModList.of(List.of(new ModFileInfo(new ModInfo(Mods.MYSTICISM, "1"))));
        assertTrue(Mods.mysticism());
        LoadingModList.of(List.of());
        // Emptying the loading list flips the answer, so the earlier true was not kept.
        assertFalse(Mods.mysticism());                    // the early answer was not kept

        ModList.of(List.of(new ModInfo(Mods.FOX_WIKI, "1")));
        assertTrue(Mods.foxWiki());
        assertFalse(Mods.mortalCultivation());
        // Swapping the live list changes neither answer, so both the true and the false were
        // cached.
        ModList.of(List.of(new ModInfo(Mods.MORTAL_CULTIVATION, "1")));
        assertTrue(Mods.foxWiki());                       // cached for the session
        assertFalse(Mods.mortalCultivation());
    }
}
