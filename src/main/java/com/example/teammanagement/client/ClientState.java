package com.example.teammanagement.client;

import com.example.teammanagement.network.msg.S2CSyncTeamState;

import java.util.List;

/**
 * Client copy of the last synced team state and of the teams the player controls.
 */
public final class ClientState {
    private static volatile S2CSyncTeamState state;
    private static volatile List<Integer> controllableTeams = List.of();

    private ClientState() {}

    public static S2CSyncTeamState get() {
        return state;
    }

    public static void set(S2CSyncTeamState s) {
        state = s;
    }

    public static List<Integer> getControllableTeams() {
        return controllableTeams;
    }

    public static void setControllableTeams(List<Integer> ids) {
        controllableTeams = List.copyOf(ids);
    }
}
