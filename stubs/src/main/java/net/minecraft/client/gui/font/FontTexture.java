// Stand-in for Minecraft's FontTexture: the glyph texture of a font set; only its filter mode matters here (it decides glyph smoothing).
package net.minecraft.client.gui.font;

import net.minecraft.client.renderer.texture.AbstractTexture;

public class FontTexture extends AbstractTexture {
    public FontTexture() {}
}
