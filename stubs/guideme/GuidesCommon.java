// Stand-in for GuideME's GuidesCommon: a small working replacement written for this mod's calls.
package guideme;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;

public final class GuidesCommon {
    private GuidesCommon() {
    }

    /** Opens assets/<ns>/ae2guide/<path> of the anchor's page as a GuideScreen; a missing page throws. */
    public static void openGuide(Player player, Identifier guideId, PageAnchor anchor) {
        Identifier page = anchor.pageId();
        String path = "assets/" + page.getNamespace() + "/ae2guide/" + page.getPath();
        String text;
        try (InputStream in = GuidesCommon.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) throw new IllegalArgumentException("No guide page " + page + " in " + guideId);
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Minecraft.getInstance().setScreen(new GuideScreen(page, text));
    }
}
