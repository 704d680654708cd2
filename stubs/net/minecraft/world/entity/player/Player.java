// Stand-in for the host: Minecraft 1.20.1 net.minecraft.world.entity.player.Player (game mode, action-bar messages).
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    public static final EntityType<Player> TYPE = new EntityType<>("entity.minecraft.player", 0.6F, 1.8F);
    protected GameType gameMode = GameType.SURVIVAL;

    protected Player(Level level, Component name) {
        super(TYPE, level);
        m_6593_(name);
    }

    /**
     * Reads the game mode kept here; Minecraft's Player leaves both checks abstract for its
     * subclasses.
     */
    public boolean m_5833_() { return gameMode == GameType.SPECTATOR; }
    public boolean m_7500_() { return gameMode == GameType.CREATIVE; }
    @Override public boolean m_8077_() { return false; }
}
