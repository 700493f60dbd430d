// Stand-in for Apotheosis' GemCaseTile: a small working replacement written for this mod's calls.
package dev.shadowsoffire.apotheosis.socket.gem.storage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import dev.shadowsoffire.apotheosis.Apoth;
import dev.shadowsoffire.apotheosis.socket.gem.Gem;
import dev.shadowsoffire.apotheosis.socket.gem.GemItem;
import dev.shadowsoffire.apotheosis.socket.gem.GemRegistry;
import dev.shadowsoffire.apotheosis.socket.gem.Purity;
import dev.shadowsoffire.apotheosis.socket.gem.UnsocketedGem;
import dev.shadowsoffire.apotheosis.socket.gem.cutting.GemCuttingMenu;
import dev.shadowsoffire.apotheosis.socket.gem.cutting.GemCuttingRecipe;
import dev.shadowsoffire.apotheosis.socket.gem.cutting.PurityUpgradeRecipe;
import dev.shadowsoffire.placebo.cap.InternalItemHandler;
import dev.shadowsoffire.placebo.dynreg.DynamicHolder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.crafting.SizedIngredient;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.TransferPreconditions;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

import org.jspecify.annotations.Nullable;

/** Stores gems as counts per gem and purity (each up to {@link #CAPACITY}) plus a small upgrade material inventory. */
public class GemCaseTile extends BlockEntity {
    public static final int CAPACITY = 1024;

    private record Key(Identifier gem, Purity purity) {}

    /**
     * No save or load is overridden in this stub, so the gem counts and the material inventory
     * live only in memory and are lost on reload, unlike Apotheosis' gem case, which keeps its
     * contents.
     */
    private final Map<Key, Integer> counts = new LinkedHashMap<>();
    private final CountJournal journal = new CountJournal();
    private final InternalItemHandler materials = new InternalItemHandler(4, 64) {
        @Override
        protected void onContentsChanged() {
            setChanged();
        }
    };
    private final GemHandler handler = new GemHandler();

    public GemCaseTile(BlockPos pos, BlockState state) {
        super(Apoth.Tiles.GEM_CASE.get(), pos, state);
    }

    public ResourceHandler<ItemResource> getItemHandler(@Nullable Direction side) {
        return handler;
    }

    public InternalItemHandler getUpgradeMaterials() {
        return materials;
    }

    public int getCount(DynamicHolder<Gem> gem, Purity purity) {
        return gem.getId() == null ? 0 : count(new Key(gem.getId(), purity));
    }

    /** Stores as much of the gem stack as fits; returns what did not fit (the whole stack for non-gems). */
    public ItemStack depositGem(ItemStack stack) {
        UnsocketedGem gem = UnsocketedGem.of(stack);
        if (!gem.isValid()) return stack;
        Key key = new Key(gem.gem().getId(), gem.purity());
        int moved = Math.min(stack.getCount(), CAPACITY - count(key));
        if (moved <= 0) return stack;
        add(key, moved);
        setChanged();
        return stack.copyWithCount(stack.getCount() - moved);
    }

    /** Removes up to {@code amount} gems of that purity and returns them as a stack. */
    public ItemStack extractGem(DynamicHolder<Gem> gem, Purity purity, int amount) {
        if (!gem.isBound()) return ItemStack.EMPTY;
        Key key = new Key(gem.getId(), purity);
        int moved = Math.min(amount, count(key));
        if (moved <= 0) return ItemStack.EMPTY;
        add(key, -moved);
        setChanged();
        return GemItem.createStack(gem.get(), purity, moved);
    }

    /**
     * Turns two gems of the purity below {@code to} into one of {@code to}, consuming the left and right materials of
     * a matching purity upgrade recipe from the material inventory. Changes nothing when it fails.
     */
    public boolean upgradeGem(DynamicHolder<Gem> gem, Purity to) {
        if (to == Purity.CRACKED || level == null || !gem.isBound()) return false;
        Purity from = Purity.values()[to.ordinal() - 1];
        Key src = new Key(gem.getId(), from), dst = new Key(gem.getId(), to);
        if (count(src) < 2 || count(dst) + 1 > CAPACITY) return false;
        for (var holder : GemCuttingMenu.getRecipes(level)) {
            if (!(holder.value() instanceof PurityUpgradeRecipe recipe) || recipe.purity() != from) continue;
            try (Transaction tx = Transaction.openRoot()) {
                if (takeMaterial(recipe.left(), tx) && takeMaterial(recipe.right(), tx)) {
                    journal.update(tx);
                    add(src, -2);
                    add(dst, 1);
                    tx.commit();
                    return true;
                }
            }
        }
        return false;
    }

    private boolean takeMaterial(List<SizedIngredient> options, TransactionContext tx) {
        for (int slot = 0; slot < materials.size(); slot++) {
            ItemResource res = materials.getResource(slot);
            if (res.isEmpty()) continue;
            ItemStack stack = res.toStack((int) materials.getAmountAsLong(slot));
            for (SizedIngredient option : options) {
                if (option.count() > 0 && GemCuttingRecipe.anyMatch(stack, List.of(option)))
                    return materials.extractInternal(slot, res, option.count(), tx) == option.count();
            }
        }
        return false;
    }

    private int count(Key key) {
        return counts.getOrDefault(key, 0);
    }

    private void add(Key key, int delta) {
        int n = count(key) + delta;
        if (n <= 0) counts.remove(key);
        else counts.put(key, n);
    }

    private final class CountJournal extends SnapshotJournal<Map<Key, Integer>> {
        void update(TransactionContext tx) {
            updateSnapshots(tx);
        }

        @Override
        public Map<Key, Integer> createSnapshot() {
            return new LinkedHashMap<>(counts);
        }

        @Override
        public void revertToSnapshot(Map<Key, Integer> snapshot) {
            counts.clear();
            counts.putAll(snapshot);
        }

        @Override
        public void onRootCommit(Map<Key, Integer> original) {
            setChanged();
        }
    }

    /** One slot per registered gem and purity at or above its minimum, each holding up to CAPACITY. */
    private final class GemHandler implements ResourceHandler<ItemResource> {
        private List<Key> slots() {
            List<Key> keys = new ArrayList<>();
            for (Gem gem : GemRegistry.INSTANCE.getValues()) {
                Identifier id = GemRegistry.INSTANCE.getKey(gem);
                for (Purity p : Purity.values()) if (p.isAtLeast(gem.getMinPurity())) keys.add(new Key(id, p));
            }
            return keys;
        }

        private ItemResource resourceOf(Key key) {
            return ItemResource.of(GemItem.createStack(GemRegistry.INSTANCE.getValue(key.gem()), key.purity(), 1));
        }

        @Override
        public int size() {
            return slots().size();
        }

        @Override
        public ItemResource getResource(int slot) {
            Key key = slots().get(slot);
            return count(key) > 0 ? resourceOf(key) : ItemResource.EMPTY;
        }

        @Override
        public long getAmountAsLong(int slot) {
            return count(slots().get(slot));
        }

        @Override
        public long getCapacityAsLong(int slot, ItemResource resource) {
            return CAPACITY;
        }

        @Override
        public boolean isValid(int slot, ItemResource resource) {
            return resource.equals(resourceOf(slots().get(slot)));
        }

        @Override
        public int insert(int slot, ItemResource resource, int amount, TransactionContext tx) {
            return move(slot, resource, amount, tx, true);
        }

        @Override
        public int extract(int slot, ItemResource resource, int amount, TransactionContext tx) {
            return move(slot, resource, amount, tx, false);
        }

        private int move(int slot, ItemResource resource, int amount, TransactionContext tx, boolean insert) {
            TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
            Key key = slots().get(slot);
            int moved = Math.min(amount, insert ? CAPACITY - count(key) : count(key));
            if (moved <= 0 || !resource.equals(resourceOf(key))) return 0;
            journal.update(tx);
            add(key, insert ? moved : -moved);
            return moved;
        }
    }
}
