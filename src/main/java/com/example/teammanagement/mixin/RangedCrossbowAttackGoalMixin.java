/*
 * Hooks the head of a crossbow attack goal's canUse, canContinueToUse and tick calls so that each
 * call first adjusts the goal for suppression targets and, on tick, then steers the mob that owns
 * the goal. The owning mob is found by reflection as the first Mob-typed field of the goal, and
 * its current target chooses the branch. A suppression target under a SUPPRESSION order gets the
 * goal's see time, attack radius and attack delay rewritten by field name. Any other target gets a
 * post-shot pause, cover seeking after sight is lost, range keeping, strafing and eye contact.
 * Counters live in instance fields, while the shot pause lives in the host's persistent data.
 */
package com.example.teammanagement.mixin;

import com.example.teammanagement.TeamManagementMod;
import com.example.teammanagement.ai.CoverFinder;
import com.example.teammanagement.ai.SoundAttractHelper;
import com.example.teammanagement.config.TeamConfig;
import com.example.teammanagement.orders.TeamOrders;
import com.example.teammanagement.team.TeamManager;

import java.lang.reflect.Field;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.RangedCrossbowAttackGoal;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(RangedCrossbowAttackGoal.class)
public class RangedCrossbowAttackGoalMixin {
    
    /**
     * Static, so it is shared by every goal instance; the activation message is logged once for
     * the whole game, not once per mob.
     */
    private static boolean mixinLogged = false;
    
    /**
     * Counts ticks with line of sight; every 6th such tick plans a move and every 36th flips the
     * strafe side.
     */
    private int tm_strafeTicks = 0;
    /**
     * Chooses whether strafing steps go +90 or -90 degrees from the direction to the target.
     */
    private boolean tm_strafeRight = true;
    /**
     * Consecutive ticks without line of sight; any tick with sight resets it to 0, and at 12 the
     * cover search starts.
     */
    private int tm_noLosTicks = 0;
    // attackRadiusSqr while raised for a suppression target, and its value before
    private Field tm_raisedRadius = null;
    /**
     * Held as the boxed value read through Field.get so it can be written back unchanged with
     * Field.set.
     */
    private Object tm_baseRadius = null;

    /**
     * Head injections here do not cancel, so the goal's own result is returned; require = 0 lets
     * loading go on if a target method is not found.
     */
    @Inject(method = "canContinueToUse", at = @At("HEAD"), require = 0)
    private void onCanContinueToUse(CallbackInfoReturnable<Boolean> cir) {
        if (!mixinLogged) {
            mixinLogged = true;
            TeamManagementMod.LOGGER.error("[RangedXbowMixin] ★★★ MIXIN EXECUTING - ACTIVE! ★★★");
        }
        forceCrossbowForSuppressionTarget();
    }

    @Inject(method = "canUse", at = @At("HEAD"), require = 0)
    private void onCanUse(CallbackInfoReturnable<Boolean> cir) {
        if (!mixinLogged) {
            mixinLogged = true;
            TeamManagementMod.LOGGER.error("[RangedXbowMixin] ★★★ MIXIN EXECUTING - ACTIVE! ★★★");
        }
        forceCrossbowForSuppressionTarget();
    }

    @Inject(method = "tick", at = @At("HEAD"), require = 0)
    private void onTickStart(CallbackInfo ci) {
        if (!mixinLogged) {
            mixinLogged = true;
            TeamManagementMod.LOGGER.error("[RangedXbowMixin] ★★★ MIXIN EXECUTING - ACTIVE! ★★★");
        }
        forceCrossbowForSuppressionTarget();
        applyXbowTactics();
    }

    /**
     * Gives a match in two ways: a SuppressionType entry of "armor_stand" in the entity's
     * persistent data, or the team id encoding below; a null entity or host gives false.
     */
    private boolean isSuppressionTarget(LivingEntity entity, Mob host) {
        if (entity == null || host == null) return false;
        
        {
            String suppressionType = entity.getPersistentData().m_128461_("SuppressionType");
            if ("armor_stand".equals(suppressionType)) {
                return true; 
            }
        }
        
        int entityTeam = TeamManager.getTeamId(entity.m_20148_());
        int mobTeam = TeamManager.getTeamId(host.m_20148_());
        
        // Suppression targets of team N are registered under team id -(N + 1)
        if (mobTeam > 0) {
            // For example, a host on team 3 matches entities registered under team -4; a host team
            // of 0 or less never matches by team.
            int suppressionTeamId = -(mobTeam + 1);
            if (entityTeam == suppressionTeamId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs on every hooked call, so the radius raised on one call is undone on the next one before
     * being raised again if still needed.
     */
    private void forceCrossbowForSuppressionTarget() {
        Mob host = findHostMob();
        if (host == null) return;
        // The goal's own radius comes back first; a suppression target raises it again below.
        if (tm_raisedRadius != null) {
            // The field is cleared even if the write throws, so the stored radius is restored at
            // most once.
            try { tm_raisedRadius.set(this, tm_baseRadius); } catch (Throwable ignored) {}
            tm_raisedRadius = null;
        }
        
        LivingEntity target = host.m_5448_();
        // The restore above comes before these early returns, so losing or changing the target
        // still brings the radius back.
        if (target == null) return;

        if (!isSuppressionTarget(target, host)) return;
        
        {
            try {
                int teamId = TeamManager.getTeamId(host.m_20148_());
                TeamOrders.Order order = TeamOrders.getOrder(teamId);
                // Only a SUPPRESSION order goes on; if the team or order lookup throws, the catch
                // swallows it and the forcing below still runs.
                if (order != TeamOrders.Order.SUPPRESSION) return;
            } catch (Throwable ignored) {}
        }

        {
            Integer oldSeeTime = null;
            try {
                // Goal fields are looked up by name so the goal fires at once
                Field fSee = null;
                // Walks from the runtime class up through its superclasses, trying both field
                // names in each class and stopping at the first match.
                for (Class<?> c = this.getClass(); c != null && fSee == null; c = c.getSuperclass()) {
                    try { fSee = c.getDeclaredField("seeTime"); } catch (Throwable ignored) {}
                    if (fSee == null) {
                        try { fSee = c.getDeclaredField("seeTimeTicks"); } catch (Throwable ignored) {}
                    }
                }
                if (fSee != null) {
                    fSee.setAccessible(true);
                    try { oldSeeTime = (Integer) fSee.get(this); } catch (Throwable ignored) {}
                    // Seeing time is set to 20 whatever it was before; the old value is kept only
                    // for the log lines.
                    fSee.set(this, 20);
                }
            
                try {
                    Field fRadius = null;
                    for (Class<?> c = this.getClass(); c != null && fRadius == null; c = c.getSuperclass()) {
                        try { fRadius = c.getDeclaredField("attackRadiusSqr"); } catch (Throwable ignored) {}
                    }
                    if (fRadius != null) {
                        fRadius.setAccessible(true);
                        // If the read fails, current stays 0, so any positive need raises the
                        // radius.
                        double current = 0.0;
                        try { current = fRadius.getDouble(this); } catch (Throwable ignored) {}
                        // The radius is raised to one above host.m_20280_(target). For example, a
                        // current value of 100 with a result of 143 becomes 144. A larger radius is
                        // left as is. The next call restores the goal's own radius first.
                        double need = host.m_20280_(target) + 1.0;
                        if (current < need) {
                            tm_raisedRadius = fRadius;
                            // The old value is saved before the write, so the next call can put it
                            // back.
                            tm_baseRadius = fRadius.get(this);
                            fRadius.setFloat(this, (float) need);
                        }
                    }
                } catch (Throwable ignored) {}
            
                Field fAttack = null;
                for (Class<?> c = this.getClass(); c != null && fAttack == null; c = c.getSuperclass()) {
                    try { fAttack = c.getDeclaredField("attackTime"); } catch (Throwable ignored) {}
                    if (fAttack == null) {
                        try { fAttack = c.getDeclaredField("attackDelay"); } catch (Throwable ignored) {}
                    }
                }
                if (fAttack != null) {
                    fAttack.setAccessible(true);
                    int old = 0;
                    try { old = (Integer) fAttack.get(this); } catch (Throwable ignored) {}
                    // Only a pending delay is cleared, so the warning is logged only when a shot
                    // was actually brought forward.
                    if (old > 0) {
                        TeamManagementMod.LOGGER.warn("[RangedXbowMixin] {} - Suppression target! seeTime: {} -> 20, attackTime: {} -> 0",
                            host.m_7755_().getString(), oldSeeTime != null ? oldSeeTime : "?", old);
                        fAttack.set(this, 0);
                    }
                }
            
                // Throttled to when the host's f_19797_ is a multiple of 40.
                if (host.f_19797_ % 40 == 0) {
                    TeamManagementMod.LOGGER.info("[SuppressionFix] XBOW: {} targeting {} - seeTime: {} -> {}",
                        host.m_7755_().getString(), target.m_7755_().getString(), oldSeeTime != null ? oldSeeTime : "?", 20);
                }
            } catch (Throwable ignored) {}
        }
    }

    /**
     * Scans declared fields from the runtime class upward and returns the first field whose
     * declared type is Mob or a subtype and whose value is a Mob; returns null if none is found or
     * reflection throws. The scan is repeated on every call.
     */
    private Mob findHostMob() {
        try {
            for (Class<?> c = this.getClass(); c != null; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (Mob.class.isAssignableFrom(f.getType())) {
                        f.setAccessible(true);
                        Object val = f.get(this);
                        if (val instanceof Mob m) {
                            return m;
                        }
                    }
                }
            }
        } catch (Throwable ignored) {}
        return null;
    }

    private void applyXbowTactics() {
        Mob host = findHostMob();
        if (host == null) return;
        LivingEntity target = host.m_5448_();
        if (target == null) return;
        
        // Suppression targets are handled only by the forcing path, so the two behaviours never
        // run together for one target.
        if (isSuppressionTarget(target, host)) return;

        boolean hasLos = false;
        // If the sight check throws, the tick counts as having no line of sight.
        try { hasLos = host.m_21574_().m_148306_(target); } catch (Throwable ignored) {}

        if (!hasLos) {
            tm_noLosTicks++;
        } else {
            tm_noLosTicks = 0;
        }

        long now = host.m_9236_().m_46467_();
        CompoundTag tag = host.getPersistentData();
        boolean using = false;
        try { using = host.m_6117_(); } catch (Throwable ignored) {}
        boolean wasUsing = false;
        // The stored flag carries the using state across ticks; the drop from using to not using
        // marks a released shot.
        try { wasUsing = tag.m_128471_("TM_XbowWasUsing"); } catch (Throwable ignored) {}
        // Brief pause right after a shot is released
        if (wasUsing && !using) {
            // For example, a release seen at world time 1000 pauses the mob through 1010; the
            // check below uses <=, so that is 11 ticks.
            tag.m_128356_("TM_XbowPostShotPauseUntil", now + 10);
        }
        tag.m_128379_("TM_XbowWasUsing", using);

        long pauseUntil = 0L;
        try { pauseUntil = tag.m_128454_("TM_XbowPostShotPauseUntil"); } catch (Throwable ignored) {}
        if (now <= pauseUntil) {
            try { host.m_21573_().m_26573_(); } catch (Throwable ignored) {}
            // Keeps only the vertical velocity component, so falling and jumping go on while
            // horizontal drift stops.
            try { host.m_20334_(0.0, host.m_20184_().f_82480_, 0.0); } catch (Throwable ignored) {}
            return;
        }

        // Once 12 ticks pass without sight, cover is searched on every tick until sight returns; a
        // found spot is walked to at speed 1.1 and skips strafing and eye contact, while no spot
        // falls through to eye contact only.
        if (tm_noLosTicks >= 12) {
            double radius = TeamConfig.COMMON.fleeCoverSearchRadius.get();
            int minH = TeamConfig.COMMON.fleeCoverMinBlockingHeight.get();
            int samples = TeamConfig.COMMON.fleeCoverMaxSamples.get();
            Vec3 cover = CoverFinder.findCover(host, host.m_20182_(), target.m_20182_(), radius, minH, samples);
            if (cover != null) {
                try { host.m_21573_().m_26519_(cover.f_82479_, cover.f_82480_, cover.f_82481_, 1.1); } catch (Throwable ignored) {}
                return;
            }
        }

        if (hasLos) {
            tm_strafeTicks++;
            if (tm_strafeTicks % 6 == 0) {
                // 32 is used unless the target is a Mob, in which case the helper's result
                // replaces it, with 32 as its fallback.
                double desiredRange = 32.0;
                try {
                    if (target instanceof Mob tm && host.m_9236_() != null) {
                        desiredRange = SoundAttractHelper.getRealisticStealthDetectionRange(
                            tm, host, host.m_9236_(), () -> 32.0);
                    }
                } catch (Throwable ignored) {}

                double dx = target.m_20185_() - host.m_20185_();
                double dz = target.m_20189_() - host.m_20189_();
                double d = Math.sqrt(dx * dx + dz * dz);
                // Defines a band around the edge distance: for desiredRange 32 the edge is 28.8,
                // so the mob backs off below 25.92, closes in above 30.24 and strafes in between.
                double edge = Math.max(8.0, desiredRange * 0.9);

                boolean moved = false;
                if (d < edge * 0.9) {
                    double angAway = Math.atan2(host.m_20189_() - target.m_20189_(), host.m_20185_() - target.m_20185_());
                    // The step is capped at 2, so each retreat target is 1.5 to 2.5 blocks away;
                    // for d = 20 and edge 28.8 it is 2.5.
                    double step = Math.min(2.0, edge - d);
                    double nx = host.m_20185_() + Math.cos(angAway) * (1.5 + step * 0.5);
                    double nz = host.m_20189_() + Math.sin(angAway) * (1.5 + step * 0.5);
                    try { host.m_21573_().m_26519_(nx, host.m_20186_(), nz, 0.85); } catch (Throwable ignored) {}
                    moved = true;
                } else if (d > edge * 1.05) {
                    double angTo = Math.atan2(dz, dx);
                    // Since step is at most 2, step * 0.5 is at most 1 and each advance target is
                    // exactly 1 block closer.
                    double step = Math.min(2.0, d - edge);
                    double nx = host.m_20185_() + Math.cos(angTo) * Math.max(1.0, step * 0.5);
                    double nz = host.m_20189_() + Math.sin(angTo) * Math.max(1.0, step * 0.5);
                    try { host.m_21573_().m_26519_(nx, host.m_20186_(), nz, 0.85); } catch (Throwable ignored) {}
                    moved = true;
                }

                if (!moved) {
                    double ang = Math.atan2(dz, dx);
                    // Strafes one block perpendicular to the line to the target, on the side
                    // chosen by tm_strafeRight.
                    double perp = ang + (tm_strafeRight ? Math.PI / 2.0 : -Math.PI / 2.0);
                    double nx = host.m_20185_() + Math.cos(perp);
                    double nz = host.m_20189_() + Math.sin(perp);
                    try { host.m_21573_().m_26519_(nx, host.m_20186_(), nz, 0.8); } catch (Throwable ignored) {}
                }
            }
            // The counter is not reset when sight is lost, so the flip timing carries over between
            // periods of sight.
            if (tm_strafeTicks % 36 == 0) {
                tm_strafeRight = !tm_strafeRight;
            }
        }

        // If the look call with the configured yaw and pitch speeds throws, the one-argument look
        // call is tried instead.
        if (TeamConfig.COMMON.rangedMaintainEyeContact.get()) {
            try {
                float yaw = TeamConfig.COMMON.rangedLookYawSpeed.get().floatValue();
                float pitch = TeamConfig.COMMON.rangedLookPitchSpeed.get().floatValue();
                try {
                    host.m_21563_().m_24960_(target, yaw, pitch);
                } catch (Throwable t) {
                    host.m_21563_().m_148051_(target);
                }
            } catch (Throwable ignored) {}
        }
    }
}
