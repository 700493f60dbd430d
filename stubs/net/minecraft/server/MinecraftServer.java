// Stand-in for Minecraft's MinecraftServer: holds the overworld, recipes and commands.
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.crafting.RecipeManager;

import org.jspecify.annotations.Nullable;

public class MinecraftServer {
    private final RecipeManager recipeManager = new RecipeManager();
    private final Commands commands = new Commands();
    private @Nullable ServerLevel overworld;

    public MinecraftServer(Path worldDir) {
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public Commands getCommands() {
        return commands;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this);
    }

    /**
     * Null until a ServerLevel is built for this server; Minecraft's server creates its levels
     * itself while starting.
     */
    public @Nullable ServerLevel overworld() {
        return overworld;
    }

    public void setOverworld(ServerLevel level) {
        this.overworld = level;
    }
}
