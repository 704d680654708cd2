// Stand-in for the optional Sound Attract mod: its SoundTracker (sounds a run makes, each heard within its range for 100 ticks).
package com.example.soundattract;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class SoundTracker {
    public static class SoundRecord {
        public final Level level;
        public final BlockPos pos;
        public final double range;
        public final long time;

        SoundRecord(Level level, BlockPos pos, double range, long time) {
            this.level = level;
            this.pos = pos;
            this.range = range;
            this.time = time;
        }
    }

    private static final List<SoundRecord> SOUNDS = new ArrayList<>();

    public static void addSound(Level level, BlockPos pos, double range) {
        SOUNDS.add(new SoundRecord(level, pos, range, level.m_46467_()));
    }

    /** The nearest sound of the mob's level that is still fresh and whose range reaches the mob, or null. */
    public static SoundRecord findNearestSound(Mob mob, Level level, BlockPos mobPos, Vec3 eye) {
        SOUNDS.removeIf(s -> level.m_46467_() - s.time > 100);
        SoundRecord best = null;
        for (SoundRecord s : SOUNDS) {
            if (s.level == level && mobPos.m_123331_(s.pos) <= s.range * s.range && (best == null || mobPos.m_123331_(s.pos) < mobPos.m_123331_(best.pos))) best = s;
        }
        return best;
    }
}
