// Stand-in for the host: Minecraft 1.20.1 net.minecraft.world.entity.ai.control.LookControl (turns the head toward a point at a capped speed).
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    private final Mob mob;
    private double wantedX, wantedY, wantedZ;
    private float yawSpeed, pitchSpeed;
    private boolean looking;

    public LookControl(Mob mob) { this.mob = mob; }

    public void m_24950_(double x, double y, double z, float yawSpeed, float pitchSpeed) {
        wantedX = x; wantedY = y; wantedZ = z;
        this.yawSpeed = yawSpeed;
        this.pitchSpeed = pitchSpeed;
        looking = true;
    }

    public void m_24946_(double x, double y, double z) { m_24950_(x, y, z, 10.0F, 40.0F); }
    public void m_24960_(Entity e, float yawSpeed, float pitchSpeed) { m_24950_(e.m_20185_(), e.m_146892_().f_82480_, e.m_20189_(), yawSpeed, pitchSpeed); }
    public void m_148051_(Entity e) { m_24946_(e.m_20185_(), e.m_146892_().f_82480_, e.m_20189_()); }

    public double m_24969_() { return wantedX; }
    public double m_24971_() { return wantedZ; }

    public void m_8128_() {
        if (!looking) return;
        // One tick per request, not Minecraft's two; and the body yaw turns here, where Minecraft
        // turns only the head.
        looking = false;
        double dx = wantedX - mob.m_20185_(), dy = wantedY - mob.m_146892_().f_82480_, dz = wantedZ - mob.m_20189_();
        float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        mob.m_7678_(mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), turn(mob.m_146908_(), yaw, yawSpeed), turn(mob.m_146909_(), pitch, pitchSpeed));
    }

    private static float turn(float from, float to, float max) {
        float d = ((to - from) % 360.0F + 540.0F) % 360.0F - 180.0F;
        return from + Math.max(-max, Math.min(max, d));
    }
}
