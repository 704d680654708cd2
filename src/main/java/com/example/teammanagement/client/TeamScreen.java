/*
 * Screen that lists the synced teams and lets the player rename a team or change a member's role.
 * Each change goes to the server as a packet. The layout is built from the S2CSyncTeamState passed
 * in, not from ClientState, so it shows the state at opening time. Role buttons update their own
 * labels locally.
 */
package com.example.teammanagement.client;

import com.example.teammanagement.network.NetworkHandler;
import com.example.teammanagement.network.msg.C2SChangeRole;
import com.example.teammanagement.network.msg.C2SRenameTeam;
import com.example.teammanagement.network.msg.S2CSyncTeamState;
import com.example.teammanagement.team.TeamRole;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Per team: a name box with a Rename button, then each member with a role button that cycles
 * MEMBER -> EDGE -> LEADER -> MEMBER.
 */
public class TeamScreen extends Screen {
    private final S2CSyncTeamState state;
    /**
     * TreeMap keyed by the text baseline. Each member row has a distinct y, so no label overwrites
     * another.
     */
    private final Map<Integer, String> labels = new TreeMap<>(); // y -> member uuid

    public TeamScreen(S2CSyncTeamState state) {
        super(Component.m_237113_("Teams"));
        this.state = state;
    }

    /** Opens the screen on the client. */
    public static void open(S2CSyncTeamState state) {
        Minecraft.m_91087_().m_91152_(new TeamScreen(state));
    }

    @Override
    protected void m_7856_() {
        // Cleared first so that running this method again does not keep rows from an earlier
        // layout.
        labels.clear();
        // Rows stack downward: a team header takes 24 px and each member 22 px. For one two-member
        // team starting at y = 10, the members sit at 34 and 56, with labels at 40 and 62.
        int y = 10;
        for (S2CSyncTeamState.Team t : state.teams) {
            EditBox name = new EditBox(f_96547_, 10, y, 120, 20, Component.m_237113_("Team name"));
            name.m_94144_(t.name);
            m_142416_(name);
            // Sends the box's text as it is at click time, not the name shown when the screen
            // opened.
            m_142416_(Button.m_253074_(Component.m_237113_("Rename"),
                    b -> NetworkHandler.sendToServer(new C2SRenameTeam(t.id, name.m_94155_()))).m_252987_(135, y, 60, 20).m_253136_());
            y += 24;
            for (S2CSyncTeamState.Member m : t.members) {
                // The label sits 6 px below the button top, beside the 20 px button. It starts at
                // x = 85, just right of the 70 px button that ends at x = 80.
                labels.put(y + 6, m.uuid.toString());
                m_142416_(Button.m_253074_(Component.m_237113_(m.role), b -> {
                    // The next role comes from the button's current text, not m.role, so repeated
                    // clicks keep advancing. LEADER, and anything else fromString returns, falls
                    // to default.
                    TeamRole next = switch (TeamRole.fromString(b.m_6035_().getString())) {
                        case MEMBER -> TeamRole.EDGE;
                        case EDGE -> TeamRole.LEADER;
                        default -> TeamRole.MEMBER;
                    };
                    b.m_93666_(Component.m_237113_(next.name()));
                    NetworkHandler.sendToServer(new C2SChangeRole(m.uuid, t.id, next.name()));
                }).m_252987_(10, y, 70, 20).m_253136_());
                y += 22;
            }
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Draws the background first, then the uuid labels, then super draws the widgets over
        // them.
        m_280273_(g);
        labels.forEach((y, text) -> g.m_280488_(f_96547_, text, 85, y, 0xFFFFFF));
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }
}
