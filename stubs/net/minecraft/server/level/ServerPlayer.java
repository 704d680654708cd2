// Stand-in for the host: Minecraft 1.20.1 net.minecraft.server.level.ServerPlayer (an offline-mode player: UUID from the name).
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level, String name) {
        super(level, Component.m_237113_(name));
        uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** setGameMode */
    public boolean m_143403_(GameType mode) {
        gameMode = mode;
        return true;
    }
}
