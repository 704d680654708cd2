// Stand-in for the host: Forge 1.20.1 net.minecraftforge.network.NetworkEvent (the context a message handler gets).
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;

        /** sender: the sending player for client-to-server messages, null on the client side. */
        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        public ServerPlayer getSender() {
            return sender;
        }

        /** Host and client run on one thread here, so the work runs at once. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        /** Nothing here reads it: every message has a handler. */
        public void setPacketHandled(boolean packetHandled) {
        }
    }
}
