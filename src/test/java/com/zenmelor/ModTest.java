/*
 * Base for the tests here: before each test it boots the mod into a fresh temporary world
 * directory and exposes the session, server level, server player and client, fields that
 * subclasses which boot again must reassign. Helpers place blocks and return their block entities,
 * add recipes under the test namespace to the running server, look up gems, and render the open
 * screen to collect every string it draws.
 */
package com.zenmelor;

import dev.shadowsoffire.apotheosis.socket.gem.Gem;
import dev.shadowsoffire.apotheosis.socket.gem.GemRegistry;
import dev.shadowsoffire.apotheosis.socket.gem.cutting.PurityUpgradeRecipe;
import dev.shadowsoffire.apotheosis.socket.gem.Purity;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.List;
import java.util.TreeSet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.fml.startup.HostLauncher;
import net.neoforged.neoforge.common.crafting.SizedIngredient;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Boots the mod through the start into a fresh world for each test. */
public abstract class ModTest {
    /**
     * JUnit supplies a new directory for each test, so worlds and their config files don't carry
     * over between tests.
     */
    @TempDir
    protected Path world;
    protected HostLauncher.Session session;
    protected ServerLevel level;
    protected ServerPlayer player;
    protected Minecraft client;

    /**
     * Runs before every test, so each one starts from a just-booted world.
     */
    @BeforeEach
    void boot() {
        session = HostLauncher.boot(world);
        level = session.level();
        player = session.player();
        client = session.client();
    }

    /**
     * Looks a gem up in the gem registry by its path in the apotheosis namespace.
     */
    protected static Gem gem(String path) {
        return GemRegistry.INSTANCE.getValue(Identifier.fromNamespaceAndPath("apotheosis", path));
    }

    /** Places a block and returns its block entity. */
    @SuppressWarnings("unchecked")
    protected <T extends BlockEntity> T place(BlockPos pos, Block block) {
        // Flag 3 updates neighbours and sends the change to clients, as a normal placement does.
        level.setBlock(pos, block.defaultBlockState(), 3);
        // The cast is unchecked: the caller's target type decides T, and a mismatch fails with a
        // ClassCastException only at the caller's assignment.
        return (T) level.getBlockEntity(pos);
    }

    protected void addRecipe(String path, Recipe<?> recipe) {
        // Every recipe lands in the test namespace, so path inf becomes test:inf, the id the
        // infusion encodings refer to.
        ResourceKey<Recipe<?>> key = ResourceKey.create(Registries.RECIPE, Identifier.fromNamespaceAndPath("test", path));
        level.getServer().getRecipeManager().addRecipe(new RecipeHolder<>(key, recipe));
    }

    /** A purity upgrade at {@code from}: 2 diamonds on the left, 1 emerald on the right. */
    protected void addUpgradeRecipe(String path, Purity from) {
        addRecipe(path, new PurityUpgradeRecipe(from, List.of(SizedIngredient.of(Items.DIAMOND, 2)),
                List.of(SizedIngredient.of(Items.EMERALD, 1))));
    }

    /** Renders the open screen hovering every few pixels of its panel and collects all text drawn. */
    protected TreeSet<String> drawnText(int width, int height) {
        TreeSet<String> out = new TreeSet<>();
        // Only text() is overridden, so each string drawn through it lands in the set; the 1x1
        // image backs the rest of the drawing.
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB)) {
            @Override
            public void text(Font font, String text, int x, int y, int color, boolean shadow) {
                out.add(text);
            }
        };
        // The panel is centred in the window; for 176 by 196 the sweep visits 44 x 49 = 2156 mouse
        // positions, 4 pixels apart.
        int left = (Minecraft.WIDTH - width) / 2, top = (Minecraft.HEIGHT - height) / 2;
        for (int y = top; y < top + height; y += 4) {
            for (int x = left; x < left + width; x += 4) {
                // Rendering with the mouse at each point also draws whatever appears on hover
                // there.
                client.screen.render(g, x, y, 0f);
                // Deferred elements are drawn here, so their text is captured for this mouse
                // position before the next.
                g.renderDeferredElements();
            }
        }
        // The TreeSet keeps each string once, in sorted order.
        return out;
    }

    protected static void assertNoRawKeys(TreeSet<String> drawn) {
        // Flags any string with a letter or underscore, a dot, then a lowercase letter or
        // underscore, the shape of an untranslated key such as gui.example; the failure lists
        // those strings.
        assertEquals(List.of(), drawn.stream().filter(s -> s.matches(".*[a-zA-Z_]\\.[a-z_].*")).toList());
    }
}
