// Stand-in for the host: Forge 1.20.1 net.minecraftforge.fml.event.IModBusEvent (marks events of the mod bus).
package net.minecraftforge.fml.event;

public interface IModBusEvent {
}
