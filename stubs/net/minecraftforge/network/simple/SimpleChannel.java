// Stand-in for the host: Forge 1.20.1 net.minecraftforge.network.simple.SimpleChannel (messages encoded to bytes, decoded and handled on the other side).
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private static final Logger LOG = LoggerFactory.getLogger(SimpleChannel.class);

    private record Message<M>(int id, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byClass = new HashMap<>();
    private final Map<Integer, Message<?>> byId = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        Message<M> message = new Message<>(index, encoder, decoder, handler);
        byClass.put(type, message);
        byId.put(index, message);
        LOG.info("Registered message {}: {} on {}", index, type.getSimpleName(), name);
    }

    /** Server to client: delivered when the target takes in the client's player (none without a client). */
    public void send(PacketDistributor.PacketTarget target, Object message) {
        ByteBuf bytes = encode(message);
        Minecraft mc = Minecraft.m_91087_();
        if (mc != null && mc.f_91074_ != null && target.reaches(mc.f_91074_)) deliver(bytes, null);
    }

    /** Client to server: the sender is the client's player. */
    public void sendToServer(Object message) {
        ByteBuf bytes = encode(message);
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91074_ == null) throw new IllegalStateException("No client connected to send " + message.getClass().getSimpleName());
        deliver(bytes, (ServerPlayer) mc.f_91074_);
    }

    @SuppressWarnings("unchecked")
    private <M> ByteBuf encode(M message) {
        Message<M> m = (Message<M>) byClass.get(message.getClass());
        if (m == null) throw new IllegalArgumentException("Invalid message " + message.getClass().getName());
        ByteBuf bytes = Unpooled.buffer();
        bytes.writeByte(m.id);
        m.encoder.accept(message, new FriendlyByteBuf(bytes));
        return bytes;
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(ByteBuf bytes, ServerPlayer sender) {
        // An id with no registered message throws a NullPointerException at m.decoder here, where
        // Forge logs the invalid discriminator and drops the packet.
        Message<M> m = (Message<M>) byId.get((int) bytes.readUnsignedByte());
        M message = m.decoder.apply(new FriendlyByteBuf(bytes));
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        // The handler runs at once on the sending thread, where Forge runs it on the receiving
        // side's network thread.
        m.handler.accept(message, () -> context);
    }
}
