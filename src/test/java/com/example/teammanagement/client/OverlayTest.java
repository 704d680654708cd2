/*
 * Checks the client overlay drawn above entities: the team info panel, the ally markers, and the
 * periodic request for team state. host() makes the player leader of team 1 with the overlay mode
 * set to ALWAYS_ON. mob() names zombies and puts them on teams, and drawn() picks one entity's
 * lines from a frame by their "name: " prefix. Vertex checks read Drawn.VERTICES, with colour read
 * from indices 3 to 6 of each entry.
 */
package com.example.teammanagement.client;

import static org.junit.jupiter.api.Assertions.*;

import com.example.teammanagement.alliance.AllianceManager;
import com.example.teammanagement.config.TeamConfig;
import com.example.teammanagement.network.msg.S2CSyncTeamState;
import com.example.teammanagement.team.TeamManager;
import com.example.teammanagement.team.TeamRole;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Mob;
import org.junit.jupiter.api.Test;
import standin.Drawn;
import standin.Host;
import standin.Launcher;

public class OverlayTest {
    @Test void infoPanel() throws Throwable { Launcher.call(getClass().getName(), "infoPanelRun"); }
    @Test void allyMarker() throws Throwable { Launcher.call(getClass().getName(), "allyMarkerRun"); }
    @Test void syncRequest() throws Throwable { Launcher.call(getClass().getName(), "syncRequestRun"); }

    /** The player leads team 1; teams are synced to the client as roles change. */
    static Host host() throws Exception {
        Host h = new Host(Files.createTempDirectory("tm"), "Steve");
        // ALWAYS_ON shows the panel without the toggle key. allyMarkerRun later sets DISABLED to
        // test the key instead.
        TeamConfig.COMMON.teamInfoOverlayMode.set("ALWAYS_ON");
        TeamManager.changeRole(null, h.player.m_20148_(), 1, TeamRole.LEADER);
        return h;
    }

    static Mob mob(Host h, String name, double x, double z, int team, TeamRole role) {
        Mob m = h.zombie(x, z);
        m.m_6593_(Component.m_237113_(name));
        TeamManager.changeRole(null, m.m_20148_(), team, role);
        return m;
    }

    /**
     * Frame lines read "name: text". The prefix and the colon-space after it are cut off, so
     * entity names must not share a prefix that ends the same way.
     */
    static List<String> drawn(Host h, String name) {
        return h.frame().stream().filter(s -> s.startsWith(name + ": ")).map(s -> s.substring(name.length() + 2)).toList();
    }

    /**
     * copyOfRange(3, 7) takes four floats, compared as red, green, blue and alpha in the
     * assertions.
     */
    static float[] colour(int vertex) { return Arrays.copyOfRange(Drawn.VERTICES.get(vertex), 3, 7); }

    /**
     * Team 1 is allied with teams 3, 4 and 5, and team 6 is allied with team 1. Team 4 hides
     * hostility toward team 1, and team 1 hides hostility toward team 5. Only A, Ally and Pal get
     * panels: Far is 40 blocks away, Foe is an enemy, and Sly and Spied carry secret hostility in
     * one direction or the other.
     */
    public static void infoPanelRun() throws Exception {
        Host h = host();
        TeamConfig.COMMON.overlayInfoEnabled.set(true);
        TeamConfig.COMMON.allyMarkerEnabled.set(false);
        Mob a = mob(h, "A", 2, 2, 1, TeamRole.MEMBER);
        mob(h, "Far", 40, 0, 1, TeamRole.MEMBER);
        mob(h, "Foe", 3, 3, 2, TeamRole.MEMBER);
        mob(h, "Ally", -2, 2, 3, TeamRole.MEMBER);
        mob(h, "Sly", -3, -3, 4, TeamRole.MEMBER);
        mob(h, "Spied", -4, 3, 5, TeamRole.MEMBER);
        mob(h, "Pal", 2, -3, 6, TeamRole.MEMBER);
        for (int t = 3; t <= 5; t++) AllianceManager.setAllied(1, t, true);
        AllianceManager.setAllied(6, 1, true);
        AllianceManager.setSecretHostile(4, 1, true);
        AllianceManager.setSecretHostile(1, 5, true);
        // The first hit leaves a bar of seven filled cells in green and three empty ones. The
        // second hit drops it to three filled cells in red.
        a.m_6469_(new DamageSource(null), 6);
        h.tick(20);
        assertEquals(List.of("[ #FF808080 NORMAL", "■■■■■■■ #FF00FF00 NORMAL", "□□□ #FF808080 NORMAL", "] #FF808080 NORMAL",
                "§eMEMBER #FFFFFFFF NORMAL", "§7Hold #FFFFFFFF NORMAL"), drawn(h, "A"));
        assertTrue(drawn(h, "Ally").contains("§eMEMBER #FFFFFFFF NORMAL"));
        assertTrue(drawn(h, "Pal").contains("§eMEMBER #FFFFFFFF NORMAL"), "allied either way round");
        for (String none : new String[] {"Far", "Foe", "Sly", "Spied"}) assertEquals(List.of(), drawn(h, none), none);
        a.m_6469_(new DamageSource(null), 9);
        assertEquals("■■■ #FFFF0000 NORMAL", drawn(h, "A").get(1));
    }

    /**
     * With through-walls off, A shows only its name in green, and the markers are drawn as
     * geometry: two triangles, each sent as a four-vertex quad, coloured green for the ally and
     * 0xFFC107 for the deserter.
     */
    public static void allyMarkerRun() throws Exception {
        Host h = host();
        TeamConfig.COMMON.allyMarkerThroughWalls.set(false);
        mob(h, "A", 2, 2, 1, TeamRole.MEMBER);
        mob(h, "D", -2, 2, 1, TeamRole.DESERTER);
        h.tick(20);
        assertEquals(List.of("A #FF00FF00 NORMAL"), drawn(h, "A"));
        assertEquals(2 * 4, Drawn.VERTICES.size(), "a quad per triangle: the gui buffer takes quads");
        assertArrayEquals(new float[] {0, 1, 0, 1}, colour(0), "ally colour");
        assertArrayEquals(new float[] {1, 0xC1 / 255f, 0x07 / 255f, 1}, colour(5), "deserter colour");
        // The CIRCLE shape takes 18 quads per marker, so two markers give 2 * 18 * 4 = 144
        // vertices.
        TeamConfig.COMMON.allyMarkerShape.set("CIRCLE");
        h.frame();
        assertEquals(2 * 18 * 4, Drawn.VERTICES.size());
        // Through walls, the marker becomes a text glyph drawn SEE_THROUGH, the shape setting
        // picks the glyph, and no vertices are emitted.
        TeamConfig.COMMON.allyMarkerThroughWalls.set(true);
        assertEquals(List.of("● #FF00FF00 SEE_THROUGH", "A #FF00FF00 SEE_THROUGH"), drawn(h, "A"));
        TeamConfig.COMMON.allyMarkerShape.set("REVERSE_TRIANGLE");
        assertEquals(List.of("▼ #FFFFC107 SEE_THROUGH", "D #FFFFC107 SEE_THROUGH"), drawn(h, "D"));
        assertTrue(Drawn.VERTICES.isEmpty());
        // With the mode DISABLED, pressing the toggle key and ticking once leaves the frame empty,
        // even though the info panel is enabled.
        TeamConfig.COMMON.teamInfoOverlayMode.set("DISABLED");
        TeamConfig.COMMON.overlayInfoEnabled.set(true);
        Keybinds.TOGGLE_OVERHEAD_INFO.click();
        h.tick(1);
        assertEquals(List.of(), h.frame());
    }

    /**
     * Nothing changes teams here, so any client state comes only from the client's own request. No
     * state exists at world time 40 and one arrives at 41. After clearing it, the next one arrives
     * 41 ticks later. Once a state is held, 100 more ticks bring no new request.
     */
    public static void syncRequestRun() throws Exception {
        Host h = new Host(Files.createTempDirectory("tm"), "Steve");
        h.tick(40);
        assertNull(ClientState.get());
        h.tick(1);
        assertNotNull(ClientState.get(), "requested once world time passed 40");
        ClientState.set(null);
        h.tick(40);
        assertNull(ClientState.get());
        h.tick(1);
        S2CSyncTeamState state = ClientState.get();
        assertNotNull(state, "the next request 41 ticks after the last");
        h.tick(100);
        assertSame(state, ClientState.get(), "no request once the state arrived");
    }
}
