// Stand-in for Minecraft's CommandSourceStack: who runs a command, and where its messages go.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

import org.jspecify.annotations.Nullable;

public class CommandSourceStack {
    private final @Nullable MinecraftServer server;
    private final Consumer<Component> sink;
    private final List<Component> messages = new ArrayList<>();

    public CommandSourceStack(@Nullable MinecraftServer server) {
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
        messages.add(message);
        sink.accept(message);
    }

    public void sendFailure(Component message) {
        sendSystemMessage(message);
    }

    /** Host helper: the messages sent to this source. */
    public List<Component> getMessages() {
        return Collections.unmodifiableList(messages);
    }
}
