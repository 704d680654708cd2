// Stand-in for the host: Minecraft 1.20.1 net.minecraft.client.renderer.MultiBufferSource (a vertex buffer per render type).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);
}
