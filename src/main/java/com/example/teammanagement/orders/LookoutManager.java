package com.example.teammanagement.orders;

import com.example.teammanagement.config.TeamConfig;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Per-team lookout point; it lapses lookout_scan_duration_ticks after it was set.
 */
public final class LookoutManager {
    /**
     * setBy: the player who ordered it, null when a mob leader did; issuerTeamId: the ordering team.
     */
    public record Lookout(Vec3 pos, long time, UUID setBy, int issuerTeamId) {}

    private static final Map<Integer, Lookout> LOOKOUTS = new ConcurrentHashMap<>();

    private LookoutManager() {}

    public static void set(int teamId, Vec3 pos, long gameTime, UUID setBy, int issuerTeamId) {
        LOOKOUTS.put(teamId, new Lookout(pos, gameTime, setBy, issuerTeamId));
    }

    /**
     * The team's lookout, or null; an expired one is removed. Time is the server's first level's.
     */
    public static Lookout get(int teamId) {
        Lookout lo = LOOKOUTS.get(teamId);
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (lo == null || server == null) return lo;
        long now = server.m_129785_().iterator().next().m_46467_();
        if (now - lo.time() < TeamConfig.COMMON.lookoutScanDurationTicks.get()) return lo;
        LOOKOUTS.remove(teamId, lo);
        return null;
    }
}
