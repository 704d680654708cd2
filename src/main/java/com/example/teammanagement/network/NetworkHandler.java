/*
 * Creates the mod's Forge SimpleChannel, registers its nine message types and offers helpers for
 * sending to one player, to the server or to every player. init must run before any send helper,
 * since CHANNEL stays null until then. Message ids are handed out by a counter in registration
 * order, so client and server must register the same types in the same order.
 */
package com.example.teammanagement.network;

import com.example.teammanagement.network.msg.C2SChangeRole;
import com.example.teammanagement.network.msg.C2SIssueOrder;
import com.example.teammanagement.network.msg.C2SLookoutOrder;
import com.example.teammanagement.network.msg.C2SRenameTeam;
import com.example.teammanagement.network.msg.C2SRequestTeamState;
import com.example.teammanagement.network.msg.S2CControllableTeams;
import com.example.teammanagement.network.msg.S2COpenTeamScreen;
import com.example.teammanagement.network.msg.S2CShowOrderHud;
import com.example.teammanagement.network.msg.S2CSyncTeamState;
import com.example.teammanagement.team.TeamManager;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class NetworkHandler {
    /**
     * The channel supplies this version and accepts a peer only if its version equals it exactly,
     * so raising it splits old and new installs.
     */
    private static final String PROTOCOL = "1";
    public static SimpleChannel CHANNEL;

    public static void init() {
        CHANNEL = NetworkRegistry.newSimpleChannel(
                ResourceLocation.fromNamespaceAndPath("teammanagement", "main"),
                () -> PROTOCOL,
                PROTOCOL::equals,
                PROTOCOL::equals
        );

        // Ids run from 0 to 8 in the order below; inserting or reordering a registration shifts
        // every later id on both sides.
        int id = 0;

        // S2C: sync team state to clients
        CHANNEL.registerMessage(id++, S2CSyncTeamState.class,
                S2CSyncTeamState::encode,
                S2CSyncTeamState::decode,
                S2CSyncTeamState::handle);

        // C2S: request team state and submit role changes
        CHANNEL.registerMessage(id++, C2SRequestTeamState.class,
                C2SRequestTeamState::encode,
                C2SRequestTeamState::decode,
                C2SRequestTeamState::handle);

        // Takes id 2, after the state request at id 1.
        CHANNEL.registerMessage(id++, C2SChangeRole.class,
                C2SChangeRole::encode,
                C2SChangeRole::decode,
                C2SChangeRole::handle);

        // S2C: open the Team Screen client side
        CHANNEL.registerMessage(id++, S2COpenTeamScreen.class,
                S2COpenTeamScreen::encode,
                S2COpenTeamScreen::decode,
                S2COpenTeamScreen::handle);

        // C2S: rename team
        CHANNEL.registerMessage(id++, C2SRenameTeam.class,
                C2SRenameTeam::encode,
                C2SRenameTeam::decode,
                C2SRenameTeam::handle);

        // C2S: issue team order
        CHANNEL.registerMessage(id++, C2SIssueOrder.class,
            C2SIssueOrder::encode,
            C2SIssueOrder::decode,
            C2SIssueOrder::handle);

        // S2C: show order HUD
        CHANNEL.registerMessage(id++, S2CShowOrderHud.class,
            S2CShowOrderHud::encode,
            S2CShowOrderHud::decode,
            S2CShowOrderHud::handle);

        // C2S: lookout order
        CHANNEL.registerMessage(id++, C2SLookoutOrder.class,
            C2SLookoutOrder::encode,
            C2SLookoutOrder::decode,
            C2SLookoutOrder::handle);

        // Takes id 8, the last one; new types should be added after it to keep existing ids.
        CHANNEL.registerMessage(id++, S2CControllableTeams.class,
            S2CControllableTeams::encode,
            S2CControllableTeams::decode,
            S2CControllableTeams::handle);
    }

    /**
     * Sends one message to a single player's connection.
     */
    public static void sendTo(ServerPlayer player, Object msg) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), msg);
    }

    /**
     * Sends from the client side to the server.
     */
    public static void sendToServer(Object msg) {
        CHANNEL.sendToServer(msg);
    }

    public static void broadcastToAll(Object msg) {
        // Returns without sending when no server is running, so a call made without a running
        // server does nothing.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        CHANNEL.send(PacketDistributor.ALL.noArg(), msg);
    }

    /**
     * Wraps the state in a sync message and sends it to every connected player.
     */
    public static void broadcastSync(TeamManager.TeamState state) {
        broadcastToAll(new S2CSyncTeamState(state));
    }
}
