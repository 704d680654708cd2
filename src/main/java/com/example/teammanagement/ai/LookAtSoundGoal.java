/*
 * Turns a mob's head toward the nearest sound reported by an optional SoundTracker class found by
 * reflection. A live target it sees within 24 blocks keeps its gaze instead. m_8037_ scans every
 * lookAtSoundScanInterval ticks and resolves findNearestSound once. It reads the returned object's
 * public pos and range fields and turns when the mob's block is in range. Failures in the
 * reflective path are caught, and the tick then does nothing.
 */
package com.example.teammanagement.ai;

import com.example.teammanagement.config.TeamConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Lightweight goal that periodically looks at nearest Sound Attract emission.
 * Defensive: never throws, no-ops if SA is absent.
 */
public class LookAtSoundGoal extends Goal {
    private final Mob mob;
    private int tickCounter = 0;

    /**
     * Volatile, so a thread that sees true also sees the mFindNearest value written before it
     * inside the lock.
     */
    private static volatile boolean saResolved = false;
    private static Method mFindNearest = null;

    public LookAtSoundGoal(Mob mob) {
        this.mob = mob;
        this.m_7021_(EnumSet.noneOf(Goal.Flag.class));
    }

    @Override
    public boolean m_8036_() {
        return TeamConfig.COMMON.lookAtSoundEnabled.get();
    }

    @Override
    public boolean m_8045_() {
        return TeamConfig.COMMON.lookAtSoundEnabled.get();
    }

    @Override
    public void m_8056_() {
        this.tickCounter = 0;
    }

    @Override
    public void m_8037_() {
        // If engaging a visible target within 24 blocks, keep looking at it instead of the sound
        LivingEntity t = this.mob.m_5448_();
        if (t != null && t.m_6084_() && TeamConfig.COMMON.rangedMaintainEyeContact.get()) {
            boolean seesOk = false;
            try {
                // Any exception here leaves seesOk false, so the sound look goes ahead.
                boolean seen = this.mob.m_21574_().m_148306_(t);
                double d2 = this.mob.m_20280_(t);
                // If close (<24 blocks) and seen, prefer target; otherwise allow sound look
                seesOk = seen && d2 <= 24.0 * 24.0;
            } catch (Throwable ignored) {}
            if (seesOk) return;
            // else allow sound look despite target
        }

        // Math.max keeps the modulo from dividing by zero. With interval 10, scans run at counts
        // 10, 20 and 30, and the first comes 10 ticks after m_8056_ resets the counter.
        int interval = Math.max(1, TeamConfig.COMMON.lookAtSoundScanInterval.get());
        this.tickCounter++;
        if (this.tickCounter % interval != 0) return;

        // Resolve SA API if needed
        resolveSaIfNeeded();
        if (mFindNearest == null) return; // SA not present

        try {
            if (this.mob == null || this.mob.m_213877_()) return;
            Level level = this.mob.m_9236_();
            if (level == null) return;
            BlockPos mobPos = this.mob.m_20183_();
            Vec3 eye = this.mob.m_146892_();
            if (mobPos == null || eye == null) return;
            Object rec = mFindNearest.invoke(null, this.mob, level, mobPos, eye);
            if (rec == null) return;
            // getField finds only public fields. If pos or range is missing, the exception lands
            // in the outer catch.
            Field fPos = rec.getClass().getField("pos");
            Field fRange = rec.getClass().getField("range");
            Object posObj = fPos.get(rec);
            Object rangeObj = fRange.get(rec);
            if (!(posObj instanceof BlockPos pos) || !(rangeObj instanceof Number)) return;
            double range = ((Number) rangeObj).doubleValue();
            double distSq = this.mob.m_20183_().m_123331_(pos);
            // With range 8, a sound more than 64 in squared block distance is ignored.
            if (distSq > range * range) return;

            // Look at sound source center slightly above block center, then allow behavior to continue
            Vec3 look = Vec3.m_82512_(pos);
            double y = look.f_82480_ + 0.5;
            float yawSpeed = TeamConfig.COMMON.lookAtSoundYawSpeed.get().floatValue();
            float pitchSpeed = TeamConfig.COMMON.lookAtSoundPitchSpeed.get().floatValue();
            try {
                this.mob.m_21563_().m_24950_(look.f_82479_, y, look.f_82481_, yawSpeed, pitchSpeed);
            } catch (Throwable t2) {
                // Turns without the configured speeds. If this call also throws, the outer catch
                // absorbs it.
                this.mob.m_21563_().m_24946_(look.f_82479_, y, look.f_82481_);
            }
        } catch (Throwable ignored) {}
    }

    private static void resolveSaIfNeeded() {
        if (saResolved) return;
        synchronized (LookAtSoundGoal.class) {
            if (saResolved) return;
            try {
                Class<?> clz = Class.forName("com.example.soundattract.SoundTracker");
                mFindNearest = clz.getMethod("findNearestSound", Mob.class, Level.class, BlockPos.class, Vec3.class);
            } catch (Throwable ignored) {
                // leave null
            } finally {
                // Set in finally, so a missing class is looked up only once, and mFindNearest then
                // stays null.
                saResolved = true;
            }
        }
    }
}
