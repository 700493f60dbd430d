// Stand-in for Apotheosis' UnsocketedGem: a small working replacement written for this mod's calls.
package dev.shadowsoffire.apotheosis.socket.gem;

import dev.shadowsoffire.apotheosis.Apoth;
import dev.shadowsoffire.placebo.dynreg.DynamicHolder;

import net.minecraft.world.item.ItemStack;

/** A gem stack read as gem + purity; valid when it is a gem item whose gem is registered. */
public record UnsocketedGem(DynamicHolder<Gem> gem, Purity purity) {
    public static UnsocketedGem of(ItemStack stack) {
        if (stack.isEmpty() || !(stack.getItem() instanceof GemItem)) return new UnsocketedGem(GemRegistry.INSTANCE.holder(null), Purity.CRACKED);
        Purity purity = stack.get(Apoth.Components.PURITY.get());
        return new UnsocketedGem(GemRegistry.INSTANCE.holder(stack.get(Apoth.Components.GEM.get())), purity == null ? Purity.CRACKED : purity);
    }

    public boolean isValid() {
        return gem.isBound();
    }

    public boolean isPerfect() {
        return purity == Purity.PERFECT;
    }
}
