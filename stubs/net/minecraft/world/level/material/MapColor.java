// Stand-in for Minecraft's MapColor: the map colours blocks name; the host draws no map.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor STONE = new MapColor();
    public static final MapColor WOOD = new MapColor();
    public static final MapColor QUARTZ = new MapColor();
    public static final MapColor SAND = new MapColor();
    public static final MapColor DEEPSLATE = new MapColor();
    public static final MapColor COLOR_RED = new MapColor();
    public static final MapColor COLOR_PURPLE = new MapColor();
    public static final MapColor COLOR_CYAN = new MapColor();
    public static final MapColor COLOR_LIGHT_GREEN = new MapColor();

    private MapColor() {
    }
}
