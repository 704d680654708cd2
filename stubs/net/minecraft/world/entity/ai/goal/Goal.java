// Stand-in for the host: Minecraft 1.20.1 net.minecraft.world.entity.ai.goal.Goal.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    /**
     * Has no JUMP flag, unlike Minecraft's Goal.Flag, which also has JUMP.
     */
    public enum Flag { MOVE, LOOK, TARGET }

    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    public abstract boolean m_8036_();
    public boolean m_8045_() { return m_8036_(); }
    public boolean m_6767_() { return true; }
    public void m_8056_() {}
    public void m_8041_() {}
    public void m_8037_() {}

    public void m_7021_(EnumSet<Flag> flags) {
        this.flags.clear();
        this.flags.addAll(flags);
    }

    public EnumSet<Flag> m_7684_() { return flags; }
}
