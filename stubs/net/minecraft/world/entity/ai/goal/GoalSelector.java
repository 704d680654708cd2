// Stand-in for the host: Minecraft 1.20.1 net.minecraft.world.entity.ai.goal.GoalSelector (priorities and flag locks, plainly).
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class GoalSelector {
    private record Entry(int priority, Goal goal) {}

    private final List<Entry> goals = new ArrayList<>();
    private final List<Entry> running = new ArrayList<>();
    private final Map<Goal.Flag, Entry> locks = new EnumMap<>(Goal.Flag.class);

    /** addGoal: lower numbers come first. */
    public void m_25352_(int priority, Goal goal) {
        int i = 0;
        while (i < goals.size() && goals.get(i).priority <= priority) i++;
        goals.add(i, new Entry(priority, goal));
    }

    public List<Goal> runningGoals() {
        List<Goal> out = new ArrayList<>();
        for (Entry e : running) out.add(e.goal);
        return out;
    }

    /**
     * As Minecraft: running goals that can't continue stop; an idle goal starts when each of its flags is
     * free or held by an interruptable goal of lower priority (which then stops) and it can be used;
     * then every running goal ticks.
     */
    public void m_25373_() {
        for (Entry e : new ArrayList<>(running)) if (!e.goal.m_8045_()) stop(e);
        for (Entry e : goals) {
            if (running.contains(e) || !canReplaceAll(e) || !e.goal.m_8036_()) continue;
            for (Goal.Flag f : e.goal.m_7684_()) {
                Entry holder = locks.get(f);
                if (holder != null) stop(holder);
                locks.put(f, e);
            }
            running.add(e);
            e.goal.m_8056_();
        }
        for (Entry e : new ArrayList<>(running)) if (running.contains(e)) e.goal.m_8037_();
    }

    private boolean canReplaceAll(Entry e) {
        for (Goal.Flag f : e.goal.m_7684_()) {
            Entry holder = locks.get(f);
            if (holder != null && !(holder.goal.m_6767_() && e.priority < holder.priority)) return false;
        }
        return true;
    }

    private void stop(Entry e) {
        running.remove(e);
        locks.values().removeIf(h -> h == e);
        e.goal.m_8041_();
    }
}
