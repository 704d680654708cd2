package com.example.teammanagement.mixin;

import com.example.teammanagement.TeamManagementMod;
import com.example.teammanagement.ai.CoverFinder;
import com.example.teammanagement.ai.SoundAttractHelper;
import com.example.teammanagement.config.TeamConfig;
import com.example.teammanagement.orders.TeamOrders;
import com.example.teammanagement.team.TeamManager;

import java.lang.reflect.Field;
import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.RangedBowAttackGoal;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Bow suppression fire, strafing and minimum charge:
 * 1. Forces seeTime to 20
 * 2. Charges bow with minimum balanced time
 * 3. Strafes perpendicular while inside the engagement ring
 */
@Mixin(RangedBowAttackGoal.class)
public class RangedBowAttackGoalMixin {
    
    /**
     * This flag is static, so the activation message is logged once for all goal instances,
     * whichever injection point runs first.
     */
    private static boolean mixinLogged = false;
    
    /**
     * Inject into canContinueToUse() - checks if the goal should continue
     */
    @Inject(method = "canContinueToUse", at = @At(value = "HEAD"), cancellable = false, require = 0)
    private void onCanContinueToUse(CallbackInfoReturnable<Boolean> cir) {
        if (!mixinLogged) {
            mixinLogged = true;
            TeamManagementMod.LOGGER.error("[RangedBowMixin] \u2605\u2605\u2605 MIXIN EXECUTING - ACTIVE! \u2605\u2605\u2605");
        }

        forceBowForSuppressionTarget();
        // CRITICAL: This runs BEFORE canContinueToUse() check
    }

    @Inject(method = "canUse", at = @At("HEAD"), cancellable = false, require = 0)
    private void onCanUse(CallbackInfoReturnable<Boolean> cir) {
        if (!mixinLogged) {
            mixinLogged = true;
            TeamManagementMod.LOGGER.error("[RangedBowMixin] \u2605\u2605\u2605 MIXIN EXECUTING - ACTIVE! \u2605\u2605\u2605");
        }

        forceBowForSuppressionTarget();
    }
    
    @Inject(method = "tick", at = @At("HEAD"), cancellable = false, require = 0)
    private void onTickStart(CallbackInfo ci) {
        if (!mixinLogged) {
            mixinLogged = true;
            TeamManagementMod.LOGGER.error("[RangedBowMixin] \u2605\u2605\u2605 MIXIN EXECUTING - ACTIVE! \u2605\u2605\u2605");
        }

        // applyBowTactics returns early for suppression targets, so for those only the forcing
        // step acts here.
        forceBowForSuppressionTarget();
        applyBowTactics();
    }
    
    @Inject(method = "tick", at = @At("TAIL"), cancellable = false, require = 0)
    private void onTickEnd(CallbackInfo ci) {
        // This runs after the goal's own tick body, so any navigation issued this tick is stopped.
        // Only the f_82480_ component of m_20184_() is kept.
        forceBowForSuppressionTarget();

        // Hard-freeze movement for the host during SUPPRESSION unless we're doing a scheduled peek
        Mob host = findHostMob();
        if (host != null) {
            LivingEntity target = host.m_5448_();
            if (target != null && isSuppressionTarget(target, host)) {
                int teamId = TeamManager.getTeamId(host.m_20148_());
                var order = TeamOrders.getOrder(teamId);
                if (order == TeamOrders.Order.SUPPRESSION) {
                    try {
                        long peekUntil = 0L;
                        try { peekUntil = host.getPersistentData().m_128454_("TM_SuppressPeekUntil"); } catch (Throwable ignored) {}
                        // Movement is allowed only while game time is at or before
                        // TM_SuppressPeekUntil. If that read fails, peekUntil stays 0. If
                        // m_9236_() is null, allowNav is false and the host stays frozen.
                        boolean allowNav = host.m_9236_() != null && host.m_9236_().m_46467_() <= peekUntil;
                        if (!allowNav) {
                            host.m_21573_().m_26573_();
                            host.m_20334_(0.0, host.m_20184_().f_82480_, 0.0);
                        }
                    } catch (Throwable ignored) {}
                }
            }
        }
    }
    
    /**
     * BOW TACTICS (Shoot-then-stop):
     * - On release: brief planted window
     * - Otherwise: keep range and strafe
     */
    private void applyBowTactics() {
        Mob host = findHostMob();
        if (host == null) return;
        LivingEntity target = host.m_5448_();
        if (target == null) return; // nothing to do

        // Skip strafe for our custom suppression targets (we fully own and disable their movement)
        if (isSuppressionTarget(target, host)) return;

        long now = host.m_9236_().m_46467_();
        var tag = host.getPersistentData();

        // Track charge state transitions
        boolean using = false;
        try { using = host.m_6117_(); } catch (Throwable ignored) {}
        boolean wasUsing = false;
        try { wasUsing = tag.m_128471_("TM_BowWasUsing"); } catch (Throwable ignored) {}

        // A change from using to not using is taken as a release. TM_BowWasUsing lives in
        // persistent data so this change can be seen from one call to the next.
        if (wasUsing && !using) {
            // Just fired: enter short post-shot pause window
            tag.m_128356_("TM_PostShotPauseUntil", now + 10);
        }
        tag.m_128379_("TM_BowWasUsing", using);

        // If we're in the post-shot pause window, stay put
        long pauseUntil = 0L;
        try { pauseUntil = tag.m_128454_("TM_PostShotPauseUntil"); } catch (Throwable ignored) {}
        // The compare is inclusive, so a pause set at tick t to t+10 holds through t+10, 11 ticks
        // in all.
        if (now <= pauseUntil) {
            // Stop strafing, maintain position
            try { host.m_21573_().m_26573_(); } catch (Throwable ignored) {}
            try { host.m_20334_(0, host.m_20184_().f_82480_, 0); } catch (Throwable ignored) {}
            return;
        }

        // LOS and quick cover search if we lost target
        boolean hasLos = false;
        try { hasLos = host.m_21574_().m_148306_(target); } catch (Throwable ignored) {}
        if (!hasLos) tm_noLosTicks++; else tm_noLosTicks = 0;
        // Cover is sought only after 12 consecutive calls without line of sight, and any sighting
        // resets the count. If CoverFinder returns null, the strafe logic below still runs this
        // call.
        if (!hasLos && tm_noLosTicks >= 12) {
            double radius = TeamConfig.COMMON.fleeCoverSearchRadius.get();
            int minH = TeamConfig.COMMON.fleeCoverMinBlockingHeight.get();
            int samples = TeamConfig.COMMON.fleeCoverMaxSamples.get();
            Vec3 cover = CoverFinder.findCover(host, host.m_20182_(), target.m_20182_(), radius, minH, samples);
            if (cover != null) {
                try { host.m_21573_().m_26519_(cover.f_82479_, cover.f_82480_, cover.f_82481_, 1.10); } catch (Throwable ignored) {}
                return;
            }
        }

        // Strafe/CLOSE gap logic (bounded)
        tm_strafeTicks++;
        // Steering is re-issued every 6th call. The strafe side flips every 36th call, i.e. after
        // six steering updates.
        if (tm_strafeTicks % 6 == 0) { // update steering occasionally
            // Determine desired engagement range (use suppression/stealth range if available)
            double desiredRange = 32.0;
            try {
                if (target instanceof Mob tm && host.m_9236_() != null) {
                    // desiredRange stays 32.0 when the target is not a Mob or the helper throws.
                    desiredRange = SoundAttractHelper
                        .getRealisticStealthDetectionRange(tm, host, host.m_9236_(), () -> 32.0);
                }
            } catch (Throwable ignored) {}

            double dx = target.m_20185_() - host.m_20185_();
            double dz = target.m_20189_() - host.m_20189_();
            double d = Math.sqrt(dx*dx + dz*dz);

            // Target a ring slightly under desired range
            double edge = Math.max(8.0, desiredRange * 0.90);

            boolean moved = false;
            // Worked numbers: with desiredRange 32, edge is 28.8. The mob backs off below 25.92
            // blocks, closes in above 30.24, and strafes in between. Any range under about 8.9
            // gives edge 8.0.
            if (d < edge * 0.9) {
                // Too close: back away along the away vector by at least 1.5 blocks
                double angAway = Math.atan2(host.m_20189_() - target.m_20189_(), host.m_20185_() - target.m_20185_());
                double step = Math.min(2.0, edge - d);
                // Back-off distance is 1.5 plus half of step, so each move is between 1.5 and 2.5
                // blocks.
                double nx = host.m_20185_() + Math.cos(angAway) * (1.5 + step*0.5);
                double nz = host.m_20189_() + Math.sin(angAway) * (1.5 + step*0.5);
                try { host.m_21573_().m_26519_(nx, host.m_20186_(), nz, 0.85); } catch (Throwable ignored) {}
                moved = true;
            } else if (d > edge * 1.05) {
                // Too far: close gap gently along vector
                double angTo = Math.atan2(dz, dx);
                double step = Math.min(2.0, d - edge);
                // step is at most 2.0, so step*0.5 never exceeds 1.0 and each close-in move is
                // exactly 1 block.
                double nx = host.m_20185_() + Math.cos(angTo) * Math.max(1.0, step*0.5);
                double nz = host.m_20189_() + Math.sin(angTo) * Math.max(1.0, step*0.5);
                try { host.m_21573_().m_26519_(nx, host.m_20186_(), nz, 0.85); } catch (Throwable ignored) {}
                moved = true;
            }

            if (!moved) {
                // Regular strafe if already inside ring
                double ang = Math.atan2(dz, dx);
                double perp = ang + (tm_strafeRight ? Math.PI/2 : -Math.PI/2);
                double nx = host.m_20185_() + Math.cos(perp);
                double nz = host.m_20189_() + Math.sin(perp);
                try { host.m_21573_().m_26519_(nx, host.m_20186_(), nz, 0.80); } catch (Throwable ignored) {}
            }
        }
        if (tm_strafeTicks % 36 == 0) tm_strafeRight = !tm_strafeRight;

        // Eye contact regardless of movement
        if (TeamConfig.COMMON.rangedMaintainEyeContact.get()) {
            try {
                float yaw = TeamConfig.COMMON.rangedLookYawSpeed.get().floatValue();
                float pitch = TeamConfig.COMMON.rangedLookPitchSpeed.get().floatValue();
                try {
                    // Access public method m_24960_(Entity, float, float)
                    host.m_21563_().m_24960_(target, yaw, pitch);
                } catch (Throwable t) {
                    // This fallback is used when the three-argument call throws.
                    host.m_21563_().m_148051_(target);
                }
            } catch (Throwable ignored) {}
        }
    }

    // State tracking for bow tactics
    private int tm_chargeTicks = 0;
    private UUID tm_lastTargetId = null;
    private int tm_strafeTicks = 0;
    private boolean tm_strafeRight = true;
    private int tm_noLosTicks = 0;
    // attackRadiusSqr while raised for a suppression target, and its value before
    private Field tm_raisedRadius = null;
    private Object tm_baseRadius = null;
    
    /**
     * Check if target is a suppression target (armor stand or opposite team enemy)
     */
    private boolean isSuppressionTarget(LivingEntity entity, Mob host) {
        if (entity == null || host == null) return false;
        
        // Check if armor stand
        String suppressionType = entity.getPersistentData().m_128461_("SuppressionType");
        if ("armor_stand".equals(suppressionType)) return true;
        
        // Check if mob (opposite team check)
        int entityTeam = TeamManager.getTeamId(entity.m_20148_());
        // Opposing team ids are encoded as -(id + 1), so a host on team 3 treats team -4 as a
        // suppression target. Hosts with team 0 or below never match here; only the armor_stand
        // tag can make their target a suppression target.
        int mobTeam = TeamManager.getTeamId(host.m_20148_());
        
        // Convert mob team to negative for comparison
        return mobTeam > 0 && entityTeam == -(mobTeam + 1);
    }
    
    /**
     * Core logic: Force BOW usage for suppression targets + minimum charge
     */
    private void forceBowForSuppressionTarget() {
        Mob host = findHostMob();
        if (host == null) return;
        // The goal's own radius comes back first; a suppression target raises it again below.
        if (tm_raisedRadius != null) {
            try { tm_raisedRadius.set(this, tm_baseRadius); } catch (Throwable ignored) {}
            tm_raisedRadius = null;
        }
        
        LivingEntity target = host.m_5448_();
        if (target == null) return; // No target
        
        // Check if this is a suppression target
        if (!isSuppressionTarget(target, host)) return;
        
        // Reset charge if target changed
        if (tm_lastTargetId == null || !tm_lastTargetId.equals(target.m_20148_())) {
            // A new target restarts the charge count, so a partial charge does not carry over.
            tm_lastTargetId = target.m_20148_();
            tm_chargeTicks = 0;
        }
        
        try {
            // FORCE 1: SEE TIME (20)
            // Use reflection to support different mappings (seeTime/seeTimeTicks)
            Integer oldSeeTime = null;
            Field fSee = null;
            Class<?> c = this.getClass();
            // Both candidate names are tried at each class level before moving up. If neither
            // exists anywhere, seeTime is left untouched and the log shows "?".
            while (c != null && fSee == null) {
                try { fSee = c.getDeclaredField("seeTime"); } catch (Throwable ignored) {}
                if (fSee == null) {
                    try { fSee = c.getDeclaredField("seeTimeTicks"); } catch (Throwable ignored) {}
                }
                c = c.getSuperclass();
            }
            if (fSee != null) {
                fSee.setAccessible(true);
                try { oldSeeTime = (Integer) fSee.get(this); } catch (Throwable ignored) {}
                fSee.set(this, 20);
            }
            // Ensure attack radius stays allowed (reflection on attackRadiusSqr)
            try {
                Field fRadius = null;
                Class<?> cr = this.getClass();
                while (cr != null && fRadius == null) {
                    try { fRadius = cr.getDeclaredField("attackRadiusSqr"); } catch (Throwable ignored) {}
                    cr = cr.getSuperclass();
                }
                if (fRadius != null) {
                    fRadius.setAccessible(true);
                    double current = 0.0;
                    try { current = fRadius.getDouble(this); } catch (Throwable ignored) {}
                    double need = host.m_20280_(target) + 1.0;
                    // The radius is raised to one above m_20280_(target); the next call restores it first.
                    if (current < need) {
                        tm_raisedRadius = fRadius;
                        tm_baseRadius = fRadius.get(this);
                        fRadius.setFloat(this, (float) need);
                    }
                }
            } catch (Throwable ignored) {}
            
            // FORCE 2: START USING BOW
            try {
                // tm_chargeTicks counts calls while m_6117_() is true, not game ticks. Both tick
                // head and tail reach this, so the 22-call threshold below arrives in about 11
                // ticks of uninterrupted use. Any call where m_6117_() is false restarts the count
                // at 0.
                if (!host.m_6117_()) {
                    host.m_6672_(InteractionHand.MAIN_HAND);
                    tm_chargeTicks = 0;
                } else {
                    tm_chargeTicks++;
                }
            } catch (Throwable ignored) {}
            
            // FORCE 3: ALLOW SHOOTING (minicharge)
            try {
                // LOGIC: Count charge ticks, then reset attackTime to 0
                Field fAttack = null;
                Class<?> c2 = this.getClass();
                while (c2 != null && fAttack == null) {
                    try { fAttack = c2.getDeclaredField("attackTime"); } catch (Throwable ignored) {}
                    if (fAttack == null) {
                        try { fAttack = c2.getDeclaredField("attackDelay"); } catch (Throwable ignored) {}
                    }
                    c2 = c2.getSuperclass();
                }
                
                // Allow shooting after minicharge (22 ticks)
                if (tm_chargeTicks >= 22) {
                    if (fAttack != null) {
                        fAttack.setAccessible(true);
                        try { fAttack.set(this, 0); } catch (Throwable ignored) {}
                    }
                    // Reset charge so it accumulates again
                    tm_chargeTicks = 0;
                }
            } catch (Throwable ignored) {}
            
            if ((host.f_19797_ % 40) == 0) { // Every 2 seconds
                TeamManagementMod.LOGGER.info(
                    "[SuppressionFix] BOW: {} targeting {} - seeTime: {} -> {}",
                    host.m_7755_().getString(),
                    target.m_7755_().getString(),
                    oldSeeTime != null ? oldSeeTime : "?",
                    20
                );
            }
            
        } catch (Throwable t) {
            // Silent fail
        }
    }
    
    private Mob findHostMob() {
        // Returns the first non-null Mob-typed field, searching from this class upward. It returns
        // null if there is none or reflection fails, and every caller returns early on null.
        try {
            // Inspect declared fields (including superclasses) and return the first Mob found
            Class<?> c = this.getClass();
            while (c != null) {
                for (Field f : c.getDeclaredFields()) {
                    if (Mob.class.isAssignableFrom(f.getType())) {
                        f.setAccessible(true);
                        Object val = f.get(this);
                        if (val instanceof Mob m) return m;
                    }
                }
                c = c.getSuperclass();
            }
        } catch (Throwable ignored) {}
        return null;
    }
}
