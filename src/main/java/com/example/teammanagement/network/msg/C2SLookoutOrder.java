/*
 * Client-to-server packet with a team id and a world position from the lookout key. handle checks
 * that the sender controls the team. It then hands the point to LookoutManager with the sender
 * level's game time and the sender's uuid.
 */
package com.example.teammanagement.network.msg;

import com.example.teammanagement.orders.LookoutManager;
import com.example.teammanagement.team.TeamManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sets a lookout point for a team the sender leads.
 */
public class C2SLookoutOrder {
    public final int teamId;
    public final Vec3 pos;

    public C2SLookoutOrder(int teamId, Vec3 pos) {
        this.teamId = teamId;
        this.pos = pos;
    }

    public static void encode(C2SLookoutOrder msg, FriendlyByteBuf buf) {
        // Writes the team id as a variable-length int, then x, y and z as full doubles; decode
        // reads them back in the same order.
        buf.m_130130_(msg.teamId);
        buf.writeDouble(msg.pos.f_82479_);
        buf.writeDouble(msg.pos.f_82480_);
        buf.writeDouble(msg.pos.f_82481_);
    }

    public static C2SLookoutOrder decode(FriendlyByteBuf buf) {
        return new C2SLookoutOrder(buf.m_130242_(), new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()));
    }

    public static void handle(C2SLookoutOrder msg, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer sender = ctx.get().getSender();
        ctx.get().enqueueWork(() -> {
            // A sender who does not control the team changes nothing.
            if (sender == null || !TeamManager.controllableTeams(sender.m_20148_()).contains(msg.teamId)) return;
            LookoutManager.set(msg.teamId, msg.pos, sender.m_9236_().m_46467_(), sender.m_20148_(), msg.teamId);
        });
        ctx.get().setPacketHandled(true);
    }
}
