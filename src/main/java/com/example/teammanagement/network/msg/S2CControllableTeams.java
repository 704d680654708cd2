/*
 * Server-to-client list of team ids, written as a count followed by each id. handle stores it on
 * the client thread in ClientState. ClientInputHandler takes its first entry as the target of the
 * order keys.
 */
package com.example.teammanagement.network.msg;

import com.example.teammanagement.client.ClientState;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * The team ids the receiving player leads; kept in ClientState for the order keys.
 */
public class S2CControllableTeams {
    public final List<Integer> teamIds;

    public S2CControllableTeams(List<Integer> teamIds) {
        this.teamIds = teamIds;
    }

    public static void encode(S2CControllableTeams msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.teamIds.size());
        msg.teamIds.forEach(buf::m_130130_);
    }

    public static S2CControllableTeams decode(FriendlyByteBuf buf) {
        List<Integer> ids = new ArrayList<>();
        // Counts down from the written size. A size of 0 yields an empty list, which leaves the
        // order keys sending nothing.
        for (int i = buf.m_130242_(); i > 0; i--) ids.add(buf.m_130242_());
        return new S2CControllableTeams(ids);
    }

    public static void handle(S2CControllableTeams msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> ClientState.setControllableTeams(msg.teamIds));
        ctx.get().setPacketHandled(true);
    }
}
