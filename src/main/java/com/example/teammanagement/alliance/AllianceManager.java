/*
 * Keeps two static concurrent sets of team-id pairs, each held as a two-element list, so
 * membership relies on list equality. Alliance pairs are stored sorted; secret-hostility pairs are
 * stored as given.
 */
package com.example.teammanagement.alliance;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Alliances between teams (unordered pairs) and secret hostility (ordered: a hides it from b).
 */
public final class AllianceManager {
    private static final Set<List<Integer>> ALLIED = ConcurrentHashMap.newKeySet();
    private static final Set<List<Integer>> SECRET_HOSTILE = ConcurrentHashMap.newKeySet();

    private AllianceManager() {}

    public static boolean isAllied(int a, int b) {
        // Sorting makes the lookup symmetric. setAllied(5, 3, true) stores [3, 5], so isAllied(3,
        // 5) and isAllied(5, 3) both return true.
        return ALLIED.contains(List.of(Math.min(a, b), Math.max(a, b)));
    }

    public static void setAllied(int a, int b, boolean allied) {
        List<Integer> pair = List.of(Math.min(a, b), Math.max(a, b));
        if (allied) ALLIED.add(pair); else ALLIED.remove(pair);
    }

    public static boolean isSecretHostile(int a, int b) {
        // No sorting here, so setSecretHostile(3, 5, true) leaves isSecretHostile(5, 3) false.
        return SECRET_HOSTILE.contains(List.of(a, b));
    }

    public static void setSecretHostile(int a, int b, boolean hostile) {
        if (hostile) SECRET_HOSTILE.add(List.of(a, b)); else SECRET_HOSTILE.remove(List.of(a, b));
    }
}
