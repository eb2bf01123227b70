// Stand-in for JourneyMap's MiniMapProperties: the minimap settings, saved as "key=value" lines in
// <game folder>/journeymap/config/minimap.properties and read back when created.
package journeymap.client.properties;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import journeymap.client.ui.minimap.Position;
import journeymap.common.properties.config.BooleanField;
import journeymap.common.properties.config.ConfigField;
import journeymap.common.properties.config.EnumField;
import journeymap.common.properties.config.FloatField;
import journeymap.common.properties.config.IntegerField;

import net.minecraft.client.Minecraft;
import net.neoforged.fml.loading.FMLPaths;

public class MiniMapProperties {
    /** The map never gets smaller than this many screen pixels. */
    public static final int MIN_SIZE = 128;

    public final BooleanField enabled = new BooleanField("enabled", true);
    public final BooleanField hideEffectIcons = new BooleanField("hideEffectIcons", false);
    /** Move the vanilla effect icons below a map in the top-right corner. */
    public final BooleanField moveEffectIcons = new BooleanField("moveEffectIcons", true);
    public final EnumField<Position> position = new EnumField<>("position", Position.TopRight);
    public final FloatField positionX = new FloatField("positionX", 0.85F, 0F, 1F);
    public final FloatField positionY = new FloatField("positionY", 0.02F, 0F, 1F);
    /** Map size as a share of the screen height. */
    public final IntegerField sizePercent = new IntegerField("sizePercent", 30, 10, 100);
    private final List<ConfigField<?>> fields = List.of(enabled, hideEffectIcons, moveEffectIcons, position, positionX, positionY, sizePercent);

    public MiniMapProperties() {
        Path file = file();
        if (!Files.isRegularFile(file)) return;
        try {
            for (String line : Files.readAllLines(file)) {
                int eq = line.indexOf('=');
                if (eq < 0) continue;
                for (ConfigField<?> field : fields) {
                    if (field.getKey().equals(line.substring(0, eq).strip())) {
                        try {
                            field.parse(line.substring(eq + 1));
                        } catch (RuntimeException ignored) {
                            // a value that does not parse keeps its default
                        }
                    }
                }
            }
        } catch (IOException ignored) {
            // an unreadable file leaves the defaults
        }
    }

    /** The map's edge in screen pixels. */
    public int getSize() {
        return Math.max(MIN_SIZE, (int) Math.round(Minecraft.getInstance().getWindow().getScreenHeight() * sizePercent.get() / 100.0));
    }

    public boolean save() {
        StringBuilder out = new StringBuilder();
        for (ConfigField<?> field : fields) out.append(field.getKey()).append('=').append(field.write()).append('\n');
        try {
            Files.createDirectories(file().getParent());
            Files.writeString(file(), out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static Path file() {
        return FMLPaths.GAMEDIR.get().resolve("journeymap").resolve("config").resolve("minimap.properties");
    }
}
