// Stand-in for the host: Minecraft net.minecraft.resources.ResourceLocation (namespace:path).
package net.minecraft.resources;

/**
 * Identity equality here; Minecraft's compares namespace and path.
 */
public class ResourceLocation {
    private final String namespace, path;

    private ResourceLocation(String namespace, String path) { this.namespace = namespace; this.path = path; }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) { return new ResourceLocation(namespace, path); }

    @Override public String toString() { return namespace + ":" + path; }
}
