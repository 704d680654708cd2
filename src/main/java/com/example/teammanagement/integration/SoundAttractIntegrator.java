package com.example.teammanagement.integration;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;

public final class SoundAttractIntegrator {
    private SoundAttractIntegrator() {}

    /**
     * Flags the mob as deserter in its persistent data, where the Sound Attract integration reads it.
     */
    public static void setDeserter(ServerLevel level, Mob mob, boolean deserter) {
        mob.getPersistentData().m_128379_("SoundAttractDeserter", deserter);
    }
}
