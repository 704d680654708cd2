/*
 * Sends a mob away from the entity returned by m_21188_ when that entity is alive but
 * DetectionUtil says it does not see the mob, and tracks whether the mob strays from its team
 * leader meanwhile. m_8036_ picks a destination in a fixed order: nearest teammate if enabled,
 * cover from CoverFinder, the living team leader, then a DefaultRandomPos point relative to the
 * attacker. It stores that destination in wantedX/Y/Z, and m_8056_ passes it with speedModifier to
 * the object from m_21573_. m_8037_ counts consecutive calls spent beyond the deserter distance,
 * and m_8041_ resets that count.
 */
package com.example.teammanagement.ai;

import com.example.teammanagement.config.TeamConfig;
import com.example.teammanagement.integration.SoundAttractIntegrator;
import com.example.teammanagement.team.TeamManager;
import com.example.teammanagement.team.TeamRole;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Seek the nearest teammate if configured, then cover if available, otherwise
 * run to team leader or random safe spot. If mobs remain away from the leader
 * for a configurable grace period, mark them as deserters.
 */
public class FallbackFleeUnseenAttackerGoal extends Goal {
    protected final Mob mob;
    private final double speedModifier;
    /**
     * Every branch of m_8036_ that returns true writes these, and m_8056_ reads them, so m_8056_
     * relies on m_8036_ having just succeeded.
     */
    private double wantedX;
    private double wantedY;
    private double wantedZ;
    private LivingEntity attacker;
    // ticks the mob has been too far from team leader
    private int tooFarTicks = 0;

    public FallbackFleeUnseenAttackerGoal(Mob mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        // Only a PathfinderMob can reach the random fallback below, so other mobs never start this
        // goal, even when a teammate, cover or leader exists.
        if (!(this.mob instanceof PathfinderMob pathMob)) {
            return false;
        }
        this.attacker = this.mob.m_21188_(); // Attacker
        if (this.attacker == null || !this.attacker.m_6084_()) {
            return false;
        }
        // An attacker that sees the mob ends the check here, so this goal only handles the unseen
        // case.
        if (DetectionUtil.isSeenBy(this.mob, this.attacker)) {
            return false;
        }
        // Seek nearest teammate if enabled and available
        if (TeamConfig.COMMON.fleeSeekTeammatePriority.get()) {
            int teamId = TeamManager.getTeamId(this.mob.m_20148_());
            // A team id of zero or less skips the teammate search and falls through to the cover
            // search.
            if (teamId > 0) {
                double radius = TeamConfig.COMMON.fleeSeekTeammateRadius.get();
                LivingEntity nearestMate = findNearestTeammate(teamId, radius);
                if (nearestMate != null) {
                    this.wantedX = nearestMate.m_20185_();
                    this.wantedY = nearestMate.m_20186_();
                    this.wantedZ = nearestMate.m_20189_();
                    return true;
                }
            }
        }
        // Try finding realistic cover behind terrain within a radius and search depth
        double radius = TeamConfig.COMMON.fleeCoverSearchRadius.get();
        int minHeight = TeamConfig.COMMON.fleeCoverMinBlockingHeight.get();
        int steps = TeamConfig.COMMON.fleeCoverMaxSamples.get();
        Vec3 cover = CoverFinder.findCover(this.mob, this.mob.m_20182_(), this.attacker.m_20182_(), radius, minHeight, steps);
        if (cover != null) {
            this.wantedX = cover.f_82479_;
            this.wantedY = cover.f_82480_;
            this.wantedZ = cover.f_82481_;
            return true;
        }

        // Fallback: flee to team leader position if alive
        int teamId = TeamManager.getTeamId(this.mob.m_20148_());
        LivingEntity leader = TeamManager.getLeaderEntity(teamId);
        if (leader != null && leader.m_6084_()) {
            this.wantedX = leader.m_20185_();
            this.wantedY = leader.m_20186_();
            this.wantedZ = leader.m_20189_();
            return true;
        }

        // Final fallback: random relative position away from attacker
        Vec3 fleePos = DefaultRandomPos.m_148407_(pathMob, 16, 7, this.attacker.m_20182_());
        if (fleePos == null) {
            return false;
        } else {
            this.wantedX = fleePos.f_82479_;
            this.wantedY = fleePos.f_82480_;
            this.wantedZ = fleePos.f_82481_;
            return true;
        }
    }

    private LivingEntity findNearestTeammate(int teamId, double radius) {
        if (this.mob.m_9236_() instanceof ServerLevel level) {
            // The box grows by radius on every side, so a mate near a corner can be up to about
            // 1.7 times radius away. The loop compares squared distances, which rank entities the
            // same way as true distances.
            AABB box = this.mob.m_20191_().m_82400_(radius);
            List<LivingEntity> list = level.m_6443_(LivingEntity.class, box, e -> e != this.mob && e.m_6084_() && TeamManager.getTeamId(e.m_20148_()) == teamId);
            if (list.isEmpty()) return null;
            LivingEntity best = null;
            double bestDist = Double.MAX_VALUE;
            for (LivingEntity e : list) {
                double d = this.mob.m_20280_(e);
                if (d < bestDist) {
                    bestDist = d;
                    best = e;
                }
            }
            return best;
        }
        return null;
    }

    @Override
    public void m_8056_() {
        this.mob.m_21573_().m_26519_(this.wantedX, this.wantedY, this.wantedZ, this.speedModifier);
    }

    @Override
    public boolean m_8045_() {
        return !this.mob.m_21573_().m_26571_();
    }

    @Override
    public void m_8041_() {
        // Clearing the counter makes each new flee start the deserter count from zero.
        this.attacker = null;
        this.tooFarTicks = 0;
    }

    @Override
    public void m_8037_() {
        if (!(this.mob.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        int teamId = TeamManager.getTeamId(this.mob.m_20148_());
        if (teamId <= 0) {
            return;
        }
        LivingEntity leader = TeamManager.getLeaderEntity(teamId);
        if (leader == null || !leader.m_6084_()) {
            return; // no leader to measure against
        }
        double threshold = TeamConfig.COMMON.deserterDistanceThreshold.get();
        int grace = TeamConfig.COMMON.deserterGraceTicks.get();
        // A zero or negative threshold or grace switches the deserter check off.
        if (threshold <= 0.0 || grace <= 0) {
            return; // disabled
        }
        double distSq = this.mob.m_20280_(leader);
        // With threshold 16 the limit is 256. A mob 20 blocks away (400) adds one tick, and one at
        // 10 blocks (100) resets the count, so only unbroken stretches away count.
        if (distSq > threshold * threshold) {
            this.tooFarTicks++;
        } else {
            this.tooFarTicks = 0;
        }
        // With grace 40 the mob is marked on the 40th consecutive far call. Resetting the counter
        // means a mob that stays far is marked again only after another 40.
        if (this.tooFarTicks >= grace) {
            // Mark as deserter
            TeamManager.changeRole(null, this.mob.m_20148_(), teamId, TeamRole.DESERTER);
            // Flag the mob as deserter for the Sound Attract integration
            SoundAttractIntegrator.setDeserter(level, this.mob, true);
            // Reset so we don't spam
            this.tooFarTicks = 0;
        }
    }
}
