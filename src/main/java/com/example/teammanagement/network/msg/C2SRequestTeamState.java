/*
 * Empty client-to-server request that gets two replies to the sender: the full team snapshot, then
 * the ids of the teams the sender controls.
 */
package com.example.teammanagement.network.msg;

import com.example.teammanagement.network.NetworkHandler;
import com.example.teammanagement.team.TeamManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Asks the server for the team state and the teams the sender controls.
 */
public class C2SRequestTeamState {
    /**
     * Nothing is written, because the message type alone is the request.
     */
    public static void encode(C2SRequestTeamState msg, FriendlyByteBuf buf) {}

    public static C2SRequestTeamState decode(FriendlyByteBuf buf) {
        return new C2SRequestTeamState();
    }

    public static void handle(C2SRequestTeamState msg, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer sender = ctx.get().getSender();
        ctx.get().enqueueWork(() -> {
            if (sender == null) return;
            // Replies are sent in this order: the team state first, the controllable teams second.
            NetworkHandler.sendTo(sender, new S2CSyncTeamState(TeamManager.snapshot()));
            NetworkHandler.sendTo(sender, new S2CControllableTeams(TeamManager.controllableTeams(sender.m_20148_())));
        });
        ctx.get().setPacketHandled(true);
    }
}
