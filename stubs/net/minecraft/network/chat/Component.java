// Stand-in for the host: Minecraft 1.20.1 net.minecraft.network.chat.Component (literal text or an untranslated key).
package net.minecraft.network.chat;

public class Component {
    private final String text;

    private Component(String text) { this.text = text; }

    public static Component m_237113_(String text) { return new Component(text); }
    /** No language files are loaded here, so a translatable component reads as its key. */
    public static Component m_237115_(String key) { return new Component(key); }

    public String getString() { return text; }
    @Override public String toString() { return text; }
}
