// Stand-in for JourneyMap's minimap DisplayVars: where the map is drawn, in screen pixels.
package journeymap.client.ui.minimap;

public class DisplayVars {
    public final Position position;
    public final int textureX;
    public final int textureY;
    public final int minimapWidth;
    public final int minimapHeight;

    public DisplayVars(Position position, int textureX, int textureY, int minimapWidth, int minimapHeight) {
        this.position = position;
        this.textureX = textureX;
        this.textureY = textureY;
        this.minimapWidth = minimapWidth;
        this.minimapHeight = minimapHeight;
    }

    @Override
    public String toString() { return position + " " + textureX + "," + textureY + " " + minimapWidth + "x" + minimapHeight; }
}
