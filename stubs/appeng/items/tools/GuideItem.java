// Stand-in for AE2's GuideItem: a small working replacement written for this mod's calls.
package appeng.items.tools;

import net.minecraft.resources.Identifier;

public final class GuideItem {
    private GuideItem() {
    }

    /** Id of the AE2 guide (pages live under assets/<ns>/ae2guide/). */
    public static final Identifier GUIDE_ID = Identifier.fromNamespaceAndPath("ae2", "guide");
}
