// Stand-in for the host: Minecraft 1.20.1 net.minecraft.world.entity.LivingEntity (health, line of sight, item use).
package net.minecraft.world.entity;

import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public abstract class LivingEntity extends Entity {
    /**
     * Seeded by id, so repeatable; Minecraft's is unseeded.
     */
    private final RandomSource random = RandomSource.m_216335_(m_19879_());
    private float health = 20.0F;
    private LivingEntity lastHurtByMob;
    private int useItemTicks = -1;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) { super(type, level); }

    public RandomSource m_217043_() { return random; }
    public float m_21223_() { return health; }
    /**
     * Fixed, not read from attributes as in Minecraft.
     */
    public float m_21233_() { return 20.0F; }
    public boolean m_21224_() { return health <= 0.0F; }
    @Override public boolean m_6084_() { return super.m_6084_() && health > 0.0F; }

    public boolean m_6469_(DamageSource source, float amount) {
        if (m_20147_() || m_21224_()) return false;
        // Raw amount, no armour or hurt cooldown; death removes at once, not after Minecraft's
        // death animation.
        health -= amount;
        if (source.m_7639_() instanceof LivingEntity attacker) lastHurtByMob = attacker;
        if (m_21224_()) m_146870_();
        return true;
    }

    public LivingEntity m_21188_() { return lastHurtByMob; }

    /** Clear sight between the two eyes through placed blocks, up to 128 blocks. */
    public boolean m_142582_(Entity other) {
        if (other.m_9236_() != m_9236_() || m_146892_().m_82554_(other.m_146892_()) > 128.0) return false;
        return m_9236_().m_45547_(new ClipContext(m_146892_(), other.m_146892_(), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
    }

    public boolean m_6117_() { return useItemTicks >= 0; }
    public void m_6672_(InteractionHand hand) { useItemTicks = 0; }
    public void m_5810_() { useItemTicks = -1; }
    public int m_21252_() { return Math.max(0, useItemTicks); }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (useItemTicks >= 0) useItemTicks++;
    }
}
