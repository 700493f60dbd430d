// Stand-in for Minecraft's Level: plain host code, no game; block states, block entities and entities by position.
package net.minecraft.world.level;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;

import org.jspecify.annotations.Nullable;

public abstract class Level {
    private final boolean clientSide;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    protected long gameTime;
    private long dayTime;

    protected Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    /** Client unless this is a ServerLevel. */
    protected Level() {
        this.clientSide = !(this instanceof net.minecraft.server.level.ServerLevel);
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = states.get(pos);
        return state != null ? state : Blocks.AIR.defaultBlockState();
    }

    public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /**
     * Places a state. A replaced block entity gets preRemoveSideEffects then setRemoved; the block
     * entity of a new EntityBlock is created, given this level, stored and then loaded (onLoad).
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored here, so no neighbour updates, onPlace or onRemove calls or client
        // sync happen. Minecraft's setBlock does these as the flags say.
        BlockState old = getBlockState(pos);
        if (old == state) {
            return false;
        }
        // Any state change drops the old block entity and creates a fresh one, even when only a
        // property of the same block changes. Minecraft keeps the entity and its data in that
        // case.
        BlockEntity oldEntity = blockEntities.get(pos);
        if (oldEntity != null) {
            oldEntity.preRemoveSideEffects(pos, old);
            blockEntities.remove(pos);
            oldEntity.setRemoved();
        }
        if (state.isAir()) {
            states.remove(pos);
        } else {
            states.put(pos, state);
        }
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity created = entityBlock.newBlockEntity(pos, state);
            if (created != null) {
                created.setLevel(this);
                blockEntities.put(pos, created);
                created.onLoad();
            }
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // Always leaves air here and ignores isMoving. Minecraft leaves the block of the fluid
        // there, so a waterlogged block turns to water.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /** Removes the block; with drop, the items its loot table names are popped at the position. */
    public boolean destroyBlock(BlockPos pos, boolean drop) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        if (drop) {
            for (ItemStack stack : lootDrops(state.getBlock())) {
                Block.popResource(this, pos, stack);
            }
        }
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /**
     * Reads data/<ns>/loot_table/blocks/<path>.json from the class path: each "minecraft:item" entry of a
     * pool gives its item once per roll (no functions or conditions). A block with no table drops nothing.
     */
    private static List<ItemStack> lootDrops(Block block) {
        List<ItemStack> drops = new ArrayList<>();
        Identifier id = BuiltInRegistries.BLOCK.getKey(block);
        if (id == null) {
            return drops;
        }
        String file = "data/" + id.getNamespace() + "/loot_table/blocks/" + id.getPath() + ".json";
        try (InputStream in = Level.class.getClassLoader().getResourceAsStream(file)) {
            if (in == null) {
                return drops;
            }
            JsonObject table = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement pool : table.getAsJsonArray("pools")) {
                int rolls = pool.getAsJsonObject().get("rolls").getAsInt();
                for (JsonElement entry : pool.getAsJsonObject().getAsJsonArray("entries")) {
                    JsonObject item = entry.getAsJsonObject();
                    if (item.get("type").getAsString().equals("minecraft:item")) {
                        drops.add(new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(item.get("name").getAsString())), rolls));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(file, e);
        }
        return drops;
    }

    public <T, C> @Nullable T getCapability(BlockCapability<T, C> capability, BlockPos pos, @Nullable C context) {
        return capability.getCapability(this, pos, getBlockState(pos), getBlockEntity(pos), context);
    }

    public long getGameTime() {
        return gameTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    /**
     * Plays nothing in this stub. Minecraft sends the sound to nearby players.
     */
    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        return true;
    }

    /** Host helper: the entities added to this level (live list). */
    public List<Entity> getEntities() {
        return entities;
    }

    public @Nullable MinecraftServer getServer() {
        return null;
    }
}
