/*
 * Checks mod startup. Each @Test passes the name of a public static Run method to Launcher.call,
 * and that method starts a Host over a fresh temp directory. It then inspects the common TOML the
 * Host leaves on disk, the text written to System.err, the network channel and mob targeting.
 * Config cases seed the directory with a TOML file or leave it empty. Migration and reload cases
 * compare log lines with the stored config_version. Within one Run method, state left by earlier
 * steps carries into later ones, as the second reload in upToDateAndResetCheckRun shows.
 */
package com.example.teammanagement;

import static org.junit.jupiter.api.Assertions.*;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.example.teammanagement.config.ConfigMigration;
import com.example.teammanagement.network.NetworkHandler;
import com.example.teammanagement.team.TeamManager;
import com.example.teammanagement.team.TeamRole;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;

import net.minecraft.world.entity.Mob;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.Launcher;

public class StartupTest {
    /**
     * Each test names its Run method as a plain string, so renaming one of those methods also
     * means changing the string that names it here.
     */
    @Test void writesDefaultConfig() throws Throwable { Launcher.call(getClass().getName(), "writesDefaultConfigRun"); }
    @Test void migratesOldConfig() throws Throwable { Launcher.call(getClass().getName(), "migratesOldConfigRun"); }
    @Test void upToDateAndResetCheck() throws Throwable { Launcher.call(getClass().getName(), "upToDateAndResetCheckRun"); }
    @Test void registersChannel() throws Throwable { Launcher.call(getClass().getName(), "registersChannelRun"); }
    @Test void attachesGoals() throws Throwable { Launcher.call(getClass().getName(), "attachesGoalsRun"); }
    /** A dedicated server: the client's classes are not there. */
    @Test void startsWithoutClient() throws Throwable { Launcher.call(getClass().getName(), "attachesGoalsRun", "net.minecraft.client.", "com.mojang.blaze3d."); }

    /**
     * Makes a new temp directory on every call. With toml null no config file exists, so the Host
     * starts with nothing to read. Otherwise the text is written to
     * config/teammanagement-common.toml, and the config folder is created first.
     */
    private static Path dir(String toml) throws Exception {
        Path dir = Files.createTempDirectory("tm");
        if (toml != null) Files.writeString(Files.createDirectories(dir.resolve("config")).resolve("teammanagement-common.toml"), toml);
        return dir;
    }

    /**
     * Reads the file back from disk rather than from the loaded config, so the assertions see what
     * was actually written. load() has to run before any get.
     */
    private static CommentedFileConfig file(Path dir) {
        CommentedFileConfig c = CommentedFileConfig.of(dir.resolve("config/teammanagement-common.toml"));
        c.load();
        return c;
    }

    /**
     * Collects everything written to System.err while run executes and returns it as text. The
     * finally block puts the old stream back even when run throws, so later tests still print to
     * the real error stream.
     */
    private static String log(Callable<?> run) throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            run.call();
        } finally {
            System.setErr(err);
        }
        return out.toString();
    }

    /**
     * With no file present, startup is expected to write the defaults: version 1.5.1,
     * max_team_size 32 with its unlimited and range notes, ally marker colour 0xFF00FF00 (a
     * negative int in Java), and the info overlay off.
     */
    public static void writesDefaultConfigRun() throws Exception {
        Path dir = dir(null);
        new Host(dir, null);
        CommentedFileConfig c = file(dir);
        assertEquals("1.5.1", c.get("general.config_version"));
        assertEquals(32, c.<Integer>get("general.max_team_size"));
        assertEquals(0xFF00FF00, c.<Integer>get("general.overlay.ally_marker.ally_marker_color_argb"));
        assertEquals(false, c.get("general.overlay.info.enabled"));
        assertTrue(c.getComment("general.max_team_size").contains("0 = unlimited"));
        assertTrue(c.getComment("general.max_team_size").contains("Range: 0 ~ 10000"));
    }

    /**
     * Seeds a 1.0.8 file that holds only the version. It then expects the log to show each
     * migration step and not the up-to-date message, and it expects 1.5.1 on disk afterwards.
     */
    public static void migratesOldConfigRun() throws Exception {
        Path dir = dir("[general]\nconfig_version = \"1.0.8\"\n");
        String log = log(() -> new Host(dir, null));
        assertTrue(log.contains("Migrating config from version 1.0.8 to 1.5.1"), log);
        assertTrue(log.contains("Applying migration from 1.0.8..."));
        assertTrue(log.contains("Added prevent_passive_targeting option"));
        assertTrue(log.contains("Config migration complete!"));
        assertFalse(log.contains("up to date"));
        assertEquals("1.5.1", file(dir).get("general.config_version"));
    }

    /**
     * Holds the Host in a one-element array because the lambda passed to log may only change the
     * contents of a variable that is effectively final.
     */
    public static void upToDateAndResetCheckRun() throws Exception {
        Path dir = dir(null);
        Host[] host = new Host[1];
        String log = log(() -> host[0] = new Host(dir, null));
        assertTrue(log.contains("Config version 1.5.1 is up to date"), log);
        assertFalse(log.contains("Migrating"));
        Path toml = dir.resolve("config/teammanagement-common.toml");
        // Sets the stored version back to 1.0.8 by plain text replacement. The quotes are part of
        // the match, so only the quoted version value changes.
        Files.writeString(toml, Files.readString(toml).replace("\"1.5.1\"", "\"1.0.8\""));
        // The reload after the first check may log only the Reloaded config line, which the regex
        // strips before the comparison. The file still holds 1.0.8, so the migration check is
        // expected not to run again on its own.
        assertEquals("", log(() -> { host[0].mods.reload(); return null; }).replaceAll(".*Reloaded config.*\n", ""));
        assertEquals("1.0.8", file(dir).get("general.config_version"));
        // Once resetMigrationCheck has been called, the next reload migrates again and writes
        // 1.5.1 back to the file.
        ConfigMigration.resetMigrationCheck();
        assertTrue(log(() -> { host[0].mods.reload(); return null; }).contains("Migrating config from version 1.0.8"));
        assertEquals("1.5.1", file(dir).get("general.config_version"));
    }

    /**
     * Starts with a player named Steve. The log must show each of the nine message names at its
     * index in exactly this order.
     */
    public static void registersChannelRun() throws Exception {
        String log = log(() -> new Host(dir(null), "Steve"));
        String[] names = {"S2CSyncTeamState", "C2SRequestTeamState", "C2SChangeRole", "S2COpenTeamScreen", "C2SRenameTeam",
            "C2SIssueOrder", "S2CShowOrderHud", "C2SLookoutOrder", "S2CControllableTeams"};
        for (int i = 0; i < names.length; i++) assertTrue(log.contains("Registered message " + i + ": " + names[i] + " "), log);
        // split returns one more piece than there are matches, hence the minus one: exactly nine
        // registrations are expected.
        assertEquals(9, log.split("Registered message ").length - 1);
        assertNotNull(NetworkHandler.CHANNEL);
    }

    /**
     * Zombies on teams 1 and 2 stand four blocks apart, and after one tick b must be a's m_5448_.
     * startsWithoutClient runs this same method with client package prefixes passed along, so
     * targeting has to work without the client.
     */
    public static void attachesGoalsRun() throws Exception {
        Host[] started = new Host[1];
        String log = log(() -> started[0] = new Host(dir(null), null));
        assertEquals(9, log.split("Registered message ").length - 1, log);
        Host host = started[0];
        Mob a = host.zombie(0, 0);
        Mob b = host.zombie(0, 4);
        TeamManager.set(a.m_20148_(), 1, TeamRole.MEMBER);
        TeamManager.set(b.m_20148_(), 2, TeamRole.MEMBER);
        host.tick(1);
        assertSame(b, a.m_5448_());
    }
}
