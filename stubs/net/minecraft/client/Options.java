// Stand-in for Minecraft's client Options: only the HUD toggle the mod flips.
package net.minecraft.client;

public class Options {
    public boolean hideGui;
}
