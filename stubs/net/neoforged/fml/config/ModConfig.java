// Stand-in for FML's ModConfig: plain host code for running the mod outside the game.
package net.neoforged.fml.config;

import java.nio.file.Path;
import java.util.Locale;

import org.jspecify.annotations.Nullable;

public class ModConfig {
    public enum Type {
        SERVER;

        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private final Type type;
    private final IConfigSpec spec;
    private final String modId;
    private @Nullable Path fullPath;

    public ModConfig(Type type, IConfigSpec spec, String modId) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
    }

    public Type getType() {
        return type;
    }

    public String getFileName() {
        return modId + "-" + type.extension() + ".toml";
    }

    public @Nullable Path getFullPath() {
        return fullPath;
    }

    /** Host: loads this config from {@code dir/<modid>-<type>.toml}. */
    public Path load(Path dir) {
        fullPath = dir.resolve(getFileName());
        spec.load(fullPath);
        return fullPath;
    }
}
