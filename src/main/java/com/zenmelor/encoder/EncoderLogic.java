package com.zenmelor.encoder;

import appeng.api.stacks.AEItemKey;

import com.zenmelor.blockentity.EncoderBlockEntity;
import com.zenmelor.blockentity.InfusionProviderBlockEntity;
import com.zenmelor.pattern.GemCrushEncoding;
import com.zenmelor.pattern.GemKeys;
import com.zenmelor.pattern.GemUpgradeEncoding;
import com.zenmelor.pattern.InfusionEncoding;
import com.zenmelor.pattern.MaterialChoice;
import com.zenmelor.registry.ModRegistry;

import dev.shadowsoffire.apotheosis.socket.gem.Gem;
import dev.shadowsoffire.apotheosis.socket.gem.Purity;
import dev.shadowsoffire.apotheosis.socket.gem.UnsocketedGem;
import dev.shadowsoffire.apotheosis.socket.gem.cutting.GemCuttingMenu;
import dev.shadowsoffire.apotheosis.socket.gem.cutting.PurityUpgradeRecipe;
import dev.shadowsoffire.apothic_enchanting.Ench;
import dev.shadowsoffire.apothic_enchanting.table.EnchantingStatRegistry;
import dev.shadowsoffire.apothic_enchanting.table.infusion.InfusionRecipe;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.neoforge.common.crafting.SizedIngredient;

import org.jspecify.annotations.Nullable;

/**
 * Computes, for the encoder block, both the preview and the encoded pattern. The same logic produces both, so the
 * preview always matches what gets encoded.
 *
 * <p>Mode-specific behaviour:</p>
 * <ul>
 *   <li><b>Upgrade</b> — encodes a purity upgrade of the sample gem, with a selectable recipe and materials.</li>
 *   <li><b>Crush</b> — encodes crushing gems into dust: the exact sample gem, any gem of one purity, or any gem.</li>
 *   <li><b>Infuse</b> — encodes an infusion recipe for the sample at the entered stats.</li>
 * </ul>
 */
public final class EncoderLogic {

    /** Tenths value meaning "no stat limit". */
    public static final int NO_VALUE = -10;

    private EncoderLogic() {}

    /** Result of a computation: status, selections, previews and the encoded pattern. */
    public static final class View {
        /**
         * A fresh view reports NO_SAMPLE with no pattern until a mode method fills it in.
         */
        public EncoderStatus status = EncoderStatus.NO_SAMPLE;
        /** The purity being crafted, or {@code -1} when not applicable. */
        public int purity = -1;
        public int recipeIndex;
        public int recipeCount;
        public int leftIndex;
        public int leftCount;
        public int rightIndex;
        public int rightCount;
        /**
         * Stat fields are in tenths and hold NO_VALUE when the recipe sets no limit.
         */
        public int reqEterna10 = NO_VALUE;
        public int reqQuanta10 = NO_VALUE;
        public int reqArcana10 = NO_VALUE;
        public int maxEterna10 = NO_VALUE;
        public int maxQuanta10 = NO_VALUE;
        public int maxArcana10 = NO_VALUE;
        /** XP cost of the selected infusion recipe. */
        public int xpCost;
        /** The player's current Max Eterna, used as the cap for the entered Eterna. */
        public int playerMaxEterna = 100;
        public ItemStack previewInput = ItemStack.EMPTY;
        public ItemStack previewLeft = ItemStack.EMPTY;
        public ItemStack previewRight = ItemStack.EMPTY;
        public ItemStack previewResult = ItemStack.EMPTY;
        /** The encoded pattern, or null when the current selection cannot be encoded. */
        public @Nullable ItemStack pattern;
    }

    public static View compute(ServerLevel level, Player player, EncoderBlockEntity encoder) {
        View view = new View();
        // Rounded down, so an attribute of 37.9 allows Eterna up to 37.
        view.playerMaxEterna = (int) Math.floor(player.getAttributeValue(Ench.Attributes.MAX_ETERNA));
        // MODE_CRUSH crushes, MODE_INFUSION infuses, and any other value, including unknown ones,
        // falls back to upgrade.
        switch (encoder.getMode()) {
            case EncoderBlockEntity.MODE_CRUSH -> crush(encoder, view);
            case EncoderBlockEntity.MODE_INFUSION -> infusion(level, encoder, view);
            default -> upgrade(level, encoder, view);
        }
        return view;
    }

    /**
     * The entire upgrade chain to encode at once, in craft order.
     *
     * <p>The list is empty when there is no valid pattern to start from.</p>
     */
    public static List<ItemStack> upgradeChain(ServerLevel level, EncoderBlockEntity encoder, View view) {
        List<ItemStack> chain = new ArrayList<>();
        UnsocketedGem sample = UnsocketedGem.of(encoder.getSample());
        if (view.pattern == null || !sample.isValid() || view.purity < 0) return chain;

        // The first stage is the pattern already chosen above. Every following stage takes the first (lowest-id)
        // recipe at its purity and that recipe's first usable materials.
        chain.add(view.pattern);
        Gem gem = sample.gem().get();

        // The chain starts one purity above the already chosen pattern and stops before Perfect,
        // because each stage upgrades purity to purity.next(). If the first stage upgrades
        // Flawless, next() is Perfect and the chain holds only that one pattern.
        Purity purity = Purity.values()[view.purity].next();
        while (purity != Purity.PERFECT) {
            List<PurityUpgradeRecipe> recipes = upgradeRecipes(level, purity);
            // The chain ends at the first purity with no recipe, so no later purities are encoded
            // even if recipes exist for them.
            if (recipes.isEmpty()) break; // no further upgrade exists for this purity
            PurityUpgradeRecipe recipe = recipes.getFirst();
            // getFirst cannot fail here because upgradeRecipes keeps only recipes with usable
            // materials on both sides.
            MaterialChoice left = MaterialChoice.of(usable(recipe.left()).getFirst());
            MaterialChoice right = MaterialChoice.of(usable(recipe.right()).getFirst());
            chain.add(upgradePattern(GemKeys.gem(gem, purity), GemKeys.gem(gem, purity.next()), left, right));
            purity = purity.next();
        }
        return chain;
    }

    /**
     * Resolves the purity to work at: the selected purity if set, else the sample's, else {@code min}; clamped to
     * {@code min..max}.
     */
    private static Purity resolvePurity(EncoderBlockEntity encoder, @Nullable Purity sample, Purity min, Purity max) {
        int override = encoder.getPurity();
        // A negative stored purity means "none selected". The sample's purity may lie outside
        // min..max and is clamped below.
        int ordinal = override >= 0 ? override : sample != null ? sample.ordinal() : min.ordinal();
        return Purity.values()[Mth.clamp(ordinal, min.ordinal(), max.ordinal())];
    }

    /** Steps the selected purity by {@code delta} through the purities valid for the current mode and sample. */
    public static void stepPurity(EncoderBlockEntity encoder, int delta) {
        UnsocketedGem sample = UnsocketedGem.of(encoder.getSample());
        Purity[] range = purityRange(encoder);
        Purity current = resolvePurity(encoder, sample.isValid() ? sample.purity() : null, range[0], range[1]);
        // Steps from the resolved purity rather than the stored value, so stepping while nothing
        // is selected starts from the sample's purity. The ends clamp rather than wrap.
        encoder.setPurity(Mth.clamp(current.ordinal() + delta, range[0].ordinal(), range[1].ordinal()));
    }

    /** Sets the selected purity (clamped to the valid range for the current mode and sample). */
    public static void setPurity(EncoderBlockEntity encoder, int index) {
        Purity[] range = purityRange(encoder);
        encoder.setPurity(Mth.clamp(index, range[0].ordinal(), range[1].ordinal()));
    }

    /**
     * The inclusive purity range the purity selector may take, as {@code {min, max}}.
     * The ceiling is Flawless in upgrade mode and Perfect otherwise. The floor is the sample gem's minimum purity
     * when the sample drives the mode (every mode except non-exact crushing), otherwise Cracked.
     */
    public static Purity[] purityRange(EncoderBlockEntity encoder) {
        UnsocketedGem sample = UnsocketedGem.of(encoder.getSample());
        // The sample sets the floor only where it fixes the gem type. Same-purity and any-gem
        // crushing ignore it and allow every purity from Cracked.
        boolean hasSample = sample.isValid() && (encoder.getMode() != EncoderBlockEntity.MODE_CRUSH
                || GemCrushEncoding.CrushMode.byId(encoder.getCrushMode()) == GemCrushEncoding.CrushMode.EXACT);
        Purity min = hasSample ? sample.gem().get().getMinPurity() : Purity.CRACKED;
        // Upgrade mode stops at Flawless because the result is always the next purity up.
        Purity max = encoder.getMode() == EncoderBlockEntity.MODE_UPGRADE ? Purity.FLAWLESS : Purity.PERFECT;
        // If the gem's minimum purity is above the ceiling, the range collapses to that single
        // purity instead of inverting.
        if (max.ordinal() < min.ordinal()) max = min;
        return new Purity[] {min, max};
    }

    private static void upgrade(ServerLevel level, EncoderBlockEntity encoder, View view) {
        ItemStack sample = encoder.getSample();
        if (sample.isEmpty()) {
            view.status = EncoderStatus.NO_SAMPLE;
            return;
        }
        UnsocketedGem gem = UnsocketedGem.of(sample);
        if (!gem.isValid()) {
            view.status = EncoderStatus.NOT_A_GEM;
            return;
        }
        Gem gemType = gem.gem().get();
        // With a Perfect floor there is no purity left to upgrade from, so this returns before any
        // purity is resolved.
        if (gemType.getMinPurity() == Purity.PERFECT) {
            view.status = EncoderStatus.GEM_ALREADY_PERFECT;
            return;
        }

        // Upgrade at the selected purity, between the gem's minimum purity and Flawless.
        Purity purity = resolvePurity(encoder, gem.purity(), gemType.getMinPurity(), Purity.FLAWLESS);
        Purity result = purity.next();
        view.purity = purity.ordinal();

        AEItemKey inputKey = GemKeys.gem(gemType, purity);
        AEItemKey resultKey = GemKeys.gem(gemType, result);
        // The preview shows two input gems for one result.
        view.previewInput = inputKey.toStack(GemUpgradeEncoding.GEMS_PER_UPGRADE);
        view.previewResult = resultKey.toStack();

        List<PurityUpgradeRecipe> recipes = upgradeRecipes(level, purity);
        if (recipes.isEmpty()) {
            view.status = EncoderStatus.NO_UPGRADE_RECIPE;
            return;
        }
        view.recipeCount = recipes.size();
        // floorMod wraps the stored index into 0..count-1, including negative values from stepping
        // backwards. For example, -1 with 3 recipes gives 2.
        view.recipeIndex = Math.floorMod(encoder.getRecipeIndex(), recipes.size());
        PurityUpgradeRecipe recipe = recipes.get(view.recipeIndex);

        // Count only the ingredients we can actually use, so the panel and the pattern never disagree about how
        // many choices a slot has.
        List<SizedIngredient> leftIngredients = usable(recipe.left());
        List<SizedIngredient> rightIngredients = usable(recipe.right());
        view.leftCount = leftIngredients.size();
        view.rightCount = rightIngredients.size();
        // Both lists are non-empty because of the upgradeRecipes filter, so floorMod never divides
        // by zero.
        view.leftIndex = Math.floorMod(encoder.getLeftIndex(), leftIngredients.size());
        view.rightIndex = Math.floorMod(encoder.getRightIndex(), rightIngredients.size());

        // The chosen material is both what's shown and what's encoded.
        MaterialChoice left = MaterialChoice.of(leftIngredients.get(view.leftIndex));
        MaterialChoice right = MaterialChoice.of(rightIngredients.get(view.rightIndex));
        view.previewLeft = left.displayStack();
        view.previewRight = right.displayStack();

        view.pattern = upgradePattern(inputKey, resultKey, left, right);
        view.status = EncoderStatus.OK;
    }

    private static ItemStack upgradePattern(AEItemKey inputKey, AEItemKey resultKey, MaterialChoice left, MaterialChoice right) {
        ItemStack pattern = new ItemStack(ModRegistry.GEM_UPGRADE_PATTERN.get());
        pattern.set(ModRegistry.GEM_UPGRADE.get(), new GemUpgradeEncoding(inputKey, resultKey, left, right));
        return pattern;
    }

    /**
     * All Apotheosis upgrade recipes for {@code from} that have usable materials on both sides, in stable id order.
     */
    private static List<PurityUpgradeRecipe> upgradeRecipes(ServerLevel level, Purity from) {
        List<RecipeHolder<?>> recipes = new ArrayList<>();
        for (RecipeHolder<?> holder : GemCuttingMenu.getRecipes(level)) {
            if (holder.value() instanceof PurityUpgradeRecipe upgrade && upgrade.purity() == from
                    && !usable(upgrade.left()).isEmpty() && !usable(upgrade.right()).isEmpty()) {
                recipes.add(holder);
            }
        }
        // Sorting by id string keeps recipe indices the same between computations whatever order
        // the recipe map returns. It also makes getFirst in upgradeChain deterministic.
        recipes.sort(Comparator.comparing(h -> h.id().identifier().toString()));
        return recipes.stream().map(h -> (PurityUpgradeRecipe) h.value()).toList();
    }

    /** The ingredients with a positive count that resolve to a non-empty material choice. */
    private static List<SizedIngredient> usable(List<SizedIngredient> ingredients) {
        List<SizedIngredient> result = new ArrayList<>();
        for (SizedIngredient ingredient : ingredients) {
            // Zero-count ingredients and ones with no usable material are dropped.
            if (ingredient.count() > 0 && !MaterialChoice.of(ingredient).isEmpty()) result.add(ingredient);
        }
        return result;
    }

    private static void crush(EncoderBlockEntity encoder, View view) {
        GemCrushEncoding.CrushMode mode = GemCrushEncoding.CrushMode.byId(encoder.getCrushMode());
        UnsocketedGem sample = UnsocketedGem.of(encoder.getSample());

        AEItemKey input;
        Purity purity = Purity.CRACKED;
        AEItemKey result;
        GemCrushEncoding encoding;

        switch (mode) {
            case EXACT -> {
                if (encoder.getSample().isEmpty() || !sample.isValid()) {
                    // The dust is still previewed when no gem can be encoded.
                    view.previewResult = GemKeys.dust().toStack(1);
                    view.status = encoder.getSample().isEmpty() ? EncoderStatus.NO_SAMPLE : EncoderStatus.NOT_A_GEM;
                    return;
                }
                Gem gem = sample.gem().get();
                purity = resolvePurity(encoder, sample.purity(), gem.getMinPurity(), Purity.PERFECT);
                view.purity = purity.ordinal();
                input = GemKeys.gem(gem, purity);
                view.previewInput = input.toStack();
                encoding = new GemCrushEncoding(mode, Optional.of(input), purity);
            }
            case SAME_PURITY -> {
                // This mode works without a valid sample; a sample only pre-selects its purity.
                purity = resolvePurity(encoder, sample.isValid() ? sample.purity() : null, Purity.CRACKED, Purity.PERFECT);
                view.purity = purity.ordinal();
                List<AEItemKey> gems = GemKeys.allGems(purity);
                if (gems.isEmpty()) {
                    view.previewResult = GemKeys.dust().toStack(GemCrushEncoding.dustYield(purity));
                    view.status = EncoderStatus.NO_GEMS;
                    return;
                }
                // The first gem serves only as a preview. The encoding stores no input, so any gem
                // of this purity matches.
                input = gems.getFirst();
                view.previewInput = input.toStack();
                encoding = new GemCrushEncoding(mode, Optional.empty(), purity);
            }
            default -> {
                // Any gem; the dust yield is taken at Cracked purity.
                List<AEItemKey> gems = GemKeys.allGems(null);
                if (gems.isEmpty()) {
                    view.previewResult = GemKeys.dust().toStack(1);
                    view.status = EncoderStatus.NO_GEMS;
                    return;
                }
                input = gems.getFirst();
                view.previewInput = input.toStack();
                encoding = new GemCrushEncoding(mode, Optional.empty(), Purity.CRACKED);
            }
        }

        result = GemKeys.dust();
        // Any-gem mode leaves purity at Cracked, so its yield is the Cracked yield.
        int yield = GemCrushEncoding.dustYield(purity);
        view.previewResult = result.toStack(yield);

        ItemStack pattern = new ItemStack(ModRegistry.GEM_CRUSH_PATTERN.get());
        pattern.set(ModRegistry.GEM_CRUSH.get(), encoding);
        view.pattern = pattern;
        view.status = EncoderStatus.OK;
    }

    private static int toTenths(float v) {
        // A negative stat means "no limit" and maps to NO_VALUE; otherwise the value is rounded to
        // tenths, for example 15.5 becomes 155.
        return v < 0 ? NO_VALUE : Math.round(v * 10);
    }

    private static void infusion(ServerLevel level, EncoderBlockEntity encoder, View view) {
        ItemStack sample = encoder.getSample();
        if (sample.isEmpty()) {
            view.status = EncoderStatus.NO_SAMPLE;
            return;
        }
        // A single-item copy keeps recipe tests and results independent of how many items the
        // sample stack holds.
        ItemStack input = sample.copyWithCount(1);
        view.previewInput = input.copy();
        // The right-hand preview is always three lapis, regardless of recipe.
        view.previewRight = new ItemStack(Items.LAPIS_LAZULI, InfusionEncoding.LAPIS_COST);

        List<RecipeHolder<InfusionRecipe>> recipes = new ArrayList<>();
        for (RecipeHolder<InfusionRecipe> holder : level.getServer().getRecipeManager()
                .recipeMap().byType(Ench.RecipeTypes.INFUSION)) {
            if (holder.value().getInput().test(input)) recipes.add(holder);
        }
        recipes.sort(Comparator.comparing(h -> h.id().identifier().toString()));
        if (recipes.isEmpty()) {
            view.status = EncoderStatus.NO_INFUSION_RECIPE;
            return;
        }

        view.recipeCount = recipes.size();
        view.recipeIndex = Math.floorMod(encoder.getRecipeIndex(), recipes.size());
        RecipeHolder<InfusionRecipe> holder = recipes.get(view.recipeIndex);
        InfusionRecipe recipe = holder.value();

        // Stat limits of the selected recipe, in tenths.
        EnchantingStatRegistry.Stats min = recipe.getRequirements();
        EnchantingStatRegistry.Stats max = recipe.getMaxRequirements();
        view.reqEterna10 = toTenths(min.eterna());
        view.reqQuanta10 = toTenths(min.quanta());
        view.reqArcana10 = toTenths(min.arcana());
        view.maxEterna10 = toTenths(max.eterna());
        view.maxQuanta10 = toTenths(max.quanta());
        view.maxArcana10 = toTenths(max.arcana());

        // When a reset was requested, pre-fill the stats with the lowest qualifying whole values.
        if (encoder.statsNeedReset()) {
            encoder.clearStatsReset();
            encoder.setStats(autoStat(min.eterna()), autoStat(min.quanta()), autoStat(min.arcana()));
        }

        int eterna = encoder.getEterna();
        int quanta = encoder.getQuanta();
        int arcana = encoder.getArcana();
        view.xpCost = InfusionProviderBlockEntity.requiredXp(recipe);

        // Compare the selected recipe's result with that of the recipe actually matching these stats; a mismatch
        // means the stats belong to a different recipe. The preview shows the matching recipe's result if any.
        ItemStack baseResult = recipe.assemble(input.copy(), eterna, quanta, arcana);
        InfusionRecipe exactRecipe = InfusionRecipe.findMatch(level, input, eterna, quanta, arcana);
        ItemStack exactResult = exactRecipe == null
                ? ItemStack.EMPTY
                : exactRecipe.assemble(input.copy(), eterna, quanta, arcana);
        ItemStack previewResult = exactRecipe == null ? baseResult : exactResult;
        view.previewResult = previewResult;

        if (exactRecipe == null) {
            view.status = EncoderStatus.STATS_OUT_OF_RANGE;
            return;
        }
        // Item, components and count must all agree; any difference means the stats select another
        // recipe.
        if (!ItemStack.isSameItemSameComponents(exactResult, baseResult) || exactResult.getCount() != baseResult.getCount()) {
            view.status = EncoderStatus.STATS_OTHER_RECIPE;
            return;
        }

        // Eterna above the player's Max Eterna cannot be encoded.
        if (eterna > view.playerMaxEterna) {
            view.status = EncoderStatus.ETERNA_ABOVE_MAX;
            return;
        }

        // The encoded output is the exact match's result, which equals the selected recipe's
        // result at this point. The id recorded is the selected recipe's.
        InfusionEncoding encoding = new InfusionEncoding(AEItemKey.of(input), AEItemKey.of(previewResult),
                previewResult.getCount(), holder.id().identifier(), eterna, quanta, arcana, view.xpCost);
        ItemStack pattern = new ItemStack(ModRegistry.INFUSION_PATTERN.get());
        pattern.set(ModRegistry.INFUSION.get(), encoding);
        view.pattern = pattern;
        view.status = EncoderStatus.OK;
    }

    /** Lowest whole value that qualifies for an infusion stat, clamped to 0..100; used to pre-fill the stats. */
    private static int autoStat(float requirement) {
        // Rounds up to a whole value that still meets the requirement, for example 12.3 becomes
        // 13. A negative "no limit" value becomes 0, and anything above 100 becomes 100.
        return Mth.clamp((int) Math.ceil(Math.max(0f, requirement)), 0, 100);
    }

    /** Asks the block entity to pre-fill the current recipe's minimum stats on the next computation. */
    public static void requestAutoStats(EncoderBlockEntity encoder) {
        encoder.requestStatsReset();
    }
}
