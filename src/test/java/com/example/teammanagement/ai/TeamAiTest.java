/*
 * Exercises the team AI on a Host that starts with a player named Steve. It covers target choice
 * across teams, alliances and secret hostility, coverage and regrouping, leader orders and
 * lookouts, suppression waves, flight after damage, and reaction to sounds with and without the
 * com.example.soundattract package. Entities join teams through team(), which calls changeRole and
 * so also syncs clients. Each Run method then ticks the host and checks targets, positions, orders
 * or markers. takes() is the shared probe for target choice: it moves a candidate close, ticks
 * once, checks, then parks the candidate 300 blocks away before the next probe.
 */
package com.example.teammanagement.ai;

import static com.example.teammanagement.orders.TeamOrders.Order.*;
import static com.example.teammanagement.team.TeamRole.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.soundattract.SoundTracker;
import com.example.teammanagement.alliance.AllianceManager;
import com.example.teammanagement.config.TeamConfig;
import com.example.teammanagement.integration.RaidPrepHold;
import com.example.teammanagement.orders.LookoutManager;
import com.example.teammanagement.orders.TeamOrders;
import com.example.teammanagement.tactics.MixinTactics;
import com.example.teammanagement.team.TeamManager;
import com.example.teammanagement.team.TeamRole;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.Launcher;

public class TeamAiTest {
    /**
     * Package prefix handed to Launcher.call by soundAbsent. soundAbsentRun then expects
     * SoundAttractHelper.isAvailable() to be false.
     */
    static final String SA = "com.example.soundattract.";

    @Test void targeting() throws Throwable { Launcher.call(getClass().getName(), "targetingRun"); }
    @Test void coverage() throws Throwable { Launcher.call(getClass().getName(), "coverageRun"); }
    @Test void leader() throws Throwable { Launcher.call(getClass().getName(), "leaderRun"); }
    @Test void suppression() throws Throwable { Launcher.call(getClass().getName(), "suppressionRun"); }
    @Test void flee() throws Throwable { Launcher.call(getClass().getName(), "fleeRun"); }
    @Test void soundPresent() throws Throwable { Launcher.call(getClass().getName(), "soundPresentRun"); }
    @Test void soundAbsent() throws Throwable { Launcher.call(getClass().getName(), "soundAbsentRun", SA); }

    /**
     * Each test starts a Host on its own temp directory, so config files never mix between runs.
     */
    static Host host() throws Exception { return new Host(Files.createTempDirectory("tm"), "Steve"); }

    /**
     * Returns e so a spawn call can be wrapped inline. A null actor means the change is made by
     * the server itself.
     */
    static <T extends Entity> T team(T e, int id, TeamRole r) { TeamManager.changeRole(null, e.m_20148_(), id, r); return e; }

    /** Puts c 4 blocks before (z > 0) or behind m, ticks once, tells whether m took it, then parks c far away. */
    static boolean takes(Host h, Mob m, LivingEntity c, int z) {
        // z 4 places c in front of m and z -4 places it behind, while x and y stay 0.
        c.m_6034_(0, 0, z);
        h.tick(1);
        boolean took = m.m_5448_() == c;
        // Parking c at z 300 and ticking again keeps it from being the candidate that the next
        // probe finds.
        c.m_6034_(0, 0, 300);
        h.tick(1);
        return took;
    }

    /**
     * m is on team 1, allied with teams 3 and 4. Team 3 hides its hostility toward team 1, and
     * team 1 hides its own hostility toward team 4. The expected rule follows: attack enemies and
     * allies we are secretly hostile to; spare teammates, allies that hide hostility from us, and
     * unteamed mobs; attack unteamed players only when they are in view.
     */
    public static void targetingRun() throws Exception {
        Host h = host();
        ServerPlayer p = h.player;
        Mob m = team(h.zombie(0, 0), 1, MEMBER), enemy = team(h.zombie(0, 300), 2, MEMBER);
        AllianceManager.setAllied(1, 3, true);
        AllianceManager.setAllied(1, 4, true);
        AllianceManager.setSecretHostile(1, 4, true);
        AllianceManager.setSecretHostile(3, 1, true);
        assertTrue(takes(h, m, enemy, 4));
        assertFalse(takes(h, m, team(h.zombie(0, 300), 1, MEMBER), 4));
        assertFalse(takes(h, m, team(h.zombie(0, 300), 3, MEMBER), 4), "ally hiding hostility from us");
        assertTrue(takes(h, m, team(h.zombie(0, 300), 4, MEMBER), 4), "ally we are secretly hostile to");
        assertFalse(takes(h, m, h.zombie(0, 300), 4), "unteamed mob");
        assertTrue(takes(h, m, p, 4), "unteamed player in view");
        assertFalse(takes(h, m, p, -4), "unteamed player behind");
        assertTrue(takes(h, m, team(p, 2, MEMBER), 4));
        assertFalse(takes(h, m, team(p, 1, MEMBER), 4));
        assertFalse(takes(h, m, team(p, 3, MEMBER), 4));
        assertTrue(takes(h, m, team(p, 4, MEMBER), 4));
        // Creative and spectator players on an enemy team are never taken.
        team(p, 2, MEMBER).m_143403_(GameType.CREATIVE);
        assertFalse(takes(h, m, p, 4));
        p.m_143403_(GameType.SPECTATOR);
        assertFalse(takes(h, m, p, 4));
        // While the raid-prep hold is on for team 1, a MEMBER holds fire but an EDGE still
        // attacks.
        RaidPrepHold.setHold(1, true);
        assertFalse(takes(h, m, enemy, 4));
        team(m, 1, EDGE);
        assertTrue(takes(h, m, enemy, 4), "EDGE attacks under the hold");
        // A lookout set at the current game time is live, because LookoutManager.get keeps it
        // until lookout_scan_duration_ticks have passed. While it is live, even the EDGE does not
        // attack.
        LookoutManager.set(1, Vec3.f_82478_, h.level.m_46467_(), null, 1);
        assertFalse(takes(h, m, enemy, 4));
    }

    /**
     * The player leads team 1. a and b stand three blocks apart near prey, far stands 30 blocks
     * from the player, and lone stands 30 blocks away on the other side, targeting prey. After
     * five ticks b has taken a's target, a stays at x 100 because b is close by, far has moved
     * toward the leader, and lone has fallen back.
     */
    public static void coverageRun() throws Exception {
        Host h = host();
        team(h.player, 1, LEADER);
        Mob prey = h.zombie(100, -10), a = team(h.zombie(100, 0), 1, MEMBER), b = team(h.zombie(103, 0), 1, MEMBER);
        Mob far = team(h.zombie(0, 30), 1, MEMBER), lone = team(h.zombie(0, -30), 1, MEMBER);
        a.m_6710_(prey);
        lone.m_6710_(prey);
        h.tick(5);
        assertSame(prey, b.m_5448_(), "adopts a teammate's target");
        assertEquals(100, a.m_20185_(), "not isolated: stays");
        assertTrue(far.m_20189_() < 29, "regroups toward the leader");
        assertTrue(lone.m_20189_() > -29, "isolated with a target: falls back to the leader");
        // EDGE members are excluded from TeamCoverageGoal; this is checked one tick after the role
        // change.
        team(far, 1, EDGE);
        h.tick(1);
        assertFalse(far.f_21345_.runningGoals().stream().anyMatch(g -> g instanceof TeamCoverageGoal));
    }

    /**
     * Team 1's leader at the origin is expected to order MARCH on the first tick. The team 2 mobs
     * are far off or behind the wall, so the loop waits up to 600 ticks for a lookout to appear
     * while the order stays MARCH.
     */
    public static void leaderRun() throws Exception {
        Host h = host();
        team(h.zombie(0, 0), 1, LEADER);
        team(h.zombie(200, 0), 3, LEADER);
        team(h.zombie(0, -40), 2, MEMBER);
        team(h.zombie(10, -10), 2, MEMBER);
        h.wall(3, -5, 7, -5, 3);
        h.tick(1);
        assertEquals(MARCH, TeamOrders.getOrder(1));
        for (int i = 0; i < 600 && LookoutManager.get(1) == null; i++) h.tick(1);
        assertNotNull(LookoutManager.get(1), "lookout under MARCH");
        assertEquals(MARCH, TeamOrders.getOrder(1), "enemies beyond 32 or out of sight");
        // An enemy in the open 10 blocks away must switch team 1 to ONSLAUGHT or SUPPRESSION
        // within 62 ticks, and SUPPRESSION must come with three markers.
        team(h.zombie(0, -10), 2, MEMBER);
        h.tick(62);
        TeamOrders.Order o = TeamOrders.getOrder(1);
        assertTrue(o == ONSLAUGHT || o == SUPPRESSION, o.name());
        if (o == SUPPRESSION) assertEquals(3, markers(h).size());
        // A threat reported to team 3, whose leader stands at x 200, must turn its order to AMBUSH
        // or SUPPRESSION on the next tick.
        TeamOrders.reportThreat(3, new Vec3(200, 0, 20), "noise", h.level.m_46467_(), null);
        h.tick(1);
        assertTrue(Set.of(AMBUSH, SUPPRESSION).contains(TeamOrders.getOrder(3)));
    }

    /** The live armor stands, each checked to be a team-1 marker. */
    static List<ArmorStand> markers(Host h) {
        // Scans a box 1000 blocks wide and 18 high around the origin. Team id -2 marks team 1's
        // markers here, and each marker carries SuppressionType armor_stand in its persistent
        // data.
        List<ArmorStand> all = h.level.m_45976_(ArmorStand.class, new AABB(-500, -9, -500, 500, 9, 500));
        assertTrue(all.stream().allMatch(s -> TeamManager.getTeamId(s.m_20148_()) == -2
                && "armor_stand".equals(s.getPersistentData().m_128461_("SuppressionType"))));
        return all;
    }

    /** Bow, crossbow and gun shooters fire at the markers only in the waves (20 delay, 40 hold, 15 peek, 10 margin) and move only in peek windows. */
    public static void suppressionRun() throws Exception {
        // The wave hold is set to 40 to match the phase arithmetic below: a 20-tick delay, then
        // 65-tick cycles of 40 firing ticks, 15 peek ticks and 10 margin ticks.
        Host h = host();
        TeamConfig.COMMON.suppressionWaveHold.set(40);
        // The null entry keeps the plain bow. The shooters stand at x -4, 0 and 4 (4 * i - 4).
        List<Function<Skeleton, Goal>> weapons = Arrays.asList(null, MixinTactics.XBOW, MixinTactics.GUN);
        List<Skeleton> shooters = Stream.of(0, 1, 2).map(i -> team(MixinTactics.archer(h, weapons.get(i), 4 * i - 4, 0), 1, MEMBER)).toList();
        Vec3 zone = new Vec3(0, 0, 20);
        TeamOrders.setOrder(1, SUPPRESSION);
        TeamSuppressionGoal.setFireZoneForTeam(1, zone);
        // Spawning twice checks that the second call replaces the first markers rather than adding
        // to them, leaving three.
        TeamSuppressionGoal.spawnSuppressionTargets(1, zone, h.level);
        TeamSuppressionGoal.spawnSuppressionTargets(1, zone, h.level);
        List<ArmorStand> markers = markers(h);
        assertEquals(3, markers.size(), "the second call replaces the first markers");
        // The phase counts from the tick after this read, which the first h.tick reaches.
        long start = h.level.m_46467_() + 1;
        int[] inWaves = new int[3];
        for (int tick = 0; tick < 150; tick++) {
            List<Vec3> at = shooters.stream().map(Entity::m_20182_).toList();
            // Every tick each shooter is told to move 5 blocks along +x, so a shooter that stays
            // put outside the peek window shows the goal held it there.
            shooters.forEach(s -> s.m_21573_().m_26519_(s.m_20185_() + 5, 0, s.m_20189_(), 1));
            int[] shots = shooters.stream().mapToInt(s -> s.shots).toArray();
            h.tick(1);
            // Worked case: game time start+20 gives phase 0, a firing tick. start+60 gives phase
            // 40, the first peek tick, and start+75 gives 55, the last tick a move is allowed.
            // start+76 gives 56, the margin, where moving is forbidden again. Before start+20 the
            // phase is -1, so shooters may neither move nor fire.
            long t = h.level.m_46467_() - start - 20, phase = t < 0 ? -1 : t % 65;
            for (int i = 0; i < 3; i++) {
                Skeleton s = shooters.get(i);
                if (phase >= 0 && phase < 40) inWaves[i] += s.shots - shots[i];
                else assertEquals(shots[i], s.shots, "shooter " + i + " fired in phase " + phase);
                if (phase < 40 || phase > 55) assertEquals(0, at.get(i).m_82557_(s.m_20182_()), "shooter " + i + " moved in phase " + phase);
            }
        }
        // Each shooter must fire at least twice over the 150 ticks, counting only shots in firing
        // phases.
        for (int i = 0; i < 3; i++) assertTrue(inWaves[i] >= 2, "shooter " + i + " fired " + inWaves[i]);
        // After the switch to ONSLAUGHT, the markers must be gone within three ticks and their
        // team ids cleared to 0. After that, no shooter fires for 60 ticks and none keeps a
        // target.
        TeamOrders.setOrder(1, ONSLAUGHT);
        h.tick(3);
        assertEquals(List.of(), markers(h));
        assertTrue(markers.stream().allMatch(s -> TeamManager.getTeamId(s.m_20148_()) == 0));
        int fired = shooters.stream().mapToInt(s -> s.shots).sum();
        h.tick(60);
        assertEquals(fired, shooters.stream().mapToInt(s -> s.shots).sum());
        assertTrue(shooters.stream().allMatch(s -> s.m_5448_() == null));
    }

    /**
     * The player stands at the origin with yaw 180 and damages five mobs, and each must pick a
     * flight spot. a runs to its teammate, b to cover behind the wall at z 20, and c, with no
     * cover, to its leader. d, which has no team, goes to a random spot. seen, which the attacker
     * can see, does not flee.
     */
    public static void fleeRun() throws Exception {
        Host h = host();
        ServerPlayer p = h.player;
        p.m_7678_(0, 0, 0, 180, 0);
        h.wall(25, 20, 35, 20, 3);
        Mob a = team(h.zombie(0, 10), 1, MEMBER), mate = team(h.zombie(4, 10), 1, MEMBER);
        Mob b = team(h.zombie(30, 12), 3, MEMBER), c = team(h.zombie(-40, 10), 2, MEMBER), d = h.zombie(-80, 10), seen = h.zombie(0, -10);
        Mob lead = team(h.zombie(-40, 160), 2, LEADER);
        team(h.zombie(30, -150), 3, LEADER);
        for (Mob v : List.of(a, b, c, d, seen)) v.m_6469_(new DamageSource(p), 1);
        h.tick(1);
        assertEquals(mate.m_20183_(), a.m_21573_().m_26567_(), "teammate");
        assertTrue(b.m_21573_().m_26567_().m_123343_() > 20, "cover behind the wall");
        assertEquals(lead.m_20183_(), c.m_21573_().m_26567_(), "no cover: leader");
        assertNotNull(d.m_21573_().m_26567_(), "random spot");
        assertNull(seen.m_21573_().m_26567_(), "the attacker sees it: no flight");
        // After 200 ticks c, whose leader stands 150 blocks away, has become DESERTER with
        // SoundAttractDeserter set. b's short flights reset its count each time, so b stays
        // MEMBER.
        h.tick(200);
        assertEquals(DESERTER, TeamManager.getRole(c.m_20148_()));
        assertTrue(c.getPersistentData().m_128471_("SoundAttractDeserter"));
        assertEquals(MEMBER, TeamManager.getRole(b.m_20148_()), "short flights: count reset each time");
    }

    /**
     * m has no team and hears a range-16 sound 10 blocks east. far hears a range-5 sound 10 blocks
     * east, which is out of range, and a range-40 sound 30 blocks west. busy keeps eye contact
     * with an enemy 5 blocks away and ignores a sound 10 blocks east.
     */
    public static void soundPresentRun() throws Exception {
        Host h = host();
        Mob m = h.zombie(0, 0), far = h.zombie(100, 0), busy = team(h.zombie(0, 50), 1, MEMBER);
        team(h.zombie(0, 55), 2, MEMBER);
        SoundTracker.addSound(h.level, new BlockPos(10, 0, 0), 16);
        SoundTracker.addSound(h.level, new BlockPos(110, 0, 0), 5);
        SoundTracker.addSound(h.level, new BlockPos(70, 0, 0), 40);
        SoundTracker.addSound(h.level, new BlockPos(10, 0, 50), 16);
        h.tick(4);
        // Turning happens every five ticks, about 25 degrees per step: m reads 0 after four ticks,
        // -25 after five, and about -87 after thirty once it faces the sound.
        assertEquals(0, m.m_146908_());
        h.tick(1);
        assertEquals(-25, m.m_146908_(), 1, "turns every 5 ticks");
        h.tick(25);
        assertEquals(-87, m.m_146908_(), 1, "turned to the sound");
        assertEquals(89, far.m_146908_(), 1, "a nearer sound out of range hides no louder one");
        assertEquals(0, busy.m_146908_(), "eye contact with its target");
        ServerPlayer p = h.player;
        p.m_6034_(10, 0, 0);
        // With the sound package present, the helper answers from it. Detection and the FOV check
        // are true for a survival player 10 blocks off, the stealth range for far is 20, and a
        // creative player is not detected.
        assertTrue(SoundAttractHelper.canMobDetectPlayer(m, p, () -> false));
        assertTrue(SoundAttractHelper.isTargetInFov(m, p, true, () -> false));
        assertEquals(20.0, SoundAttractHelper.getRealisticStealthDetectionRange(far, m, h.level, () -> 1.0));
        p.m_143403_(GameType.CREATIVE);
        assertFalse(SoundAttractHelper.canMobDetectPlayer(m, p, () -> true));
    }

    /**
     * Without the sound package, a team-1 zombie falls back to a view cone. It ignores a player
     * behind it and a creative player in front, and it takes a survival player in front. Every
     * helper call returns false or the supplier's 1.0.
     */
    public static void soundAbsentRun() throws Exception {
        Host h = host();
        Mob m = team(h.zombie(0, 0), 1, MEMBER);
        ServerPlayer p = h.player;
        p.m_6034_(0, 0, -10);
        h.tick(30);
        assertNull(m.m_5448_(), "player behind");
        p.m_6034_(0, 0, 10);
        p.m_143403_(GameType.CREATIVE);
        h.tick(1);
        assertNull(m.m_5448_(), "creative");
        p.m_143403_(GameType.SURVIVAL);
        h.tick(1);
        assertSame(p, m.m_5448_(), "fallback view cone");
        assertFalse(SoundAttractHelper.isAvailable());
        assertFalse(SoundAttractHelper.canMobDetectPlayer(m, p, () -> false));
        assertFalse(SoundAttractHelper.isTargetInFov(m, p, true, () -> false));
        assertEquals(1.0, SoundAttractHelper.getRealisticStealthDetectionRange(m, m, h.level, () -> 1.0));
        p.m_143403_(GameType.SPECTATOR);
        assertFalse(SoundAttractHelper.canMobDetectPlayer(m, p, () -> true));
    }
}
