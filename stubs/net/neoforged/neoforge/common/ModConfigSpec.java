// Stand-in for NeoForge's net.neoforged.neoforge.common.ModConfigSpec: not the real NeoForge.
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.DoubleSupplier;
import java.util.function.IntSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * A config spec: values keep their default until the spec is loaded (ModContainer.registerConfig);
 * get() throws IllegalStateException before that. set() changes the value in memory, save() writes
 * every value of the spec as "path = value" lines to the file the config was given.
 */
public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private boolean loaded;
    private Path file;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
        values.forEach(v -> v.spec = this);
    }

    public boolean isLoaded() { return loaded; }

    /** Loader: the spec is loaded with its defaults and saves to {@code file}. */
    public void load(Path file) {
        // Nothing is read from the file here, so every value stays at its default; NeoForge fills
        // the values from the config file, writing the file first if it is absent.
        this.file = file;
        this.loaded = true;
    }

    public void save() {
        if (file == null) return;
        StringBuilder out = new StringBuilder();
        // One plain "path = value" line per value; NeoForge writes TOML with sections and the
        // builder's comments.
        for (ConfigValue<?> v : values) out.append(v.path).append(" = ").append(v.value).append('\n');
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, out);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot save config " + file, e);
        }
    }

    public static class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        /**
         * The comment is dropped here; NeoForge keeps it for the next value and writes it into the
         * file.
         */
        public Builder comment(String... comment) { return this; }

        public Builder push(String name) {
            section.add(name);
            return this;
        }

        public Builder pop() {
            section.removeLast();
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        private String path(String name) {
            return section.isEmpty() ? name : String.join(".", section) + "." + name;
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) { return add(new ConfigValue<>(path(name), defaultValue)); }

        public BooleanValue define(String name, boolean defaultValue) { return add(new BooleanValue(path(name), defaultValue)); }

        /**
         * min and max are ignored here; NeoForge corrects values outside the range when the file
         * is read.
         */
        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), defaultValue));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(name), defaultValue));
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String name, E defaultValue) {
            return add(new EnumValue<>(path(name), defaultValue));
        }

        /**
         * The validator is ignored here; NeoForge uses it to reject bad list entries when the file
         * is read.
         */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue, Predicate<Object> validator) {
            return add(new ConfigValue<>(path(name), defaultValue));
        }

        public ModConfigSpec build() { return new ModConfigSpec(List.copyOf(values)); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final String path;
        private T value;
        private ModConfigSpec spec;

        ConfigValue(String path, T defaultValue) {
            this.path = path;
                this.value = defaultValue;
        }

        @Override
        public T get() {
            if (spec == null || !spec.loaded) throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            return value;
        }

        public void set(T value) { this.value = value; }

        public void save() { spec.save(); }
    }

    public static class BooleanValue extends ConfigValue<Boolean> implements BooleanSupplier {
        BooleanValue(String path, boolean defaultValue) { super(path, defaultValue); }

        @Override public boolean getAsBoolean() { return get(); }
    }

    public static class IntValue extends ConfigValue<Integer> implements IntSupplier {
        IntValue(String path, int defaultValue) { super(path, defaultValue); }

        @Override public int getAsInt() { return get(); }
    }

    public static class DoubleValue extends ConfigValue<Double> implements DoubleSupplier {
        DoubleValue(String path, double defaultValue) { super(path, defaultValue); }

        @Override public double getAsDouble() { return get(); }
    }

    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        EnumValue(String path, E defaultValue) { super(path, defaultValue); }
    }
}
