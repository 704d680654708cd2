package com.example.teammanagement.network.msg;

import com.example.teammanagement.client.TeamScreen;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Opens the Team Screen on the client with the team state it shows.
 */
public class S2COpenTeamScreen {
    public final S2CSyncTeamState state;

    public S2COpenTeamScreen(S2CSyncTeamState state) {
        this.state = state;
    }

    public static void encode(S2COpenTeamScreen msg, FriendlyByteBuf buf) {
        S2CSyncTeamState.encode(msg.state, buf);
    }

    public static S2COpenTeamScreen decode(FriendlyByteBuf buf) {
        return new S2COpenTeamScreen(S2CSyncTeamState.decode(buf));
    }

    public static void handle(S2COpenTeamScreen msg, Supplier<NetworkEvent.Context> ctx) {
        // Through TeamScreen, so this class names no client type and loads on a dedicated server.
        ctx.get().enqueueWork(() -> TeamScreen.open(msg.state));
        ctx.get().setPacketHandled(true);
    }
}
