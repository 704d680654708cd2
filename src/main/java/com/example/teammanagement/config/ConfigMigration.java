package com.example.teammanagement.config;

import com.example.teammanagement.TeamManagementMod;

import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;

/**
 * Handles automatic migration of config values when the mod is updated.
 * 
 * HOW IT WORKS:
 * 1. Each config has a "config_version" field
 * 2. When loading, we compare the config's version with CURRENT_VERSION
 * 3. If versions differ, we apply migrations from old version to current
 * 4. After migration, we update the config_version to CURRENT_VERSION
 */
@Mod.EventBusSubscriber(modid = "teammanagement", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ConfigMigration {
    
    // ===== UPDATE THIS VERSION WHEN ADDING/REMOVING/CHANGING CONFIG KEYS =====
    private static final String CURRENT_VERSION = "1.5.1";
    
    private ConfigMigration() {}
    
    // Track if we've already checked migration this session
    private static boolean migrationChecked = false;
    
    @SubscribeEvent
    public static void onConfigLoad(ModConfigEvent.Loading event) {
        // Other config types fired on this MOD bus are skipped; the stored version is read from
        // TeamConfig.COMMON only.
        if (event.getConfig().getType() == ModConfig.Type.COMMON) {
            performMigration();
        }
    }
    
    @SubscribeEvent
    public static void onConfigReload(ModConfigEvent.Reloading event) {
        if (event.getConfig().getType() == ModConfig.Type.COMMON) {
            performMigration();
        }
    }
    
    /**
     * Runs at most once per session. The flag is set before the version is read, so an up-to-date
     * config also counts as checked. Later Loading or Reloading events return at once until
     * resetMigrationCheck clears the flag.
     */
    private static void performMigration() {
        if (migrationChecked) return;
        migrationChecked = true;
        
        // Get the stored version from config
        String storedVersion = TeamConfig.COMMON.configVersion.get();
        
        // Check if migration is needed
        if (CURRENT_VERSION.equals(storedVersion)) {
            TeamManagementMod.LOGGER.info("Config version {} is up to date", storedVersion);
            return;
        }
        
        // A null or empty stored version never equals CURRENT_VERSION, so it lands here and is
        // handled by the 1.0.0 block.
        TeamManagementMod.LOGGER.info("Migrating config from version {} to {}", storedVersion, CURRENT_VERSION);
        
        // Apply migrations from old version to current
        migrateFrom(storedVersion);
        
        // Update the version
        TeamConfig.COMMON.configVersion.set(CURRENT_VERSION);
        // Saved so the next session reads CURRENT_VERSION and takes the up-to-date path.
        TeamConfig.SPEC.save();
        
        TeamManagementMod.LOGGER.info("Config migration complete!");
    }
    
    /**
     * Apply all migrations starting from the given version.
     * Each version-specific block handles changes introduced in that exact version.
     */
    private static void migrateFrom(String fromVersion) {
        // Migration for 1.0.0 (or missing version)
        if (fromVersion == null || fromVersion.isEmpty() || "1.0.0".equals(fromVersion)) {
            // Each block matches exact strings, so a given fromVersion enters at most one block
            // and the blocks do not chain. The blocks only log and change no values.
            TeamManagementMod.LOGGER.info("Applying migration from 1.0.0...");
        }
        
        // Migrations for 1.0.1 -> 1.0.2 -> 1.0.3
        if ("1.0.1".equals(fromVersion) || "1.0.2".equals(fromVersion) || "1.0.3".equals(fromVersion)) {
            TeamManagementMod.LOGGER.info("Applying migration from {}...", fromVersion);
        }
        
        // Migrations for 1.0.4 / 1.0.5
        if ("1.0.4".equals(fromVersion) || "1.0.5".equals(fromVersion)) {
            TeamManagementMod.LOGGER.info("Applying migration from {}...", fromVersion);
        }
        
        // Migrations for 1.0.6 / 1.0.7
        if ("1.0.6".equals(fromVersion) || "1.0.7".equals(fromVersion)) {
            TeamManagementMod.LOGGER.info("Applying migration from {}...", fromVersion);
        }
        
        // Migrations for 1.0.8
        // Keys added: Guerrilla directive options and prevent_passive_targeting
        if ("1.0.8".equals(fromVersion)) {
            TeamManagementMod.LOGGER.info("Applying migration from 1.0.8...");
            TeamManagementMod.LOGGER.info("Added Guerrilla directive configuration options");
            TeamManagementMod.LOGGER.info("Added prevent_passive_targeting option (default: true) - prevents targeting entities not in any team");
            TeamManagementMod.LOGGER.info("Changed hud_overlay_anchor default from HOTBAR to CROSSHAIR");
        }
        
        // Migrations for 1.0.9 / 1.4.0 -> 1.5.0
        // Keys added in 1.5.0: HUD overlay toggles (show_self_info, show_team_info, show_health_percentage, show_task_display),
        // Changed overlay anchor default to AIR_LEVEL.
        // Deserter thresholds (distance_threshold, grace_ticks).
        // No values are changed here; new keys get their defaults.
        if ("1.0.9".equals(fromVersion) || "1.4.0".equals(fromVersion)) {
            TeamManagementMod.LOGGER.info("Applying migration to 1.5.0 defaults (HUD toggles, deserter, overlay timing)");
            TeamManagementMod.LOGGER.info("Changed hud_overlay_anchor default to AIR_LEVEL for better compatibility with shader mods");
            TeamManagementMod.LOGGER.info("Added hud.options toggles: show_self_info, show_team_info, show_health_percentage, show_task_display");
            TeamManagementMod.LOGGER.info("Added deserter thresholds: deserter.distance_threshold, deserter.grace_ticks");
            TeamManagementMod.LOGGER.info("Bumped config_version to 1.5.0");
        }

        // Migrations for 1.5.0 -> 1.5.1
        // Keys added in 1.5.1: ranged_ai.maintain_eye_contact, look_yaw/pitch_speed, gun strafe/skirmish thresholds,
        // look_at_sound (enabled, scan, yaw/pitch speeds) and overlay.ally_marker.deserter_marker_color_argb
        if ("1.5.0".equals(fromVersion)) {
            TeamManagementMod.LOGGER.info("Applying migration to 1.5.1 defaults (ranged_ai and look_at_sound settings)");
            TeamManagementMod.LOGGER.info("Added ranged_ai.maintain_eye_contact and look_yaw/pitch_speed");
            TeamManagementMod.LOGGER.info("Added ranged_ai.gun strafe/skirmish thresholds and speeds");
            TeamManagementMod.LOGGER.info("Added look_at_sound enabled + scan/yaw/pitch speeds");
            TeamManagementMod.LOGGER.info("Added overlay.ally_marker.deserter_marker_color_argb for Deserter marker color");
            TeamManagementMod.LOGGER.info("Bumped config_version to 1.5.1");
        }

        // Logged for every stored version that differs from CURRENT_VERSION, including one that no
        // block above lists.
        TeamManagementMod.LOGGER.info("New config keys have been added with default values");
    }
    
    /**
     * Force check for migration on the next config load or reload.
     */
    public static void resetMigrationCheck() {
        // The next COMMON Loading or Reloading event then compares the stored version again and
        // may migrate and save.
        migrationChecked = false;
    }
}
