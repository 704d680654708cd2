/*
 * Wires the mod into Forge at load time. The constructor registers the common config, runs network
 * setup when the mod bus fires common setup, and listens on the game bus for entities joining a
 * level. onJoin then equips each server-side mob with the team AI. It adds the movement and
 * looking goals on f_21345_ and the team enemy-target goal on f_21346_, each at a fixed priority.
 */
package com.example.teammanagement;

import com.example.teammanagement.ai.FallbackFleeUnseenAttackerGoal;
import com.example.teammanagement.ai.LookAtSoundGoal;
import com.example.teammanagement.ai.MobLeaderDirectiveGoal;
import com.example.teammanagement.ai.TeamCoverageGoal;
import com.example.teammanagement.ai.TeamEnemyTargetGoal;
import com.example.teammanagement.ai.TeamSuppressionGoal;
import com.example.teammanagement.config.TeamConfig;
import com.example.teammanagement.network.NetworkHandler;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod("teammanagement")
public class TeamManagementMod {
    public static final Logger LOGGER = LoggerFactory.getLogger("teammanagement");

    public TeamManagementMod() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, TeamConfig.SPEC);
        // NetworkHandler.init runs once, when the mod bus fires common setup.
        FMLJavaModLoadingContext.get().getModEventBus().addListener(EventPriority.NORMAL, false, FMLCommonSetupEvent.class, e -> NetworkHandler.init());
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, EntityJoinLevelEvent.class, TeamManagementMod::onJoin);
    }

    /**
     * Gives every mob that joins a server level the team goals.
     */
    private static void onJoin(EntityJoinLevelEvent event) {
        // Only Mob entities joining a ServerLevel pass this check. Players, items and every
        // client-side copy return here, so goals are attached on the server only.
        if (!(event.getEntity() instanceof Mob mob) || !(event.getLevel() instanceof ServerLevel)) return;
        // The flee goal requires a PathfinderMob, with 1.2 as its second argument. Other mobs
        // still get every other goal.
        if (mob instanceof PathfinderMob) mob.f_21345_.m_25352_(1, new FallbackFleeUnseenAttackerGoal(mob, 1.2));
        // Priority 2 puts suppression ahead of the leader directive (4), coverage (5) and sound
        // looking (6). In vanilla goal selection the lower number wins when flags conflict.
        mob.f_21345_.m_25352_(2, new TeamSuppressionGoal(mob));
        mob.f_21345_.m_25352_(4, new MobLeaderDirectiveGoal(mob));
        // After the vanilla attack goals (2 to 4), so a ranged mob with a target attacks instead.
        mob.f_21345_.m_25352_(5, new TeamCoverageGoal(mob, 1.0));
        mob.f_21345_.m_25352_(6, new LookAtSoundGoal(mob));
        mob.f_21346_.m_25352_(2, new TeamEnemyTargetGoal(mob));
        // Logs one info line for each mob that joins and gets the goals.
        LOGGER.info("Attached team goals to {}", mob.m_7755_().getString());
    }
}
