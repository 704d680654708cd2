// Stand-in for the host: Minecraft 1.20.1 net.minecraft.world.phys.HitResult.
package net.minecraft.world.phys;

public abstract class HitResult {
    /**
     * Lacks ENTITY, which Minecraft's HitResult.Type also has.
     */
    public enum Type { MISS, BLOCK }

    protected final Vec3 location;

    protected HitResult(Vec3 location) { this.location = location; }

    public abstract Type m_6662_();
    public Vec3 m_82450_() { return location; }
}
