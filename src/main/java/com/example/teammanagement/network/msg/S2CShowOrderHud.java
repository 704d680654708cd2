/*
 * Server-to-client packet carrying a single line of text, which C2SIssueOrder sends as "Order: "
 * plus the order name.
 */
package com.example.teammanagement.network.msg;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.network.NetworkEvent;

/**
 * Shows an order's text on the client's action bar.
 */
public class S2CShowOrderHud {
    public final String text;

    public S2CShowOrderHud(String text) {
        this.text = text;
    }

    public static void encode(S2CShowOrderHud msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.text);
    }

    public static S2CShowOrderHud decode(FriendlyByteBuf buf) {
        return new S2CShowOrderHud(buf.m_130277_());
    }

    public static void handle(S2CShowOrderHud msg, Supplier<NetworkEvent.Context> ctx) {
        // Runs on the client thread. The text is wrapped as a literal component, so it is shown as
        // is and not translated.
        ctx.get().enqueueWork(() -> Minecraft.m_91087_().f_91065_.m_93063_(Component.m_237113_(msg.text), false));
        ctx.get().setPacketHandled(true);
    }
}
