/*
 * Declares four client-only key mappings in one category and registers them on the mod bus when
 * Forge asks for key mappings. ClientInputHandler polls ONSLAUGHT, AMBUSH and LOOKOUT each tick.
 */
package com.example.teammanagement.client;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client key mappings (GLFW key codes): O overlay mode, K onslaught, J ambush, U lookout.
 */
@Mod.EventBusSubscriber(modid = "teammanagement", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class Keybinds {
    /**
     * Translation key that groups all four mappings under one heading in the controls menu.
     */
    private static final String CATEGORY = "key.categories.teammanagement";
    public static final KeyMapping TOGGLE_OVERHEAD_INFO = new KeyMapping("key.teammanagement.toggle_overhead_info", 79, CATEGORY);
    public static final KeyMapping ONSLAUGHT = new KeyMapping("key.teammanagement.onslaught", 75, CATEGORY);
    public static final KeyMapping AMBUSH = new KeyMapping("key.teammanagement.ambush", 74, CATEGORY);
    public static final KeyMapping LOOKOUT = new KeyMapping("key.teammanagement.lookout", 85, CATEGORY);

    private Keybinds() {}

    @SubscribeEvent
    public static void onRegister(RegisterKeyMappingsEvent event) {
        event.register(TOGGLE_OVERHEAD_INFO);
        event.register(ONSLAUGHT);
        event.register(AMBUSH);
        event.register(LOOKOUT);
    }
}
