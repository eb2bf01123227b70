// Stand-in for JourneyMap's client: whether mapping is on, and the active minimap settings.
package journeymap.client;

import journeymap.client.properties.MiniMapProperties;

public final class JourneymapClient {
    private static final JourneymapClient INSTANCE = new JourneymapClient();
    private MiniMapProperties miniMapProperties;
    private boolean enabled = true;

    private JourneymapClient() {}

    public static JourneymapClient getInstance() { return INSTANCE; }

    public boolean enabled() { return enabled; }

    public MiniMapProperties getActiveMiniMapProperties() {
        if (miniMapProperties == null) miniMapProperties = new MiniMapProperties();
        return miniMapProperties;
    }
}
