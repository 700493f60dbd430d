// Stand-in for GuideME's guide screen: a small working replacement written for this mod's calls.
package guideme;

import java.util.List;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** Shows the page's text lines on a plain panel. */
public class GuideScreen extends Screen {
    private final Identifier pageId;
    private final String text;

    public GuideScreen(Identifier pageId, String text) {
        super(Component.literal(pageId.toString()));
        this.pageId = pageId;
        this.text = text;
    }

    public Identifier getPageId() { return pageId; }
    public String getText() { return text; }
    public List<String> lines() { return text.lines().toList(); }

    /**
     * Paints the page's raw text line by line and drops lines past the panel's bottom, unlike
     * GuideME, which lays out the parsed page.
     */
    @Override
    public void render(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        g.fill(10, 10, width - 10, height - 10, 0xFF202020);
        g.text(font, pageId.toString(), 16, 16, 0xFFFFFF55, true);
        int y = 30;
        for (String line : lines()) {
            if (y > height - 20) break;
            g.text(font, line, 16, y, 0xFFE0E0E0, false);
            y += 10;
        }
    }
}
