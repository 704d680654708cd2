// Stand-in for the host: Minecraft 1.20.1 net.minecraft.client.renderer.RenderType (named render types; gui only).
package net.minecraft.client.renderer;

public class RenderType {
    private static final RenderType GUI = new RenderType("gui");
    private final String name;

    private RenderType(String name) {
        this.name = name;
    }

    public static RenderType m_285907_() {
        return GUI;
    }

    @Override
    public String toString() {
        return name;
    }
}
