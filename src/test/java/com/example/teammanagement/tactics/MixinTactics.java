package com.example.teammanagement.tactics;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Stream;

import com.example.teammanagement.ai.CoverFinder;
import com.example.teammanagement.ai.TeamSuppressionGoal;
import com.example.teammanagement.config.TeamConfig;
import com.example.teammanagement.orders.TeamOrders;
import com.example.teammanagement.orders.TeamOrders.Order;
import com.example.teammanagement.team.TeamManager;
import com.example.teammanagement.team.TeamRole;
import com.scarasol.pillagers_gun.entity.goal.GunAttackGoal;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.RangedCrossbowAttackGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.phys.Vec3;
import standin.Host;

public class MixinTactics {
    public static final Function<Skeleton, Goal> XBOW = m -> new RangedCrossbowAttackGoal<>(m, 1.0, 8.0F);
    // Cast through Object: verifying this class then needs no GunAttackGoal, which gunAbsentStarts hides.
    public static final Function<Skeleton, Goal> GUN = m -> (Goal) (Object) new GunAttackGoal(m, 1.0, 16.0F);

    static Host host() throws Exception { return new Host(Files.createTempDirectory("tm"), null); }

    /** An archer given the goal as its registerGoals would (null: the skeleton's own bow goal). */
    public static Skeleton archer(Host h, Function<Skeleton, Goal> goal, double x, double z) {
        return goal == null ? h.skeleton(x, z) : h.shooter(goal, x, z);
    }

    /** An archer at (x, 0) aiming at an unhurtable zombie at (x, d). */
    static Skeleton vs(Host h, Function<Skeleton, Goal> goal, double x, double d) {
        Monster z = h.zombie(x, d);
        z.m_20331_(true);
        Skeleton a = archer(h, goal, x, 0);
        a.m_6710_(z);
        return a;
    }

    static BlockPos dest(Mob m) { return m.m_21573_().m_26567_(); }

    static boolean at(Mob m, Vec3 p) { return m.m_20182_().m_82557_(p) == 0; }

    /** How often each mixin's ACTIVE line (bow, crossbow, gun) is in the log. */
    static List<Long> active(ByteArrayOutputStream log) {
        return Stream.of("[RangedBowMixin]", "[RangedXbowMixin]", "[GunAttackMixin]")
                .map(tag -> log.toString().lines().filter(l -> l.contains(tag) && l.contains("ACTIVE")).count()).toList();
    }

    public static void activeLinesOnce() throws Exception {
        Host h = host();
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            for (int i = 0; i < 2; i++) { vs(h, null, i * 50, 10); vs(h, XBOW, 200 + i * 50, 10); vs(h, GUN, 400 + i * 50, 10); }
            assertEquals(List.of(0L, 0L, 1L), active(log));
            h.tick(30);
        } finally { System.setErr(err); }
        assertEquals(List.of(1L, 1L, 1L), active(log));
    }

    public static void bowKeepsRing() throws Exception { ring(null); }
    public static void xbowKeepsRing() throws Exception { ring(XBOW); }

    /** Edge 18 (Sound Attract's 20 for a visible mob x 0.9): back off below 16.2, close in beyond 18.9, strafe between, side flips every 36. */
    static void ring(Function<Skeleton, Goal> goal) throws Exception {
        Host h = host();
        Skeleton[] a = {vs(h, goal, 0, 15.8), vs(h, goal, 100, 16.6), vs(h, goal, 200, 18.5), vs(h, goal, 300, 19.3)};
        h.tick(6);
        StringBuilder steps = new StringBuilder();
        for (int i = 0; i < 4; i++) steps.append(dest(a[i]).m_123341_() - 100 * i).append(',').append(dest(a[i]).m_123343_()).append(' ');
        assertEquals("0,-3 -1,0 -1,0 0,1 ", steps.toString());
        h.tick(36);
        assertTrue(a[1].m_20185_() < 97, "strafed one way");
        h.tick(36);
        assertTrue(a[1].m_20185_() > 99.5, "then back");
    }

    public static void bowPausesAfterShot() throws Exception { pause(null); }
    public static void xbowPausesAfterShot() throws Exception { pause(XBOW); }

    /** An invisible zombie gives edge 8, so the archer strafes near 7.5 blocks, inside both weapons' range. */
    static void pause(Function<Skeleton, Goal> goal) throws Exception {
        Host h = host();
        Skeleton a = vs(h, goal, 0, 7.5);
        a.m_5448_().m_6842_(true);
        for (int t = 0; t < 100 && a.shots == 0; t++) h.tick(1);
        Vec3 p = a.m_20182_();
        h.tick(11);
        assertEquals(1, a.shots);
        assertTrue(at(a, p));
        assertNull(dest(a));
        h.tick(6);
        assertFalse(at(a, p));
    }

    public static void bowSeeksCover() throws Exception { cover(null); }
    public static void xbowSeeksCover() throws Exception { cover(XBOW); }

    /** 12 ticks without sight (a wall between), then off to the nearest cover. */
    static void cover(Function<Skeleton, Goal> goal) throws Exception {
        Host h = host();
        Skeleton a = vs(h, goal, 0, 17);
        h.wall(-3, 8, 3, 8, 3);
        h.tick(11);
        assertNull(dest(a));
        Vec3 c = CoverFinder.findCover(a, a.m_20182_(), a.m_5448_().m_20182_(), 16.0, 2, 24);
        h.tick(1);
        assertEquals(BlockPos.m_274561_(c.f_82479_, c.f_82480_, c.f_82481_), dest(a));
    }

    /** A team-1 archer at the origin, a wall, and team 1's markers 30 blocks off under SUPPRESSION; the wave starts at once. */
    static Skeleton suppressing(Host h, Function<Skeleton, Goal> goal) {
        TeamConfig.COMMON.suppressionWaveInitialDelay.set(0);
        Skeleton a = archer(h, goal, 0, 0);
        TeamManager.changeRole(null, a.m_20148_(), 1, TeamRole.MEMBER);
        h.wall(-3, 8, 3, 8, 3);
        Vec3 zone = new Vec3(0, 0, 30);
        TeamSuppressionGoal.setFireZoneForTeam(1, zone);
        TeamSuppressionGoal.spawnSuppressionTargets(1, zone, h.level);
        TeamOrders.setOrder(1, Order.SUPPRESSION);
        h.tick(1);
        return a;
    }

    /** With SUPPRESSION over, a zombie 20 blocks off in the open, beyond the goal's own radius but inside the one raised for the markers, draws no shot. */
    static void ownRadiusAgain(Host h, Skeleton a) {
        TeamOrders.setOrder(1, Order.NONE);
        h.tick(1);
        Monster z = h.zombie(20, 0);
        z.m_20331_(true);
        a.m_6710_(z);
        int shots = a.shots;
        h.tick(60);
        assertEquals(shots, a.shots, "raised radius kept");
    }

    /** Beyond its 15-block radius and behind a wall it draws and shoots, and a walk asked of it is stopped. */
    public static void bowSuppression() throws Exception {
        Host h = host();
        Skeleton a = suppressing(h, null);
        for (int t = 0; t < 60; t++) {
            h.tick(1);
            assertTrue(a.m_6117_(), "keeps drawing");
        }
        assertEquals("armor_stand", a.m_5448_().getPersistentData().m_128461_("SuppressionType"));
        assertTrue(a.shots >= 2, "shots " + a.shots);
        assertTrue(at(a, Vec3.f_82478_));
        a.m_21573_().m_26519_(5, 0, 0, 1.0);
        h.tick(1);
        assertTrue(at(a, Vec3.f_82478_));
        ownRadiusAgain(h, a);
    }

    /** The crossbow forces fire only under SUPPRESSION: with the order gone (and the markers with it), a target tagged as a marker draws no fire. */
    public static void xbowSuppressionOnlyUnderOrder() throws Exception {
        Host h = host();
        Skeleton a = suppressing(h, XBOW);
        h.tick(60);
        LivingEntity marker = a.m_5448_();
        assertEquals("armor_stand", marker.getPersistentData().m_128461_("SuppressionType"));
        assertTrue(a.shots >= 2, "shots " + a.shots);
        assertTrue(at(a, Vec3.f_82478_));
        TeamOrders.setOrder(1, Order.NONE);
        h.tick(1);
        assertFalse(marker.m_6084_());
        LivingEntity tagged = h.zombie(0, 30);
        tagged.getPersistentData().m_128359_("SuppressionType", "armor_stand");
        a.m_6710_(tagged);
        int shots = a.shots;
        h.tick(60);
        assertEquals(shots, a.shots);
        ownRadiusAgain(h, a);
    }

    /** The zombie faces away: no reposition pressure, so MoveControl strafes, flipping every 36 calls, eyes on the target. */
    public static void gunStrafesInSight() throws Exception {
        Host h = host();
        Skeleton a = vs(h, GUN, 0, 17);
        h.tick(36);
        assertTrue(a.m_20185_() > 1 && Math.abs(a.m_20189_()) < 0.1 && dest(a) == null, "strafes " + a.m_20182_());
        assertEquals("0.0,17.0", a.m_21563_().m_24969_() + "," + a.m_21563_().m_24971_());
        h.tick(36);
        assertTrue(a.m_20185_() < 0.5, "flips " + a.m_20182_());
    }

    /** Gun thresholds (one call a tick): no sight 10 with a wall, then cover; seen 22 in the open, then a side-step. */
    public static void gunSkirmishes() throws Exception {
        Host h = host();
        Skeleton open = vs(h, GUN, 0, 17);
        open.m_5448_().m_7678_(0, 0, 17, 180, 0);
        Skeleton walled = vs(h, GUN, 100, 17);
        h.wall(97, 8, 103, 8, 3);
        h.tick(9);
        assertNull(dest(walled));
        Vec3 c = CoverFinder.findCover(walled, walled.m_20182_(), walled.m_5448_().m_20182_(), 16.0, 2, 24);
        h.tick(1);
        assertEquals(BlockPos.m_274561_(c.f_82479_, c.f_82480_, c.f_82481_), dest(walled));
        assertTrue(walled.getPersistentData().m_128454_("TM_GunSkirmishUntil") > h.level.m_46467_());
        h.tick(11);
        assertNull(dest(open));
        h.tick(1);
        BlockPos s = dest(open);
        assertTrue(Math.abs(s.m_123341_() - open.m_20185_()) > 3 && Math.abs(s.m_123343_()) <= 1, "side-step " + s);
    }

    /** attackDelay primed to 1 each tick: a shot a tick instead of one per 20. */
    public static void gunPrimesForSuppression() throws Exception {
        Host h = host();
        Skeleton a = suppressing(h, GUN);
        h.tick(40);
        assertTrue(a.shots > 30, "shots " + a.shots);
        ownRadiusAgain(h, a);
    }

    public static void gunAbsentStarts() throws Exception {
        Host h = host();
        Skeleton a = vs(h, null, 0, 17);
        h.tick(6);
        assertNotNull(dest(a), "the bow mixin still steers");
    }
}
