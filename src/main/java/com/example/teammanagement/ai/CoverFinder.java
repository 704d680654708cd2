package com.example.teammanagement.ai;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class CoverFinder {
    private CoverFinder() {}

    /**
     * Samples up to `samples` spots on a spiral within radius of from; a spot counts when it is
     * standable (air at feet and head, solid below) and blocks stop the ray from the threat's eye
     * (1.6 up) at every height 0..minBlockingHeight-1 above its ground. Returns the nearest to from.
     */
    public static Vec3 findCover(Mob mob, Vec3 from, Vec3 threat, double radius, int minBlockingHeight, int samples) {
        Level level = mob.m_9236_();
        Vec3 eye = new Vec3(threat.f_82479_, threat.f_82480_ + 1.6, threat.f_82481_);
        Vec3 best = null;
        for (int i = 0; i < samples; i++) {
            double a = i * 2.39996, d = radius * Math.sqrt((i + 1.0) / samples); // golden-angle spiral
            BlockPos col = BlockPos.m_274561_(from.f_82479_ + Math.cos(a) * d, from.f_82480_, from.f_82481_ + Math.sin(a) * d);
            for (int dy = 2; dy >= -2; dy--) {
                BlockPos feet = col.m_7918_(0, dy, 0);
                if (!level.m_8055_(feet).m_60795_() || !level.m_8055_(feet.m_7494_()).m_60795_()
                        || !level.m_8055_(feet.m_7495_()).m_280296_()) continue;
                Vec3 spot = new Vec3(feet.m_123341_() + 0.5, feet.m_123342_(), feet.m_123343_() + 0.5);
                boolean hidden = true;
                for (int h = 0; h < minBlockingHeight && hidden; h++) {
                    Vec3 at = new Vec3(spot.f_82479_, spot.f_82480_ + h + 0.5, spot.f_82481_);
                    hidden = level.m_45547_(new ClipContext(eye, at, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mob)).m_6662_() == HitResult.Type.BLOCK;
                }
                if (hidden && (best == null || spot.m_82557_(from) < best.m_82557_(from))) best = spot;
                break;
            }
        }
        return best;
    }
}
