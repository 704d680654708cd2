/*
 * Client-to-server packet a leader sends from the order keys. On the server, handle checks that
 * orders are enabled and that the sender controls the team, then stores the order in TeamOrders.
 * When the order HUD is enabled, it also pushes an S2CShowOrderHud to each online player whose
 * team id matches.
 */
package com.example.teammanagement.network.msg;

import com.example.teammanagement.config.TeamConfig;
import com.example.teammanagement.network.NetworkHandler;
import com.example.teammanagement.orders.TeamOrders;
import com.example.teammanagement.team.TeamManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Sets the order of a team the sender leads and shows it to the team's online players.
 */
public class C2SIssueOrder {
    public final int teamId;
    public final TeamOrders.Order order;

    public C2SIssueOrder(int teamId, TeamOrders.Order order) {
        this.teamId = teamId;
        this.order = order;
    }

    public static void encode(C2SIssueOrder msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.teamId);
        // The order is written as an enum, and decode must read it with the same Order class.
        buf.m_130068_(msg.order);
    }

    public static C2SIssueOrder decode(FriendlyByteBuf buf) {
        return new C2SIssueOrder(buf.m_130242_(), buf.m_130066_(TeamOrders.Order.class));
    }

    public static void handle(C2SIssueOrder msg, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer sender = ctx.get().getSender();
        ctx.get().enqueueWork(() -> {
            // Any failed check drops the order silently, though the client has already recorded it
            // in its LAST_COMMAND.
            if (sender == null || !TeamConfig.COMMON.ordersEnabled.get() || !TeamManager.controllableTeams(sender.m_20148_()).contains(msg.teamId)) return;
            TeamOrders.setOrder(msg.teamId, msg.order);
            // With the HUD turned off the order still takes effect; only the notice is skipped.
            if (!TeamConfig.COMMON.ordersHudEnabled.get()) return;
            for (ServerPlayer p : ServerLifecycleHooks.getCurrentServer().m_6846_().m_11314_()) {
                // Players are matched by their own team id. The text reads, for example, "Order:
                // AMBUSH".
                if (TeamManager.getTeamId(p.m_20148_()) == msg.teamId) NetworkHandler.sendTo(p, new S2CShowOrderHud("Order: " + msg.order.name()));
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
