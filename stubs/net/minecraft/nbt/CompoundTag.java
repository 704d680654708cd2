// Stand-in for the host: Minecraft 1.20.1 net.minecraft.nbt.CompoundTag (a plain typed map).
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Object> tags = new HashMap<>();

    private <T> T get(String key, Class<T> type, T fallback) {
        Object v = tags.get(key);
        // Exact class only: Minecraft reads any numeric tag through the long, double or boolean
        // getters.
        return type.isInstance(v) ? type.cast(v) : fallback;
    }

    public void m_128359_(String key, String v) { tags.put(key, v); }
    public String m_128461_(String key) { return get(key, String.class, ""); }
    public void m_128356_(String key, long v) { tags.put(key, v); }
    public long m_128454_(String key) { return get(key, Long.class, 0L); }
    public void m_128379_(String key, boolean v) { tags.put(key, v); }
    public boolean m_128471_(String key) { return get(key, Boolean.class, false); }
    public void m_128347_(String key, double v) { tags.put(key, v); }
    public double m_128459_(String key) { return get(key, Double.class, 0.0); }
}
