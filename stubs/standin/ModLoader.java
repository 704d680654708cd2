// Stand-in for the host: Forge's mod loading (FML): constructs the @Mod class, registers its subscribers, loads its configs, fires setup events.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.WritingMode;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public final class ModLoader {
    private static final Logger LOG = LoggerFactory.getLogger("ModLoader");
    private static final String MOD = Type.getDescriptor(Mod.class);
    private static final String SUBSCRIBER = Type.getDescriptor(Mod.EventBusSubscriber.class);

    private final IEventBus modBus = new EventBus();
    private final Map<ModConfig, CommentedFileConfig> files = new LinkedHashMap<>();

    private ModLoader() {}

    /** Loads the one @Mod under rootPackage; configs live in runDir/config. client: the client dist (client subscribers, key mappings). */
    public static ModLoader load(String rootPackage, boolean client, Path runDir) throws Exception {
        List<String> mods = new ArrayList<>();
        Set<String> subscribers = new TreeSet<>();
        String dir = rootPackage.replace('.', '/');
        for (URL url : Collections.list(Thread.currentThread().getContextClassLoader().getResources(dir))) {
            try (Stream<Path> paths = Files.walk(Paths.get(url.toURI()))) {
                for (Path p : (Iterable<Path>) paths.filter(p -> p.toString().endsWith(".class"))::iterator) {
                    try (InputStream in = Files.newInputStream(p)) {
                        scan(in, mods, subscribers);
                    }
                }
            }
        }
        // Unlike FML, which loads every mod it finds, this stub accepts exactly one @Mod class
        // under the given package and throws otherwise.
        if (mods.size() != 1) throw new IllegalStateException("Expected one @Mod class under " + rootPackage + ", found " + mods);

        ModLoader loader = new ModLoader();
        ClassLoader classes = ModLoader.class.getClassLoader();
        Class<?> modClass = Class.forName(mods.get(0), true, classes);
        String modId = modClass.getAnnotation(Mod.class).value();
        ModLoadingContext context = ModLoadingContext.begin(modId);
        FMLJavaModLoadingContext.begin(loader.modBus);
        LOG.info("Constructing mod {} ({})", modId, modClass.getName());
        modClass.getDeclaredConstructor().newInstance();

        Dist dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        for (String name : subscribers) {
            Mod.EventBusSubscriber s = Class.forName(name, false, classes).getAnnotation(Mod.EventBusSubscriber.class);
            String owner = s.modid().isEmpty() ? modId : s.modid();
            if (!owner.equals(modId) || !Arrays.asList(s.value()).contains(dist)) continue;
            (s.bus() == Mod.EventBusSubscriber.Bus.MOD ? loader.modBus : MinecraftForge.EVENT_BUS).register(Class.forName(name, true, classes));
            LOG.info("Registered {} on the {} bus", name, s.bus());
        }

        for (ModConfig config : context.getConfigs()) {
            // Every config type is placed in runDir/config here, whereas Forge keeps SERVER
            // configs in each world's serverconfig folder and loads them only when a world starts.
            Path file = runDir.resolve("config").resolve(config.getFileName());
            Files.createDirectories(file.getParent());
            CommentedFileConfig data = CommentedFileConfig.builder(file).sync().preserveInsertionOrder().writingMode(WritingMode.REPLACE).build();
            loader.files.put(config, data);
            data.load();
            config.getSpec().setConfig(data);
            LOG.info("Loaded config {}", file);
            loader.modBus.post(new ModConfigEvent.Loading(config));
        }
        // Only common setup and, on the client, key mappings are fired here; Forge also posts
        // FMLClientSetupEvent or FMLDedicatedServerSetupEvent, which this stub never sends.
        loader.modBus.post(new FMLCommonSetupEvent());
        if (client) loader.modBus.post(new RegisterKeyMappingsEvent());
        return loader;
    }

    /** Re-reads every config file (corrected as on load) and fires ModConfigEvent.Reloading: a run calls it after changing a file. */
    public void reload() {
        // Forge watches config files and reloads them when they change; here a reload happens only
        // when this method is called.
        files.forEach((config, data) -> {
            data.load();
            config.getSpec().setConfig(data);
            LOG.info("Reloaded config {}", data.getNioPath());
            modBus.post(new ModConfigEvent.Reloading(config));
        });
    }

    private static void scan(InputStream in, List<String> mods, Set<String> subscribers) throws IOException {
        ClassReader reader = new ClassReader(in);
        String name = reader.getClassName().replace('/', '.');
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (descriptor.equals(MOD) && !mods.contains(name)) mods.add(name);
                if (descriptor.equals(SUBSCRIBER)) subscribers.add(name);
                return null;
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
    }
}
