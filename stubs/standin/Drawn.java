// Stand-in for the host: the record of what the client stand-in draws (text with colour, vertices), for runs and tests to print.
package standin;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class Drawn {
    /** One line per drawn string: "<at>: <text> #AARRGGBB <how>". */
    public static final List<String> TEXT = new ArrayList<>();
    /** One entry per vertex: x, y, z (through the pose), r, g, b, a. */
    public static final List<float[]> VERTICES = new ArrayList<>();
    /** The buffers every frame draws into. */
    public static final MultiBufferSource BUFFERS = type -> new Buffer();
    /** What is being drawn (the entity's name or the screen's class), set by the client loop. */
    public static String at = "";

    private Drawn() {}

    /** Colours without alpha bits are drawn opaque, as Minecraft's font does. */
    public static void text(String text, int colour, Object how) {
        if ((colour & 0xFC000000) == 0) colour |= 0xFF000000;
        TEXT.add(at + ": " + text + " #" + String.format("%08X", colour) + " " + how);
    }

    public static void clear() {
        TEXT.clear();
        VERTICES.clear();
    }

    private static final class Buffer implements VertexConsumer {
        private final float[] vertex = new float[7];

        @Override
        public VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
            Vector3f p = pose.transformPosition(x, y, z, new Vector3f());
            vertex[0] = p.x;
            vertex[1] = p.y;
            vertex[2] = p.z;
            return this;
        }

        @Override
        public VertexConsumer m_85950_(float r, float g, float b, float a) {
            vertex[3] = r;
            vertex[4] = g;
            vertex[5] = b;
            vertex[6] = a;
            return this;
        }

        @Override
        public void m_5752_() {
            VERTICES.add(vertex.clone());
        }
    }
}
