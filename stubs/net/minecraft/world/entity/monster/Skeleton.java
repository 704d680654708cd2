// Stand-in for the host: Minecraft 1.20.1 net.minecraft.world.entity.monster.Skeleton (an archer whose shot lands at once).
package net.minecraft.world.entity.monster;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.RangedBowAttackGoal;
import net.minecraft.world.level.Level;

public class Skeleton extends Monster implements RangedAttackMob {
    public static final EntityType<Skeleton> TYPE = new EntityType<>("entity.minecraft.skeleton", 0.6F, 1.99F);
    /** Shots fired, for a run to print. */
    public int shots;

    public Skeleton(EntityType<? extends Skeleton> type, Level level) { super(type, level); }

    /** As vanilla: the bow goal at priority 4. */
    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(4, new RangedBowAttackGoal<>(this, 1.0, 20, 15.0F));
    }

    @Override
    public void m_6504_(LivingEntity target, float power) {
        shots++;
        target.m_6469_(new DamageSource(this), 2.0F * power);
    }
}
