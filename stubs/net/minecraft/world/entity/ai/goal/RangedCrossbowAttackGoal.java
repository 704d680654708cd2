// Stand-in for the host: Minecraft 1.20.1 net.minecraft.world.entity.ai.goal.RangedCrossbowAttackGoal (plain, it leaves moving to others: charges, then shoots when it has seen its target for 20 ticks in range).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;

public class RangedCrossbowAttackGoal<T extends Monster & RangedAttackMob> extends Goal {
    private final T mob;
    private final float attackRadiusSqr;
    private int seeTime;
    private int attackDelay;

    /**
     * speedModifier is ignored here; Minecraft's goal uses it to walk toward the target.
     */
    public RangedCrossbowAttackGoal(T mob, double speedModifier, float attackRadius) {
        this.mob = mob;
        this.attackRadiusSqr = attackRadius * attackRadius;
        m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    /**
     * Asks only for a living target; Minecraft's canUse also needs the mob to hold a crossbow.
     */
    @Override public boolean m_8036_() { return mob.m_5448_() != null && mob.m_5448_().m_6084_(); }
    @Override public boolean m_8045_() { return m_8036_(); }
    @Override public void m_8056_() { mob.m_21561_(true); }

    @Override
    public void m_8041_() {
        mob.m_21561_(false);
        seeTime = 0;
        mob.m_5810_();
    }

    @Override
    public void m_8037_() {
        LivingEntity target = mob.m_5448_();
        if (target == null) return;
        boolean canShoot = seeTime >= 20 && mob.m_20280_(target) <= attackRadiusSqr;
        boolean sees = mob.m_21574_().m_148306_(target);
        if (sees != seeTime > 0) seeTime = 0;
        seeTime += sees ? 1 : -1;
        mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
        if (!mob.m_6117_()) {
            if (canShoot) mob.m_6672_(InteractionHand.MAIN_HAND);
        } else if (canShoot && mob.m_21252_() >= 25 && --attackDelay <= 0) {
            mob.m_5810_();
            mob.m_6504_(target, 1.6F);
            attackDelay = 20;
        }
    }
}
