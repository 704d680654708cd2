package com.example.teammanagement.team;

public enum TeamRole {
    LEADER, EDGE, MEMBER, DESERTER;

    /**
     * Any case, blanks ignored; null or an unknown name gives MEMBER.
     */
    public static TeamRole fromString(String s) {
        for (TeamRole r : values()) {
            if (s != null && r.name().equalsIgnoreCase(s.replaceAll("\\s", ""))) return r;
        }
        return MEMBER;
    }
}
