// Stand-in for the host: Minecraft 1.20.1 net.minecraft.client.gui.Font (fixed 6 px per glyph, § codes skipped; draws are recorded).
package net.minecraft.client.gui;

import net.minecraft.client.renderer.MultiBufferSource;

import org.joml.Matrix4f;

import standin.Drawn;

/**
 * Pose, buffers, shadow, background and light are ignored here.
 */
public class Font {
    public enum DisplayMode { NORMAL, SEE_THROUGH }

    public int m_92895_(String text) {
        int glyphs = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '§') i++;
            else glyphs++;
        }
        return glyphs * 6;
    }

    public int m_271703_(String text, float x, float y, int colour, boolean dropShadow, Matrix4f pose, MultiBufferSource buffers,
            DisplayMode mode, int backgroundColour, int packedLight) {
        Drawn.text(text, colour, mode);
        return (int) x + m_92895_(text);
    }
}
