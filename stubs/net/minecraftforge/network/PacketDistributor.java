// Stand-in for the host: Forge 1.20.1 net.minecraftforge.network.PacketDistributor (who a server-to-client message reaches).
package net.minecraftforge.network;

import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Only PLAYER and ALL exist here; Forge has more, such as NEAR and TRACKING_ENTITY.
 */
public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>((to, player) -> to.get() == player);
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>((to, player) -> true);

    private final BiPredicate<Supplier<T>, Player> reaches;

    private PacketDistributor(BiPredicate<Supplier<T>, Player> reaches) {
        this.reaches = reaches;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(player -> reaches.test(input, player));
    }

    public PacketTarget noArg() {
        return new PacketTarget(player -> reaches.test(null, player));
    }

    public static class PacketTarget {
        private final Predicate<Player> reaches;

        PacketTarget(Predicate<Player> reaches) {
            this.reaches = reaches;
        }

        /** Host side: whether the message goes to this (the client's) player. */
        public boolean reaches(Player player) {
            return reaches.test(player);
        }
    }
}
