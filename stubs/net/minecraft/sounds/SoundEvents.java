// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent ANVIL_LAND = of("block.anvil.land");
    public static final SoundEvent AMETHYST_BLOCK_HIT = of("block.amethyst_block.hit");
    public static final SoundEvent ENCHANTMENT_TABLE_USE = of("block.enchantment_table.use");
    public static final SoundEvent UI_BUTTON_CLICK = of("ui.button.click");

    private SoundEvents() {
    }

    private static SoundEvent of(String name) {
        // Not registered here; Minecraft's SoundEvents registers each event in the sound registry.
        return SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace(name));
    }
}
