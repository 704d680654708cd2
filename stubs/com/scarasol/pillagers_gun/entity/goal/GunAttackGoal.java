// Stand-in for the optional Pillager's Gun mod: its GunAttackGoal (plain, it leaves moving to others: fires when it has seen its target for 20 ticks in range and its delay is down).
package com.scarasol.pillagers_gun.entity.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.RangedAttackMob;

public class GunAttackGoal extends Goal {
    private final Mob mob;
    private float attackRadiusSqr;
    private int seeTime;
    private int attackDelay = 20;

    public GunAttackGoal(Mob mob, double speedModifier, float attackRadius) {
        this.mob = mob;
        this.attackRadiusSqr = attackRadius * attackRadius;
        m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override public boolean m_8036_() { return mob.m_5448_() != null && mob.m_5448_().m_6084_(); }
    @Override public boolean m_8045_() { return m_8036_(); }

    @Override
    public void m_8037_() {
        LivingEntity target = mob.m_5448_();
        if (target == null) return;
        boolean canShoot = seeTime >= 20 && mob.m_20280_(target) <= attackRadiusSqr;
        boolean sees = mob.m_21574_().m_148306_(target);
        if (sees != seeTime > 0) seeTime = 0;
        seeTime += sees ? 1 : -1;
        if (--attackDelay <= 0 && canShoot && mob instanceof RangedAttackMob shooter) {
            shooter.m_6504_(target, 1.0F);
            attackDelay = 20;
        }
    }
}
