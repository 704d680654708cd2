// Stand-in for the host: Forge 1.20.1 net.minecraftforge.fml.ModLoadingContext (context of the mod being constructed; config registration).
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static ModLoadingContext current;
    private final String modId;
    private final List<ModConfig> configs = new ArrayList<>();

    private ModLoadingContext(String modId) {
        this.modId = modId;
    }

    /** Host side: the loader starts the context of a mod before constructing it. */
    public static ModLoadingContext begin(String modId) {
        return current = new ModLoadingContext(modId);
    }

    public static ModLoadingContext get() {
        return current;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        configs.add(new ModConfig(type, spec, modId));
    }

    /** Host side: the configs registered so far. */
    public List<ModConfig> getConfigs() {
        return configs;
    }
}
