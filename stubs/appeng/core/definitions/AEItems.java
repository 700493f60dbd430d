// Stand-in for AE2's AEItems: a small working replacement written for this mod's calls.
package appeng.core.definitions;

import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class AEItems {
    private AEItems() {
    }

    public static final DeferredRegister.Items DR = DeferredRegister.createItems("ae2");

    public static final ItemDefinition<Item> BLANK_PATTERN = new ItemDefinition<>(DR.registerItem("blank_pattern", Item::new));
}
