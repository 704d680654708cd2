// Stand-in for the host: Minecraft 1.20.1 net.minecraft.client.gui.screens.Screen (init, widgets, render).
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected Font f_96547_;
    private final List<AbstractWidget> children = new ArrayList<>();

    protected Screen(Component title) {
    }

    /** init(Minecraft): called by setScreen. */
    public final void m_6575_(Minecraft minecraft) {
        f_96547_ = minecraft.f_91062_;
        children.clear();
        m_7856_();
    }

    protected void m_7856_() {
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : children) widget.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /** Draws the dimmed background: no text, nothing recorded. */
    public void m_280273_(GuiGraphics graphics) {
    }

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        children.add(widget);
        return widget;
    }

    /** children(): the widgets, in the order added. */
    public List<AbstractWidget> m_6702_() {
        return children;
    }
}
