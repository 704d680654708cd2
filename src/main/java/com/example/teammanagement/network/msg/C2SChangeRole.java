/*
 * Client-to-server packet carrying a member uuid, a team id and a role name. encode and decode
 * must keep the same field order. handle applies the change on the server thread through
 * TeamManager.changeRole, passing the sender.
 */
package com.example.teammanagement.network.msg;

import com.example.teammanagement.team.TeamManager;
import com.example.teammanagement.team.TeamRole;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sets a member's team and role. The role travels as text and is parsed with TeamRole.fromString.
 */
public class C2SChangeRole {
    public final UUID uuid;
    public final int teamId;
    public final String role;

    public C2SChangeRole(UUID uuid, int teamId, String role) {
        this.uuid = uuid;
        this.teamId = teamId;
        this.role = role;
    }

    /**
     * Order is uuid, variable-length team id, then role string; decode reads them back in exactly
     * this order.
     */
    public static void encode(C2SChangeRole msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.uuid);
        buf.m_130130_(msg.teamId);
        buf.m_130070_(msg.role);
    }

    public static C2SChangeRole decode(FriendlyByteBuf buf) {
        return new C2SChangeRole(buf.m_130259_(), buf.m_130242_(), buf.m_130277_());
    }

    public static void handle(C2SChangeRole msg, Supplier<NetworkEvent.Context> ctx) {
        // The sender is read before the task is queued; the task skips the change when it is null.
        ServerPlayer sender = ctx.get().getSender();
        ctx.get().enqueueWork(() -> {
            if (sender != null) TeamManager.changeRole(sender, msg.uuid, msg.teamId, TeamRole.fromString(msg.role));
        });
        ctx.get().setPacketHandled(true);
    }
}
