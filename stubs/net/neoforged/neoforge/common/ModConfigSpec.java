// Stand-in for NeoForge's ModConfigSpec: plain host code for running the mod outside the game.
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;
import net.neoforged.fml.config.IConfigSpec;
import org.jspecify.annotations.Nullable;

public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private @Nullable Path file;
    private boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
    }

    @Override
    public void load(Path file) {
        CommentedConfig read = null;
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                read = new TomlParser().parse(reader);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (RuntimeException badToml) {
                read = null; // unreadable file: rewritten with defaults below
            }
        }
        boolean changed = read == null;
        for (ConfigValue<?> value : values) {
            Object raw = read == null ? null : read.get(value.path);
            changed |= !value.accept(raw);
        }
        this.file = file;
        loaded = true;
        if (changed) {
            save();
        }
    }

    /** Host: writes the current values (or defaults when not loaded) with their comments. */
    public void save() {
        if (file == null) {
            throw new IllegalStateException("Config is not loaded from a file");
        }
        CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> value : values) {
            out.set(value.path, value.loaded ? value.value : value.defaultValue);
            // Only the builder's comment is written here; NeoForge's spec also adds a Range line
            // to the comment of ranged values.
            if (value.comment != null) {
                out.setComment(value.path, value.comment);
            }
        }
        sectionComments.forEach(out::setComment);
        try {
            if (file.getParent() != null) {
                Files.createDirectories(file.getParent());
            }
            try (Writer writer = Files.newBufferedWriter(file)) {
                new TomlWriter().write((UnmodifiableConfig) out, writer);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private @Nullable String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String section) {
            currentPath.add(section);
            if (comment != null) {
                sectionComments.put(List.copyOf(currentPath), comment);
                comment = null;
            }
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) {
                throw new IllegalArgumentException("pop() without a matching push()");
            }
            currentPath.removeLast();
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), defaultValue, comment));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), defaultValue, comment, min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(name), defaultValue, comment, min, max));
        }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(currentPath);
            path.add(name);
            return List.copyOf(path);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }

        public ModConfigSpec build() {
            if (!currentPath.isEmpty()) {
                throw new IllegalStateException("Config section " + currentPath + " was not popped");
            }
            ModConfigSpec spec = new ModConfigSpec(List.copyOf(values), Map.copyOf(sectionComments));
            for (ConfigValue<?> value : values) {
                value.spec = spec;
            }
            return spec;
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final @Nullable String comment;
        private final Function<Object, @Nullable T> converter;
        private @Nullable ModConfigSpec spec;
        private T value;
        private boolean loaded;

        ConfigValue(List<String> path, T defaultValue, @Nullable String comment, Function<Object, @Nullable T> converter) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.converter = converter;
            this.value = defaultValue;
        }

        public T get() {
            if (spec == null || !spec.loaded) {
                throw new IllegalStateException("The server config is not loaded yet, so there is no value for " + String.join(".", path));
            }
            return value;
        }

        public T getDefault() {
            return defaultValue;
        }

        /** Takes a raw read value; false when it was missing or invalid and the default was used. */
        boolean accept(@Nullable Object raw) {
            T converted = raw == null ? null : converter.apply(raw);
            value = converted == null ? defaultValue : converted;
            loaded = true;
            return converted != null;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, @Nullable String comment) {
            super(path, defaultValue, comment, raw -> raw instanceof Boolean b ? b : null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, @Nullable String comment, int min, int max) {
            // Here, and likewise in DoubleValue, an out-of-range number falls back to the default,
            // while NeoForge's range correction clamps it to the nearer bound. With range 1 to 10,
            // a stored 50 loads as the default here but as 10 in NeoForge.
            super(path, defaultValue, comment, raw -> raw instanceof Number n && !(raw instanceof Double || raw instanceof Float)
                    && n.longValue() >= min && n.longValue() <= max ? (Integer) n.intValue() : null);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, @Nullable String comment, double min, double max) {
            super(path, defaultValue, comment, raw -> raw instanceof Number n
                    && n.doubleValue() >= min && n.doubleValue() <= max ? (Double) n.doubleValue() : null);
        }
    }
}
