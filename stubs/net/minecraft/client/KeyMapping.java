// Stand-in for the host: Minecraft 1.20.1 net.minecraft.client.KeyMapping (presses queued by the run, consumed by the mod).
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private int clickCount;

    public KeyMapping(String name, int key, String category) {
        this.name = name;
    }

    public String m_90860_() {
        return name;
    }

    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** Host side: one press of the key. */
    public void click() {
        clickCount++;
    }
}
