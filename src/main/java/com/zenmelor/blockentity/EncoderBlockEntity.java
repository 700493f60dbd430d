/*
 * Stores the Pattern Encoder's three-slot inventory (sample, blank pattern, output pattern) and
 * its settings: mode, purity, the recipe, left and right indices, crush mode, and three stats
 * clamped to 0–100. Inventory changes and every mutator except clearStatsReset go through
 * changed(), which increments a revision counter and marks the block entity dirty. Putting a
 * different sample in slot 0 resets purity and the three indices and flags the stats for reset.
 * stepRecipe does the same except for purity. All settings and the inventory are written to and
 * read back from saved data with defaults, and the contents drop when the block is removed on the
 * server.
 */
package com.zenmelor.blockentity;

import appeng.api.inventories.InternalInventory;
import appeng.api.stacks.AEItemKey;
import appeng.core.definitions.AEItems;
import appeng.util.inv.AppEngInternalInventory;
import appeng.util.inv.InternalInventoryHost;
import appeng.util.inv.filter.IAEItemFilter;

import com.zenmelor.menu.EncoderMenu;
import com.zenmelor.registry.ModRegistry;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * Backing storage for the Pattern Encoder.
 */
public class EncoderBlockEntity extends BlockEntity implements InternalInventoryHost, MenuProvider {

    /**
     * Slot indices for the inventory; isValidForSlot and getSample depend on these exact
     * positions.
     */
    public static final int SLOT_SAMPLE = 0;
    public static final int SLOT_BLANK = 1;
    public static final int SLOT_OUTPUT = 2;

    /**
     * Mode values form a contiguous range, which setMode and loadAdditional clamp into.
     */
    public static final int MODE_UPGRADE = 0;
    public static final int MODE_CRUSH = 1;
    public static final int MODE_INFUSION = 2;

    private final AppEngInternalInventory inventory;
    private int mode = MODE_UPGRADE;
    /**
     * -1 is the value purity gets on construction, on a sample change, and when missing from saved
     * data.
     */
    private int purity = -1;
    /**
     * The recipe, left and right indices have no bounds here, and the step methods can push them
     * below zero.
     */
    private int recipeIndex = 0;
    private int leftIndex = 0;
    private int rightIndex = 0;
    private int crushMode = 0;
    private int eterna = 0;
    private int quanta = 0;
    private int arcana = 0;
    // Set when the sample or the selected recipe changes, or on request; cleared via clearStatsReset()
    // once the stats have been reset.
    private boolean statsNeedReset = true;
    /**
     * AEItemKey of the sample last seen, compared in onChangeInventory so settings reset only when
     * the sample's key actually differs.
     */
    private @Nullable AEItemKey lastSample;
    /**
     * Not saved, so it restarts at 0 whenever the block entity is created or reloaded.
     */
    private int revision;

    public EncoderBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModRegistry.PATTERN_ENCODER_BE.get(), pos, blockState);
        // Three slots with a default limit of 64; the sample and output slots are then capped at a
        // single item.
        inventory = new AppEngInternalInventory(this, 3, 64);
        inventory.setMaxStackSize(SLOT_SAMPLE, 1);
        inventory.setMaxStackSize(SLOT_OUTPUT, 1);
        // The filter checks insertions only, routing each one through isValidForSlot.
        inventory.setFilter(new IAEItemFilter() {
            @Override
            public boolean allowInsert(InternalInventory inv, int slot, ItemStack stack) {
                return isValidForSlot(slot, stack);
            }
        });
    }

    public static boolean isOurPattern(ItemStack stack) {
        return stack.is(ModRegistry.GEM_UPGRADE_PATTERN.get())
               || stack.is(ModRegistry.GEM_CRUSH_PATTERN.get())
               || stack.is(ModRegistry.INFUSION_PATTERN.get());
    }

    /**
     * Any slot other than blank or output, including the sample slot, accepts anything except this
     * mod's three patterns. For example, an infusion pattern is rejected in slot 0 and accepted in
     * slot 2.
     */
    public static boolean isValidForSlot(int slot, ItemStack stack) {
        return switch (slot) {
            case SLOT_BLANK -> AEItems.BLANK_PATTERN.is(stack);
            case SLOT_OUTPUT -> isOurPattern(stack);
            default -> !isOurPattern(stack);
        };
    }

    public AppEngInternalInventory getInventory() {
        return inventory;
    }

    public ItemStack getSample() {
        return inventory.getStackInSlot(SLOT_SAMPLE);
    }

    public int getRevision() {
        return revision;
    }

    private void changed() {
        revision++;
        setChanged();
    }

    @Override
    public void saveChangedInventory(AppEngInternalInventory inventory) {
        changed();
    }

    @Override
    public void onChangeInventory(AppEngInternalInventory inventory, int slot) {
        // An emptied slot yields a key that differs from any item's key, so taking a sample out
        // and putting the same one back still resets the settings.
        if (slot == SLOT_SAMPLE) {
            var currentSample = AEItemKey.of(getSample());
            if (!Objects.equals(currentSample, lastSample)) {
                lastSample = currentSample;
                purity = -1;
                recipeIndex = 0;
                leftIndex = 0;
                rightIndex = 0;
                statsNeedReset = true;
            }
        }
        changed();
    }

    public boolean isClientSide() {
        return level == null || level.isClientSide();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int newMode) {
        // Out-of-range values are clamped, not rejected; for example, 5 becomes MODE_INFUSION (2)
        // and -1 becomes MODE_UPGRADE (0).
        mode = Mth.clamp(newMode, MODE_UPGRADE, MODE_INFUSION);
        changed();
    }

    public int getPurity() {
        return purity;
    }

    public void setPurity(int purity) {
        this.purity = purity;
        changed();
    }

    public int getRecipeIndex() {
        return recipeIndex;
    }

    /**
     * Changing recipe invalidates the left and right choices and the stats, but keeps purity.
     */
    public void stepRecipe(int delta) {
        recipeIndex += delta;
        leftIndex = 0;
        rightIndex = 0;
        statsNeedReset = true;
        changed();
    }

    public int getLeftIndex() {
        return leftIndex;
    }

    public void stepLeft(int delta) {
        leftIndex += delta;
        changed();
    }

    public int getRightIndex() {
        return rightIndex;
    }

    public void stepRight(int delta) {
        rightIndex += delta;
        changed();
    }

    public int getCrushMode() {
        return crushMode;
    }

    public void setCrushMode(int newCrushMode) {
        // Clamped to 0–2, the same range that cycleCrushMode wraps within: 2 cycles back to 0.
        crushMode = Mth.clamp(newCrushMode, 0, 2);
        changed();
    }

    public void cycleCrushMode() {
        crushMode = (crushMode + 1) % 3;
        changed();
    }

    public int getEterna() {
        return eterna;
    }

    public int getQuanta() {
        return quanta;
    }

    public int getArcana() {
        return arcana;
    }

    /**
     * Each stat is clamped separately; for example, (150, -3, 40) is stored as (100, 0, 40).
     */
    public void setStats(int eterna, int quanta, int arcana) {
        this.eterna = Mth.clamp(eterna, 0, 100);
        this.quanta = Mth.clamp(quanta, 0, 100);
        this.arcana = Mth.clamp(arcana, 0, 100);
        changed();
    }

    public boolean statsNeedReset() {
        return statsNeedReset;
    }

    public void requestStatsReset() {
        statsNeedReset = true;
        changed();
    }

    /**
     * No call to changed() here, so clearing the flag neither bumps the revision nor marks the
     * block entity dirty.
     */
    public void clearStatsReset() {
        statsNeedReset = false;
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        inventory.writeToNBT(output, "inventory");
        output.putInt("mode", mode);
        output.putInt("purity", purity);
        output.putInt("recipe", recipeIndex);
        output.putInt("left", leftIndex);
        output.putInt("right", rightIndex);
        output.putInt("crush_mode", crushMode);
        output.putInt("eterna", eterna);
        output.putInt("quanta", quanta);
        output.putInt("arcana", arcana);
        output.putBoolean("stats_reset", statsNeedReset);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        inventory.readFromNBT(input, "inventory");
        // Set from the freshly read inventory so the next inventory change compares against the
        // loaded sample.
        lastSample = AEItemKey.of(getSample());
        // Only mode is clamped on load; crush mode and the stats are taken from the saved data as
        // they are.
        mode = Mth.clamp(input.getIntOr("mode", MODE_UPGRADE), MODE_UPGRADE, MODE_INFUSION);
        purity = input.getIntOr("purity", -1);
        recipeIndex = input.getIntOr("recipe", 0);
        leftIndex = input.getIntOr("left", 0);
        rightIndex = input.getIntOr("right", 0);
        crushMode = input.getIntOr("crush_mode", 0);
        eterna = input.getIntOr("eterna", 0);
        quanta = input.getIntOr("quanta", 0);
        arcana = input.getIntOr("arcana", 0);
        // Missing saved data defaults to true, so stats get reset, matching the field's initial
        // value.
        statsNeedReset = input.getBooleanOr("stats_reset", true);
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        super.preRemoveSideEffects(pos, state);
        // Drops happen only on the server. Each stack is dropped as a copy and its slot is then
        // emptied, so the inventory no longer holds what was dropped.
        if (level != null && !level.isClientSide()) {
            for (int slot = 0; slot < inventory.size(); slot++) {
                ItemStack stack = inventory.getStackInSlot(slot);
                if (!stack.isEmpty()) {
                    Block.popResource(level, pos, stack.copy());
                    inventory.setItemDirect(slot, ItemStack.EMPTY);
                }
            }
        }
    }

    @Override
    public Component getDisplayName() {
        // The menu title is the block's own name.
        return getBlockState().getBlock().getName();
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        // The menu is given this block entity so it can use its inventory and settings.
        return new EncoderMenu(containerId, playerInventory, this);
    }
}
