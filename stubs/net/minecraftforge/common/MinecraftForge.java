// Stand-in for the host: Forge 1.20.1 net.minecraftforge.common.MinecraftForge (the FORGE event bus).
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    public static final IEventBus EVENT_BUS = new EventBus();
}
