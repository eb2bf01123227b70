// Stand-in for JourneyMap's minimap Position; Custom places the map at positionX/positionY (fractions of the screen).
package journeymap.client.ui.minimap;

public enum Position {
    TopRight, BottomRight, BottomLeft, TopLeft, TopCenter, Center, Custom
}
