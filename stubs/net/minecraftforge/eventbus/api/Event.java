// Stand-in for the host: Forge 1.20.1 net.minecraftforge.eventbus.api.Event (base event).
package net.minecraftforge.eventbus.api;

public class Event {
}
