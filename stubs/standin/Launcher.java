// Stand-in for the host: Forge's mod launcher (ModLauncher) weaving mixins with the real Mixin library.
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class Launcher {
    private static IMixinTransformer transformer;

    /** Boots Mixin once per JVM and returns a fresh weaving loader hiding the classes under the given prefixes. */
    private static synchronized ClassLoader loader(String... hidden) {
        if (transformer == null) {
            MixinBootstrap.init();
            Mixins.addConfiguration("teammanagement.mixins.json");
            MixinServiceHost.phases.accept(Phase.DEFAULT);
            transformer = MixinServiceHost.factory.createTransformer();
        }
        return new WeavingLoader(transformer, hidden);
    }

    /** Runs args[0]'s main(String[]) with the other args through a weaving loader; -Dstandin.hidden=a.,b. hides mods. */
    public static void main(String[] args) throws Throwable {
        String hidden = System.getProperty("standin.hidden", "");
        ClassLoader loader = loader(hidden.isBlank() ? new String[0] : hidden.split(","));
        Thread.currentThread().setContextClassLoader(loader);
        invoke(loader.loadClass(args[0]).getMethod("main", String[].class), (Object) Arrays.copyOfRange(args, 1, args.length));
    }

    /** For tests: in a fresh weaving loader without the hidden prefixes, returns className.method() (static, no args). */
    public static Object call(String className, String method, String... hiddenPrefixes) throws Throwable {
        ClassLoader loader = loader(hiddenPrefixes);
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        thread.setContextClassLoader(loader);
        try {
            return invoke(loader.loadClass(className).getMethod(method));
        } finally {
            thread.setContextClassLoader(previous);
        }
    }

    private static Object invoke(Method method, Object... args) throws Throwable {
        try {
            return method.invoke(null, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
