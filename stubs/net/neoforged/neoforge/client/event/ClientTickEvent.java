// Stand-in for NeoForge's ClientTickEvent: plain host code for running the mod outside the game.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientTickEvent extends Event {
    public static class Post extends ClientTickEvent {
    }
}
