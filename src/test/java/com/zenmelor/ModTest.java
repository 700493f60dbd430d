package com.zenmelor;

import dev.shadowsoffire.apotheosis.socket.gem.Gem;
import dev.shadowsoffire.apotheosis.socket.gem.GemRegistry;
import dev.shadowsoffire.apotheosis.socket.gem.cutting.PurityUpgradeRecipe;
import dev.shadowsoffire.apotheosis.socket.gem.Purity;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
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

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Boots the mod through the start into a fresh world for each test. */
public abstract class ModTest {
    @TempDir
    protected Path world;
    protected HostLauncher.Session session;
    protected ServerLevel level;
    protected ServerPlayer player;
    protected Minecraft client;

    @BeforeEach
    void boot() {
        session = HostLauncher.boot(world);
        level = session.level();
        player = session.player();
        client = session.client();
    }

    protected static Gem gem(String path) {
        return GemRegistry.INSTANCE.getValue(Identifier.fromNamespaceAndPath("apotheosis", path));
    }

    /** Places a block and returns its block entity. */
    @SuppressWarnings("unchecked")
    protected <T extends BlockEntity> T place(BlockPos pos, Block block) {
        level.setBlock(pos, block.defaultBlockState(), 3);
        return (T) level.getBlockEntity(pos);
    }

    protected void addRecipe(String path, Recipe<?> recipe) {
        ResourceKey<Recipe<?>> key = ResourceKey.create(Registries.RECIPE, Identifier.fromNamespaceAndPath("test", path));
        level.getServer().getRecipeManager().addRecipe(new RecipeHolder<>(key, recipe));
    }

    /** A purity upgrade at {@code from}: 2 diamonds on the left, 1 emerald on the right. */
    protected void addUpgradeRecipe(String path, Purity from) {
        addRecipe(path, new PurityUpgradeRecipe(from, List.of(SizedIngredient.of(Items.DIAMOND, 2)),
                List.of(SizedIngredient.of(Items.EMERALD, 1))));
    }
}
