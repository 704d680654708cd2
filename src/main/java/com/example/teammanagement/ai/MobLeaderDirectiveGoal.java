package com.example.teammanagement.ai;

import com.example.teammanagement.alliance.AllianceManager;
import com.example.teammanagement.config.TeamConfig;
import com.example.teammanagement.orders.LookoutManager;
import com.example.teammanagement.orders.TeamOrders;
import com.example.teammanagement.team.TeamManager;
import com.example.teammanagement.team.TeamRole;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Mob leader chooses team orders and reports observations.
 */
public class MobLeaderDirectiveGoal extends Goal {
    private final Mob mob;
    private int teamId;
    // Track last threat we cared about (per team we also store lastThreat via TeamOrders, but we keep per-leader marker)
    private long lastThreatHandledTime = -1L;
    // Throttle self-contact checks to every ~60 ticks
    private long lastSelfDetectTime = 0L;
    // Lookout throttle
    private long lastLookoutTick = 0L;
    private final RandomSource rng;

    /**
     * No flags, so it runs beside movement and targeting goals. rng is the mob's own random
     * source.
     */
    public MobLeaderDirectiveGoal(Mob mob) {
        this.mob = mob;
        this.m_7021_(EnumSet.noneOf(Flag.class));
        this.rng = mob.m_217043_();
    }

    /**
     * Starts only when orders are enabled and the mob holds LEADER in a team with id above 0. The
     * team's leader entity must be this very mob, and the mob must have no living target.
     */
    @Override
    public boolean m_8036_() {
        if (!TeamConfig.COMMON.ordersEnabled.get()) return false;
        if (mob.m_9236_().m_5776_()) return false;
        this.teamId = TeamManager.getTeamId(mob.m_20148_());
        if (teamId <= 0) return false;
        if (TeamManager.getRole(mob.m_20148_()) != TeamRole.LEADER) return false;
        // Must be the team's leader entity
        LivingEntity leader = TeamManager.getLeaderEntity(teamId);
        if (!(leader instanceof Mob) || leader != mob) return false;
        // If currently engaged with a target, skip
        return mob.m_5448_() == null || !mob.m_5448_().m_6084_();
    }

    /**
     * Does not recheck the leader entity. It stops if the team id differs from the one cached at
     * start, the role changes, or a living target appears.
     */
    @Override
    public boolean m_8045_() {
        if (!TeamConfig.COMMON.ordersEnabled.get()) return false;
        if (mob.m_9236_().m_5776_()) return false;
        if (TeamManager.getTeamId(mob.m_20148_()) != teamId) return false;
        if (TeamManager.getRole(mob.m_20148_()) != TeamRole.LEADER) return false;
        if (mob.m_5448_() != null && mob.m_5448_().m_6084_()) return false;
        return true;
    }

    @Override
    public void m_8037_() {
        if (!(mob.m_9236_() instanceof ServerLevel level)) return;
        // Ensure we have an order
        TeamOrders.Order order = TeamOrders.getOrder(teamId);
        // From here on the order is never NONE, so the lookout block below in effect runs only
        // under MARCH.
        if (order == TeamOrders.Order.NONE) {
            TeamOrders.setMarchOrder(teamId, mob.m_20148_());
            order = TeamOrders.Order.MARCH;
        }

        // If in March (or NONE), maybe scan for a faraway point to set as the team's lookout point
        if (order == TeamOrders.Order.MARCH || order == TeamOrders.Order.NONE) {
            // Needs more than 200 ticks since the last lookout, then a 5% roll. That averages
            // about one scan per 20 further calls.
            if (mob.f_19797_ - lastLookoutTick > 200 && rng.m_188501_() < 0.05f) {
                // Cast a ray forward up to 48 blocks looking for block hit point
                Vec3 eye = mob.m_20299_(1.0F);
                Vec3 dir = mob.m_20154_();
                double far = 48.0D;
                Vec3 end = eye.m_82549_(dir.m_82490_(far));
                HitResult hr = mob.m_9236_().m_45547_(new ClipContext(eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mob));
                // A ray that hits nothing uses its end point 48 blocks out, so a lookout is always
                // recorded.
                Vec3 seenPos = (hr != null && hr.m_6662_() == HitResult.Type.BLOCK) ? hr.m_82450_() : end;
                long now = mob.m_9236_().m_46467_();
                LookoutManager.set(teamId, seenPos, now, null, teamId);
                lastLookoutTick = mob.f_19797_;
            }
        }

        // If observed threat exists and newer than last handled
        TeamOrders.ThreatInfo threat = TeamOrders.getLastThreat(teamId);
        // Each threat is handled once: only a time newer than the last handled one counts. The -1
        // start lets a threat at time 0 through.
        if (threat != null && threat.time > lastThreatHandledTime) {
            // Threat has entity (seen enemy). Choose onslaught (rare) or suppression
            boolean hasEntity = threat.entityUuid != null;
            if (hasEntity) {
                // One in ten gives ONSLAUGHT. Otherwise SUPPRESSION is set, with a fire zone and
                // markers at the threat position.
                if (rng.m_188503_(10) == 0) {
                    // Immediate onslaught (already seen) rare chance
                    TeamOrders.reportThreat(teamId, threat.pos, threat.name, threat.time, threat.entityUuid);
                    TeamOrders.setOrder(teamId, TeamOrders.Order.ONSLAUGHT);
                } else {
                    // Suppression defense
                    TeamOrders.reportThreat(teamId, threat.pos, threat.name, threat.time, threat.entityUuid);
                    TeamOrders.setOrder(teamId, TeamOrders.Order.SUPPRESSION);
                    // Prime suppression fire zone and spawn markers
                    TeamSuppressionGoal.setFireZoneForTeam(teamId, threat.pos);
                    TeamSuppressionGoal.spawnSuppressionTargets(teamId, threat.pos, level);
                }
            } else {
                // Unseen enemy: ambush or suppression
                if (rng.m_188499_()) {
                    TeamOrders.reportThreat(teamId, threat.pos, threat.name, threat.time, null);
                    TeamOrders.setOrder(teamId, TeamOrders.Order.AMBUSH);
                } else {
                    TeamOrders.reportThreat(teamId, threat.pos, threat.name, threat.time, null);
                    TeamOrders.setOrder(teamId, TeamOrders.Order.SUPPRESSION);
                    TeamSuppressionGoal.setFireZoneForTeam(teamId, threat.pos);
                    TeamSuppressionGoal.spawnSuppressionTargets(teamId, threat.pos, level);
                }
            }
            lastThreatHandledTime = threat.time;
            // Returning here skips self-detection for this call.
            return;
        }

        // Self-contact detection: scan nearby for hostile entities when not already handling a threat
        if (mob.f_19797_ - lastSelfDetectTime > 60) {
            LivingEntity enemy = findNearestHostile(level);
            if (enemy != null) {
                if (rng.m_188503_(10) == 0) {
                    // Rare immediate onslaught
                    long now = mob.m_9236_().m_46467_();
                    TeamOrders.reportThreat(teamId, enemy.m_20182_(), enemy.m_7755_().getString(), now, enemy.m_20148_());
                    TeamOrders.setOrder(teamId, TeamOrders.Order.ONSLAUGHT);
                } else {
                    long now = mob.m_9236_().m_46467_();
                    TeamOrders.reportThreat(teamId, enemy.m_20182_(), enemy.m_7755_().getString(), now, enemy.m_20148_());
                    TeamOrders.setOrder(teamId, TeamOrders.Order.SUPPRESSION);
                    TeamSuppressionGoal.setFireZoneForTeam(teamId, enemy.m_20182_());
                    TeamSuppressionGoal.spawnSuppressionTargets(teamId, enemy.m_20182_(), level);
                }
                lastSelfDetectTime = mob.f_19797_;
                // The threat just reported is handled here, so the next tick does not take it again.
                lastThreatHandledTime = mob.m_9236_().m_46467_();
            }
        }
    }

    /**
     * Nearest visible living entity within 32 blocks of the mob's box. Armor stands whose
     * SuppressionType tag is "armor_stand" are ignored.
     */
    private LivingEntity findNearestHostile(ServerLevel level) {
        double range = 32.0D; // roughly 2 chunks
        List<LivingEntity> list = level.m_6443_(LivingEntity.class, this.mob.m_20191_().m_82400_(range), e -> e != this.mob && e.m_6084_());
        LivingEntity best = null; double bestDist = Double.MAX_VALUE;
        int myTeam = TeamManager.getTeamId(this.mob.m_20148_());
        for (LivingEntity e : list) {
            if (e instanceof Player p && (p.m_5833_() || p.m_7500_())) continue;
            if (e instanceof ArmorStand as && "armor_stand".equals(as.getPersistentData().m_128461_("SuppressionType"))) continue;
            // filter: skip our team and allies unless secretly hostile; respect passive toggle
            int otherTeam = TeamManager.getTeamId(e.m_20148_());
            // Equal ids are skipped, so a teamless entity is also skipped when this mob's id is 0.
            if (otherTeam == myTeam) continue;
            // When both have teams, allies are skipped unless marked secretly hostile. Otherwise
            // teamless entities are skipped only when preventPassiveTargeting is on.
            if (!(myTeam == 0 || otherTeam == 0)) {
                if (AllianceManager.isAllied(myTeam, otherTeam) && !AllianceManager.isSecretHostile(myTeam, otherTeam)) continue;
            } else {
                // either side has no team: respect passive toggle
                if (TeamConfig.COMMON.preventPassiveTargeting.get()) {
                    if (otherTeam == 0) continue;
                }
            }
            // Only consider entities in line of sight
            if (!mob.m_142582_(e)) continue;
            double d = this.mob.m_20280_(e);
            if (d < bestDist) { bestDist = d; best = e; }
        }
        return best;
    }
}
