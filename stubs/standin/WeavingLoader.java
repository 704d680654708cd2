// Stand-in for the host: ModLauncher's transforming class loader (child-first, weaves mixins into each class it defines).
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;

import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public class WeavingLoader extends ClassLoader {
    /** Left to the parent: the JDK, the Mixin library and its libraries, test tools, this launcher, the mixin package. */
    private static final String[] PARENT = {"java", "jdk.", "sun.", "org.spongepowered.", "org.objectweb.asm.",
        "com.google.", "org.slf4j.", "org.junit.", "org.opentest4j.", "org.apiguardian.", "standin.Launcher",
        "standin.MixinService", "standin.WeavingLoader", "com.example.teammanagement.mixin."};
    private final IMixinTransformer transformer;
    private final String[] hidden;

    WeavingLoader(IMixinTransformer transformer, String... hidden) {
        super(WeavingLoader.class.getClassLoader());
        this.transformer = transformer;
        this.hidden = hidden;
    }

    private static boolean startsWith(String name, String[] prefixes) {
        for (String p : prefixes) {
            if (name.startsWith(p)) return true;
        }
        return false;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // Unlike ModLauncher, this stub can hide names by prefix, reporting such classes and
        // resources as absent.
        if (startsWith(name, hidden)) throw new ClassNotFoundException(name);
        if (startsWith(name, PARENT)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                byte[] bytes;
                try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                    if (in == null) return super.loadClass(name, resolve);
                    bytes = in.readAllBytes();
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                bytes = transformer.transformClass(MixinEnvironment.getCurrentEnvironment(), name, bytes);
                c = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    @Override
    public URL getResource(String name) {
        return startsWith(name.replace('/', '.'), hidden) ? null : super.getResource(name);
    }

    @Override
    public Enumeration<URL> getResources(String name) throws IOException {
        return startsWith(name.replace('/', '.'), hidden) ? Collections.emptyEnumeration() : super.getResources(name);
    }
}
