/*
 * Declares the mod's shared settings as one Forge config spec covering team limits, leader and
 * EDGE reporting, alliances, orders (ambush, flee, lookout, march, retreat, guerrilla,
 * suppression), overlays, the HUD, deserter detection and ranged or sound-driven looking. A static
 * initializer creates a single builder and passes it to the Common constructor, which defines
 * every entry and keeps each returned value handle in a final field. The spec is then built from
 * that same builder. Other code reads settings through the TeamConfig.COMMON fields, and SPEC is
 * the built object describing the whole layout. Every section is pushed inside "general", so each
 * key's full path begins with general.
 */
package com.example.teammanagement.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class TeamConfig {
    /**
     * Built from the same builder that produced the handles stored in COMMON, so those handles
     * belong to this spec.
     */
    public static final ForgeConfigSpec SPEC;
    /**
     * Single holder of every value handle, created during class initialization before SPEC is
     * assigned.
     */
    public static final Common COMMON;

    static {
        // The builder stays local and is shared only by the Common constructor and the build call
        // that follows it.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        COMMON = new Common(b);
        // The build has to come after the Common constructor, because the spec takes the entries
        // that have been defined on the builder up to this point.
        SPEC = b.build();
    }

    /**
     * The constructor is package-private, and within this class only the static initializer calls
     * it. The field groups do not match the config sections exactly, so find where a key sits by
     * following the push and pop calls in the constructor, not by the field order.
     */
    public static final class Common {
        // General
        public final ForgeConfigSpec.ConfigValue<String> configVersion;
        public final ForgeConfigSpec.IntValue maxTeamsPerCommand;
        public final ForgeConfigSpec.IntValue maxTeamSize;
        public final ForgeConfigSpec.IntValue edgeCapPerTeam;
        public final ForgeConfigSpec.BooleanValue persistViaNbt;
        public final ForgeConfigSpec.BooleanValue debug;
        public final ForgeConfigSpec.BooleanValue allowFriendlyFire;
        public final ForgeConfigSpec.BooleanValue preventPassiveTargeting;
        public final ForgeConfigSpec.BooleanValue enableCoverageGoal;
        public final ForgeConfigSpec.BooleanValue autoAssignLeaderAndEdge;
        public final ForgeConfigSpec.BooleanValue useScoreboardGlowColor;

        // Real Leader Mode
        public final ForgeConfigSpec.BooleanValue realLeaderMode;
        public final ForgeConfigSpec.BooleanValue edgeReportEnabled;
        /**
         * Measured in ticks. At the standard 20 ticks per second, the default 200 is 10 seconds.
         */
        public final ForgeConfigSpec.IntValue edgeReportCooldownTicks;
        /**
         * Its range reaches 512, while the arrival radius below tops out at 32. The spec does not
         * relate the two values.
         */
        public final ForgeConfigSpec.DoubleValue edgeReportMinDistance;
        public final ForgeConfigSpec.DoubleValue edgeReportArrivalRadius;
        public final ForgeConfigSpec.BooleanValue edgeScoutToSound;

        // Alliance / Prestige
        public final ForgeConfigSpec.BooleanValue allianceFriendlyFire;
        public final ForgeConfigSpec.IntValue alliancePrestigeToJoin;
        public final ForgeConfigSpec.IntValue alliancePrestigeToDetect;

        // Orders
        public final ForgeConfigSpec.BooleanValue ordersEnabled;
        public final ForgeConfigSpec.BooleanValue ordersHudEnabled;
        public final ForgeConfigSpec.IntValue orderContactTtlTicks;
        /**
         * Although they are declared in the orders group, these three flee values are defined
         * under general.flee_cover and the next three ambush values under general.ambush.
         */
        public final ForgeConfigSpec.DoubleValue fleeCoverSearchRadius;
        public final ForgeConfigSpec.IntValue fleeCoverMinBlockingHeight;
        public final ForgeConfigSpec.IntValue fleeCoverMaxSamples;
        public final ForgeConfigSpec.DoubleValue ambushCoverSearchRadius;
        public final ForgeConfigSpec.IntValue ambushMinBlockingHeight;
        public final ForgeConfigSpec.IntValue ambushMaxSamples;
        
        // Advanced Ambush settings
        public final ForgeConfigSpec.IntValue ambushReevaluateInterval;
        public final ForgeConfigSpec.BooleanValue ambushHoldPosition;
        public final ForgeConfigSpec.DoubleValue ambushDetectionRange;
        public final ForgeConfigSpec.IntValue ambushCoverQualityThreshold;
        public final ForgeConfigSpec.BooleanValue ambushMultiAngleCheck;
        public final ForgeConfigSpec.BooleanValue ambushPreferEnclosed;

        // Lookout visual and report settings
        public final ForgeConfigSpec.BooleanValue lookoutVisualEnabled;
        public final ForgeConfigSpec.IntValue lookoutParticleInterval;
        public final ForgeConfigSpec.IntValue lookoutUnreachableTimeout;
        public final ForgeConfigSpec.IntValue lookoutScanDurationTicks;

        // March order settings
        public final ForgeConfigSpec.BooleanValue marchEnabled;
        public final ForgeConfigSpec.DoubleValue marchFollowRadius;
        public final ForgeConfigSpec.DoubleValue marchEngageRadius;
        public final ForgeConfigSpec.IntValue marchUpdateInterval;

        // Retreat settings (perimeter to prevent crowding)
        public final ForgeConfigSpec.DoubleValue retreatMinimumPerimeter;

        // Flee-to-team settings (priority over cover when fleeing)
        public final ForgeConfigSpec.DoubleValue fleeSeekTeammateRadius;
        public final ForgeConfigSpec.BooleanValue fleeSeekTeammatePriority;

        // Overlay
        public final ForgeConfigSpec.ConfigValue<String> teamInfoOverlayMode;
        public final ForgeConfigSpec.DoubleValue teamInfoOverlayRange;

        // HUD
        public final ForgeConfigSpec.ConfigValue<String> hudPosition;
        public final ForgeConfigSpec.ConfigValue<String> hudOverlayAnchor;
        
        // HUD Panel Settings
        public final ForgeConfigSpec.IntValue hudPanelWidth;
        public final ForgeConfigSpec.IntValue hudEntryHeight;
        public final ForgeConfigSpec.IntValue hudPadding;
        
        // HUD Metrics
        public final ForgeConfigSpec.IntValue hudHeadSize;
        public final ForgeConfigSpec.IntValue hudHealthBarWidth;
        public final ForgeConfigSpec.IntValue hudHealthBarHeight;
        
        // HUD Icons
        public final ForgeConfigSpec.ConfigValue<String> hudCrownIcon;
        public final ForgeConfigSpec.ConfigValue<String> hudEyeIcon;
        public final ForgeConfigSpec.ConfigValue<String> hudMemberIcon;
        
        // HUD Display Options
        public final ForgeConfigSpec.BooleanValue hudShowSelfInfo;
        public final ForgeConfigSpec.BooleanValue hudShowTeamInfo;
        public final ForgeConfigSpec.BooleanValue hudShowHealthPercentage;
        public final ForgeConfigSpec.BooleanValue hudShowTaskDisplay;

        // Deserter detection
        public final ForgeConfigSpec.DoubleValue deserterDistanceThreshold;
        public final ForgeConfigSpec.IntValue deserterGraceTicks;

        // Ranged AI
        public final ForgeConfigSpec.BooleanValue rangedMaintainEyeContact;
        public final ForgeConfigSpec.DoubleValue rangedLookYawSpeed;
        public final ForgeConfigSpec.DoubleValue rangedLookPitchSpeed;
        public final ForgeConfigSpec.IntValue gunStrafeTickInterval;
        public final ForgeConfigSpec.IntValue gunStrafeToggleInterval;
        public final ForgeConfigSpec.DoubleValue gunStrafeForwardPush;
        public final ForgeConfigSpec.DoubleValue gunStrafeSidewaysPush;
        public final ForgeConfigSpec.IntValue gunNoLosThresholdTicks;
        public final ForgeConfigSpec.IntValue gunEnemySeesMeThresholdTicks;
        public final ForgeConfigSpec.IntValue gunSkirmishCoverDurationTicks;
        public final ForgeConfigSpec.IntValue gunSkirmishSideDurationTicks;
        public final ForgeConfigSpec.DoubleValue gunSkirmishNavSpeed;

        // Look At Sound
        public final ForgeConfigSpec.BooleanValue lookAtSoundEnabled;
        public final ForgeConfigSpec.IntValue lookAtSoundScanInterval;
        public final ForgeConfigSpec.DoubleValue lookAtSoundYawSpeed;
        public final ForgeConfigSpec.DoubleValue lookAtSoundPitchSpeed;

        // Ally marker
        public final ForgeConfigSpec.BooleanValue allyMarkerEnabled;
        public final ForgeConfigSpec.BooleanValue allyMarkerThroughWalls;
        public final ForgeConfigSpec.DoubleValue allyMarkerSize;
        /**
         * These are packed ARGB ints, with alpha in the high byte.
         */
        public final ForgeConfigSpec.IntValue allyMarkerColor;
        public final ForgeConfigSpec.ConfigValue<String> allyMarkerShape; // REVERSE_TRIANGLE or CIRCLE
        public final ForgeConfigSpec.IntValue allyMarkerDeserterColor;
        public final ForgeConfigSpec.DoubleValue allyMarkerNameScale;

        // Overlay info
        public final ForgeConfigSpec.BooleanValue overlayInfoEnabled;
        public final ForgeConfigSpec.BooleanValue overlayInfoShowHealth;
        public final ForgeConfigSpec.BooleanValue overlayInfoShowRole;
        public final ForgeConfigSpec.BooleanValue overlayInfoShowTask;

        // Guerrilla directive
        public final ForgeConfigSpec.IntValue guerrillaShootDurationMin;
        public final ForgeConfigSpec.IntValue guerrillaShootDurationMax;
        public final ForgeConfigSpec.IntValue guerrillaHideDuration;
        public final ForgeConfigSpec.DoubleValue guerrillaCoverSearchRadius;
        public final ForgeConfigSpec.BooleanValue guerrillaShootWithoutLos;
        public final ForgeConfigSpec.IntValue guerrillaReevaluateInterval;
        public final ForgeConfigSpec.DoubleValue guerrillaMaxShootRangeMultiplier;
        public final ForgeConfigSpec.IntValue guerrillaEngageLostTargetGraceTicks;
        public final ForgeConfigSpec.DoubleValue guerrillaMeleeHoldDistance;

        // Suppression
        public final ForgeConfigSpec.DoubleValue suppressionMaxRange;
        public final ForgeConfigSpec.IntValue suppressionWaveInitialDelay;
        public final ForgeConfigSpec.IntValue suppressionWaveHold;
        public final ForgeConfigSpec.IntValue suppressionPeekStopMargin;
        public final ForgeConfigSpec.IntValue suppressionPeekLead;

        /**
         * Each define call returns a handle whose value is read later, and every final field must
         * be assigned here for the class to compile. Every push in this constructor is matched by
         * a pop, and the final pop closes general.
         */
        Common(ForgeConfigSpec.Builder b) {
            // General stays open until the last pop, so every later section nests inside it, for
            // example general.hud.panel.hud_panel_width.
            b.push("general");
            configVersion = b.comment("Config version for migration tracking. Do not modify manually.")
                    .define("config_version", "1.5.1");
            maxTeamsPerCommand = b.comment("Max sticks granted by /teamassign <num>.")
                    .defineInRange("max_teams_per_command", 16, 1, 1024);
            // Zero is the only value that the entry's comment gives a special meaning.
            maxTeamSize = b.comment("Maximum members allowed in a team (including leader and edges). 0 = unlimited")
                    .defineInRange("max_team_size", 32, 0, 10000);
            edgeCapPerTeam = b.comment("Maximum EDGE role members per team.")
                    .defineInRange("edge_cap", 8, 0, 10000);
            persistViaNbt = b.comment("Persist team membership and role via entity persistent NBT. If false, only kept in runtime maps.")
                    .define("persist_via_nbt", true);
            allowFriendlyFire = b.comment("Allow members of the same team to damage each other. If false, friendly fire is prevented.")
                    .define("allow_friendly_fire", false);
            preventPassiveTargeting = b.comment("Prevent team mobs from targeting entities that aren't in any team. If true, only entities in other teams can be targeted (ignoring alliances and passive/hostile status).")
                    .define("prevent_passive_targeting", true);
            enableCoverageGoal = b.comment("Enable the Team Coverage AI goal for coordinated behavior (adopt targets, regroup, support/retreat). Off by default.")
                    .define("enable_coverage_goal", true);
            autoAssignLeaderAndEdge = b.comment("On first assignments to a team, automatically assign a Leader and one Edge (Edge prefers mobs). True by default.")
                    .define("auto_assign_leader_and_edge", true);
            useScoreboardGlowColor = b.comment("Use scoreboard team colors for the glow highlighter when holding the Team Stick. If false, the mod will NOT create or modify any scoreboard teams and will only apply the glowing effect. Default: false.")
                    .define("use_scoreboard_glow_color", true);
            debug = b.comment("Enable extra debug logging.").define("debug", false);

            realLeaderMode = b.comment("If true, a player assigned to a team becomes its designated leader. Edge mobs can report to the player.")
                    .define("real_leader_mode", true);
            edgeReportEnabled = b.comment("If true and real_leader_mode is enabled, EDGE mobs can return to the player and report threat direction via action bar.")
                    .define("edge_reportc_enabled", true);
            // Because the lower bound is 0, a cooldown of zero ticks is an accepted value.
            edgeReportCooldownTicks = b.comment("Cooldown between EDGE reports in ticks.")
                    .defineInRange("edge_report_cooldown_ticks", 200, 0, 100000);
            // With the defaults, an EDGE that is 20 blocks away passes the 16.0 threshold, while
            // one that is 10 away does not.
            edgeReportMinDistance = b.comment("Minimum distance from leader before an EDGE decides to return to report.")
                    .defineInRange("edge_report_min_distance", 16.0, 0.0, 512.0);
            edgeReportArrivalRadius = b.comment("Radius around the leader within which an EDGE will deliver the report.")
                    .defineInRange("edge_report_arrival_radius", 3.0, 0.0, 32.0);
            edgeScoutToSound = b.comment("If true and real_leader_mode is enabled, EDGE mobs will still scout toward sound (SA AttractionGoal) when no target, but will preempt to report when a target is found.")
                    .define("edge_scout_to_sound", true);

            allianceFriendlyFire = b.comment("Allow allied mobs to damage each other.")
                    .define("alliance_friendly_fire", false);
            // The join default of 70 is higher than the detect default of 50, but the two share
            // the range 0 to 1000 and are checked independently.
            alliancePrestigeToJoin = b.comment("Prestige required for a leader to join an alliance.")
                    .defineInRange("alliance_prestige_to_join", 70, 0, 1000);
            alliancePrestigeToDetect = b.comment("Prestige required for a leader to use /betray_detected.")
                    .defineInRange("alliance_prestige_to_detect", 50, 0, 1000);

            ordersEnabled = b.comment("Enable real leader order system (keybinds: Onslaught/Retreat/Ambush).")
                    .define("orders_enabled", true);
            ordersHudEnabled = b.comment("Show HUD text for orders to player members.")
                    .define("orders_hud_enabled", true);
            // The default of 300 ticks is 15 seconds at 20 ticks per second, and 0 is an accepted
            // value.
            orderContactTtlTicks = b.comment("How long a reported contact remains valid for Onslaught/Ambush.")
                    .defineInRange("order_contact_ttl_ticks", 300, 0, 100000);

            // This opens general.ambush, which holds the four basic ambush keys. The advanced
            // ambush keys live in a separate section further down.
            b.push("ambush");
            ambushCoverSearchRadius = b.comment("Radius to search for ambush cover positions")
                    .defineInRange("ambush_cover_search_radius", 16.0, 1.0, 512.0);
            // Zero is accepted here, while the flee_cover height below starts at 1 and reaches 8.
            ambushMinBlockingHeight = b.comment("Minimum height of blocks that can block LOS for ambush cover")
                    .defineInRange("ambush_min_blocking_height", 2, 0, 5);
            ambushMaxSamples = b.comment("Maximum number of cover samples to check for ambush positions")
                    .defineInRange("ambush_max_samples", 20, 1, 100);
            ambushDetectionRange = b.comment("Range to detect enemies for ambush attacks")
                    .defineInRange("ambush_detection_range", 32.0, 4.0, 512.0);
            b.pop();

            b.push("flee_cover");
            fleeCoverSearchRadius = b.comment("Radius to search for cover when fleeing unseen attackers.")
                    .defineInRange("flee_cover_search_radius", 16.0, 4.0, 512.0);
            fleeCoverMinBlockingHeight = b.comment("Minimum solid height to count as cover for flee/ambush.")
                    .defineInRange("flee_cover_min_blocking_height", 2, 1, 8);
            // The lower bound of 8 means at least eight samples are always configured for flee
            // cover, whereas the ambush sample count can go as low as 1.
            fleeCoverMaxSamples = b.comment("Max candidate samples to evaluate when searching cover.")
                    .defineInRange("flee_cover_max_samples", 24, 8, 128);
            b.pop();

            b.push("lookout");
            // The default of 80 ticks is 4 seconds, and the minimum of 20 ticks is one second.
            lookoutScanDurationTicks = b.comment("How long an EDGE will scan at a Lookout point before reporting clear.")
                    .defineInRange("lookout_scan_duration_ticks", 80, 20, 6000);
            b.pop();

            b.push("retreat");
            retreatMinimumPerimeter = b.comment("Minimum distance mobs maintain around leader during retreat to prevent crowding.")
                    .defineInRange("retreat_minimum_perimeter", 4.0, 1.0, 512.0);
            b.pop();

            b.push("flee_team");
            // The default radius of 12 is smaller than the flee cover radius of 16, and both share
            // the range 4 to 512.
            fleeSeekTeammateRadius = b.comment("Radius to search for teammates when fleeing unseen attackers (priority over cover).")
                    .defineInRange("flee_seek_teammate_radius", 12.0, 4.0, 512.0);
            fleeSeekTeammatePriority = b.comment("If true, fleeing mobs prioritize running to teammates before seeking cover.")
                    .define("flee_seek_teammate_priority", true);
            b.pop();

            b.push("ambush_advanced");
            // The threshold is an integer score from 0 to 100, and with 0 no candidate is filtered
            // out by quality.
            ambushCoverQualityThreshold = b.comment("Minimum quality score required to accept a cover position for ambush.")
                    .defineInRange("ambush_cover_quality_threshold", 12, 0, 100);
            ambushMultiAngleCheck = b.comment("Check line-of-sight from multiple angles around threat for better cover evaluation.")
                    .define("ambush_multi_angle_check", true);
            ambushPreferEnclosed = b.comment("Prefer cover positions with solid blocks on multiple sides (corners, alcoves).")
                    .define("ambush_prefer_enclosed", true);
            ambushHoldPosition = b.comment("Mobs stay still when in good ambush cover (can still look around naturally).")
                    .define("ambush_hold_position", true);
            // The default of 100 ticks is 5 seconds, with an accepted range of 20 to 1000 ticks.
            ambushReevaluateInterval = b.comment("Ticks between re-evaluating ambush cover position quality.")
                    .defineInRange("ambush_reevaluate_interval", 100, 20, 1000);
            b.pop();

            // Lookout visual and report settings
            lookoutVisualEnabled = b.comment("Show particle beam at lookout positions for team members.")
                    .define("lookout_visual_enabled", true);
            // No section is pushed before these entries, so they are written at the general level,
            // between ambush_advanced and march.
            lookoutParticleInterval = b.comment("Ticks between particle spawns for lookout visual indicator.")
                    .defineInRange("lookout_particle_interval", 10, 1, 100);
            // The default of 200 ticks is 10 seconds, and values below 40 are outside the accepted
            // range.
            lookoutUnreachableTimeout = b.comment("Ticks before an EDGE gives up trying to reach an unreachable lookout position.")
                    .defineInRange("lookout_unreachable_timeout", 200, 40, 1000);

            // March order settings
            b.push("march");
            marchEnabled = b.comment("Enable March order - mobs follow player direction while freely engaging enemies.")
                    .define("march_enabled", true);
            marchFollowRadius = b.comment("Radius around player within which marching mobs stay.")
                    .defineInRange("march_follow_radius", 16.0, 8.0, 512.0);
            // The engage default of 12 lies inside the follow default of 16, but each has its own
            // range and they can be set in either order.
            marchEngageRadius = b.comment("Radius within which marching mobs can engage enemies.")
                    .defineInRange("march_engage_radius", 12.0, 4.0, 512.0);
            // The default of 10 ticks gives two direction updates per second at 20 ticks per
            // second.
            marchUpdateInterval = b.comment("Ticks between march direction updates.")
                    .defineInRange("march_update_interval", 10, 5, 100);
            b.pop();

            // Overlay settings
            b.push("overlay");
            teamInfoOverlayMode = b.comment("Team info overlay display mode: TOGGLE (press O to toggle), ALWAYS_ON, DISABLED")
                    .define("team_info_overlay_mode", "TOGGLE");
            // The range upper bound of 2048 is far higher than any other distance in this spec.
            teamInfoOverlayRange = b.comment("Maximum distance to show team info overlay above entities.")
                    .defineInRange("team_info_overlay_range", 32.0, 8.0, 2048.0);
            
            // Ally marker settings (nested)
            b.push("ally_marker");
            // The ally_marker section nests inside overlay, so this key's path is
            // general.overlay.ally_marker.ally_marker_enabled.
            allyMarkerEnabled = b.define("ally_marker_enabled", true);
            allyMarkerThroughWalls = b.define("ally_marker_through_walls", true);
            allyMarkerSize = b.defineInRange("ally_marker_size", 8.0, 2.0, 32.0);
            // 0xFF00FF00 has its top bit set, so as a Java int it is negative (-16711936). That is
            // why the range spans the whole int type. It encodes alpha FF, red 00, green FF and
            // blue 00.
            allyMarkerColor = b.defineInRange("ally_marker_color_argb", 0xFF00FF00, Integer.MIN_VALUE, Integer.MAX_VALUE);
            allyMarkerShape = b.comment("Marker shape above teammate heads: REVERSE_TRIANGLE or CIRCLE")
                    .define("ally_marker_shape", "REVERSE_TRIANGLE");
            // 0xFFFFC107 is also negative as an int, with alpha FF, red FF, green C1 and blue 07.
            // Any int is accepted.
            allyMarkerDeserterColor = b.comment("ARGB color for Deserter role marker (overrides ally_marker_color_argb for deserters)")
                    .defineInRange("deserter_marker_color_argb", 0xFFFFC107, Integer.MIN_VALUE, Integer.MAX_VALUE);
            // The short key name_scale is kept unique by its general.overlay.ally_marker path.
            allyMarkerNameScale = b.comment("Scale factor for the name label below ally marker (1.0 = default).")
                    .defineInRange("name_scale", 1.0, 0.25, 4.0);
            b.pop();
            
            // Overlay info settings (nested)
            b.push("info");
            // This section's keys use short names such as enabled, which share text with the
            // look_at_sound key but not its path. The info overlay defaults to off.
            overlayInfoEnabled = b.define("enabled", false);
            overlayInfoShowHealth = b.define("show_health", true);
            overlayInfoShowRole = b.define("show_role", true);
            overlayInfoShowTask = b.define("show_task", true);
            b.pop();
            // Two pops in a row are needed here: the earlier one closes info, and this one closes
            // overlay.
            b.pop();

            b.push("hud");
            hudPosition = b.comment("HUD panel position on screen: TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT")
                    .define("hud_position", "TOP_LEFT");
            hudOverlayAnchor = b.comment("HUD overlay anchor point for rendering. Change if HUD conflicts with other mods. Options: HOTBAR, CHAT, CROSSHAIR, EXPERIENCE_BAR, FOOD_LEVEL, HEALTH, AIR_LEVEL")
                    .define("hud_overlay_anchor", "AIR_LEVEL");
            
            b.push("panel");
            // The panel, metrics, icon and option entries have no config comments, and each sits
            // one level deeper under general.hud.
            hudPanelWidth = b.defineInRange("hud_panel_width", 120, 60, 400);
            hudEntryHeight = b.defineInRange("hud_entry_height", 16, 8, 48);
            hudPadding = b.defineInRange("hud_padding", 3, 0, 16);
            b.pop();
            
            b.push("metrics");
            hudHeadSize = b.defineInRange("hud_head_size", 8, 4, 32);
            hudHealthBarWidth = b.defineInRange("hud_health_bar_width", 35, 10, 200);
            hudHealthBarHeight = b.defineInRange("hud_health_bar_height", 6, 2, 20);
            b.pop();
            
            b.push("icons");
            hudCrownIcon = b.define("hud_crown_icon", "♛");
            // The two icons are written as UTF-16 surrogate-pair escapes, so each is one character
            // but two Java chars, and String.length() returns 2.
            hudEyeIcon = b.define("hud_eye_icon", "\uD80C\uDC80"); // U+13080
            hudMemberIcon = b.define("hud_member_icon", "\uD800\uDF2A"); // U+1032A
            b.pop();
            
            b.push("options");
            hudShowSelfInfo = b.define("show_self_info", true);
            hudShowTeamInfo = b.define("show_team_info", true);
            hudShowHealthPercentage = b.define("show_health_percentage", true);
            hudShowTaskDisplay = b.define("show_task_display", true);
            b.pop();
            // This pop closes hud after its four subsections have each been popped.
            b.pop();

            // Guerrilla directive settings
            b.push("guerrilla");
            guerrillaShootDurationMin = b.comment("Minimum ticks to shoot at enemy before hiding (Guerrilla directive).")
                    .defineInRange("shoot_duration_min", 40, 10, 1000);
            guerrillaShootDurationMax = b.comment("Maximum ticks to shoot at enemy before hiding (Guerrilla directive).")
                    .defineInRange("shoot_duration_max", 60, 10, 1000);
            guerrillaHideDuration = b.comment("Ticks to hide in cover before resuming shooting (Guerrilla directive).")
                    .defineInRange("hide_duration", 40, 10, 1000);
            guerrillaCoverSearchRadius = b.comment("Radius to search for cover positions during hit-and-run (Guerrilla directive).")
                    .defineInRange("cover_search_radius", 16.0, 4.0, 512.0);
            guerrillaShootWithoutLos = b.comment("Allow shooting at last known enemy position even without line of sight (suppressive fire).")
                    .define("shoot_without_los", true);
            guerrillaReevaluateInterval = b.comment("Ticks between re-evaluating cover position during Guerrilla directive.")
                    .defineInRange("reevaluate_interval", 100, 20, 600);
            // If the detection range is 32, the default multiplier of 1.5 gives a shooting range
            // of 48, and the minimum of 0.5 would give 16.
            guerrillaMaxShootRangeMultiplier = b.comment("Multiplier for Sound Attract detection range to determine max shooting range (1.0 = use SA range, 1.5 = 150% of SA range).")
                    .defineInRange("max_shoot_range_multiplier", 1.5, 0.5, 3.0);
            // A value of 0 means no grace period is configured, and the maximum is 200 ticks,
            // which is 10 seconds.
            guerrillaEngageLostTargetGraceTicks = b.comment("Ticks to keep engaging after losing target before returning to cover.")
                    .defineInRange("engage_lost_target_grace_ticks", 20, 0, 200);
            // A value of 0.0 is accepted, and the maximum is 16.0.
            guerrillaMeleeHoldDistance = b.comment("If melee-only, hold at cover until enemy within this distance before yielding.")
                    .defineInRange("melee_hold_distance", 5.0, 0.0, 16.0);
            b.pop();

            // Suppression settings
            b.push("suppression");
            suppressionMaxRange = b.defineInRange("max_suppression_range", 64.0, 8.0, 512.0);
            suppressionWaveInitialDelay = b.defineInRange("wave_initial_delay_ticks", 20, 0, 1000);
            // The default hold of 100 ticks is 5 seconds. Unlike the other suppression timings,
            // its minimum is 10 rather than 0.
            suppressionWaveHold = b.defineInRange("wave_hold_ticks", 100, 10, 2000);
            suppressionPeekStopMargin = b.defineInRange("peek_stop_margin_ticks", 10, 0, 1000);
            suppressionPeekLead = b.defineInRange("peek_lead_ticks", 15, 0, 1000);
            b.pop();

            // Deserter settings
            b.push("deserter");
            // With the defaults, a distance of 64.0 combined with a 200-tick grace period (10
            // seconds) are the two deserter limits.
            deserterDistanceThreshold = b.defineInRange("distance_threshold", 64.0, 8.0, 512.0);
            deserterGraceTicks = b.defineInRange("grace_ticks", 200, 0, 2000);
            b.pop();

            // Ranged AI settings
            b.push("ranged_ai");
            rangedMaintainEyeContact = b.define("maintain_eye_contact", true);
            // Both look speeds accept values from 1 to 180. A value of 180 is half a full turn.
            rangedLookYawSpeed = b.defineInRange("look_yaw_speed", 30.0, 1.0, 180.0);
            rangedLookPitchSpeed = b.defineInRange("look_pitch_speed", 30.0, 1.0, 180.0);
            // The gun subsection nests inside ranged_ai, giving paths such as
            // general.ranged_ai.gun.strafe_tick_interval.
            b.push("gun");
            gunStrafeTickInterval = b.defineInRange("strafe_tick_interval", 3, 1, 200);
            // The defaults are 3 ticks between strafe steps and 30 ticks between direction
            // toggles. Both can be set to 1.
            gunStrafeToggleInterval = b.defineInRange("strafe_toggle_interval", 30, 1, 400);
            gunStrafeForwardPush = b.defineInRange("strafe_forward_push", 0.05, 0.0, 2.0);
            gunStrafeSidewaysPush = b.defineInRange("strafe_sideways_push", 1.1, 0.0, 3.0);
            gunNoLosThresholdTicks = b.defineInRange("no_los_threshold_ticks", 10, 0, 6000);
            // Both thresholds are counted in ticks. Their defaults of 10 and 22 are half a second
            // and 1.1 seconds.
            gunEnemySeesMeThresholdTicks = b.defineInRange("enemy_sees_me_threshold_ticks", 22, 0, 6000);
            gunSkirmishCoverDurationTicks = b.defineInRange("skirmish_cover_duration_ticks", 160, 0, 6000);
            gunSkirmishSideDurationTicks = b.defineInRange("skirmish_side_duration_ticks", 120, 0, 6000);
            // The skirmish navigation speed ranges from 0.1 to 3.0, with a default of 1.25.
            gunSkirmishNavSpeed = b.defineInRange("skirmish_nav_speed", 1.25, 0.1, 3.0);
            b.pop();
            // Two pops are needed here: the first closes gun and the second closes ranged_ai.
            b.pop();

            // Look At Sound settings
            b.push("look_at_sound");
            // The key enabled is kept unique by its general.look_at_sound path.
            lookAtSoundEnabled = b.define("enabled", true);
            lookAtSoundScanInterval = b.defineInRange("scan_interval_ticks", 5, 1, 200);
            lookAtSoundYawSpeed = b.defineInRange("yaw_speed", 25.0, 1.0, 180.0);
            lookAtSoundPitchSpeed = b.defineInRange("pitch_speed", 25.0, 1.0, 180.0);
            b.pop();
            // The final pop closes general, which was opened at the start of the constructor. This
            // returns the builder to its root level before the static initializer builds the spec.
            b.pop();
        }
    }
}
