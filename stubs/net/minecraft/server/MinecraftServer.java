// Stand-in for the host: Minecraft 1.20.1 net.minecraft.server.MinecraftServer (one level, its players).
package net.minecraft.server;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this);
    private final PlayerList playerList = new PlayerList(overworld);

    public ServerLevel m_129783_() { return overworld; }
    /**
     * Only the overworld; Minecraft's server also has the nether and end.
     */
    public Iterable<ServerLevel> m_129785_() { return List.of(overworld); }
    public PlayerList m_6846_() { return playerList; }

    /** tickServer */
    public void m_5705_(java.util.function.BooleanSupplier hasTime) { overworld.m_8793_(hasTime); }
}
