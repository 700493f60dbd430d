// Stand-in for Minecraft's ChatComponent: keeps the messages and echoes them to the log like the game.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

public class ChatComponent {
    private final List<Component> messages = new ArrayList<>();

    public void addClientSystemMessage(Component message) {
        messages.add(message);
        System.out.println("[CHAT] " + message.getString());
    }

    public List<Component> getMessages() {
        return messages;
    }
}
