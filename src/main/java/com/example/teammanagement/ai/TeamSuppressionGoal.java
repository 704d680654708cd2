package com.example.teammanagement.ai;

import com.example.teammanagement.config.TeamConfig;
import com.example.teammanagement.orders.TeamOrders;
import com.example.teammanagement.team.TeamManager;
import com.example.teammanagement.team.TeamRole;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.phys.Vec3;

/**
 * Suppressive fire in waves at marker armor stands placed at the team's fire zone.
 */
public class TeamSuppressionGoal extends Goal {
    private static final Map<Integer, Vec3> FIRE_ZONES = new ConcurrentHashMap<>();
    private static final Map<Integer, List<ArmorStand>> MARKERS = new ConcurrentHashMap<>();
    private final Mob mob;
    private int teamId;
    private ArmorStand marker;
    private long startTime;

    /**
     * TARGET only: ranged goals keep MOVE and LOOK, while the coverage goal (MOVE + TARGET, lower
     * priority) cannot pull the mob off its marker.
     */
    public TeamSuppressionGoal(Mob mob) {
        this.mob = mob;
        this.m_7021_(EnumSet.of(Flag.TARGET));
    }

    public static void setFireZoneForTeam(int teamId, Vec3 zone) {
        FIRE_ZONES.put(teamId, zone);
    }

    /**
     * Replaces the team's markers with three invisible, invulnerable, unmoving armor stands at
     * pos, registered under team -(teamId + 1).
     */
    public static void spawnSuppressionTargets(int teamId, Vec3 pos, ServerLevel level) {
        removeMarkers(teamId);
        List<ArmorStand> markers = new ArrayList<>();
        for (int i = -1; i <= 1; i++) {
            ArmorStand stand = new ArmorStand(level, pos.f_82479_ + i, pos.f_82480_, pos.f_82481_);
            stand.m_6842_(true);
            stand.m_20242_(true);
            stand.m_20331_(true);
            stand.getPersistentData().m_128359_("SuppressionType", "armor_stand");
            TeamManager.set(stand.m_20148_(), -(teamId + 1), TeamRole.MEMBER);
            level.m_7967_(stand);
            markers.add(stand);
        }
        MARKERS.put(teamId, markers);
    }

    /** Removes the team's markers from the level and from their team. */
    private static void removeMarkers(int teamId) {
        for (ArmorStand old : MARKERS.getOrDefault(teamId, List.of())) {
            old.m_146870_();
            TeamManager.set(old.m_20148_(), 0, null);
        }
        MARKERS.remove(teamId);
    }

    private static boolean isMarker(LivingEntity e, int teamId) {
        return e != null && e.m_6084_() && TeamManager.getTeamId(e.m_20148_()) == -(teamId + 1);
    }

    /**
     * Order SUPPRESSION, mob within max_suppression_range of the fire zone, no live non-marker
     * target; picks the nearest live marker. Under any other order the team's markers go.
     */
    @Override
    public boolean m_8036_() {
        teamId = TeamManager.getTeamId(mob.m_20148_());
        if (teamId > 0 && TeamOrders.getOrder(teamId) != TeamOrders.Order.SUPPRESSION) removeMarkers(teamId);
        Vec3 zone = FIRE_ZONES.get(teamId);
        LivingEntity t = mob.m_5448_();
        double range = TeamConfig.COMMON.suppressionMaxRange.get();
        if (teamId <= 0 || zone == null || TeamOrders.getOrder(teamId) != TeamOrders.Order.SUPPRESSION
                || mob.m_20182_().m_82557_(zone) > range * range || (t != null && t.m_6084_() && !isMarker(t, teamId))) return false;
        marker = MARKERS.getOrDefault(teamId, List.of()).stream().filter(s -> isMarker(s, teamId))
                .min(Comparator.comparingDouble(mob::m_20280_)).orElse(null);
        return marker != null;
    }

    /** Runs on while the order stands and the marker lives, with the marker or no target set. */
    @Override
    public boolean m_8045_() {
        LivingEntity t = mob.m_5448_();
        return TeamOrders.getOrder(teamId) == TeamOrders.Order.SUPPRESSION && isMarker(marker, teamId) && (t == null || t == marker);
    }

    @Override
    public void m_8056_() {
        startTime = mob.m_9236_().m_46467_();
    }

    /**
     * From start: no fire for wave_initial_delay_ticks, then cycles of wave_hold_ticks of fire, a
     * peek window of peek_lead_ticks (TM_SuppressPeekUntil: the mixins let the mob move until then)
     * and peek_stop_margin_ticks standing still before the next wave. The marker is the target
     * only during a wave, so the ranged goals fire only then; outside the peek window the mob's
     * navigation is stopped every tick.
     */
    @Override
    public void m_8037_() {
        long now = mob.m_9236_().m_46467_();
        long t = now - startTime - TeamConfig.COMMON.suppressionWaveInitialDelay.get();
        int hold = TeamConfig.COMMON.suppressionWaveHold.get(), lead = TeamConfig.COMMON.suppressionPeekLead.get();
        long phase = t < 0 ? -1 : t % (hold + lead + TeamConfig.COMMON.suppressionPeekStopMargin.get());
        mob.m_6710_(phase >= 0 && phase < hold ? marker : null);
        if (phase < hold || phase >= hold + lead) mob.m_21573_().m_26573_();
        if (phase >= hold) mob.getPersistentData().m_128356_("TM_SuppressPeekUntil", now - phase + hold + lead);
    }

    @Override
    public void m_8041_() {
        LivingEntity t = mob.m_5448_();
        if (t != null && "armor_stand".equals(t.getPersistentData().m_128461_("SuppressionType"))) mob.m_6710_(null);
    }
}
