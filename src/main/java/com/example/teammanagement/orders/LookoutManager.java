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
    public record Lookout(Vec3 pos, long time) {}

    private static final Map<Integer, Lookout> LOOKOUTS = new ConcurrentHashMap<>();

    private LookoutManager() {}

    /** setBy and issuerTeamId are taken as the callers pass them; nothing reads them, so they are not kept. */
    public static void set(int teamId, Vec3 pos, long gameTime, UUID setBy, int issuerTeamId) {
        LOOKOUTS.put(teamId, new Lookout(pos, gameTime));
    }

    /**
     * The team's lookout, or null; an expired one is removed. Time is the overworld's.
     */
    public static Lookout get(int teamId) {
        Lookout lo = LOOKOUTS.get(teamId);
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (lo == null || server == null) return lo;
        long now = server.m_129783_().m_46467_();
        if (now - lo.time() < TeamConfig.COMMON.lookoutScanDurationTicks.get()) return lo;
        LOOKOUTS.remove(teamId, lo);
        return null;
    }
}
