// Stand-in for the host: Minecraft 1.20.1 com.mojang.blaze3d.vertex.VertexConsumer (position, colour, end of vertex).
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public interface VertexConsumer {
    VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z);

    VertexConsumer m_85950_(float r, float g, float b, float a);

    void m_5752_();
}
