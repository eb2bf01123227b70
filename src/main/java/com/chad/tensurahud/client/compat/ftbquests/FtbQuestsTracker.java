package com.chad.tensurahud.client.compat.ftbquests;

import dev.ftb.mods.ftblibrary.config.manager.ConfigManager;
import dev.ftb.mods.ftblibrary.util.PanelPositioning;
import dev.ftb.mods.ftbquests.client.FTBQuestsClientConfig;

/**
 * Migration and positioning of FTB Quests' pinned quests tracker.
 */
public final class FtbQuestsTracker {
	private FtbQuestsTracker() {
	}

	/**
	 * Moves the tracker to the bottom right with inset x 2 and scale 0.75, saves the config and
	 * returns a description of the change.
	 */
	public static String migrateV1() {
		// Read before overwriting, so the returned text shows the previous position.
		var old = FTBQuestsClientConfig.PINNED_QUESTS_POS.get();
		FTBQuestsClientConfig.PINNED_QUESTS_POS.set(PanelPositioning.BOTTOM_RIGHT);
		FTBQuestsClientConfig.PINNED_QUESTS_INSET_X.set(2);
		FTBQuestsClientConfig.PINNED_QUESTS_SCALE.set(0.75);
		ConfigManager.getInstance().save("ftbquests-client"); // persist the changed values
		return "pinned_quests_pos " + old + "->bottom_right, inset x 2, scale 0.75";
	}

	/** Puts the tracker top-left when enabled, bottom-right otherwise, and syncs its insets and scale. */
	public static void tierSync(boolean enabled, int insetX, int insetY, double scale) {
		// Unlike migrateV1, this does not save the config.
		var want = enabled ? PanelPositioning.TOP_LEFT : PanelPositioning.BOTTOM_RIGHT;
		// Each setting is written only when its value differs from the wanted one.
		if (FTBQuestsClientConfig.PINNED_QUESTS_POS.get() != want) FTBQuestsClientConfig.PINNED_QUESTS_POS.set(want);
		if (FTBQuestsClientConfig.PINNED_QUESTS_INSET_X.get() != insetX) FTBQuestsClientConfig.PINNED_QUESTS_INSET_X.set(insetX);
		if (FTBQuestsClientConfig.PINNED_QUESTS_INSET_Y.get() != insetY) FTBQuestsClientConfig.PINNED_QUESTS_INSET_Y.set(insetY);
		// Only write the scale when it actually differs, with a small tolerance.
		if (Math.abs(FTBQuestsClientConfig.PINNED_QUESTS_SCALE.get() - scale) > 1e-6) FTBQuestsClientConfig.PINNED_QUESTS_SCALE.set(scale);
	}

	/** True while the tracker sits in one of the two corners this mod uses. */
	public static boolean ours() {
		var pos = FTBQuestsClientConfig.PINNED_QUESTS_POS.get();
		// Only these two positions count; any other position returns false.
		return pos == PanelPositioning.BOTTOM_RIGHT || pos == PanelPositioning.TOP_LEFT;
	}
}
