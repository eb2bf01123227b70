// Stand-in for FTB Chunks' client config: the minimap settings (file "ftbchunks-client.snbt").
package dev.ftb.mods.ftbchunks.client;

import java.util.List;

import dev.ftb.mods.ftblibrary.config.manager.ConfigManager;
import dev.ftb.mods.ftblibrary.snbt.config.BooleanValue;
import dev.ftb.mods.ftblibrary.snbt.config.DoubleValue;
import dev.ftb.mods.ftblibrary.snbt.config.EnumValue;
import dev.ftb.mods.ftblibrary.snbt.config.IntValue;
import dev.ftb.mods.ftblibrary.snbt.config.SNBTConfig;
import dev.ftb.mods.ftblibrary.snbt.config.StringListValue;

public interface FTBChunksClientConfig {
    SNBTConfig CONFIG = SNBTConfig.create("ftbchunks-client");

    BooleanValue MINIMAP_ENABLED = CONFIG.addBoolean("minimap.enabled", true);
    IntValue MINIMAP_VISIBILITY = CONFIG.addInt("minimap.visibility", 255, 0, 255);
    EnumValue<MinimapPosition> MINIMAP_POSITION = CONFIG.addEnum("minimap.position", MinimapPosition.TOP_RIGHT);
    EnumValue<MinimapPosition.MinimapOffsetConditional> MINIMAP_POSITION_OFFSET_CONDITION =
            CONFIG.addEnum("minimap.position_offset_condition", MinimapPosition.MinimapOffsetConditional.NONE);
    IntValue MINIMAP_OFFSET_X = CONFIG.addInt("minimap.offset_x", 0, -4096, 4096);
    IntValue MINIMAP_OFFSET_Y = CONFIG.addInt("minimap.offset_y", 0, -4096, 4096);
    DoubleValue MINIMAP_SCALE = CONFIG.addDouble("minimap.scale", 1.0, 0.25, 4.0);
    BooleanValue MINIMAP_PROPORTIONAL = CONFIG.addBoolean("minimap.proportional", true);
    BooleanValue MINIMAP_LOCKED_NORTH = CONFIG.addBoolean("minimap.locked_north", true);
    BooleanValue MINIMAP_COMPASS = CONFIG.addBoolean("minimap.compass", true);
    DoubleValue MINIMAP_FONT_SCALE = CONFIG.addDouble("minimap.font_scale", 0.5, 0.1, 5.0);
    StringListValue MINIMAP_INFO_HIDDEN = CONFIG.addStringList("minimap.info_hidden", List.of());
    BooleanValue SQUARE_MINIMAP = CONFIG.addBoolean("minimap.square", false);
    BooleanValue TEXT_ABOVE_MINIMAP = CONFIG.addBoolean("minimap.text_above_minimap", false);

    // Registered last, so loading the file sees every value above.
    SNBTConfig REGISTERED = ConfigManager.getInstance().register(CONFIG);
}
