/*
 * Decides whether one living entity can see another. Line of sight is checked first, then a cone
 * around the looker's facing. Mob lookers are routed through SoundAttractHelper, which gets the
 * plain check as a supplier.
 */
package com.example.teammanagement.ai;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/**
 * Line of sight plus a view cone (60° half-angle), with Sound Attract deciding for mobs when present.
 */
public final class DetectionUtil {
    private static final double COS_HALF_FOV = Math.cos(Math.toRadians(60));

    private DetectionUtil() {}

    public static boolean isSeenBy(Mob mob, LivingEntity attacker) {
        if (!attacker.m_142582_(mob)) return false;
        // Mob attackers go through isTargetInFov; any other attacker, such as a player, uses the
        // bare cone.
        return attacker instanceof Mob m ? isTargetInFov(m, mob) : inCone(attacker, mob);
    }

    public static boolean isTargetInFov(Mob looker, LivingEntity target) {
        return SoundAttractHelper.isTargetInFov(looker, target, true, () -> looker.m_142582_(target) && inCone(looker, target));
    }

    private static boolean inCone(LivingEntity looker, LivingEntity target) {
        Vec3 to = target.m_146892_().m_82546_(looker.m_146892_()).m_82541_();
        // Passes when the cosine between the facing and the eye-to-eye direction is at least cos
        // 60° = 0.5. A target 70° off-axis gives about 0.34 and is unseen.
        return looker.m_20154_().m_82526_(to) >= COS_HALF_FOV;
    }
}
