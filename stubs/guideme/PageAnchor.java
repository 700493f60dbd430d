// Stand-in for GuideME's PageAnchor: a small working replacement written for this mod's calls.
package guideme;

import net.minecraft.resources.Identifier;
import org.jspecify.annotations.Nullable;

public record PageAnchor(Identifier pageId, @Nullable String anchor) {
    public static PageAnchor page(Identifier pageId) { return new PageAnchor(pageId, null); }
}
