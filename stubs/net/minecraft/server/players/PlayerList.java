// Stand-in for the host: Minecraft 1.20.1 net.minecraft.server.players.PlayerList (the players in the level).
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final ServerLevel level;

    public PlayerList(ServerLevel level) { this.level = level; }

    public List<ServerPlayer> m_11314_() {
        // A fresh copy per call, unlike Minecraft's live list.
        List<ServerPlayer> out = new ArrayList<>();
        for (var p : level.m_6907_()) if (p instanceof ServerPlayer sp) out.add(sp);
        return out;
    }
}
