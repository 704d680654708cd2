// Stand-in for the host: Forge 1.20.1 net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent (common setup, mod bus).
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class FMLCommonSetupEvent extends Event implements IModBusEvent {
}
