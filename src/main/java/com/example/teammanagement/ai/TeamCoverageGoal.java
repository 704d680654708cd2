/*
 * Drives a team mob's movement and target choice from what nearby teammates and a team leader are
 * doing. The m_8036_ gate needs m_5776_ to be false, the config switch on, a non-zero team, an
 * order other than AMBUSH, a role other than EDGE, and at least one teammate or leader; m_8045_
 * repeats that gate. On every tenth call, m_8037_ rebuilds a local view of teammates and a leader.
 * It then walks a fixed priority list (recent threat, suppression regroup, shared target, distant
 * regroup, isolated retreat, support) and stops at the first step that acts. Every movement goes
 * through moveToward.
 */
package com.example.teammanagement.ai;

import com.example.teammanagement.config.TeamConfig;
import com.example.teammanagement.integration.RaidPrepHold;
import com.example.teammanagement.orders.TeamOrders;
import com.example.teammanagement.team.TeamManager;
import com.example.teammanagement.team.TeamRole;

import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

/**
 * Role-driven coverage movement and shared targeting behavior.
 *
 * Mobs suppress attacks and regroup while RaidPrepHold suppresses attacks for their team.
 */
public class TeamCoverageGoal extends Goal {
    private final Mob mob;
    private final double moveSpeed;
    /**
     * Countdown between replans; it starts at 0 so the first tick plans immediately.
     */
    private int tickCooldown = 0;

    /**
     * Radius used for the teammate and threat searches; findLeader doubles it to 96 for its widest
     * fallback.
     */
    private static final double SCAN_RANGE = 48.0;
    private static final double SUPPORT_RANGE = 12.0;
    /**
     * The regroup step pulls the mob back only once the leader is farther away than this.
     */
    private static final double REGROUP_RANGE = 24.0;
    private static final int REPLAN_COOLDOWN_TICKS = 10;

    public TeamCoverageGoal(Mob mob, double moveSpeed) {
        this.mob = mob;
        this.moveSpeed = moveSpeed;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        if (mob.m_9236_().m_5776_()) return false;
        if (!TeamConfig.COMMON.enableCoverageGoal.get()) return false;

        // Team id 0 is treated as no team throughout, so unaffiliated mobs never use this goal.
        int teamId = TeamManager.getTeamId(mob.m_20148_());
        if (teamId == 0) return false;

        var order = TeamOrders.getOrder(teamId);
        if (order == TeamOrders.Order.AMBUSH) return false;

        if (TeamManager.getRole(mob.m_20148_()) == TeamRole.EDGE) return false;

        return hasAnyTeammateOrLeader(teamId);
    }

    @Override
    public boolean m_8045_() {
        // Returns exactly what m_8036_ returns, so the goal stops as soon as any gate condition
        // fails, for example when the order becomes AMBUSH.
        return m_8036_();
    }

    @Override
    public void m_8037_() {
        // Pre-decrement gating: after a replan sets 10, the next nine calls leave 9 down to 1 and
        // return, and the tenth reaches 0 and replans.
        if (--tickCooldown > 0) return;
        tickCooldown = REPLAN_COOLDOWN_TICKS;

        int teamId = TeamManager.getTeamId(mob.m_20148_());
        if (teamId == 0) return;

        // 1) Local view
        List<Mob> mateMobs = getTeammateMobs(teamId);
        // The leader may be a player or a mob, and can be this mob itself, because findLeader's
        // widest search does not exclude it.
        LivingEntity leader = findLeader(teamId, mateMobs).orElse(null);

        // No teammates and no other leader means there is nothing to coordinate with, so the mob
        // keeps its current behaviour.
        if (mateMobs.isEmpty() && (leader == null || leader == mob)) return;

        // 2) Current target state
        LivingEntity myTarget = mob.m_5448_();

        // 3) Check whether attacks are suppressed for this team
        boolean suppress = RaidPrepHold.shouldSuppressAttacks(teamId);

        // 4) Role & crowding
        int nearbyCount = (int) mateMobs.stream()
                .filter(m -> m != mob && m.m_6084_() && m.m_20270_(mob) <= SUPPORT_RANGE)
                .count();

        // 5) LAST THREAT
        TeamOrders.ThreatInfo threat = TeamOrders.getLastThreat(teamId);
        if (threat != null && threat.entityUuid != null) {
            long currentTime = mob.m_9236_().m_46467_();
            // A threat counts only while fewer than 200 units of m_46467_ have passed since it was
            // recorded.
            if (currentTime - threat.time < 200) {
                // The lookup searches only the SCAN_RANGE box around this mob, so a threat farther
                // away yields null and is skipped.
                LivingEntity threatEntity = findEntityByUUID(threat.entityUuid);
                if (threatEntity != null && threatEntity.m_6084_()) {
                    double distToThreat = mob.m_20270_(threatEntity);
                    if (distToThreat < SCAN_RANGE) {
                        // A live recent threat takes priority over every later step, including
                        // suppression, and ends the tick.
                        mob.m_6710_(threatEntity);
                        moveToward(threatEntity.m_20185_(), threatEntity.m_20186_(), threatEntity.m_20189_());
                        return;
                    }
                }
            }
        }

        // 6) If suppressed, remove attack target and regroup
        if (suppress) {
            // myTarget keeps the old reference, which is why steps 7 to 9 also test suppress.
            if (myTarget != null) {
                mob.m_6710_(null);
            }
            // Move toward leader to regroup
            if (leader != null) {
                // With no leader, suppression only clears the target; steps 8 and 9 are skipped,
                // so the mob does not move this tick.
                moveToward(leader.m_20185_(), leader.m_20186_(), leader.m_20189_());
                return;
            }
        } else {
            // 6b) Share targets (only if not suppressed)
            if (myTarget == null) {
                // Takes the first teammate in list order that has a live target, not the nearest
                // one.
                LivingEntity sharedTarget = mateMobs.stream()
                        .map(Mob::m_5448_)
                        .filter(Objects::nonNull)
                        .filter(LivingEntity::m_6084_)
                        .findFirst()
                        .orElse(null);

                if (sharedTarget != null) {
                    mob.m_6710_(sharedTarget);
                    moveToward(sharedTarget.m_20185_(), sharedTarget.m_20186_(), sharedTarget.m_20189_());
                    return;
                }
            }
        }

        // 7) Regroup toward leader if too far
        if (leader != null && (myTarget == null || !myTarget.m_6084_() || suppress)) {
            double dist = mob.m_20270_(leader);
            // Example: with the leader 30 away the mob heads back, but at 20 it falls through to
            // the retreat and support checks.
            if (dist > REGROUP_RANGE) {
                moveToward(leader.m_20185_(), leader.m_20186_(), leader.m_20189_());
                return;
            }
        }

        // 8) Retreat if isolated and has target (skip if suppressed)
        if (!suppress && myTarget != null && myTarget.m_6084_() && nearbyCount == 0) {
            // An isolated fighter (no living mate within 12) falls back to the leader, or, with no
            // leader, to the closest teammate.
            LivingEntity retreatAnchor = (leader != null) ? leader : nearestTeammate(mateMobs).orElse(null);
            if (retreatAnchor != null) {
                moveToward(retreatAnchor.m_20185_(), retreatAnchor.m_20186_(), retreatAnchor.m_20189_());
                return;
            }
        }

        // 9) Support teammate (skip if suppressed)
        if (!suppress && myTarget == null) {
            // Steers toward the closest mate that is fighting a live target, without taking that
            // target over.
            Mob mateNeedingSupport = mateMobs.stream()
                    .filter(m -> m.m_5448_() != null && m.m_5448_().m_6084_())
                    .min((a, b) -> Double.compare(a.m_20270_(mob), b.m_20270_(mob)))
                    .orElse(null);

            if (mateNeedingSupport != null) {
                moveToward(mateNeedingSupport.m_20185_(), mateNeedingSupport.m_20186_(), mateNeedingSupport.m_20189_());
            }
        }
    }

    private void moveToward(double x, double y, double z) {
        // 2.25 is 1.5 squared, so a fresh path is skipped once the point is within 1.5.
        if (mob.m_20275_(x, y, z) <= 1.5 * 1.5) return;
        mob.m_21573_().m_26519_(x, y, z, moveSpeed);
    }

    private boolean hasAnyTeammateOrLeader(int teamId) {
        if (!(mob.m_9236_() instanceof ServerLevel level)) return false;

        List<Mob> mates = getTeammateMobs(teamId);
        // findLeader is given the empty list, so its first loop is skipped and it goes straight to
        // the player and wide-box searches.
        if (!mates.isEmpty()) return true;

        return findLeader(teamId, mates).isPresent();
    }

    private List<Mob> getTeammateMobs(int teamId) {
        if (!(mob.m_9236_() instanceof ServerLevel level)) return List.of();

        // The box is the mob's bounds grown by 48 on every side, not a sphere, so corners reach
        // farther than 48.
        AABB box = mob.m_20191_().m_82400_(SCAN_RANGE);
        Predicate<Mob> pred = m ->
                m != mob &&
                        m.m_6084_() &&
                        TeamManager.getTeamId(m.m_20148_()) == teamId;

        // The query excludes self and dead mobs, so the list holds only other living members of
        // the same team.
        return level.m_6443_(Mob.class, box, pred);
    }

    private Optional<LivingEntity> findLeader(int teamId, List<Mob> mateMobs) {
        // The cheapest search comes first: a leader among teammates already found avoids scanning
        // players or a larger box.
        for (Mob m : mateMobs) {
            if (TeamManager.getRole(m.m_20148_()) == TeamRole.LEADER) {
                return Optional.of(m);
            }
        }

        // Players are checked before the wider mob box; m_6907_ is not limited by distance here.
        if (mob.m_9236_() instanceof ServerLevel level) {
            for (Player p : level.m_6907_()) {
                if (TeamManager.getTeamId(p.m_20148_()) == teamId &&
                        TeamManager.getRole(p.m_20148_()) == TeamRole.LEADER) {
                    return Optional.of(p);
                }
            }

            // This last pass has no liveness check and no self-exclusion, so it can return this
            // mob or a dead leader.
            AABB big = mob.m_20191_().m_82400_(SCAN_RANGE * 2.0);
            List<Mob> candidates = level.m_6443_(Mob.class, big,
                    candidate -> TeamManager.getTeamId(candidate.m_20148_()) == teamId);

            for (Mob m : candidates) {
                if (TeamManager.getRole(m.m_20148_()) == TeamRole.LEADER) {
                    return Optional.of(m);
                }
            }
        }

        return Optional.empty();
    }

    private LivingEntity findEntityByUUID(UUID uuid) {
        if (uuid == null) return null;

        if (mob.m_9236_() instanceof ServerLevel level) {
            AABB searchBox = mob.m_20191_().m_82400_(SCAN_RANGE);
            for (LivingEntity entity : level.m_45976_(LivingEntity.class, searchBox)) {
                // Liveness is rechecked here, so a matching but dead entity still yields null.
                if (entity.m_20148_().equals(uuid) && entity.m_6084_()) {
                    return entity;
                }
            }
        }

        return null;
    }

    private Optional<LivingEntity> nearestTeammate(List<Mob> mates) {
        // An empty list gives an empty Optional, which the retreat step treats as having no
        // anchor.
        return mates.stream()
                .min((a, b) -> Double.compare(a.m_20270_(mob), b.m_20270_(mob)))
                .map(m -> (LivingEntity) m);
    }
}
