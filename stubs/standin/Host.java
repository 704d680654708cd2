// Stand-in for the host: the game itself, one server with one level and, as in single player, the client in the same JVM.
package standin;

import java.nio.file.Path;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class Host {
    public static final EntityType<Monster> ZOMBIE = new EntityType<>("entity.minecraft.zombie", 0.6F, 1.95F);

    public final ModLoader mods;
    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel level = server.m_129783_();
    /** The client's player and the client; both null when started without a player. */
    public final ServerPlayer player;
    public final Minecraft client;

    /** Loads the mod (configs under runDir/config), starts the server and, given a player name, the client with that player. */
    public Host(Path runDir, String playerName) throws Exception {
        mods = ModLoader.load("com.example.teammanagement", playerName != null, runDir);
        ServerLifecycleHooks.handleServerAboutToStart(server);
        player = playerName == null ? null : spawn(new ServerPlayer(level, playerName), 0, 0);
        client = player == null ? null : Minecraft.start(player, level);
    }

    public <T extends Entity> T spawn(T entity, double x, double z) {
        entity.m_6034_(x, 0, z);
        level.m_7967_(entity);
        return entity;
    }

    public Monster zombie(double x, double z) { return spawn(new Monster(ZOMBIE, level), x, z); }
    public Skeleton skeleton(double x, double z) { return spawn(new Skeleton(Skeleton.TYPE, level), x, z); }

    /** A shooter whose registerGoals adds the given ranged goal at 3, as a crossbow or gun mob's does, in place of the bow goal. */
    public Skeleton shooter(Function<Skeleton, Goal> goal, double x, double z) {
        return spawn(new Skeleton(Skeleton.TYPE, level) {
            @Override protected void m_8099_() { f_21345_.m_25352_(3, goal.apply(this)); }
        }, x, z);
    }

    /** A stone wall from (x1, z1) to (x2, z2), height blocks high. */
    public void wall(int x1, int z1, int x2, int z2, int height) {
        for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++)
            for (int z = Math.min(z1, z2); z <= Math.max(z1, z2); z++)
                for (int y = 0; y < height; y++) level.m_46597_(new BlockPos(x, y, z), Blocks.f_50069_);
    }

    /** Game ticks: the server's, then the client's. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.m_5705_(() -> true);
            if (client != null) client.runTick();
        }
    }

    /** One client frame; returns the text it drew. */
    public java.util.List<String> frame() {
        Drawn.clear();
        client.renderFrame();
        return Drawn.TEXT;
    }
}
