/*
 * Drives the order, lookout and overhead-info keys end to end. Each scenario builds a Host in a
 * temp directory, optionally edits its config text and reloads it, then puts the player and some
 * zombies on team 1 with TeamManager.changeRole. It then queues key clicks and ticks the host. It
 * checks the server's TeamOrders and LookoutManager state, the client overlay message, rendered
 * frame lines and which mobs run a TeamCoverageGoal, and it sends raw messages to show a
 * non-leader is refused.
 */
package com.example.teammanagement.orders;

import static com.example.teammanagement.orders.TeamOrders.Order.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.teammanagement.ai.TeamCoverageGoal;
import com.example.teammanagement.client.ClientInputHandler;
import com.example.teammanagement.client.Keybinds;
import com.example.teammanagement.config.TeamConfig;
import com.example.teammanagement.network.NetworkHandler;
import com.example.teammanagement.network.msg.C2SIssueOrder;
import com.example.teammanagement.network.msg.C2SLookoutOrder;
import com.example.teammanagement.team.TeamManager;
import com.example.teammanagement.team.TeamRole;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.Launcher;

public class OrdersTest {
    /**
     * Each test hands this class name and the name of a public static Run method to Launcher.call,
     * so the strings must track the method names.
     */
    @Test void orderKeys() throws Throwable { Launcher.call(getClass().getName(), "orderKeysRun"); }
    @Test void lookoutKey() throws Throwable { Launcher.call(getClass().getName(), "lookoutKeyRun"); }
    @Test void hudOff() throws Throwable { Launcher.call(getClass().getName(), "hudOffRun"); }
    @Test void toggleKey() throws Throwable { Launcher.call(getClass().getName(), "toggleKeyRun"); }

    /** A host whose config file has `from` replaced by `to` (a user's edit), reloaded. */
    static Host host(String from, String to) throws Exception {
        // The file is only read after the Host is built, so the Host is expected to have written
        // it by then. String.replace changes every occurrence, so `enabled = false` also matches
        // any key whose line ends that way. A pair of empty strings leaves the file unchanged.
        Path dir = Files.createTempDirectory("tm"), f = dir.resolve("config/teammanagement-common.toml");
        Host h = new Host(dir, "Steve");
        Files.writeString(f, Files.readString(f).replace(from, to));
        // Without the reload the edited text would not reach the config values the scenario relies
        // on.
        h.mods.reload();
        return h;
    }

    /**
     * Every use here targets team 1. The first argument is passed as null.
     */
    static void team(Entity e, TeamRole r) { TeamManager.changeRole(null, e.m_20148_(), 1, r); }

    /**
     * Counts a mob as covering only while a TeamCoverageGoal is among the running goals of its
     * goal selector.
     */
    static boolean covers(Mob m) { return m.f_21345_.runningGoals().stream().anyMatch(g -> g instanceof TeamCoverageGoal); }

    public static void orderKeysRun() throws Exception {
        Host h = host("enabled = false", "enabled = true");
        Mob a = h.zombie(2, 2), b = h.zombie(4, 2);
        team(h.player, TeamRole.LEADER);
        team(a, TeamRole.MEMBER);
        team(b, TeamRole.MEMBER);
        h.tick(20);
        Keybinds.ONSLAUGHT.click();
        // A click is only queued until a tick consumes it, so each key press is followed by at
        // least one tick before asserting.
        h.tick(1);
        assertEquals(ONSLAUGHT, TeamOrders.getOrder(1));
        assertTrue(h.client.f_91065_.overlayMessage.getString().contains("ONSLAUGHT"));
        // Exactly two frame lines carry the grey order tag, matching the two members a and b.
        assertEquals(2, h.frame().stream().filter(s -> s.contains("§7ONSLAUGHT")).count());
        assertTrue(covers(a) && covers(b));
        Keybinds.AMBUSH.click();
        h.tick(2);
        assertEquals(AMBUSH, TeamOrders.getOrder(1));
        // Switching to AMBUSH must stop the coverage goal on both members, not only change the
        // stored order.
        assertFalse(covers(a) || covers(b));
        assertEquals("AMBUSH", ClientInputHandler.getLastCommand(1));
        // This is turned off at runtime rather than in the file. The key is then ignored, but the
        // overlay still reports the current order.
        TeamConfig.COMMON.ordersEnabled.set(false);
        Keybinds.ONSLAUGHT.click();
        h.tick(1);
        assertEquals(AMBUSH, TeamOrders.getOrder(1), "orders_enabled = false");
        assertEquals("Order: AMBUSH", h.client.f_91065_.overlayMessage.getString());
        TeamConfig.COMMON.ordersEnabled.set(true);
        // no longer leading: neither the key nor a message sent anyway changes the order
        team(h.player, TeamRole.MEMBER);
        Keybinds.ONSLAUGHT.click();
        h.tick(1);
        // The message is sent directly, skipping any client-side check, so the unchanged AMBUSH
        // shows the server also refuses a non-leader.
        NetworkHandler.sendToServer(new C2SIssueOrder(1, ONSLAUGHT));
        assertEquals(AMBUSH, TeamOrders.getOrder(1));
    }

    public static void lookoutKeyRun() throws Exception {
        Host h = host("", "");
        Mob a = h.zombie(0, 0);
        team(h.player, TeamRole.LEADER);
        team(a, TeamRole.MEMBER);
        // With the wall at z 9 and the default crosshair, the lookout is expected to land on the
        // wall at z 9, within 0.1.
        h.wall(-2, 9, 2, 9, 3);
        Keybinds.LOOKOUT.click();
        h.tick(1);
        assertEquals(9.0, LookoutManager.get(1).pos().f_82481_, 0.1);
        Mob e = h.zombie(0, 5);
        // The enemy is on team 2, standing between member a at z 0 and the wall.
        TeamManager.changeRole(null, e.m_20148_(), 2, TeamRole.MEMBER);
        h.tick(70);
        // At 70 ticks the member has still not engaged the enemy 5 blocks away while the lookout
        // stands.
        assertNull(a.m_5448_());
        h.tick(10);
        assertNull(LookoutManager.get(1));
        // Between 70 and 80 ticks the lookout is cleared, and only then does the member take the
        // enemy as its target.
        assertSame(e, a.m_5448_());
        // Pointing the crosshair at block (3, 1, 20) moves the next lookout there, hence z 20
        // below.
        h.client.f_91077_ = new BlockHitResult(new Vec3(3, 1, 20), new BlockPos(3, 1, 20), false);
        Keybinds.LOOKOUT.click();
        h.tick(1);
        team(h.player, TeamRole.MEMBER);
        // The player was just demoted, so this lookout at the origin must be refused and leave z
        // at 20.
        NetworkHandler.sendToServer(new C2SLookoutOrder(1, Vec3.f_82478_));
        assertEquals(20.0, LookoutManager.get(1).pos().f_82481_, "crosshair block; a non-leader's order refused");
    }

    public static void hudOffRun() throws Exception {
        Host h = host("orders_hud_enabled = true", "orders_hud_enabled = false");
        team(h.player, TeamRole.LEADER);
        Keybinds.ONSLAUGHT.click();
        h.tick(1);
        assertEquals(ONSLAUGHT, TeamOrders.getOrder(1));
        // The order still applies with the HUD switched off; only the overlay message stays null.
        assertNull(h.client.f_91065_.overlayMessage);
    }

    public static void toggleKeyRun() throws Exception {
        Host h = host("enabled = false", "enabled = true");
        team(h.player, TeamRole.LEADER);
        team(h.zombie(2, 2), TeamRole.MEMBER);
        h.tick(20);
        String[] seen = new String[4];
        // The first two rounds press once and the last two press twice, each before one tick. The
        // frame is captured before that round's presses.
        for (int i = 0; i < 4; i++) {
            seen[i] = h.frame().toString();
            for (int k = i < 2 ? 1 : 2; k > 0; k--) Keybinds.TOGGLE_OVERHEAD_INFO.click();
            h.tick(1);
        }
        // The traced cycle runs info, marker, hidden, info. seen[0] is the initial info, seen[1]
        // follows one press, seen[2] two, and seen[3] follows a double press from hidden.
        assertTrue(seen[0].contains("§eMEMBER") && !seen[0].contains("▼"));
        assertTrue(seen[1].contains("▼") && !seen[1].contains("MEMBER"));
        assertEquals("[]", seen[2]);
        assertTrue(seen[3].contains("▼"), "two presses in one tick: hidden -> info -> marker");
    }
}
