package com.example.teammanagement.team;

import com.example.teammanagement.network.NetworkHandler;
import com.example.teammanagement.network.msg.S2CControllableTeams;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Server-side membership: uuid -> team id and role, team names, one leader per team.
 * Ids above 0 are teams, 0 is no team, negative ids hold suppression markers.
 */
public final class TeamManager {
    private static final Map<UUID, Integer> TEAMS = new ConcurrentHashMap<>();
    private static final Map<UUID, TeamRole> ROLES = new ConcurrentHashMap<>();
    private static final Map<Integer, UUID> LEADERS = new ConcurrentHashMap<>();
    private static final Map<Integer, String> NAMES = new ConcurrentHashMap<>();

    private TeamManager() {}

    /**
     * Snapshot that S2CSyncTeamState carries: names of the teams in use (ids above 0), members and roles.
     */
    public record TeamState(Map<Integer, String> names, Map<UUID, Integer> teams, Map<UUID, TeamRole> roles) {}

    public static TeamState snapshot() {
        Map<Integer, String> names = new TreeMap<>();
        TEAMS.values().forEach(id -> { if (id > 0) names.put(id, getName(id)); });
        return new TeamState(names, new TreeMap<>(TEAMS), Map.copyOf(ROLES));
    }

    public static int getTeamId(UUID uuid) {
        return TEAMS.getOrDefault(uuid, 0);
    }

    public static TeamRole getRole(UUID uuid) {
        return ROLES.get(uuid);
    }

    public static String getName(int teamId) {
        return NAMES.getOrDefault(teamId, "Team " + teamId);
    }

    /**
     * Refuses blank names; syncs all clients.
     */
    public static void rename(int teamId, String name) {
        if (name == null || name.isBlank()) return;
        NAMES.put(teamId, name.trim());
        NetworkHandler.broadcastSync(snapshot());
    }

    /**
     * Teams the uuid leads, i.e. those it may give orders to.
     */
    public static List<Integer> controllableTeams(UUID uuid) {
        return LEADERS.entrySet().stream().filter(e -> e.getValue().equals(uuid)).map(Map.Entry::getKey).toList();
    }

    /**
     * Sets team and role, then syncs every client and tells each online player the teams it
     * controls. actor null is the server itself.
     */
    public static void changeRole(ServerPlayer actor, UUID uuid, int teamId, TeamRole role) {
        set(uuid, teamId, role);
        NetworkHandler.broadcastSync(snapshot());
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            NetworkHandler.sendTo(p, new S2CControllableTeams(controllableTeams(p.m_20148_())));
        }
    }

    /**
     * Sets team and role without any sync (markers use it); team 0 removes the uuid.
     * A new LEADER demotes the team's old one to MEMBER.
     */
    public static void set(UUID uuid, int teamId, TeamRole role) {
        LEADERS.values().remove(uuid);
        if (teamId == 0) {
            TEAMS.remove(uuid);
            ROLES.remove(uuid);
            return;
        }
        TEAMS.put(uuid, teamId);
        ROLES.put(uuid, role);
        UUID old = role == TeamRole.LEADER ? LEADERS.put(teamId, uuid) : null;
        if (old != null) ROLES.put(old, TeamRole.MEMBER);
    }

    /**
     * The team LEADER's living entity in the server's levels; null if none.
     */
    public static LivingEntity getLeaderEntity(int teamId) {
        UUID leader = LEADERS.get(teamId);
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (leader == null || server == null) return null;
        for (ServerLevel level : server.m_129785_()) {
            Entity e = level.m_8791_(leader);
            if (e instanceof LivingEntity le && le.m_6084_()) return le;
        }
        return null;
    }
}
