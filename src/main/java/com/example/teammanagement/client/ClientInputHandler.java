/*
 * Turns order key presses into packets on the client. At the end of each tick it drains the three
 * order mappings and picks the first controllable team from ClientState. It then sends the
 * matching C2S message and records the command in LAST_COMMAND. The team list comes from the
 * server's S2CControllableTeams reply and starts empty, so every press is dropped until that reply
 * arrives.
 */
package com.example.teammanagement.client;

import com.example.teammanagement.network.NetworkHandler;
import com.example.teammanagement.network.msg.C2SIssueOrder;
import com.example.teammanagement.network.msg.C2SLookoutOrder;
import com.example.teammanagement.orders.TeamOrders;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Order keys: each press sends an order (or a lookout point) for the first team the player
 * controls; a player who controls none sends nothing.
 */
@Mod.EventBusSubscriber(modid = "teammanagement", value = Dist.CLIENT)
public final class ClientInputHandler {
    /**
     * Maps a team id to the name of the last command this client sent for it. It is written on
     * send, not on server acceptance, so it can name an order the server refused.
     */
    private static final Map<Integer, String> LAST_COMMAND = new ConcurrentHashMap<>();

    private ClientInputHandler() {}

    /**
     * Returns null for a team this client has never commanded.
     */
    public static String getLastCommand(int teamId) {
        return LAST_COMMAND.get(teamId);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so each tick runs once. Each mapping is then polled in a
        // loop that sends one order per true result, until it returns false.
        if (event.phase != TickEvent.Phase.END) return;
        while (Keybinds.ONSLAUGHT.m_90859_()) order(TeamOrders.Order.ONSLAUGHT);
        while (Keybinds.AMBUSH.m_90859_()) order(TeamOrders.Order.AMBUSH);
        while (Keybinds.LOOKOUT.m_90859_()) lookout();
    }

    private static int team() {
        List<Integer> ids = ClientState.getControllableTeams();
        // 0 means no team; order and lookout both treat it as the signal to send nothing.
        return ids.isEmpty() ? 0 : ids.get(0);
    }

    private static void order(TeamOrders.Order order) {
        int team = team();
        if (team == 0) return;
        NetworkHandler.sendToServer(new C2SIssueOrder(team, order));
        LAST_COMMAND.put(team, order.name());
    }

    /**
     * The block the crosshair is on, else the first block along the look within 64 blocks.
     */
    private static void lookout() {
        Minecraft mc = Minecraft.m_91087_();
        int team = team();
        // Also returns when no player or level is loaded, since the ray below needs both.
        if (team == 0 || mc.f_91074_ == null || mc.f_91073_ == null) return;
        HitResult hit = mc.f_91077_;
        // The crosshair result is used only when it is a block hit. An entity hit or a miss falls
        // through to a fresh ray.
        if (!(hit instanceof BlockHitResult) || hit.m_6662_() != HitResult.Type.BLOCK) {
            Vec3 eye = mc.f_91074_.m_146892_();
            // The ray runs 64 blocks from the eye along the facing, stopping at collision shapes
            // and ignoring fluids. Its location is sent even if it struck nothing.
            hit = mc.f_91073_.m_45547_(new ClipContext(eye, eye.m_82549_(mc.f_91074_.m_20154_().m_82490_(64)), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mc.f_91074_));
        }
        NetworkHandler.sendToServer(new C2SLookoutOrder(team, hit.m_82450_()));
        LAST_COMMAND.put(team, "LOOKOUT");
    }
}
