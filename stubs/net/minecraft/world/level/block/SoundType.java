// Stand-in for Minecraft's SoundType: the sound set of a block.
package net.minecraft.world.level.block;

/**
 * Keeps only a name, not Minecraft's volume, pitch or sounds.
 */
public final class SoundType {
    public static final SoundType STONE = new SoundType("stone");
    public static final SoundType WOOD = new SoundType("wood");
    public static final SoundType METAL = new SoundType("metal");
    public static final SoundType GLASS = new SoundType("glass");

    private final String name;

    public SoundType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
