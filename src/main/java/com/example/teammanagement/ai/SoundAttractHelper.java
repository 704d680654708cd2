package com.example.teammanagement.ai;

import java.lang.reflect.Method;
import java.util.function.Supplier;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Reflection-based static helpers for Sound Attract APIs.
 * All calls are defensive and will fall back when Sound Attract is absent.
 */
public class SoundAttractHelper {
    private static volatile boolean resolved = false;
    private static Method mCanDetectPlayer = null; // StealthDetectionEvents.canMobDetectPlayer(Mob, Player)
    private static Method mIsTargetInFov = null;   // FovEvents.isTargetInFov(Mob, Entity, boolean)
    private static Method mGetRealisticStealthDetectionRange = null; // StealthDetectionEvents.getRealisticStealthDetectionRange(Mob, Mob, Level)

    /**
     * Each class is looked up in its own try, so a missing one leaves the other's methods usable.
     * resolved is volatile and written last, so a reader that sees true also sees the Method
     * fields.
     */
    private static void resolveIfNeeded() {
        if (resolved) return;
        synchronized (SoundAttractHelper.class) {
            if (resolved) return;
            try {
                Class<?> cStealth = Class.forName("com.example.soundattract.StealthDetectionEvents");
                mCanDetectPlayer = cStealth.getMethod("canMobDetectPlayer", Mob.class, Player.class);
                mGetRealisticStealthDetectionRange = cStealth.getMethod("getRealisticStealthDetectionRange", Mob.class, Mob.class, Level.class);
            } catch (Throwable ignored) { /* not present */ }
            try {
                Class<?> cFov = Class.forName("com.example.soundattract.FovEvents");
                mIsTargetInFov = cFov.getMethod("isTargetInFov", Mob.class, Entity.class, boolean.class);
            } catch (Throwable ignored) {}
            resolved = true;
        }
    }

    /**
     * Can the mob detect the player? Creative/spectator players are always undetectable.
     */
    public static boolean canMobDetectPlayer(Mob mob, Player player, Supplier<Boolean> fallback) {
        // Direct checks
        if (player.m_5833_() || player.m_7500_()) return false;
        // The reflected result is used only when it is a Boolean. Null, another type, or a thrown
        // error falls through to the supplier, which is invoked only then.
        resolveIfNeeded();
        if (mCanDetectPlayer != null) {
            try {
                Object result = mCanDetectPlayer.invoke(null, mob, player);
                if (result instanceof Boolean b) return b;
            } catch (Throwable ignored) {}
        }
        // Fallback
        return fallback.get();
    }

    /**
     * FOV check. If SA not present, uses the fallback.
     */
    public static boolean isTargetInFov(Mob looker, LivingEntity target, boolean checkObstructions, Supplier<Boolean> fallback) {
        resolveIfNeeded();
        // Same rule: anything other than a Boolean result uses the fallback supplier.
        if (mIsTargetInFov != null) {
            try {
                Object result = mIsTargetInFov.invoke(null, looker, target, checkObstructions);
                if (result instanceof Boolean b) return b;
            } catch (Throwable ignored) {}
        }
        return fallback.get();
    }

    /**
     * Optional: Get realistic stealth detection range when SA present. Returns the fallback value if API missing.
     */
    public static double getRealisticStealthDetectionRange(Mob target, Mob looker, Level level, Supplier<Double> fallback) {
        resolveIfNeeded();
        if (mGetRealisticStealthDetectionRange != null) {
            try {
                Object result = mGetRealisticStealthDetectionRange.invoke(null, target, looker, level);
                // Only a boxed Double is accepted. Any other Number, or null, returns the
                // fallback.
                if (result instanceof Double d) return d;
            } catch (Throwable ignored) {}
        }
        return fallback.get();
    }

    /**
     * Returns true if Sound Attract's hooks are present.
     */
    public static boolean isAvailable() {
        resolveIfNeeded();
        // The range method does not count here. Available means the detect or FOV method resolved.
        return mCanDetectPlayer != null || mIsTargetInFov != null;
    }
}
