// Stand-in for the host: Forge 1.20.1 net.minecraftforge.eventbus.api.EventPriority (listener order, first to last).
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    NORMAL
}
