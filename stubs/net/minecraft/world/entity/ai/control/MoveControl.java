// Stand-in for the host: Minecraft 1.20.1 net.minecraft.world.entity.ai.control.MoveControl (one tick of strafing per call).
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class MoveControl {
    private final Mob mob;
    private float forward, strafe;

    public MoveControl(Mob mob) { this.mob = mob; }

    public void m_24988_(float forward, float strafe) {
        this.forward = forward;
        this.strafe = strafe;
    }

    /** Moves the mob relative to where it faces, then waits for the next order, as Minecraft does. */
    public void m_8126_() {
        if (forward == 0 && strafe == 0) return;
        double yaw = Math.toRadians(mob.m_146908_()), s = 0.25;
        double dx = (-Math.sin(yaw) * forward + Math.cos(yaw) * strafe) * s, dz = (Math.cos(yaw) * forward + Math.sin(yaw) * strafe) * s;
        mob.m_6034_(mob.m_20185_() + dx, mob.m_20186_(), mob.m_20189_() + dz);
        forward = strafe = 0;
    }
}
