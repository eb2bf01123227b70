package com.chad.tensurahud.compat;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;

import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.LoadingModList;

/**
 * Single place for "is mod X loaded?" checks and the ids of every mod this
 * addon knows about by name.
 *
 * <p>Answers from the live mod list are cached lazily, one lookup per id.
 */
public final class Mods {
    // --- Required host -----------------------------------------------------

    public static final String TENSURA = "tensura";

    // --- Optional mods this addon knows about by name ----------------------

    public static final String CURIOS = "curios";
    public static final String SOPHISTICATED_BACKPACKS = "sophisticatedbackpacks";
    public static final String SOPHISTICATED_CORE = "sophisticatedcore";
    public static final String FTB_QUESTS = "ftbquests";
    public static final String FTB_CHUNKS = "ftbchunks";
    public static final String JOURNEYMAP = "journeymap";
    public static final String FTB_LIBRARY = "ftblibrary";
    public static final String FTB_TEAMS = "ftbteams";
    public static final String JEI = "jei";

    public static final String TRNIGHTMARE = "trnightmare";
    public static final String NIGHTMAREUTILS = "nightmareutils";
    public static final String TENSURA_REBALANCED = "tensura_rebalanced";

    public static final String SLIME_THRONE_EXTRAS = "stextras";
    public static final String ELITE_TENSURA = "elitetensura";
    public static final String FOX_WIKI = "foxablazeaqzl_wiki";
    public static final String MYSTICISM = "mysticism";
    public static final String MORTAL_CULTIVATION = "mortal_cultivation";
    public static final String TENSURA_BETTER_SUBS = "tensura_better_subs";
    public static final String TENSURA_MORE_SKILLS = "tensuramoreskills";

    /**
     * Declaration order here is the order snapshot() and summary() report in. An id with a
     * constant above but missing from this array can still be checked, but never appears in either
     * report. TENSURA is not listed.
     */
    private static final String[] OPTIONAL = {
            CURIOS, SOPHISTICATED_BACKPACKS, SOPHISTICATED_CORE, FTB_QUESTS,
            FTB_CHUNKS, JOURNEYMAP, FTB_LIBRARY, FTB_TEAMS, JEI,
            TRNIGHTMARE, NIGHTMAREUTILS, TENSURA_REBALANCED,
            SLIME_THRONE_EXTRAS, ELITE_TENSURA, FOX_WIKI,
            MYSTICISM, MORTAL_CULTIVATION, TENSURA_BETTER_SUBS, TENSURA_MORE_SKILLS
    };

    /**
     * Holds only answers read from the live ModList; early-startup answers are never stored. A
     * stored false stays false for the rest of the session.
     */
    private static final Map<String, Boolean> CACHE = new ConcurrentHashMap<>();

    private Mods() {
    }

    /**
     * Returns whether the mod id is loaded. Once ModList exists, the first lookup for an id is
     * cached, and later calls for that id return the cached answer.
     */
    public static boolean isLoaded(String modId) {
        Boolean cached = CACHE.get(modId);
        if (cached != null) {
            return cached;
        }
        ModList list = ModList.get();
        if (list == null) {
            // Too early in startup for the listing to exist. Do NOT cache this answer,
            // or a transient early read would pin it wrong forever; ask the lower-level
            // LoadingModList instead so the early pass still sees what is installed.
            LoadingModList loading = LoadingModList.get();
            // This path is never cached, so each early call repeats the lookup. It reports whether
            // a mod file with this id is present, not whether the mod finished loading.
            return loading != null && loading.getModFileById(modId) != null;
        }
        boolean loaded = list.isLoaded(modId);
        CACHE.put(modId, loaded);
        return loaded;
    }

    public static boolean curios() {
        return isLoaded(CURIOS);
    }
    public static boolean sophisticatedBackpacks() {
        return isLoaded(SOPHISTICATED_BACKPACKS);
    }
    public static boolean sophisticatedCore() {
        return isLoaded(SOPHISTICATED_CORE);
    }
    public static boolean ftbQuests() {
        return isLoaded(FTB_QUESTS);
    }
    public static boolean ftbChunks() {
        return isLoaded(FTB_CHUNKS);
    }
    public static boolean journeyMap() {
        return isLoaded(JOURNEYMAP);
    }
    public static boolean ftbLibrary() {
        return isLoaded(FTB_LIBRARY);
    }
    public static boolean ftbTeams() {
        return isLoaded(FTB_TEAMS);
    }
    public static boolean jei() {
        return isLoaded(JEI);
    }
    public static boolean trnightmare() {
        return isLoaded(TRNIGHTMARE);
    }
    public static boolean nightmareutils() {
        return isLoaded(NIGHTMAREUTILS);
    }
    public static boolean tensuraRebalanced() {
        return isLoaded(TENSURA_REBALANCED);
    }
    public static boolean slimeThroneExtras() {
        return isLoaded(SLIME_THRONE_EXTRAS);
    }
    public static boolean eliteTensura() {
        return isLoaded(ELITE_TENSURA);
    }
    public static boolean foxWiki() {
        return isLoaded(FOX_WIKI);
    }
    public static boolean mysticism() {
        return isLoaded(MYSTICISM);
    }
    public static boolean mortalCultivation() {
        return isLoaded(MORTAL_CULTIVATION);
    }
    public static boolean tensuraBetterSubs() {
        return isLoaded(TENSURA_BETTER_SUBS);
    }
    public static boolean tensuraMoreSkills() {
        return isLoaded(TENSURA_MORE_SKILLS);
    }

    /**
     * True when either nightmare deep-slot addon (trnightmare or nightmareutils) is installed.
     */
    public static boolean anyDeepSlotAddon() {
        // Short-circuits, so nightmareutils is looked up only when trnightmare is absent.
        return trnightmare() || nightmareutils();
    }

    /** Snapshot of every probed optional mod, in declaration order. */
    public static Map<String, Boolean> snapshot() {
        // LinkedHashMap keeps the OPTIONAL order. Every call re-checks each id through isLoaded,
        // so entries may come from the cache.
        Map<String, Boolean> out = new LinkedHashMap<>();
        for (String id : OPTIONAL) {
            out.put(id, isLoaded(id));
        }
        return out;
    }

    /** A compact human summary of detected integrations. */
    public static String summary() {
        StringJoiner present = new StringJoiner(", ");
        StringJoiner absent = new StringJoiner(", ");
        snapshot().forEach((id, on) -> (on ? present : absent).add(id));
        // For example, with only curios and jei present this gives "curios, jei | absent:
        // sophisticatedbackpacks, ...". If nothing is present, the result starts with " | absent:
        // ". If nothing is absent, it is just the present list.
        return present + (absent.length() > 0 ? " | absent: " + absent : "");
    }
}
