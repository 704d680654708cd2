// Stand-in for the host: Minecraft 1.20.1 net.minecraft.world.entity.Entity (position, rotation, box, persistent data).
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static int nextId;

    private final EntityType<?> type;
    private final Level level;
    private final int id = ++nextId;
    /**
     * Deterministic from the id here; Minecraft gives each entity a random UUID.
     */
    protected UUID uuid = new UUID(0x7E57L, id);
    private final CompoundTag persistentData = new CompoundTag();
    private double x, y, z;
    private Vec3 deltaMovement = Vec3.f_82478_;
    protected float yRot, xRot;
    private boolean removed, invisible, noGravity, invulnerable;
    private Component customName;
    public int f_19797_;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public UUID m_20148_() { return uuid; }
    public int m_19879_() { return id; }
    public Level m_9236_() { return level; }
    public EntityType<?> m_6095_() { return type; }
    public CompoundTag getPersistentData() { return persistentData; }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }
    public void m_6034_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void m_7678_(double x, double y, double z, float yRot, float xRot) { m_6034_(x, y, z); this.yRot = yRot; this.xRot = xRot; }
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }

    public float m_20206_() { return type.height; }
    public AABB m_20191_() {
        double w = type.width / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + type.height, z + w);
    }
    public Vec3 m_146892_() { return new Vec3(x, y + type.height * 0.85, z); }
    /**
     * partialTicks is ignored; Minecraft interpolates from the previous tick's position.
     */
    public Vec3 m_20299_(float partialTicks) { return m_146892_(); }

    /** Unit look vector from yaw and pitch, as Minecraft computes it. */
    public Vec3 m_20154_() {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public double m_20275_(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }
    public double m_20280_(Entity e) { return m_20275_(e.x, e.y, e.z); }
    public float m_20270_(Entity e) { return (float) Math.sqrt(m_20280_(e)); }

    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20334_(double dx, double dy, double dz) { deltaMovement = new Vec3(dx, dy, dz); }

    public boolean m_6084_() { return !removed; }
    public boolean m_213877_() { return removed; }
    public void m_146870_() { removed = true; }

    public boolean m_20145_() { return invisible; }
    public void m_6842_(boolean v) { invisible = v; }
    public void m_20242_(boolean v) { noGravity = v; }
    public void m_20331_(boolean v) { invulnerable = v; }
    public boolean m_20147_() { return invulnerable; }

    public boolean m_8077_() { return customName != null; }
    public void m_6593_(Component name) { customName = name; }
    public Component m_7755_() { return customName != null ? customName : type.m_20676_(); }
    public Component m_5446_() { return m_7755_(); }

    /** Each tick the entity moves by its delta movement, which then decays. */
    public void m_8119_() {
        // Unlike Minecraft, which moves entities through collisions with gravity and block
        // friction, this adds the delta to x and z only, then halves it: 0.8 gives steps of 0.8,
        // 0.4, 0.2.
        f_19797_++;
        x += deltaMovement.f_82479_;
        z += deltaMovement.f_82481_;
        deltaMovement = new Vec3(deltaMovement.f_82479_ * 0.5, 0, deltaMovement.f_82481_ * 0.5);
    }

    @Override public String toString() { return m_7755_().getString() + "#" + id; }
}
