// Stand-in for Minecraft's InteractionResult: the outcome of a use action.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, PASS;
}
