// Stand-in for the host: Forge 1.20.1 net.minecraftforge.eventbus.api.Event (base event, cancel flag).
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }
}
