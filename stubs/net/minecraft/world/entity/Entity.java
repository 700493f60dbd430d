// Stand-in for Minecraft's Entity: plain host code for running the mod outside the game.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Entity {
    private final Level level;
    private double x, y, z;
    public float yRotO, xRotO;

    public Entity(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getZ() {
        return z;
    }

    /**
     * Fixed here; Minecraft uses the entity's own eye height.
     */
    public double getEyeY() {
        return y + 1.62;
    }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Ignored here; Minecraft's Entity stores the rotation.
     */
    public void setYRot(float yRot) {
    }

    public void setXRot(float xRot) {
    }
}
