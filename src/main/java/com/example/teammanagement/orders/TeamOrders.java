package com.example.teammanagement.orders;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.phys.Vec3;

/**
 * Per-team current order and last reported threat.
 */
public final class TeamOrders {
    public enum Order { NONE, MARCH, ONSLAUGHT, SUPPRESSION, AMBUSH }

    /**
     * A reported contact: where, what, when (game time) and which entity (null if none).
     */
    public static final class ThreatInfo {
        public final Vec3 pos;
        public final String name;
        public final long time;
        public final UUID entityUuid;

        public ThreatInfo(Vec3 pos, String name, long time, UUID entityUuid) {
            this.pos = pos;
            this.name = name;
            this.time = time;
            this.entityUuid = entityUuid;
        }
    }

    private static final Map<Integer, Order> ORDERS = new ConcurrentHashMap<>();
    private static final Map<Integer, ThreatInfo> THREATS = new ConcurrentHashMap<>();

    private TeamOrders() {}

    public static Order getOrder(int teamId) {
        return ORDERS.getOrDefault(teamId, Order.NONE);
    }

    public static void setOrder(int teamId, Order order) {
        ORDERS.put(teamId, order);
    }

    /**
     * MARCH behind the given leader; the march goals that would follow it are not part of this mod yet.
     */
    public static void setMarchOrder(int teamId, UUID leader) {
        setOrder(teamId, Order.MARCH);
    }

    public static void reportThreat(int teamId, Vec3 pos, String name, long time, UUID entityUuid) {
        THREATS.put(teamId, new ThreatInfo(pos, name, time, entityUuid));
    }

    public static ThreatInfo getLastThreat(int teamId) {
        return THREATS.get(teamId);
    }
}
