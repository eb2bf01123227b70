// Stand-in for FTB Quests' client config: the pinned-quests tracker placement.
package dev.ftb.mods.ftbquests.client;

import dev.ftb.mods.ftblibrary.config.manager.ConfigManager;
import dev.ftb.mods.ftblibrary.snbt.config.DoubleValue;
import dev.ftb.mods.ftblibrary.snbt.config.EnumValue;
import dev.ftb.mods.ftblibrary.snbt.config.IntValue;
import dev.ftb.mods.ftblibrary.snbt.config.SNBTConfig;
import dev.ftb.mods.ftblibrary.util.PanelPositioning;

public interface FTBQuestsClientConfig {
    SNBTConfig CONFIG = SNBTConfig.create("ftbquests-client");

    EnumValue<PanelPositioning> PINNED_QUESTS_POS = CONFIG.addEnum("ui.pinned_quests_pos", PanelPositioning.TOP_RIGHT);
    IntValue PINNED_QUESTS_INSET_X = CONFIG.addInt("ui.pinned_quests_inset_x", 0, -1000, 1000);
    IntValue PINNED_QUESTS_INSET_Y = CONFIG.addInt("ui.pinned_quests_inset_y", 0, -1000, 1000);
    DoubleValue PINNED_QUESTS_SCALE = CONFIG.addDouble("ui.pinned_quests_scale", 1.0, 0.25, 4.0);

    // Registered last, so loading the file sees every value above.
    SNBTConfig REGISTERED = ConfigManager.getInstance().register(CONFIG);
}
