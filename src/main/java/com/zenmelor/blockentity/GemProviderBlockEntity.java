package com.zenmelor.blockentity;

import appeng.api.crafting.IPatternDetails;
import appeng.api.inventories.InternalInventory;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;

import com.zenmelor.menu.GemProviderMenu;
import com.zenmelor.pattern.GemCrushEncoding;
import com.zenmelor.pattern.GemCrushPattern;
import com.zenmelor.pattern.GemKeys;
import com.zenmelor.pattern.GemUpgradeEncoding;
import com.zenmelor.pattern.GemUpgradePattern;
import com.zenmelor.registry.ModRegistry;

import dev.shadowsoffire.apotheosis.Apoth;
import dev.shadowsoffire.apotheosis.socket.gem.Gem;
import dev.shadowsoffire.apotheosis.socket.gem.GemItem;
import dev.shadowsoffire.apotheosis.socket.gem.GemRegistry;
import dev.shadowsoffire.apotheosis.socket.gem.Purity;
import dev.shadowsoffire.apotheosis.socket.gem.UnsocketedGem;
import dev.shadowsoffire.apotheosis.socket.gem.cutting.GemCuttingMenu;
import dev.shadowsoffire.apotheosis.socket.gem.cutting.GemCuttingRecipe;
import dev.shadowsoffire.apotheosis.socket.gem.cutting.PurityUpgradeRecipe;
import dev.shadowsoffire.apotheosis.socket.gem.storage.GemCaseTile;
import dev.shadowsoffire.placebo.cap.InternalItemHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.jspecify.annotations.Nullable;

/**
 * The Apotheosis gem provider. Gem-upgrade and exact crush patterns are kept in per-gem rows, one slot per tier, while the 27-slot
 * bulk inventory accepts any gem-crush pattern. An adjacent gem case serves as the provider's gem inventory.
 */
public class GemProviderBlockEntity extends AbstractProviderBlockEntity
{
    /** Machine flag: a gem case is directly adjacent. */
    public static final int FLAG_GEM_CASE = 1;

    /** Pattern slots per gem row. */
    public static final int SLOTS_PER_GEM = 6;

    /** Row tier used by exact crush patterns. */
    public static final int CRUSH_TIER = 5;

    /** Bulk slots for crush patterns. */
    public static final int BULK_SLOTS = 27;

    /** Saved-format version; older saves are migrated in loadAdditional. */
    private static final int STORAGE_VERSION = 2;

    /** Gem registry id → per-tier patterns (index = tier). */
    private final Map<Identifier, ItemStack[]> gemPatterns = new TreeMap<>();
    /** Patterns awaiting placement via insertSorted; drained on the first server tick. Also carries legacy migrations. */
    private final List<ItemStack> pendingMigration = new ArrayList<>();
    /** The last category viewed in the menu, or null if none. */
    private @Nullable Identifier lastCategory;

    public GemProviderBlockEntity(BlockPos pos, BlockState blockState)
    {
        // BULK_SLOTS sizes the inherited pattern inventory that serves as the bulk storage.
        super(ModRegistry.GEM_PROVIDER_BE.get(), pos, blockState, BULK_SLOTS);
    }

    /** A pattern's row position: the gem registry id and the tier slot. */
    public record Route(Identifier gem, int tier)
    {}

    /** The registry id of a gem, or null if it is not registered. */
    public static @Nullable Identifier gemId(Gem gem)
    {
        return GemRegistry.INSTANCE.getKey(gem);
    }

    /**
     * Decodes a pattern's routing: where it lands (gem + tier) for a gem-upgrade or exact crush pattern, or null for other crush
     * patterns and undecodable stacks.
     */
    public static @Nullable Route routeOf(ItemStack stack)
    {
        if (stack.is(ModRegistry.GEM_UPGRADE_PATTERN.get()))
        {
            GemUpgradeEncoding enc = stack.get(ModRegistry.GEM_UPGRADE.get());
            if (enc == null)
                return null;

            var gem = UnsocketedGem.of(enc.input().toStack());
            // Perfect gems cannot be upgraded, so they have no row slot. The tier is the input
            // purity's ordinal, so the row layout follows Purity's declaration order.
            if (!gem.isValid() || gem.isPerfect())
                return null;

            Identifier id = gemId(gem.gem().get());
            return id == null ? null : new Route(id, gem.purity().ordinal());
        }

        if (stack.is(ModRegistry.GEM_CRUSH_PATTERN.get()))
        {
            GemCrushEncoding enc = stack.get(ModRegistry.GEM_CRUSH.get());
            // Non-exact crush patterns, or ones without a gem, get no route and can only live in
            // the bulk inventory.
            if (enc == null || enc.mode() != GemCrushEncoding.CrushMode.EXACT || enc.gem().isEmpty())
                return null;

            // Exact crush patterns go to the gem's crush tier.
            UnsocketedGem gem = UnsocketedGem.of(enc.gem().get().toStack());
            if (!gem.isValid())
                return null;

            Identifier id = gemId(gem.gem().get());
            return id == null ? null : new Route(id, CRUSH_TIER);
        }

        return null;
    }

    /** Whether the pattern belongs in the bulk inventory (crush patterns of any mode). */
    public static boolean isBulkPattern(ItemStack stack)
    {
        return stack.is(ModRegistry.GEM_CRUSH_PATTERN.get()) && stack.get(ModRegistry.GEM_CRUSH.get()) != null;
    }

    /** Whether the given tier is available for this gem: always for the crush tier, otherwise at or above the gem's minimum purity. */
    public static boolean tierExists(@Nullable Gem gem, int tier)
    {
        // The crush tier is tested first, so it never indexes Purity.values(). Any other tier must
        // be a valid purity ordinal. An unknown gem (null) allows every tier.
        return tier == CRUSH_TIER || gem == null || Purity.values()[tier].isAtLeast(gem.getMinPurity());
    }

    /** Whether a pattern may occupy a specific (gem, tier) slot. */
    public static boolean fitsGemSlot(Identifier gem, int tier, ItemStack stack)
    {
        Route route = routeOf(stack);
        return route != null && route.gem().equals(gem) && route.tier() == tier;
    }

    public ItemStack getGemPattern(Identifier gem, int tier)
    {
        var row = gemPatterns.get(gem);
        // The tier must be within 0 to SLOTS_PER_GEM - 1, or the row index throws.
        return row == null ? ItemStack.EMPTY : row[tier];
    }

    public void setGemPattern(Identifier gem, int tier, ItemStack pattern)
    {
        // Clearing a slot of a gem with no row creates a row here and then removes it again just
        // below.
        var row = gemPatterns.computeIfAbsent(gem, g -> emptyRow());
        row[tier] = pattern;
        // Prune empty rows so the map only carries gems that have something.
        if (Arrays.stream(row).allMatch(ItemStack::isEmpty)) gemPatterns.remove(gem);
        markPatternsChanged();
    }

    /** Tier-occupancy bitmask for a gem's row; bit N set ⇒ tier N holds a pattern. */
    public int patternMask(Identifier gem)
    {
        var row = gemPatterns.get(gem);
        if (row == null) return 0;
        // Bit N is set when tier N holds a pattern. For example, patterns in tiers 0 and 5 give
        // 0b100001 = 33.
        int mask = 0;
        for (int tier = 0; tier < SLOTS_PER_GEM; tier++)
            if (!row[tier].isEmpty()) mask |= 1 << tier;
        return mask;
    }

    public InternalInventory getBulkInventory()
    {
        return patternInventory;
    }

    private static ItemStack[] emptyRow()
    {
        var row = new ItemStack[SLOTS_PER_GEM];
        Arrays.fill(row, ItemStack.EMPTY);
        return row;
    }

    /** Where an inserted pattern landed; the category is the gem row it was routed to, if any. */
    public record InsertResult(boolean inserted, @Nullable Identifier category)
    {}

    /** Places one copy of the pattern into its gem row slot if free, otherwise into the first empty bulk slot for crush patterns. */
    public InsertResult insertSorted(ItemStack pattern)
    {
        Route route = routeOf(pattern);
        // If the routed slot is taken, crush patterns fall through to the bulk inventory and
        // upgrade patterns fail.
        if (route != null && getGemPattern(route.gem(), route.tier()).isEmpty())
        {
            // Only one item is stored, whatever the stack count. The caller's stack is not
            // modified.
            setGemPattern(route.gem(), route.tier(), pattern.copyWithCount(1));
            return new InsertResult(true, route.gem());
        }

        if (isBulkPattern(pattern))
        {
            for (int slot = 0; slot < patternInventory.size(); slot++)
            {
                if (patternInventory.getStackInSlot(slot).isEmpty())
                {
                    patternInventory.setItemDirect(slot, pattern.copyWithCount(1));
                    return new InsertResult(true, null);
                }
            }
        }

        // The route's gem is reported even on failure, so the menu can still open that row.
        return new InsertResult(false, route == null ? null : route.gem());
    }

    /** Every known gem in sorted order, followed by any other gems that have assigned patterns. */
    public List<Identifier> gemCategories()
    {
        // A LinkedHashSet keeps the sorted order and drops gems that are both known and assigned.
        Set<Identifier> ids = new LinkedHashSet<>();
        for (Gem gem : GemKeys.sortedGems())
        {
            Identifier id = gemId(gem);
            if (id != null)
                ids.add(id);
        }
        // Include assigned gems too (e.g. removed-gem leftovers) so nothing becomes unreachable.
        ids.addAll(gemPatterns.keySet());
        return List.copyOf(ids);
    }

    public @Nullable Identifier getLastCategory()
    {
        return lastCategory;
    }

    public void setLastCategory(@Nullable Identifier lastCategory)
    {
        this.lastCategory = lastCategory;
        setChanged();
    }

    @Override
    public boolean acceptsPatternItem(ItemStack stack)
    {
        return stack.is(ModRegistry.GEM_UPGRADE_PATTERN.get()) || stack.is(ModRegistry.GEM_CRUSH_PATTERN.get());
    }

    @Override
    public boolean acceptsPatternInSlot(int slot, ItemStack stack)
    {
        // The slotted inventory is the bulk inventory, which only takes crush patterns.
        return isBulkPattern(stack);
    }

    @Override
    protected boolean acceptsPattern(IPatternDetails details)
    {
        return details instanceof GemUpgradePattern || details instanceof GemCrushPattern;
    }

    @Override
    protected String patternInventoryKey()
    {
        return "bulk_crush";
    }

    /** Collects both the bulk (via super) and every per-gem row. */
    @Override
    protected void collectPatternStacks(List<ItemStack> out)
    {
        super.collectPatternStacks(out);
        for (ItemStack[] row : gemPatterns.values())
            for (ItemStack stack : row)
                if (!stack.isEmpty())
                    out.add(stack);
    }

    @Override
    protected void addExtraDrops(List<ItemStack> out)
    {
        // Also drop assigned per-gem patterns and patterns still awaiting placement, then clear both.
        for (ItemStack[] row : gemPatterns.values())
            for (ItemStack stack : row)
                if (!stack.isEmpty())
                    out.add(stack.copy());
        // Pending stacks are added without copying. Both collections are cleared afterwards, so a
        // second call drops nothing twice.
        out.addAll(pendingMigration);
        gemPatterns.clear();
        pendingMigration.clear();
    }

    @Override
    protected void onFirstServerTick()
    {
        // With no level yet, pending patterns stay queued and remain saved.
        if (pendingMigration.isEmpty() || level == null) return;
        for (ItemStack stack : pendingMigration)
        {
            if (!insertSorted(stack).inserted())
                Block.popResource(level, worldPosition, stack);
        }
        pendingMigration.clear();
        setChanged();
    }

    /** This provider is not shown in the pattern access terminal. */
    public boolean isVisibleInTerminal()
    {
        return false;
    }

    @Override
    public void writeMenuData(RegistryFriendlyByteBuf buffer)
    {
        // The buffer layout is position, category count, then each id. Whatever reads it must
        // follow the same order.
        buffer.writeBlockPos(worldPosition);
        List<Identifier> categories = gemCategories();
        buffer.writeVarInt(categories.size());
        for (Identifier category : categories)
            buffer.writeIdentifier(category);
    }

    @Override
    public @Nullable AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player)
    {
        return new GemProviderMenu(containerId, inventory, this);
    }

    @Override
    protected void saveAdditional(ValueOutput output)
    {
        super.saveAdditional(output);
        output.putInt("storage_version", STORAGE_VERSION);
        ValueOutput.ValueOutputList rows = output.childrenList("gem_patterns");
        for (var entry : gemPatterns.entrySet())
        {
            ValueOutput row = rows.addChild();
            row.putString("gem", entry.getKey().toString());
            // Empty tiers are not written; loading reads missing tiers back as EMPTY.
            for (int tier = 0; tier < SLOTS_PER_GEM; tier++)
                if (!entry.getValue()[tier].isEmpty())
                    row.store("tier" + tier, ItemStack.CODEC, entry.getValue()[tier]);
        }
        if (!pendingMigration.isEmpty())
            output.store("pending", ItemStack.CODEC.listOf(), List.copyOf(pendingMigration));
        if (lastCategory != null)
            output.putString("last_category", lastCategory.toString());
    }

    @Override
    protected void loadAdditional(ValueInput input)
    {
        super.loadAdditional(input);
        // Both collections are reset first, so reloading replaces state instead of merging into
        // it.
        gemPatterns.clear();
        pendingMigration.clear();
        for (ValueInput row : input.childrenListOrEmpty("gem_patterns"))
        {
            Identifier gem = Identifier.tryParse(row.getStringOr("gem", ""));
            // A row with an unparsable gem id is skipped, and its patterns are not loaded.
            if (gem == null) continue;
            var flat = emptyRow();
            for (int tier = 0; tier < SLOTS_PER_GEM; tier++)
                flat[tier] = row.read("tier" + tier, ItemStack.CODEC).orElse(ItemStack.EMPTY);
            gemPatterns.put(gem, flat);
        }
        input.read("pending", ItemStack.CODEC.listOf()).ifPresent(pendingMigration::addAll);
        // A save without a version counts as version 1. Its flat "patterns" list is queued for
        // sorting on the first tick.
        if (input.getIntOr("storage_version", 1) < 2)
        {
            for (ValueInput legacy : input.childrenListOrEmpty("patterns"))
                legacy.read(ItemStack.MAP_CODEC).filter(stack -> !stack.isEmpty()).ifPresent(pendingMigration::add);
        }
        lastCategory = input.getString("last_category").map(Identifier::tryParse).orElse(null);
    }

    @Override
    public int machineFlags()
    {
        return findGemCase() != null ? FLAG_GEM_CASE : 0;
    }

    /** The first directly adjacent, non-removed gem case, or null if there is none. */
    public @Nullable GemCaseTile findGemCase()
    {
        if (level == null) return null;

        for (Direction dir : Direction.values())
        {
            // Neighbours are checked in Direction.values() order; removed block entities are
            // ignored.
            if (level.getBlockEntity(worldPosition.relative(dir)) instanceof GemCaseTile tile && !tile.isRemoved())
                return tile;
        }

        return null;
    }

    @Override
    protected @Nullable List<GenericStack> process(ServerLevel level, IPatternDetails details, KeyCounter[] holding)
    {
        if (details instanceof GemCrushPattern)
            return crush(holding);
        if (details instanceof GemUpgradePattern upgrade)
            return upgrade(level, upgrade, holding);
        return fail(ProviderProblem.INVALID_INPUTS);
    }

    /** Turns every held gem into dust according to its purity; any non-gem input fails the job. */
    private @Nullable List<GenericStack> crush(KeyCounter[] holding)
    {
        long dust = 0;
        for (var input : holding)
        {
            for (var stored : input)
            {
                // A single non-gem entry fails the whole job before any output is produced.
                if (!(stored.getKey() instanceof AEItemKey item) || item.getItem() != Apoth.Items.GEM.value())
                    return fail(ProviderProblem.INVALID_INPUTS);

                UnsocketedGem gem = UnsocketedGem.of(item.toStack());
                if (!gem.isValid())
                    return fail(ProviderProblem.INVALID_INPUTS);

                // Yield is per gem at its purity. For example, 4 gems whose purity yields 3 dust
                // each add 12 dust.
                dust += stored.getLongValue() * GemCrushEncoding.dustYield(gem.purity());
            }
        }
        // This covers empty holdings and purities whose yield is zero.
        if (dust <= 0)
            return fail(ProviderProblem.INVALID_INPUTS);

        playSoundThrottled(worldPosition, SoundEvents.ANVIL_LAND, 0.25F, 1.4F);
        return List.of(new GenericStack(GemKeys.dust(), dust));
    }

    /** A held material's resource identity and amount. */
    private record Material(ItemResource resource, int amount)
    {
        ItemStack stack()
        {
            return resource.toStack(amount);
        }
    }

    /** Moves two gems and both materials into the gem case, upgrades there, and emits the next-purity gem. */
    private @Nullable List<GenericStack> upgrade(ServerLevel level, GemUpgradePattern pattern, KeyCounter[] holding)
    {
        GemCaseTile gemCase = findGemCase();
        if (gemCase == null)
            return fail(ProviderProblem.NO_GEM_CASE);

        GemUpgradeEncoding enc = pattern.encoding();
        var input = UnsocketedGem.of(enc.input().toStack());
        // At least three input groups are needed because indexes 0 to 2 are read below. A perfect
        // gem has no next purity.
        if (!input.isValid() || input.isPerfect() || holding.length < 3)
            return fail(ProviderProblem.INVALID_INPUTS);

        var gemHolder = input.gem();
        Purity from = input.purity();
        Purity to = from.next();

        // Group 0 must hold at least two gems of the exact encoded input key. Groups 1 and 2 are
        // the left and right materials.
        if (holding[0].get(enc.input()) < GemUpgradeEncoding.GEMS_PER_UPGRADE)
            return fail(ProviderProblem.INVALID_INPUTS);

        Material left = singleMaterial(holding[1]);
        Material right = singleMaterial(holding[2]);
        if (left == null || right == null)
            return fail(ProviderProblem.INVALID_INPUTS);

        // The case must have room for the two input gems and the upgraded gem.
        long cap = gemCase.getItemHandler(null).getCapacityAsLong(0, ItemResource.EMPTY);
        if (gemCase.getCount(gemHolder, from) + GemUpgradeEncoding.GEMS_PER_UPGRADE > cap || gemCase.getCount(gemHolder, to) + 1 > cap)
            return fail(ProviderProblem.GEM_CASE_FULL);

        // The recipe is checked before anything is moved, so a rejected combination leaves the
        // case untouched.
        if (!anyRecipeAccepts(level, from, left, right))
            return fail(ProviderProblem.UPGRADE_REJECTED);

        var materials = gemCase.getUpgradeMaterials();
        // Both materials go in one transaction. An early return skips commit(), so closing the
        // transaction aborts it and neither material stays in the case.
        try (Transaction tx = Transaction.openRoot())
        {
            for (Material mat : List.of(left, right))
            {
                int slot = findSlotFor(materials, mat);
                // Fewer inserted than requested counts as failure, so each material is placed
                // whole or not at all.
                if (slot < 0 || materials.insertInternal(slot, mat.resource(), mat.amount(), tx) < mat.amount())
                    return fail(ProviderProblem.NO_ROOM_FOR_MATERIALS);
            }

            tx.commit();
        }

        // Gems go in only after both materials are committed. If the case then rejects the
        // upgrade, the code below has to undo the deposit and the material inserts by hand.
        gemCase.depositGem(GemItem.createStack(gemHolder.get(), from, GemUpgradeEncoding.GEMS_PER_UPGRADE));

        // On failure roll back the deposited gems and inserted materials.
        if (!gemCase.upgradeGem(gemHolder, to))
        {
            gemCase.extractGem(gemHolder, from, GemUpgradeEncoding.GEMS_PER_UPGRADE);
            removeMaterial(materials, left);
            removeMaterial(materials, right);
            return fail(ProviderProblem.UPGRADE_REJECTED);
        }

        ItemStack result = gemCase.extractGem(gemHolder, to, 1);
        playSoundThrottled(gemCase.getBlockPos(), SoundEvents.AMETHYST_BLOCK_HIT, 1.0F, 1.5F);
        // An empty extraction yields an empty output list, not a failure.
        return result.isEmpty() ? List.of() : List.of(new GenericStack(AEItemKey.of(result), result.getCount()));
    }

    /** The group's single item and its amount, or null when it holds more than one distinct key, a non-item, or too many. */
    private static @Nullable Material singleMaterial(KeyCounter stored)
    {
        Material found = null;
        for (var entry : stored)
        {
            // A second entry, or any non-item key, makes the group ambiguous. Amounts above
            // Integer.MAX_VALUE are rejected because Material and the insert calls use int. An
            // empty group returns null.
            if (found != null || !(entry.getKey() instanceof AEItemKey item) || entry.getLongValue() > Integer.MAX_VALUE)
                return null;
            found = new Material(ItemResource.of(item.toStack()), (int) entry.getLongValue());
        }
        return found;
    }

    /** Pre-flight: does any purity upgrade recipe at this purity accept these two materials as left and right? */
    private static boolean anyRecipeAccepts(ServerLevel level, Purity from, Material left, Material right)
    {
        ItemStack l = left.stack(), r = right.stack();
        for (var holder : GemCuttingMenu.getRecipes(level))
        {
            if (holder.value() instanceof PurityUpgradeRecipe upgrade
                && upgrade.purity() == from
                && GemCuttingRecipe.anyMatch(l, upgrade.left())
                && GemCuttingRecipe.anyMatch(r, upgrade.right()))
                return true;
        }
        return false;
    }

    /** An existing slot already holding the material with room (merge), else the first empty slot that fits it; -1 when neither exists. */
    private static int findSlotFor(InternalItemHandler materials, Material material)
    {
        int firstEmpty = -1;
        for (int s = 0; s < materials.size(); s++)
        {
            var resource = materials.getResource(s);
            long available = materials.getCapacityAsLong(s, material.resource());
            if (resource.isEmpty())
            {
                // The first empty slot is only remembered and scanning continues, so a mergeable
                // slot later in the handler still wins.
                if (firstEmpty < 0 && available >= material.amount())
                    firstEmpty = s;
            }
            else if (resource.equals(material.resource()) && available - materials.getAmountAsLong(s) >= material.amount())
                return s;
        }
        return firstEmpty;
    }

    /** Extracts up to the material's amount from the slots holding it. */
    private static void removeMaterial(InternalItemHandler materials, Material material)
    {
        try (Transaction tx = Transaction.openRoot())
        {
            int left = material.amount();
            // Extraction may span several slots. If less is present than requested, whatever was
            // found is removed and the rest is ignored.
            for (int s = 0; s < materials.size() && left > 0; s++)
            {
                if (materials.getResource(s).equals(material.resource()))
                    left -= materials.extractInternal(s, material.resource(), left, tx);
            }
            tx.commit();
        }
    }
}
