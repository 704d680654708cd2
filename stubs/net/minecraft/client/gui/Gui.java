// Stand-in for the host: Minecraft 1.20.1 net.minecraft.client.gui.Gui (keeps the action-bar overlay message).
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Gui {
    /** Host side: the last overlay (action bar) message, null before any. */
    public Component overlayMessage;

    public void m_93063_(Component message, boolean animateColour) {
        overlayMessage = message;
    }
}
