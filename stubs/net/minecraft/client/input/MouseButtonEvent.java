// Stand-in for Minecraft's MouseButtonEvent: a mouse press at screen coordinates.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
