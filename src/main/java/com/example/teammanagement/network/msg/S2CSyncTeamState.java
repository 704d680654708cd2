/*
 * Snapshot of teams, members and roles for the client. The server builds it from
 * TeamManager.TeamState, grouping members under their team. encode and decode move it as nested
 * counted lists, and handle stores the decoded copy in ClientState. TeamScreen and
 * S2COpenTeamScreen read the same structure.
 */
package com.example.teammanagement.network.msg;

import com.example.teammanagement.client.ClientState;
import com.example.teammanagement.team.TeamManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * The teams (id above 0) with their members and roles; the client keeps it in ClientState.
 */
public class S2CSyncTeamState {
    public static class Team {
        public int id;
        public String name;
        public List<Member> members = new ArrayList<>();

        public Team(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static class Member {
        public UUID uuid;
        public String role;

        public Member(UUID uuid, String role) {
            this.uuid = uuid;
            this.role = role;
        }
    }

    public List<Team> teams = new ArrayList<>();

    public S2CSyncTeamState() {}

    public S2CSyncTeamState(TeamManager.TeamState state) {
        // The TreeMap sorts teams by ascending id. For example, names {2 Red, 1 Blue} and members
        // {u1 in 2, u2 in 7} give Blue with no members, then Red with u1. u2 is dropped because
        // team 7 has no name entry.
        Map<Integer, Team> byId = new TreeMap<>();
        state.names().forEach((id, name) -> byId.put(id, new Team(id, name)));
        state.teams().forEach((uuid, id) -> {
            Team t = byId.get(id);
            // String.valueOf turns a missing role into the text "null" instead of failing.
            if (t != null) t.members.add(new Member(uuid, String.valueOf(state.roles().get(uuid))));
        });
        teams.addAll(byId.values());
    }

    public static void encode(S2CSyncTeamState msg, FriendlyByteBuf buf) {
        // Layout: the team count; then per team its id, name and member count; then per member its
        // uuid and role string.
        buf.m_130130_(msg.teams.size());
        for (Team t : msg.teams) {
            buf.m_130130_(t.id);
            buf.m_130070_(t.name);
            buf.m_130130_(t.members.size());
            for (Member m : t.members) {
                buf.m_130077_(m.uuid);
                buf.m_130070_(m.role);
            }
        }
    }

    public static S2CSyncTeamState decode(FriendlyByteBuf buf) {
        S2CSyncTeamState msg = new S2CSyncTeamState();
        // Each count is read first and the loop counts down, so decode consumes exactly what
        // encode wrote.
        for (int i = buf.m_130242_(); i > 0; i--) {
            Team t = new Team(buf.m_130242_(), buf.m_130277_());
            for (int j = buf.m_130242_(); j > 0; j--) t.members.add(new Member(buf.m_130259_(), buf.m_130277_()));
            msg.teams.add(t);
        }
        return msg;
    }

    public static void handle(S2CSyncTeamState msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> ClientState.set(msg));
        ctx.get().setPacketHandled(true);
    }
}
