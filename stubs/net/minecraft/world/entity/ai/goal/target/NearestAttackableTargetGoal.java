// Stand-in for the host: Minecraft 1.20.1 net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal (with TargetGoal's continue rules).
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    private static final double FOLLOW_RANGE = 32.0;

    protected final Mob mob;
    private final Class<T> targetType;
    private final int randomInterval;
    private final boolean mustSee;
    private final Predicate<LivingEntity> predicate;
    private LivingEntity target;

    /**
     * mustReach is ignored here; Minecraft's TargetGoal uses it to require a path to the target.
     */
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee, boolean mustReach, Predicate<LivingEntity> predicate) {
        this.mob = mob;
        this.targetType = targetType;
        this.randomInterval = randomInterval;
        this.mustSee = mustSee;
        this.predicate = predicate;
        m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        if (randomInterval > 0 && mob.m_217043_().m_188503_(randomInterval) != 0) return false;
        target = null;
        double best = Double.MAX_VALUE;
        for (T e : mob.m_9236_().m_6443_(targetType, mob.m_20191_().m_82400_(FOLLOW_RANGE), e -> e != mob && e.m_6084_())) {
            double d = mob.m_20280_(e);
            if (d < best && (!mustSee || mob.m_21574_().m_148306_(e)) && (predicate == null || predicate.test(e))) {
                best = d;
                target = e;
            }
        }
        return target != null;
    }

    @Override
    public void m_8056_() { mob.m_6710_(target); }

    /** As TargetGoal: the target stays while it lives, is in range and (if required) in sight; the predicate is not asked again. */
    @Override
    public boolean m_8045_() {
        LivingEntity t = mob.m_5448_() != null ? mob.m_5448_() : target;
        if (t == null || !t.m_6084_() || mob.m_20280_(t) > FOLLOW_RANGE * FOLLOW_RANGE) return false;
        // Drops the target on the first unseen tick; Minecraft's TargetGoal keeps it through about
        // 60 unseen ticks first.
        return !mustSee || mob.m_21574_().m_148306_(t);
    }

    @Override
    public void m_8041_() {
        mob.m_6710_(null);
        target = null;
    }
}
