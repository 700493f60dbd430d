// Stand-in for AE2's PatternContainerGroup: a small working replacement written for this mod's calls.
package appeng.api.implementations.blockentities;

import appeng.api.stacks.AEItemKey;
import java.util.List;
import net.minecraft.network.chat.Component;
import org.jspecify.annotations.Nullable;

public record PatternContainerGroup(@Nullable AEItemKey icon, Component name, List<Component> tooltip) {
}
