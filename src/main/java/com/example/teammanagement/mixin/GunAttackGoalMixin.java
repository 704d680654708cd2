package com.example.teammanagement.mixin;

import com.example.teammanagement.TeamManagementMod;
import com.example.teammanagement.ai.CoverFinder;
import com.example.teammanagement.ai.DetectionUtil;
import com.example.teammanagement.ai.SoundAttractHelper;
import com.example.teammanagement.config.TeamConfig;
import com.example.teammanagement.orders.TeamOrders;
import com.example.teammanagement.team.TeamManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin for Pillager's Gun GunAttackGoal to implement player-style focused suppression
 * and ranged skirmish tactics.
 */
@Pseudo
@Mixin(targets = "com.scarasol.pillagers_gun.entity.goal.GunAttackGoal", remap = false)
public class GunAttackGoalMixin {
    
    /**
     * Static, so the message is logged once for all goal instances, not once per goal.
     */
    private static boolean mixinLogged = false;
    // Per-goal kinetic tactics state
    private int tm_gunStrafeTicks = 0;
    /**
     * These fields live on each goal instance, so strafe side, streak counters and pause state are
     * kept per shooter.
     */
    private boolean tm_gunStrafeRight = true;
    private int tm_gunNoLosTicks = 0;
    private long tm_gunPauseUntil = 0L;
    private int tm_enemySeesMeTicks = 0;
    // attackRadiusSqr while raised for a suppression target, and its value before
    private Field tm_raisedRadius = null;
    private Object tm_baseRadius = null;

    /**
     * Hooks tick, canUse, canContinueToUse and requiresUpdateEveryTick (plus their SRG names where known)
     * so the shooter's seeTime stays primed against suppression targets. None of the hooks are required.
     */
	@Inject(method = {"tick","m_8037_"}, at = @At("HEAD"), require = 0, remap = false)
	private void onTickStart(CallbackInfo ci) {
		logOnce();
		forceGunAttackForSuppressionTarget();
		applyGunTactics(); // attempt stride / circle movement
	}

	/**
	 * No alternate name is listed here or for requiresUpdateEveryTick, so these two hooks only
	 * match where the method keeps its plain name.
	 */
	@Inject(method = "canUse", at = @At("HEAD"), require = 0, remap = false)
	private void onCanUse(CallbackInfoReturnable<Boolean> cir) {
		logOnce();
		forceGunAttackForSuppressionTarget();
	}

	@Inject(method = {"canContinueToUse","m_8045_"}, at = @At("HEAD"), require = 0, remap = false)
	private void onCanContinueToUse(CallbackInfoReturnable<Boolean> cir) {
		logOnce();
		forceGunAttackForSuppressionTarget();
	}

	@Inject(method = "requiresUpdateEveryTick", at = @At("HEAD"), require = 0, remap = false)
	private void onRequiresUpdateEveryTick(CallbackInfoReturnable<Boolean> cir) {
		logOnce();
		forceGunAttackForSuppressionTarget();
	}

    @Inject(method = {"stop","m_8041_"}, at = @At("HEAD"), require = 0, remap = false)
    private void onStop(CallbackInfo ci) {
        logOnce();
    }

    /**
     * Constructor hook to confirm the mixin is applied.
     */
    @Inject(method = "<init>(Lnet/minecraft/world/entity/Mob;DF)V", at = @At("RETURN"), require = 0, remap = false)
    private void onCtor(Mob mob, double speed, float radius, CallbackInfo ci) {
        // Matches only a constructor taking (Mob, double, float). With require = 0, any other
        // signature leaves this hook out silently.
        logOnce();
    }
    
    /**
     * Check if this entity is a TeamManagementMod suppression target (ArmorStand).
     */
    private boolean isSuppressionTarget(LivingEntity entity, Mob mob) {
        if (entity == null || mob == null) return false;
        
        // Check if entity has SuppressionType NBT (ArmorStand marker)
        String suppressionType = entity.getPersistentData().m_128461_("SuppressionType");
        // A persistent SuppressionType of "armor_stand" counts as a suppression target whatever
        // the teams.
        if ("armor_stand".equals(suppressionType)) {
            return true;
        }
        
        // Check if entity is on an opposing team
        int entityTeam = TeamManager.getTeamId(entity.m_20148_());
        int mobTeam = TeamManager.getTeamId(mob.m_20148_());
        
        // If mob is on a team and entity is on the ENEMY team (negative of mob's team)  
        // Our suppression targets have teamId = -(actualTeamId + 1)
        if (mobTeam > 0 && entityTeam == -(mobTeam + 1)) {
            // For example, a mob on team 2 matches an entity with team id -3. A mob with team id 0
            // or below never matches by team.
            return true;
        }
        
        return false;
    }
    
    private void logOnce() {
        if (!mixinLogged) {
            mixinLogged = true;
            TeamManagementMod.LOGGER.error("[GunAttackMixin] ★★★ MIXIN LOADED AND ACTIVE! ★★★");
        }
    }

    /**
     * Bypass vanilla FOV/LOS gating for our suppression targets by maintaining the shooter's seeing state.
     * This makes ranged enemies shoot blindly in the direction of the ArmorStand with no FOV/LOS requirement.
     * Accomplished by priming seeTime to a short value each tick, which keeps seeing=true in vanilla logic.
     */
	private void forceGunAttackForSuppressionTarget() {
		// Null when no Mob-valued field is found on the goal; the method then does nothing.
		Mob m = getHostMob();
		if (m == null) return;
		// The goal's own radius comes back first; a suppression target raises it again below.
		if (tm_raisedRadius != null) {
			try { tm_raisedRadius.set(this, tm_baseRadius); } catch (Throwable ignored) {}
			tm_raisedRadius = null;
		}
		LivingEntity target = m.m_5448_();
		// Ordinary targets are left to the goal's own logic; everything below applies only to
		// suppression targets.
		if (target == null || !isSuppressionTarget(target, m)) return;

		// The outer catch ends the method at the first uncaught failure, so later steps such as
		// the attackDelay priming are skipped. The inner tries let single steps fail on their own.
		try {
            // Ensure they "pull the trigger" consistently
            m.m_21561_(true);
            try { if (!m.m_6117_()) m.m_6672_(InteractionHand.MAIN_HAND); } catch (Throwable ignored) {}
            try {
                // Try to set crossbow charge marker if present
                Method setCharging = m.getClass().getMethod("setChargingCrossbow", boolean.class);
                setCharging.setAccessible(true);
                setCharging.invoke(m, true);
            } catch (Throwable ignored) {}
			// Prime seeTime nearly fully at all times to bypass LOS
			Field fSee = null;
			Integer oldSeeTime = null;
			// this is the goal instance, so the walk climbs the goal's own hierarchy. It tries
			// seeTime, then seeTimeTicks, on each class and keeps the first hit.
			for (Class<?> c = this.getClass(); c != null && fSee == null; c = c.getSuperclass()) {
				try { fSee = c.getDeclaredField("seeTime"); } catch (Throwable ignored) {}
				if (fSee == null) {
					try { fSee = c.getDeclaredField("seeTimeTicks");} catch (Throwable ignored) {}
				}
			}
			if (fSee != null) {
				fSee.setAccessible(true);
				try { oldSeeTime = (Integer) fSee.get(this); } catch (Throwable ignored) {}
				// Re-primed to 20 on every hooked call, including canUse and canContinueToUse, so
				// the goal reads it primed before its own tick. If the field cannot take an int,
				// the outer catch ends the method here.
				fSee.set(this, 20);
			}

            // Ensure attack radius is big enough: bump to distance+1 if needed
            double radiusSqr = 64.0; // fallback: 8 blocks squared
            // radiusSqr keeps its 64.0 fallback when no attackRadiusSqr field exists or its value
            // is neither Float nor Double.
            Field fRad = null;
            try {
                for (Class<?> c = this.getClass(); c != null && fRad == null; c = c.getSuperclass()) {
                    try { fRad = c.getDeclaredField("attackRadiusSqr"); } catch (Throwable ignored) {}
                }
                if (fRad != null) {
                    fRad.setAccessible(true);
                    Object v = fRad.get(this);
                    if (v instanceof Float) radiusSqr = ((Float)v).doubleValue();
                    else if (v instanceof Double) radiusSqr = ((Double)v).doubleValue();
                }
            } catch (Throwable ignored) {}

            // Compute distance to target and bump radius if needed
            double d2 = m.m_20280_(target);
            // Both sides are squared: a target 10 blocks away gives d2 = 100, which exceeds the
            // 64.0 fallback.
            boolean far = d2 > radiusSqr;
            try {
                if (fRad != null && far) {
                    // Set radius to max(existing, dist+1)
                    double need = d2 + 1.0;
                    // need is squared too: at d2 = 100 the radius becomes 101, about 10.05 blocks.
                    // The next call restores the goal's own radius first.
                    if (radiusSqr < need) {
                        tm_raisedRadius = fRad;
                        tm_baseRadius = fRad.get(this);
                        // Written in the field's own type, since Field.set will not narrow a
                        // Double into a float field.
                        if (fRad.getType() == float.class || fRad.getType() == Float.class) {
                            fRad.set(this, (float) need);
                        } else {
                            fRad.set(this, need);
                        }
                        radiusSqr = need;
                        // Once raised, far is false, so the attackDelay step below takes the
                        // in-range branch.
                        far = false; // no longer too far
                    }
                }
            } catch (Throwable ignored) {}

			// Orders gating: during SUPPRESSION pause navigation unless a peek window is active
			try {
				int teamId = TeamManager.getTeamId(m.m_20148_());
                TeamOrders.Order order = TeamOrders.getOrder(teamId);
				if (order == TeamOrders.Order.SUPPRESSION) {
					long peekUntil = 0L;
					try { peekUntil = m.getPersistentData().m_128454_("TM_SuppressPeekUntil"); } catch (Throwable ignored) {}
					// The peek window includes its end tick. If the read fails, peekUntil stays 0;
					// with no level, allowNav is false as well, so navigation is stopped.
					boolean allowNav = m.m_9236_() != null && m.m_9236_().m_46467_() <= peekUntil;
					if (!allowNav) {
						// Halt navigation outside the peek window
						m.m_21573_().m_26573_();
					}
				}
			} catch (Throwable ignored) {}

			// Prime attackDelay so gun mobs keep firing at suppression targets
			Field fDelay = null;
            for (Class<?> c = this.getClass(); c != null && fDelay == null; c = c.getSuperclass()) {
                try { fDelay = c.getDeclaredField("attackDelay"); } catch (Throwable ignored) {}
                if (fDelay == null) {
                    try { fDelay = c.getDeclaredField("attackTime"); } catch (Throwable ignored) {}
                }
            }
			if (fDelay != null) {
				fDelay.setAccessible(true);
                int old = 0;
                // old stays 0 if the read fails, which counts as a zero delay.
                try { old = (Integer) fDelay.get(this); } catch (Throwable ignored) {}
                // far is only still true here when attackRadiusSqr was missing or could not be
                // written, so this covers targets beyond a radius that could not be raised.
                if (far && old == 0) {
                    // If the frame is at 0, force 1 so next line triggers shot
                    fDelay.set(this, 1);
                    if (TeamConfig.COMMON.debug.get()) {
                        TeamManagementMod.LOGGER.debug("[GunAttackMixin] {} - Priming attackDelay: 0 -> 1 at distance {} (radius^2={})",
                            m.m_7755_().getString(), String.format("%.1f", Math.sqrt(d2)), String.format("%.1f", radiusSqr));
                    }
                } else if (!far && old > 1) {
                    // Prevent long waits before the next shot
                    fDelay.set(this, 1);
                }
			}

			// Periodic logging (every 40 ticks = ~2 seconds) to confirm it's working
			if (m.f_19797_ % 40 == 0) {
				TeamManagementMod.LOGGER.info("[SuppressionFix] GUN: {} targeting {} - seeTime: {} -> {}", 
					m.m_7755_().getString(), 
					target.m_7755_().getString(),
					oldSeeTime != null ? oldSeeTime : "?",
					20);
			}
		} catch (Throwable ignored) {}
	}

    /**
     * Apply short skirmish strides and lateral strafing while ranged.
     * Uses SoundAttractHelper's stealth detection range to pick the standoff distance.
     */
    private void applyGunTactics() {
        Mob host = getHostMob();
        if (host == null) return;
        LivingEntity target = host.m_5448_();
        if (target == null) return;
        // Keep the weapon in use so shooting continues
        try { if (!host.m_6117_()) host.m_6672_(InteractionHand.MAIN_HAND); } catch (Throwable ignored) {}
        // Skip skirmish moves for our suppression targets (the suppression hold owns movement)
        if (isSuppressionTarget(target, host)) return;
        // now stays 0 if the level cannot be read.
        long now = 0L;
        try { now = host.m_9236_().m_46467_(); } catch (Throwable ignored) {}
        CompoundTag tag = host.getPersistentData();
        long skirmishUntil = 0L;
        try { skirmishUntil = tag.m_128454_("TM_GunSkirmishUntil"); } catch (Throwable ignored) {}
        // While a plan is active, the stored point is re-sent on every call. The LOS, strafe and
        // eye-contact logic below is skipped.
        if (now <= skirmishUntil) {
            // Keep moving to pre-computed stride target
            double tx = tag.m_128459_("TM_GunSkirmishX");
            double ty = tag.m_128459_("TM_GunSkirmishY");
            double tz = tag.m_128459_("TM_GunSkirmishZ");
            try { host.m_21573_().m_26519_(tx, ty, tz, TeamConfig.COMMON.gunSkirmishNavSpeed.get()); } catch (Throwable ignored) {}
            return; // still in skirmish plan
        }
        // Both streaks reset to 0 on the first call where their condition fails, so the thresholds
        // count consecutive calls.
        boolean hasLos = false;
        try { hasLos = host.m_21574_().m_148306_(target); } catch (Throwable ignored) {}
        // Update no-LOS streaks
        if (!hasLos) tm_gunNoLosTicks++; else tm_gunNoLosTicks = 0;
        // Determine if the enemy can see the host (respect their FOV when applicable)
        boolean enemySeesMe = false;
        try {
            // An enemy mob must have the host both in its FOV and in line of sight; players and
            // other entities need line of sight only.
            if (target instanceof Mob tm) {
                // If enemy is a mob, respect their FOV
                boolean enemyFov = DetectionUtil.isTargetInFov(tm, host);
                boolean enemyLos = tm.m_142582_(host);
                enemySeesMe = enemyFov && enemyLos;
            } else {
                // For players or non-mob entities, fall back to LOS only
                enemySeesMe = target.m_142582_(host);
            }
        } catch (Throwable ignored) {}
        if (enemySeesMe) tm_enemySeesMeTicks++; else tm_enemySeesMeTicks = 0;
        // Natural strafing when LOS exists and we aren't under repositioning pressure
        if (tm_gunNoLosTicks >= TeamConfig.COMMON.gunNoLosThresholdTicks.get() || tm_enemySeesMeTicks >= TeamConfig.COMMON.gunEnemySeesMeThresholdTicks.get()) {
            // force reposition logic below by falling through
        } else {
            // Reaching here means neither streak hit its threshold. Reaching either threshold
            // skips strafing and eye contact and falls through to the cover search.
            if (hasLos) {
                // Light sideways strafing to avoid sitting in the open
                tm_gunStrafeTicks++;
                // Math.max keeps the modulo divisor at least 1, so a config value of 0 or less
                // acts on every call.
                int stride = Math.max(1, TeamConfig.COMMON.gunStrafeTickInterval.get());
                // Ensure we actively do stride-based reposition over time while in LOS
                boolean shouldToggle = false;
                if (tm_gunStrafeTicks % stride == 0) {
                    // Compute a desired standoff from the target using realistic/stealth detection range
                    double desiredRange = 32.0;
                    // 32.0 stays when the target is not a Mob or the helper throws; the helper is
                    // also handed 32.0 as its fallback.
                    try {
                        if (target instanceof Mob tm && host.m_9236_() != null) {
                            desiredRange = SoundAttractHelper.getRealisticStealthDetectionRange(tm, host, host.m_9236_(), () -> 32.0);
                        }
                    } catch (Throwable ignored) {}
                    double dx = target.m_20185_() - host.m_20185_();
                    double dz = target.m_20189_() - host.m_20189_();
                    double d = Math.sqrt(dx*dx + dz*dz);
                    // With desiredRange 32 the edge is 28.8, so the host backs off below 25.92
                    // blocks, advances beyond 30.24 and strafes in between. The edge never drops
                    // below 8.
                    double edge = Math.max(8.0, desiredRange * 0.9); // stay near range but slightly inside it
                    boolean moved = false;
                    if (d < edge * 0.9) {
                        // Too close: back up along the line away from target
                        double angAway = Math.atan2(host.m_20189_() - target.m_20189_(), host.m_20185_() - target.m_20185_());
                        // step is positive and at most 2, so the backstep moves 1.5 to 2.5 blocks.
                        double step = Math.min(2.0, (edge - d)); // backstep toward edge
                        double nx = host.m_20185_() + Math.cos(angAway) * (1.5 + step * 0.5);
                        double nz = host.m_20189_() + Math.sin(angAway) * (1.5 + step * 0.5);
                        try { host.m_21573_().m_26519_(nx, host.m_20186_(), nz, TeamConfig.COMMON.gunSkirmishNavSpeed.get()); } catch (Throwable ignored) {}
                        moved = true;
                    } else if (d > edge * 1.05) {
                        // Too far: advance toward target up to the edge
                        double angTo = Math.atan2(dz, dx);
                        // step * 0.5 never exceeds 1, so each advance moves exactly 1 block.
                        double step = Math.min(2.0, (d - edge));
                        double nx = host.m_20185_() + Math.cos(angTo) * Math.max(1.0, step * 0.5);
                        double nz = host.m_20189_() + Math.sin(angTo) * Math.max(1.0, step * 0.5);
                        try { host.m_21573_().m_26519_(nx, host.m_20186_(), nz, TeamConfig.COMMON.gunSkirmishNavSpeed.get()); } catch (Throwable ignored) {}
                        moved = true;
                    }
                    if (!moved) {
                        // The sideways push is capped at 0.45 whatever the config says; forward
                        // stays 0.
                        float sideways = Math.min(0.45f, TeamConfig.COMMON.gunStrafeSidewaysPush.get().floatValue());
                        float forward = 0.0f;
                        try { host.m_21566_().m_24988_(forward, tm_gunStrafeRight ? sideways : -sideways); } catch (Throwable ignored) {}
                        shouldToggle = true;
                    }
                }
                // Also toggle strafe direction periodically to avoid straight-line pathing
                int toggle = Math.max(36, TeamConfig.COMMON.gunStrafeToggleInterval.get());
                // Flips only on a strafe call where the counter is also a multiple of toggle,
                // which is at least 36. With stride 20 and toggle 36 that is every 180 counts.
                if (shouldToggle && tm_gunStrafeTicks % toggle == 0) {
                    tm_gunStrafeRight = !tm_gunStrafeRight;
                }
            }
            // Keep eye contact toward the target while shooting (falls back to the default look speed)
            if (TeamConfig.COMMON.rangedMaintainEyeContact.get()) {
                try {
                    float yaw = TeamConfig.COMMON.rangedLookYawSpeed.get().floatValue();
                    float pitch = TeamConfig.COMMON.rangedLookPitchSpeed.get().floatValue();
                    // If the two-speed call throws, the look falls back to m_148051_ with the
                    // target alone.
                    try { host.m_21563_().m_24960_(target, yaw, pitch); } catch (Throwable ignored) { host.m_21563_().m_148051_(target); }
                } catch (Throwable ignored) {}
            }
            return; // keep firing from current position
        }
        // Need to reposition for sight/cover: attempt to find cover first
        double radius = TeamConfig.COMMON.fleeCoverSearchRadius.get();
        int minH = TeamConfig.COMMON.fleeCoverMinBlockingHeight.get();
        int samples = TeamConfig.COMMON.fleeCoverMaxSamples.get();
        // Null means no cover was found, and the side-step below is used instead.
        Vec3 cover = CoverFinder.findCover(host, host.m_20182_(), target.m_20182_(), radius, minH, samples);
        if (cover != null) {
            try {
                // Stores the plan so that for the next gunSkirmishCoverDurationTicks the early
                // return at the top is taken.
                tag.m_128356_("TM_GunSkirmishUntil", now + TeamConfig.COMMON.gunSkirmishCoverDurationTicks.get());
                tag.m_128347_("TM_GunSkirmishX", cover.f_82479_); tag.m_128347_("TM_GunSkirmishY", cover.f_82480_); tag.m_128347_("TM_GunSkirmishZ", cover.f_82481_);
            } catch (Throwable ignored) {}
            try { host.m_21573_().m_26519_(cover.f_82479_, cover.f_82480_, cover.f_82481_, TeamConfig.COMMON.gunSkirmishNavSpeed.get()); } catch (Throwable ignored) {}
            return;
        }
        // No cover found: side-step around target
        double dx = target.m_20185_() - host.m_20185_();
        double dz = target.m_20189_() - host.m_20189_();
        double ang = Math.atan2(dz, dx);
        double perp = ang + (host.m_217043_().m_188499_() ? Math.PI/2 : -Math.PI/2);
        double dist = 4.0 + host.m_217043_().m_188500_() * 2.5;
        double nx = host.m_20185_() + Math.cos(perp) * dist;
        double nz = host.m_20189_() + Math.sin(perp) * dist;
        try {
            // The side-step plan uses its own duration and keeps the host's current Y.
            tag.m_128356_("TM_GunSkirmishUntil", now + TeamConfig.COMMON.gunSkirmishSideDurationTicks.get());
            tag.m_128347_("TM_GunSkirmishX", nx); tag.m_128347_("TM_GunSkirmishY", host.m_20186_()); tag.m_128347_("TM_GunSkirmishZ", nz);
        } catch (Throwable ignored) {}
        try { host.m_21573_().m_26519_(nx, host.m_20186_(), nz, TeamConfig.COMMON.gunSkirmishNavSpeed.get()); } catch (Throwable ignored) {}
    }

    private Mob getHostMob() {
        try {
            // First attempt: check canonical outer field name "mob"
            Field f;
            // The field named "mob" is tried first. Finding it with a non-Mob value stops the name
            // search and falls through to the full scan.
            Class<?> clz = this.getClass();
            while (clz != null) {
                try {
                    f = clz.getDeclaredField("mob");
                    f.setAccessible(true);
                    Object val = f.get(this);
                    if (val instanceof Mob mm) return mm;
                    break; // found field but not a mob; abort loop
                } catch (NoSuchFieldException ignored) {}
                clz = clz.getSuperclass();
            }
        } catch (Throwable ignored) {}
        try {
            // Iterate declared fields to find a nested Mob instance
            for (Class<?> c = this.getClass(); c != null; c = c.getSuperclass()) {
                // getDeclaredFields returns fields in no guaranteed order, so with several
                // Mob-valued fields the one returned is not fixed. The scan covers the whole
                // hierarchy and returns null when no field holds a Mob.
                for (Field f : c.getDeclaredFields()) {
                    try {
                        f.setAccessible(true);
                        Object val = f.get(this);
                        if (val instanceof Mob mm) return mm;
                    } catch (Throwable ignored) {}
                }
            }
        } catch (Throwable ignored) {}
        return null;
    }
}
