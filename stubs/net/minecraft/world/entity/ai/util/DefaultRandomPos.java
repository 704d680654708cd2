// Stand-in for the host: Minecraft 1.20.1 net.minecraft.world.entity.ai.util.DefaultRandomPos (random spot on the far side from a point).
package net.minecraft.world.entity.ai.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class DefaultRandomPos {
    /** Up to ten tries for a free spot within the ranges whose direction leads away from the point; null if none. */
    public static Vec3 m_148407_(PathfinderMob mob, int horizontal, int vertical, Vec3 awayFrom) {
        Vec3 away = mob.m_20182_().m_82546_(awayFrom);
        for (int i = 0; i < 10; i++) {
            int dx = mob.m_217043_().m_188503_(2 * horizontal + 1) - horizontal;
            int dz = mob.m_217043_().m_188503_(2 * horizontal + 1) - horizontal;
            if (dx * away.f_82479_ + dz * away.f_82481_ <= 0) continue;
            BlockPos pos = BlockPos.m_274561_(mob.m_20185_() + dx, mob.m_20186_(), mob.m_20189_() + dz);
            if (mob.m_9236_().m_8055_(pos).m_60795_() && mob.m_9236_().m_8055_(pos.m_7494_()).m_60795_()) {
                return new Vec3(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
            }
        }
        return null;
    }
}
