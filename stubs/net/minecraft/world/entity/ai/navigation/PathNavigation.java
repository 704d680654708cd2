// Stand-in for the host: Minecraft 1.20.1 net.minecraft.world.entity.ai.navigation.PathNavigation (straight-line walking, no path finding).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;

public class PathNavigation {
    private static final double BASE_SPEED = 0.25;

    private final Mob mob;
    private double tx, ty, tz, speed;
    private boolean active;

    public PathNavigation(Mob mob) { this.mob = mob; }

    public boolean m_26519_(double x, double y, double z, double speed) {
        tx = x; ty = y; tz = z;
        this.speed = speed;
        active = true;
        return true;
    }

    public boolean m_26571_() { return !active; }
    public void m_26573_() { active = false; }
    public BlockPos m_26567_() { return active ? BlockPos.m_274561_(tx, ty, tz) : null; }

    /** One tick: a step toward the destination at the mob's speed; done within half a block. */
    public void m_7638_() {
        if (!active) return;
        double dx = tx - mob.m_20185_(), dz = tz - mob.m_20189_(), d = Math.sqrt(dx * dx + dz * dz);
        double step = Math.min(d, BASE_SPEED * speed);
        if (d > 0) mob.m_6034_(mob.m_20185_() + dx / d * step, mob.m_20186_(), mob.m_20189_() + dz / d * step);
        if (d - step < 0.5) active = false;
    }
}
