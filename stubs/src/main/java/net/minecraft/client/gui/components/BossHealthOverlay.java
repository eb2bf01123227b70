// Stand-in for Minecraft's BossHealthOverlay: the boss bars at the top of the screen, one row each.
package net.minecraft.client.gui.components;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class BossHealthOverlay {
    private final Minecraft minecraft;
    final Map<UUID, LerpingBossEvent> events = new LinkedHashMap<>();

    public BossHealthOverlay(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** What the server's boss packets do: show a bar, or update the one with the same id. */
    public void update(LerpingBossEvent event) {
        events.put(event.getId(), event);
    }

    public void reset() {
        events.clear();
    }

    public void render(GuiGraphics graphics) {
        if (events.isEmpty()) return;
        int width = graphics.guiWidth();
        int y = 12;
        for (LerpingBossEvent event : events.values()) {
            int x = width / 2 - 91;
            graphics.fill(x, y, x + 182, y + 5, 0xFF3B1F33);
            graphics.fill(x, y, x + Math.round(Math.clamp(event.getProgress(), 0.0F, 1.0F) * 182.0F), y + 5, 0xFFEC00B8);
            graphics.drawCenteredString(minecraft.font, event.getName(), width / 2, y - 9, 0xFFFFFF | 0xFF000000);
            y += 10 + 9;
            // the bars never cover more than the top third of the screen
            if (y >= graphics.guiHeight() / 3) break;
        }
    }
}
