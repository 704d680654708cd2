// Stand-in for the host: Forge 1.20.1 net.minecraftforge.common.ForgeConfigSpec (typed values in a NightConfig config, corrected on load).
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps typed values at dotted paths in one loaded config and corrects them on load, but unlike
 * Forge's spec it leaves keys it does not define in place instead of removing them.
 */
public class ForgeConfigSpec {
    private static final Logger LOG = LoggerFactory.getLogger(ForgeConfigSpec.class);
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private CommentedConfig config;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
    }

    /** Takes a loaded config: adds missing keys with their defaults, corrects invalid values, sets comments, saves if changed. */
    public void setConfig(CommentedConfig config) {
        this.config = config;
        int added = 0;
        int corrected = 0;
        for (ConfigValue<?> v : values) {
            Object raw = config.get(v.path);
            Object fixed = v.correct(raw);
            if (fixed != raw) {
                if (raw == null) {
                    added++;
                } else {
                    corrected++;
                    LOG.warn("Config key {} was {}, corrected to {}", String.join(".", v.path), raw, fixed);
                }
                config.set(v.path, fixed);
            }
            if (v.comment != null) config.setComment(v.path, v.comment);
            v.cached = null;
        }
        sectionComments.forEach(config::setComment);
        if (added + corrected > 0 && config instanceof FileConfig file) {
            LOG.info("Config {}: {} keys added, {} corrected, saved", file.getNioPath(), added, corrected);
            file.save();
        }
    }

    public void save() {
        if (config == null) throw new IllegalStateException("Cannot save config value without assigned Config object present");
        if (config instanceof FileConfig file) file.save();
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        private final Number min;
        private final Number max;
        private ForgeConfigSpec spec;
        private T cached;

        ConfigValue(List<String> path, T defaultValue, String comment, Number min, Number max) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.min = min;
            this.max = max;
        }

        public T get() {
            if (spec == null || spec.config == null) throw new IllegalStateException("Cannot get config value before config is loaded");
            if (cached == null) cached = adapt(spec.config.get(path));
            return cached;
        }

        /**
         * No check that the spec is built and loaded, so an unloaded spec ends in a
         * NullPointerException here, where Forge fails with a message naming the missing config.
         */
        public void set(T value) {
            spec.config.set(path, value);
            cached = value;
        }

        @SuppressWarnings("unchecked")
        T adapt(Object raw) {
            return (T) raw;
        }

        /** The value itself when valid; else the default (wrong type or out of range). */
        Object correct(Object raw) {
            if (min == null) return raw != null && defaultValue.getClass().isInstance(raw) ? raw : defaultValue;
            boolean integral = raw instanceof Integer || raw instanceof Long;
            if (!(raw instanceof Number n) || !(integral || defaultValue instanceof Double)) return defaultValue;
            // An out-of-range number falls back to the default here, while Forge's range check
            // clamps it to the nearest bound, so 15 in 0 ~ 10 becomes 10 there but the default
            // here.
            return n.doubleValue() < min.doubleValue() || n.doubleValue() > max.doubleValue() ? defaultValue : raw;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment, null, null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, String comment, int min, int max) {
            super(path, defaultValue, comment, min, max);
        }

        @Override
        Integer adapt(Object raw) {
            return ((Number) raw).intValue();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, String comment, double min, double max) {
            super(path, defaultValue, comment, min, max);
        }

        @Override
        Double adapt(Object raw) {
            return ((Number) raw).doubleValue();
        }
    }

    public static class Builder {
        private final List<String> current = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private String comment;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public Builder push(String path) {
            current.addAll(Arrays.asList(path.split("\\.")));
            if (comment != null) sectionComments.put(List.copyOf(current), comment);
            comment = null;
            return this;
        }

        public Builder pop() {
            current.remove(current.size() - 1);
            return this;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return add(new ConfigValue<>(path(path), defaultValue, comment, null, null));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path(path), defaultValue, comment));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path(path), defaultValue, range(min, max), min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(path), defaultValue, range(min, max), min, max));
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(List.copyOf(values), sectionComments);
            values.forEach(v -> v.spec = spec);
            return spec;
        }

        private List<String> path(String path) {
            List<String> full = new ArrayList<>(current);
            full.addAll(Arrays.asList(path.split("\\.")));
            return full;
        }

        private String range(Object min, Object max) {
            return (comment == null ? "" : comment + "\n") + "Range: " + min + " ~ " + max;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }
    }
}
