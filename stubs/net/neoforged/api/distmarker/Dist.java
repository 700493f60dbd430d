// Stand-in for NeoForge's Dist: plain host code for running the mod outside the game.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
