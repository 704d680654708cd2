/*
 * Client-to-server packet from the Team Screen's Rename button, carrying a team id and the new
 * name. When a sender is present, the request goes to TeamManager.rename on the server thread.
 */
package com.example.teammanagement.network.msg;

import com.example.teammanagement.team.TeamManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Renames a team; TeamManager refuses a blank name.
 */
public class C2SRenameTeam {
    public final int teamId;
    public final String name;

    public C2SRenameTeam(int teamId, String name) {
        this.teamId = teamId;
        this.name = name;
    }

    public static void encode(C2SRenameTeam msg, FriendlyByteBuf buf) {
        // Writes the team id, then the name string, which decode mirrors.
        buf.m_130130_(msg.teamId);
        buf.m_130070_(msg.name);
    }

    public static C2SRenameTeam decode(FriendlyByteBuf buf) {
        return new C2SRenameTeam(buf.m_130242_(), buf.m_130277_());
    }

    public static void handle(C2SRenameTeam msg, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer sender = ctx.get().getSender();
        ctx.get().enqueueWork(() -> {
            // Only a null sender is filtered here; every other check is left to
            // TeamManager.rename.
            if (sender != null) TeamManager.rename(msg.teamId, msg.name);
        });
        ctx.get().setPacketHandled(true);
    }
}
