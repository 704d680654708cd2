/*
 * Nearest-target selection for team mobs, with a predicate that applies team, alliance, raid-prep
 * and lookout rules before any detection check. Optional stealth and field-of-view checks from
 * another mod are found by reflection once, in resolveSA, and are used only when their classes
 * load. Players must pass a stealth check and then DetectionUtil.isTargetInFov. Mobs must belong
 * to a team and pass the reflected field-of-view check. All other living entities are rejected.
 */
package com.example.teammanagement.ai;

import com.example.teammanagement.alliance.AllianceManager;
import com.example.teammanagement.integration.RaidPrepHold;
import com.example.teammanagement.orders.LookoutManager;
import com.example.teammanagement.team.TeamManager;
import com.example.teammanagement.team.TeamRole;

import java.lang.reflect.Method;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;

public class TeamEnemyTargetGoal extends NearestAttackableTargetGoal<LivingEntity> {

    // --- Soft integration: SoundAttract stealth/FOV checks (resolved once, thread-safe) ---
    private static volatile boolean saResolved = false;
    /**
     * Stays null when the class or method can't be resolved; callers then skip this check.
     */
    private static Method mCanDetectPlayer = null; // (Mob, Player) -> boolean (static)
    private static Method mIsTargetInFov = null;  // (Mob, Entity, boolean) -> boolean (static)

    /**
     * Double-checked locking: the volatile flag is written after both methods are assigned, so a
     * thread that reads true also sees them.
     */
    private static void resolveSA() {
        if (saResolved) return;
        synchronized (TeamEnemyTargetGoal.class) {
            if (saResolved) return;
            try {
                Class<?> stealthClass = Class.forName("com.example.soundattract.StealthDetectionEvents");
                mCanDetectPlayer = stealthClass.getMethod("canMobDetectPlayer", Mob.class, Player.class);
            } catch (Throwable ignored) {}
            try {
                Class<?> fovClass = Class.forName("com.example.soundattract.FovEvents");
                mIsTargetInFov = fovClass.getMethod("isTargetInFov", Mob.class, Entity.class, boolean.class);
            } catch (Throwable ignored) {}
            // Set even when both lookups fail, so a failed lookup is not retried on later calls.
            saResolved = true;
        }
    }
    // ------------------------------------------------------------------------------------

    private static Predicate<LivingEntity> makePredicate(Mob owner) {
        return (LivingEntity target) -> {
            // Hard gate: while raid prep suppresses attacks, only EDGE may attack
            int myTeamEarly = TeamManager.getTeamId(owner.m_20148_());
            // Unaffiliated owners skip both suppression gates.
            if (myTeamEarly != 0) {
                // During raid prep, only an EDGE-role owner keeps targeting.
                if (RaidPrepHold.shouldSuppressAttacks(myTeamEarly)
                        && TeamManager.getRole(owner.m_20148_()) != TeamRole.EDGE) {
                    return false;
                }
                // ALSO: If a Lookout order is set, suppress all attacks
                var lo = LookoutManager.get(myTeamEarly);
                // Any lookout entry for the team blocks targeting for every role, EDGE included.
                if (lo != null) {
                    return false;
                }
            }

            if (target == null || target == owner) return false;

            // PLAYER TARGET RULES
            if (target instanceof Player pl) {
                if (pl.m_7500_() || pl.m_5833_()) return false;

                int myTeam = TeamManager.getTeamId(owner.m_20148_());
                int playerTeam = TeamManager.getTeamId(pl.m_20148_());

                if (myTeam != 0 && playerTeam != 0) {
                    // Example: teams 3 and 5 allied without secret hostility are rejected; if
                    // secretly hostile, the player goes on to the stealth gate.
                    if (AllianceManager.isAllied(myTeam, playerTeam)) {
                        if (!AllianceManager.isSecretHostile(myTeam, playerTeam)) {
                            return false;
                        }
                    } else if (playerTeam == myTeam) {
                        return false;
                    }
                } else if (myTeam != 0 && playerTeam == myTeam) {
                    return false;
                }

                // SA stealth gate: fail closed if SA says the player can't be detected
                resolveSA();
                if (mCanDetectPlayer != null) {
                    try {
                        Object ok = mCanDetectPlayer.invoke(null, owner, pl); // static method: pass null
                        // Only an explicit false rejects the player; a non-Boolean result or an
                        // exception lets the FOV check decide.
                        if (ok instanceof Boolean b && !b) return false;
                    } catch (Throwable ignored) {}
                }

                // FOV check; allow the target if the check fails
                try {
                    // An exception from the FOV helper admits the player instead of rejecting
                    // them.
                    return DetectionUtil.isTargetInFov(owner, pl);
                } catch (Throwable ignored) {
                    return true; // stealth gate above has already decided
                }
            }

            // MOB TARGET RULES
            if (target instanceof Mob other) {
                int myTeam = TeamManager.getTeamId(owner.m_20148_());
                int otherTeam = TeamManager.getTeamId(other.m_20148_());

                // Two unaffiliated mobs never target each other, but an unaffiliated owner may
                // target a mob that has a team.
                if (myTeam == 0) {
                    if (otherTeam == 0) return false;
                } else {
                    if (otherTeam == 0) return false;
                    if (otherTeam == myTeam) return false;
                }

                // With myTeam 0 this still asks AllianceManager, so the result depends on how it
                // handles team 0.
                if (AllianceManager.isAllied(myTeam, otherTeam) &&
                        !AllianceManager.isSecretHostile(myTeam, otherTeam)) {
                    return false;
                }

                // SoundAttract mob stealth/FOV parity
                resolveSA();
                if (mIsTargetInFov != null) {
                    try {
                        Object inside = mIsTargetInFov.invoke(null, owner, other, Boolean.TRUE); // static: pass null
                        // Passes Boolean.TRUE as the third argument; a non-Boolean result or an
                        // exception counts as visible.
                        return inside instanceof Boolean b ? b : true;
                    } catch (Throwable ignored) {
                        return true;
                    }
                }
                return true;
            }

            // Living entities that are neither players nor mobs are never chosen.
            return false;
        };
    }

    public TeamEnemyTargetGoal(Mob mob) {
        // The predicate is built once per goal and captures the owner, so team lookups inside it
        // always refer to this mob.
        super(mob, LivingEntity.class, 0, false, false, makePredicate(mob));
    }
}
