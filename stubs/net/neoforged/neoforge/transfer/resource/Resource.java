// Stand-in for NeoForge's transfer Resource: plain host code for running the mod outside the game.
package net.neoforged.neoforge.transfer.resource;

public interface Resource {
    boolean isEmpty();
}
