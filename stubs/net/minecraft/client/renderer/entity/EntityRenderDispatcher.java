// Stand-in for the host: Minecraft 1.20.1 net.minecraft.client.renderer.entity.EntityRenderDispatcher (camera orientation, fixed here).
package net.minecraft.client.renderer.entity;

import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    public Quaternionf m_253208_() {
        return new Quaternionf();
    }
}
