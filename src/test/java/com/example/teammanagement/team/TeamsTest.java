/*
 * Exercises team membership through the network messages, asserting straight after each send, so
 * delivery is expected to complete within the call. Roles are changed by C2SChangeRole, and the
 * server then syncs its team state to the client. The checks read that synced state back through
 * ClientState, alongside the server's TeamManager. It also covers the team screen's role buttons
 * and rename box, blank renames, one leader per team, and removal with team 0.
 */
package com.example.teammanagement.team;

import static org.junit.jupiter.api.Assertions.*;

import com.example.teammanagement.client.ClientState;
import com.example.teammanagement.client.TeamScreen;
import com.example.teammanagement.network.NetworkHandler;
import com.example.teammanagement.network.msg.C2SChangeRole;
import com.example.teammanagement.network.msg.C2SRenameTeam;
import com.example.teammanagement.network.msg.C2SRequestTeamState;
import com.example.teammanagement.network.msg.S2COpenTeamScreen;
import com.example.teammanagement.network.msg.S2CSyncTeamState;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.Launcher;

public class TeamsTest {
    @Test void changeRoleSyncs() throws Throwable { Launcher.call(getClass().getName(), "changeRoleSyncsRun"); }
    @Test void requestAnswersState() throws Throwable { Launcher.call(getClass().getName(), "requestAnswersStateRun"); }
    @Test void renameReachesClient() throws Throwable { Launcher.call(getClass().getName(), "renameReachesClientRun"); }
    @Test void teamScreenChangesRole() throws Throwable { Launcher.call(getClass().getName(), "teamScreenChangesRoleRun"); }
    @Test void membershipRules() throws Throwable { Launcher.call(getClass().getName(), "membershipRulesRun"); }

    private static Host host() throws Exception {
        return new Host(Files.createTempDirectory("tm"), "Steve");
    }

    private static void role(Entity e, int team, String role) {
        // The role travels as a string, so these tests also probe its parsing: case and
        // surrounding spaces are tolerated, while an unknown name like boss leaves the player a
        // MEMBER.
        NetworkHandler.sendToServer(new C2SChangeRole(e.m_20148_(), team, role));
    }

    /** The client's synced team: name, then uuid -> role. */
    private static Map<String, String> synced(int team) {
        // An absent team yields an empty map. Members with the same uuid would overwrite one
        // another, and the team name sits under the key name.
        Map<String, String> out = new TreeMap<>();
        for (S2CSyncTeamState.Team t : ClientState.get().teams) {
            if (t.id != team) continue;
            out.put("name", t.name);
            t.members.forEach(m -> out.put(m.uuid.toString(), m.role));
        }
        return out;
    }

    public static void changeRoleSyncsRun() throws Exception {
        Host host = host();
        Mob a = host.zombie(3, 0), b = host.zombie(5, 0);
        role(a, 1, "LEADER");
        role(b, 1, "member");
        role(host.player, 1, " Edge ");
        // The server normalised LEADER, member and " Edge " to LEADER, MEMBER and EDGE. The team
        // got the default name Team 1.
        assertEquals(Map.of("name", "Team 1", a.m_20148_().toString(), "LEADER", b.m_20148_().toString(), "MEMBER",
            host.player.m_20148_().toString(), "EDGE"), synced(1));
        assertEquals(1, TeamManager.getTeamId(b.m_20148_()));
        assertEquals(TeamRole.EDGE, TeamManager.getRole(host.player.m_20148_()));
        assertSame(a, TeamManager.getLeaderEntity(1));
        a.m_146870_();
        host.tick(1);
        // Once the leader entity is removed and a tick passes, the team reports no leader entity,
        // although nothing here changed its role.
        assertNull(TeamManager.getLeaderEntity(1));
    }

    public static void requestAnswersStateRun() throws Exception {
        Host host = host();
        TeamManager.set(host.player.m_20148_(), 2, TeamRole.LEADER);
        // Setting a role directly on TeamManager sends nothing, so the client has no state until
        // it asks with C2SRequestTeamState.
        assertNull(ClientState.get());
        NetworkHandler.sendToServer(new C2SRequestTeamState());
        assertEquals(Map.of("name", "Team 2", host.player.m_20148_().toString(), "LEADER"), synced(2));
        // The player leads team 2, so that is the only team it may control.
        assertEquals(List.of(2), ClientState.getControllableTeams());
    }

    public static void renameReachesClientRun() throws Exception {
        Host host = host();
        role(host.zombie(3, 0), 1, "LEADER");
        NetworkHandler.sendToServer(new C2SRenameTeam(1, "  "));
        // A blank name is rejected, keeping the default on both the server and the client.
        assertEquals("Team 1", TeamManager.getName(1));
        assertEquals("Team 1", synced(1).get("name"));
    }

    public static void teamScreenChangesRoleRun() throws Exception {
        Host host = host();
        Mob a = host.zombie(3, 0), b = host.zombie(5, 0);
        TeamManager.set(a.m_20148_(), 1, TeamRole.LEADER);
        TeamManager.set(b.m_20148_(), 1, TeamRole.MEMBER);
        // The screen opens from a server message carrying a snapshot, so its buttons reflect b as
        // MEMBER.
        NetworkHandler.sendTo(host.player, new S2COpenTeamScreen(new S2CSyncTeamState(TeamManager.snapshot())));
        List<AbstractWidget> widgets = assertInstanceOf(TeamScreen.class, host.client.f_91080_).m_6702_();
        Button member = (Button) widgets.stream().filter(w -> w.m_6035_().getString().equals("MEMBER")).findFirst().orElseThrow();
        // Each click of b's role button advances the role: MEMBER to EDGE, then EDGE to LEADER.
        member.m_5691_();
        assertEquals(TeamRole.EDGE, TeamManager.getRole(b.m_20148_()));
        member.m_5691_();
        assertEquals(TeamRole.LEADER, TeamManager.getRole(b.m_20148_()));
        // Making b leader demoted the previous leader a to MEMBER, keeping one leader per team.
        assertEquals(TeamRole.MEMBER, TeamManager.getRole(a.m_20148_()));
        ((EditBox) widgets.get(0)).m_94144_("Blue");
        ((Button) widgets.get(1)).m_5691_();
        // The rename from the screen's edit box and button reached the synced client state.
        assertEquals("Blue", synced(1).get("name"));
    }

    public static void membershipRulesRun() throws Exception {
        Host host = host();
        Mob a = host.zombie(3, 0), marker = host.zombie(6, 0);
        role(host.player, 1, "LEADER");
        assertEquals(List.of(1), ClientState.getControllableTeams());
        // A second leader on team 1 demotes the player, so it no longer controls any team.
        role(a, 1, "leader");
        assertEquals(TeamRole.MEMBER, TeamManager.getRole(host.player.m_20148_()));
        assertEquals(List.of(), ClientState.getControllableTeams());
        role(a, 2, "MEMBER");
        // Moving the leader to team 2 leaves team 1 without a leader; the demoted player is not
        // restored.
        assertNull(TeamManager.getLeaderEntity(1));
        role(host.player, 1, "boss");
        assertEquals(TeamRole.MEMBER, TeamManager.getRole(host.player.m_20148_()));
        assertEquals(TeamRole.MEMBER, TeamRole.fromString(null));
        TeamManager.set(marker.m_20148_(), -2, TeamRole.MEMBER);
        role(a, 0, "MEMBER");
        // Team 0 takes the mob off any team: it reads back team 0 and no role.
        assertEquals(0, TeamManager.getTeamId(a.m_20148_()));
        assertNull(TeamManager.getRole(a.m_20148_()));
        // Only team 1 reaches the client. Neither team 2, emptied when a left, nor the marker's
        // team -2 is listed.
        assertEquals(List.of(1), ClientState.get().teams.stream().map(t -> t.id).toList());
    }
}
