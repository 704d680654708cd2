package com.example.teammanagement.integration;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-team hold: while set, the team's mobs (EDGE excepted) do not attack.
 */
public final class RaidPrepHold {
    private static final Set<Integer> HOLDS = ConcurrentHashMap.newKeySet();

    private RaidPrepHold() {}

    public static boolean shouldSuppressAttacks(int teamId) {
        return HOLDS.contains(teamId);
    }

    public static void setHold(int teamId, boolean hold) {
        if (hold) HOLDS.add(teamId); else HOLDS.remove(teamId);
    }
}
