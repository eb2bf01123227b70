// Stand-in for Tensura's HUD client config (read through ConfigRegistry): the analysis panel's settings.
package io.github.manasmods.tensura.config.client;

public class HudConfig {
    public Analysis analysis = new Analysis();

    public static class Analysis {
        /** Draw the panel with its frame art; off draws the text alone. */
        public boolean defaultRendering = true;
        /** 0 left, 1 centre, 2 right. */
        public int side = 2;
        public float scale = 1.0F;
    }
}
