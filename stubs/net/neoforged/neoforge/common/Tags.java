// Stand-in for NeoForge's common Tags: plain host code for running the mod outside the game.
package net.neoforged.neoforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.material.Fluid;

/**
 * Declares just two of the many common c: tags that NeoForge's Tags holds.
 */
public final class Tags {
    private Tags() {
    }

    public static final class Items {
        public static final TagKey<Item> ENCHANTING_FUELS =
                TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("c", "enchanting_fuels"));

        private Items() {
        }
    }

    public static final class Fluids {
        public static final TagKey<Fluid> EXPERIENCE =
                TagKey.create(Registries.FLUID, Identifier.fromNamespaceAndPath("c", "experience"));

        private Fluids() {
        }
    }
}
