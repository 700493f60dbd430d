// Stand-in for Apotheosis' GemItem: a small working replacement written for this mod's calls.
package dev.shadowsoffire.apotheosis.socket.gem;

import dev.shadowsoffire.apotheosis.Apoth;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** The gem item; the gem id and purity live in the apotheosis:gem / apotheosis:purity components. */
public class GemItem extends Item {
    public GemItem(Item.Properties props) {
        super(props);
    }

    public static ItemStack createStack(Gem gem, Purity purity, int count) {
        ItemStack stack = new ItemStack(Apoth.Items.GEM.value(), count);
        Identifier id = GemRegistry.INSTANCE.getKey(gem);
        if (id != null) stack.set(Apoth.Components.GEM.get(), id);
        stack.set(Apoth.Components.PURITY.get(), purity);
        return stack;
    }

    /** "gem.<namespace>.<path>" of the stack's gem, or the item's own key when it has none. */
    public String getGemDescriptionId(ItemStack stack) {
        Identifier id = stack.get(Apoth.Components.GEM.get());
        return id == null ? getDescriptionId() : "gem." + id.getNamespace() + "." + id.getPath();
    }

    @Override
    public Component getName(ItemStack stack) {
        return Component.translatable(getGemDescriptionId(stack));
    }
}
