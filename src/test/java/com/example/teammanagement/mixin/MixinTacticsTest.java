/*
 * Runs each tactics scenario by name through Launcher.call, one JUnit test per scenario, so the
 * assertions live in MixinTactics and a failure here is whatever that scenario threw.
 */
package com.example.teammanagement.mixin;

import org.junit.jupiter.api.Test;

import standin.Launcher;

/** Issue 6. Scenarios are in tactics.MixinTactics: the weaving loader leaves this (mixin) package to its parent, unwoven. */
class MixinTacticsTest {
    /**
     * The scenario string must match a public static method of MixinTactics exactly, and renaming
     * one breaks its test. Any extra arguments go to Launcher as hidden prefixes.
     */
    private static void run(String scenario, String... hidden) throws Throwable {
        Launcher.call("com.example.teammanagement.tactics.MixinTactics", scenario, hidden);
    }

    @Test void activeLinesOnce() throws Throwable { run("activeLinesOnce"); }
    @Test void bowKeepsRing() throws Throwable { run("bowKeepsRing"); }
    @Test void bowPausesAfterShot() throws Throwable { run("bowPausesAfterShot"); }
    @Test void bowSeeksCover() throws Throwable { run("bowSeeksCover"); }
    @Test void bowSuppression() throws Throwable { run("bowSuppression"); }
    @Test void xbowKeepsRing() throws Throwable { run("xbowKeepsRing"); }
    @Test void xbowPausesAfterShot() throws Throwable { run("xbowPausesAfterShot"); }
    @Test void xbowSeeksCover() throws Throwable { run("xbowSeeksCover"); }
    @Test void xbowSuppressionOnlyUnderOrder() throws Throwable { run("xbowSuppressionOnlyUnderOrder"); }
    @Test void gunStrafesInSight() throws Throwable { run("gunStrafesInSight"); }
    @Test void gunSkirmishes() throws Throwable { run("gunSkirmishes"); }
    @Test void gunPrimesForSuppression() throws Throwable { run("gunPrimesForSuppression"); }
    /**
     * Only this test passes a hidden prefix, com.scarasol., which is the package of the
     * GunAttackGoal that MixinTactics.GUN builds. The scenario itself uses only the skeleton's own
     * bow goal.
     */
    @Test void gunAbsentStarts() throws Throwable { run("gunAbsentStarts", "com.scarasol."); }
}
