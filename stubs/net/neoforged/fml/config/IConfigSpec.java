// Stand-in for FML's IConfigSpec: plain host code for running the mod outside the game.
package net.neoforged.fml.config;

import java.nio.file.Path;

public interface IConfigSpec {
    /** Host: reads the file, writing it with defaults (and fixing bad values) when needed. */
    void load(Path file);
}
