// Stand-in for the optional Sound Attract mod: its StealthDetectionEvents (detection by distance, sight and invisibility).
package com.example.soundattract;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class StealthDetectionEvents {
    public static boolean canMobDetectPlayer(Mob mob, Player player) {
        if (player.m_7500_() || player.m_5833_()) return false;
        double range = player.m_20145_() ? 8.0 : 32.0;
        return mob.m_20280_(player) <= range * range && mob.m_142582_(player);
    }

    /** Invisible targets are seen from 8 blocks, others from 20. */
    public static double getRealisticStealthDetectionRange(Mob target, Mob looker, Level level) {
        return target.m_20145_() ? 8.0 : 20.0;
    }
}
