package com.example.teammanagement.network.msg;

import com.example.teammanagement.team.TeamManager;
import com.example.teammanagement.team.TeamRole;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sets a member's team and role; TeamManager lets only the team's leader do it.
 */
public class C2SChangeRole {
    public final UUID uuid;
    public final int teamId;
    public final TeamRole role;

    public C2SChangeRole(UUID uuid, int teamId, TeamRole role) {
        this.uuid = uuid;
        this.teamId = teamId;
        this.role = role;
    }

    public static void encode(C2SChangeRole msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.uuid);
        buf.m_130130_(msg.teamId);
        buf.m_130068_(msg.role);
    }

    public static C2SChangeRole decode(FriendlyByteBuf buf) {
        return new C2SChangeRole(buf.m_130259_(), buf.m_130242_(), buf.m_130066_(TeamRole.class));
    }

    public static void handle(C2SChangeRole msg, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer sender = ctx.get().getSender();
        ctx.get().enqueueWork(() -> {
            if (sender != null) TeamManager.changeRole(sender, msg.uuid, msg.teamId, msg.role);
        });
        ctx.get().setPacketHandled(true);
    }
}
