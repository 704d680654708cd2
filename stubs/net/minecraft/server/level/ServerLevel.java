// Stand-in for the host: Minecraft 1.20.1 net.minecraft.server.level.ServerLevel (ticks its entities, fires EntityJoinLevelEvent).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public class ServerLevel extends Level {
    public ServerLevel(MinecraftServer server) {}

    public Entity m_8791_(UUID uuid) {
        for (Entity e : entities) if (!e.m_213877_() && e.m_20148_().equals(uuid)) return e;
        return null;
    }

    @Override
    public boolean m_7967_(Entity entity) {
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this));
        return super.m_7967_(entity);
    }

    /** One game tick: time advances, every entity ticks, removed ones leave the level. */
    public void m_8793_(BooleanSupplier hasTime) {
        gameTime++;
        for (Entity e : new ArrayList<>(entities)) if (!e.m_213877_()) e.m_8119_();
        entities.removeIf(Entity::m_213877_);
        players.removeIf(Entity::m_213877_);
    }
}
