// Stand-in for the host: Minecraft 1.20.1 net.minecraft.world.level.Level (flat stone ground below y=0, placed blocks, entities).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    protected final List<Entity> entities = new ArrayList<>();
    protected final List<Player> players = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected long gameTime;

    public long m_46467_() { return gameTime; }
    /**
     * Always false in this stub; Minecraft returns the level's own client-side flag.
     */
    public boolean m_5776_() { return false; }

    public BlockState m_8055_(BlockPos pos) {
        if (pos.m_123342_() < 0) return Blocks.f_50069_;
        return blocks.getOrDefault(pos, Blocks.f_50016_);
    }

    /** setBlockAndUpdate */
    public boolean m_46597_(BlockPos pos, BlockState state) {
        // Only stores the state, with no block updates, neighbour notifications or height checks,
        // unlike Minecraft.
        blocks.put(pos, state);
        return true;
    }

    public boolean m_7967_(Entity entity) {
        entities.add(entity);
        if (entity instanceof Player p) players.add(p);
        return true;
    }

    public List<? extends Player> m_6907_() { return players; }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (!e.m_213877_() && type.isInstance(e) && e.m_20191_().m_82381_(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        }
        return out;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { return m_6443_(type, box, e -> true); }

    /** Steps along the ray in small increments and stops at the first block that blocks motion. */
    public BlockHitResult m_45547_(ClipContext ctx) {
        // Points 0.05 apart can skip a block corner the ray only grazes, which Minecraft's
        // cell-by-cell trace would hit.
        Vec3 d = ctx.to.m_82546_(ctx.from);
        int steps = (int) Math.ceil(d.m_82553_() / 0.05);
        for (int i = 0; i <= steps; i++) {
            Vec3 p = ctx.from.m_82549_(d.m_82490_(steps == 0 ? 0 : (double) i / steps));
            BlockPos pos = BlockPos.m_274561_(p.f_82479_, p.f_82480_, p.f_82481_);
            if (m_8055_(pos).m_280555_()) return new BlockHitResult(p, pos, false);
        }
        return new BlockHitResult(ctx.to, BlockPos.m_274561_(ctx.to.f_82479_, ctx.to.f_82480_, ctx.to.f_82481_), true);
    }
}
