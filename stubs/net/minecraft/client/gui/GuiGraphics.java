// Stand-in for the host: Minecraft 1.20.1 net.minecraft.client.gui.GuiGraphics (screen strings, recorded with position and colour).
package net.minecraft.client.gui;

import standin.Drawn;

public class GuiGraphics {
    public int m_280488_(Font font, String text, int x, int y, int colour) {
        Drawn.text(text, colour, "at " + x + "," + y);
        return x + font.m_92895_(text);
    }

    public void m_280137_(Font font, String text, int x, int y, int colour) {
        m_280488_(font, text, x - font.m_92895_(text) / 2, y, colour);
    }
}
