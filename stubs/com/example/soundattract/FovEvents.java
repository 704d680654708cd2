// Stand-in for the optional Sound Attract mod: its FovEvents (a 120 degree view cone, optionally with line of sight).
package com.example.soundattract;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class FovEvents {
    public static boolean isTargetInFov(Mob looker, Entity target, boolean checkObstructions) {
        Vec3 to = target.m_146892_().m_82546_(looker.m_146892_()).m_82541_();
        if (looker.m_20154_().m_82526_(to) < Math.cos(Math.toRadians(60))) return false;
        return !checkObstructions || looker.m_142582_(target);
    }
}
