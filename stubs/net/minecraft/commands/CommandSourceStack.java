// Stand-in for Minecraft's CommandSourceStack: who runs a command, and where its messages go.
package net.minecraft.commands;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

import org.jspecify.annotations.Nullable;

public class CommandSourceStack {
    private final @Nullable MinecraftServer server;
    private final Consumer<Component> sink;

    public CommandSourceStack(@Nullable MinecraftServer server) {
        // In this stub messages go to standard output, while the game passes them to the command
        // source behind the stack.
        this(server, message -> System.out.println("[command] " + message.getString()));
    }

    public CommandSourceStack(@Nullable MinecraftServer server, Consumer<Component> sink) {
        this.server = server;
        this.sink = sink;
    }

    public @Nullable MinecraftServer getServer() {
        return server;
    }

    public void sendSystemMessage(Component message) {
        sink.accept(message);
    }
}
