/*
 * Runs the encoder block's menu on both sides: three machine slots, six preview display slots
 * backed by a four-item container, the player inventory, and 25 synced int data slots. On the
 * server, refresh() runs EncoderLogic.compute and copies the view and encoder settings into the
 * data slots and preview items. broadcastChanges calls refresh when the encoder's revision changes
 * or a countdown runs out, and each accepted button click refreshes at once. The client copy has
 * no block entity, so it only reads the synced values through accessors such as mode(), status()
 * and xpCost().
 */
package com.zenmelor.menu;

import appeng.api.inventories.InternalInventory;
import appeng.core.definitions.AEItems;

import com.zenmelor.blockentity.EncoderBlockEntity;
import com.zenmelor.encoder.EncoderLogic;
import com.zenmelor.encoder.EncoderStatus;
import com.zenmelor.registry.ModRegistry;

import dev.shadowsoffire.apotheosis.socket.gem.Purity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * Encoder UI: sample (slot 0) + blank pattern (slot 1) + output pattern
 * (slot 2) + 6 display slots for the live preview
 * (input / left / right / result, some shown only in certain modes).
 */
public class EncoderMenu extends AbstractContainerMenu {

    /**
     * Mode buttons use ids 0, 1 and 2, since clickMenuButton maps id - BTN_MODE straight to a
     * mode, so 3 is the next free id.
     */
    public static final int BTN_MODE = 0;
    public static final int BTN_PURITY_PREV = 3;
    public static final int BTN_PURITY_NEXT = 4;
    public static final int BTN_RECIPE_PREV = 5;
    public static final int BTN_RECIPE_NEXT = 6;
    public static final int BTN_LEFT_PREV = 7;
    public static final int BTN_LEFT_NEXT = 8;
    public static final int BTN_RIGHT_PREV = 9;
    public static final int BTN_RIGHT_NEXT = 10;
    public static final int BTN_CRUSH_MODE = 11;
    // Stat adjust: BTN_STAT + stat*4 + d, where stat 0/1/2 = eterna/quanta/arcana
    // and d 0..3 = -1/+1/-10/+10
    public static final int BTN_STAT = 20;
    public static final int BTN_AUTO_STATS = 40;
    public static final int BTN_ENCODE = 50;
    public static final int BTN_ENCODE_CHAIN = 51;
    // Purity set: BTN_PURITY_SET + purity ordinal
    public static final int BTN_PURITY_SET = 60;
    // Crush mode absolute: BTN_CRUSH_SET + mode
    public static final int BTN_CRUSH_SET = 70;
    // Direct stat set: BTN_STAT_SET + stat*101 + value (0..100)
    public static final int BTN_STAT_SET = 100;

    // Data slot indices
    public static final int D_MODE = 0;
    /**
     * Holds an EncoderStatus ordinal, which status() turns back into the enum with byId.
     */
    public static final int D_STATUS = 1;
    public static final int D_PURITY = 2;
    public static final int D_RECIPE_INDEX = 3;
    public static final int D_RECIPE_COUNT = 4;
    public static final int D_LEFT_INDEX = 5;
    public static final int D_LEFT_COUNT = 6;
    public static final int D_RIGHT_INDEX = 7;
    public static final int D_RIGHT_COUNT = 8;
    public static final int D_CRUSH_MODE = 9;
    public static final int D_ETERNA = 10;
    public static final int D_QUANTA = 11;
    public static final int D_ARCANA = 12;
    public static final int D_REQ_ETERNA = 13;
    public static final int D_REQ_QUANTA = 14;
    public static final int D_REQ_ARCANA = 15;
    public static final int D_MAX_ETERNA = 16;
    public static final int D_MAX_QUANTA = 17;
    public static final int D_MAX_ARCANA = 18;
    /**
     * Vanilla sends data slots to the client as 16-bit values, so the int cost is split into low
     * and high halves that xpCost() joins again.
     */
    public static final int D_XP_COST = 19;     // 2 slots
    public static final int D_PLAYER_MAX_ETERNA = 21;
    public static final int D_CAN_ENCODE = 22;  // re-checked every refresh
    public static final int D_PURITY_MIN = 23;  // Purity range bounds
    public static final int D_PURITY_MAX = 24;
    /**
     * Must be one past the highest index in use, D_PURITY_MAX = 24.
     */
    private static final int D_SIZE = 25;

    // Machine inventory slots
    public static final int SLOT_SAMPLE = 0;
    public static final int SLOT_BLANK = 1;
    public static final int SLOT_OUTPUT = 2;

    private static final int MACHINE_SLOTS = 3;
    /**
     * Counts Slot objects, not preview items: PREVIEW_RIGHT and PREVIEW_RESULT each back two slots
     * placed at different positions for infusion and other modes.
     */
    private static final int DISPLAY_SLOTS = 6;
    private static final int PLAYER_START = MACHINE_SLOTS + DISPLAY_SLOTS;  // 9
    private static final int PLAYER_END = PLAYER_START + 36;                 // 45

    // Display container slot indices
    public static final int PREVIEW_INPUT = 0;
    public static final int PREVIEW_LEFT = 1;
    public static final int PREVIEW_RIGHT = 2;
    public static final int PREVIEW_RESULT = 3;

    /**
     * Null on the client, where fromNetwork passes no block entity; every server-only path checks
     * it first.
     */
    @Nullable
    private final EncoderBlockEntity encoder;
    private final Player player;
    private final BlockPos pos;

    private final ContainerData data = new SimpleContainerData(D_SIZE);
    /**
     * Four preview items shared by the six display slots; only refresh writes them, and vanilla
     * slot sync carries them to the client.
     */
    private final SimpleContainer preview = new SimpleContainer(4);
    /**
     * Starts at Integer.MIN_VALUE so it differs from the encoder's revision until refresh records
     * a real one.
     */
    private int lastRevision = Integer.MIN_VALUE;
    /**
     * Starts at 0, so the first broadcastChanges with an unchanged revision still refreshes.
     */
    private int refreshTimer;

    /**
     * Client side: only the block position is read, and the machine slots sit on an empty local
     * container that vanilla slot sync fills.
     */
    public static EncoderMenu fromNetwork(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        return new EncoderMenu(id, inv, buf.readBlockPos(), null, new SimpleContainer(MACHINE_SLOTS));
    }

    /**
     * Server side: the machine slots are backed by the container the block entity's inventory
     * provides.
     */
    public EncoderMenu(int id, Inventory inv, EncoderBlockEntity be) {
        this(id, inv, be.getBlockPos(), be, be.getInventory().toContainer());
    }

    /**
     * Slots must be added in this order, machine 0..2, display 3..8, player 9..44, because
     * quickMoveStack and the PLAYER_* bounds rely on those indices.
     */
    private EncoderMenu(int id, Inventory inv, BlockPos pos, @Nullable EncoderBlockEntity be, Container machine) {
        super(ModRegistry.ENCODER_MENU.get(), id);
        this.encoder = be;
        this.player = inv.player;
        this.pos = pos;

        // Sample slot holds one item; the filter defers to EncoderBlockEntity.isValidForSlot.
        addSlot(new Slots.Filtered(machine, SLOT_SAMPLE, 14, 40,
                stack -> EncoderBlockEntity.isValidForSlot(SLOT_SAMPLE, stack), 1));
        // Blank patterns stack up to 64
        addSlot(new Slots.Filtered(machine, SLOT_BLANK, 24, 133,
                stack -> EncoderBlockEntity.isValidForSlot(SLOT_BLANK, stack), 64));
        // The output slot holds one pattern, which encode overwrites in place.
        addSlot(new Slots.Filtered(machine, SLOT_OUTPUT, 168, 133,
                stack -> EncoderBlockEntity.isValidForSlot(SLOT_OUTPUT, stack), 1));

        // Display slots, each active only in the modes it applies to
        addSlot(new Slots.Display(preview, PREVIEW_INPUT, 44, 66,
                () -> mode() != EncoderBlockEntity.MODE_INFUSION));
        // Left preview appears only in upgrade mode.
        addSlot(new Slots.Display(preview, PREVIEW_LEFT, 78, 66,
                () -> mode() == EncoderBlockEntity.MODE_UPGRADE));
        addSlot(new Slots.Display(preview, PREVIEW_RIGHT, 112, 66,
                () -> mode() == EncoderBlockEntity.MODE_UPGRADE));
        // Infusion mode shows the right preview and the result at alternate positions
        addSlot(new Slots.Display(preview, PREVIEW_RIGHT, 158, 40,
                () -> mode() == EncoderBlockEntity.MODE_INFUSION));
        // The result occupies one of two positions: this one outside infusion mode, the next one
        // in infusion mode.
        addSlot(new Slots.Display(preview, PREVIEW_RESULT, 176, 66,
                () -> mode() != EncoderBlockEntity.MODE_INFUSION));
        addSlot(new Slots.Display(preview, PREVIEW_RESULT, 182, 40,
                () -> mode() == EncoderBlockEntity.MODE_INFUSION));

        // Player inventory at x=24, y=166
        addStandardInventorySlots(inv, 24, 166);

        // Registers the data slots so vanilla syncs their values to the client.
        addDataSlots(data);

        // Fills the data and preview before the first sync; a no-op on the client.
        refresh();
    }

    private void refresh() {
        // Does nothing without an encoder or outside a server level, so the client never computes
        // a view.
        if (encoder == null || !(player.level() instanceof ServerLevel level)) return;
        EncoderLogic.View view = EncoderLogic.compute(level, player, encoder);
        // Recording the revision here keeps broadcastChanges from refreshing again until the
        // encoder changes or the timer runs out.
        this.lastRevision = encoder.getRevision();

        // Client display slot predicates read this value through mode() to decide which previews
        // show.
        data.set(D_MODE, encoder.getMode());
        data.set(D_STATUS, view.status.ordinal());
        data.set(D_PURITY, view.purity);
        data.set(D_RECIPE_INDEX, view.recipeIndex);
        data.set(D_RECIPE_COUNT, view.recipeCount);
        data.set(D_LEFT_INDEX, view.leftIndex);
        data.set(D_LEFT_COUNT, view.leftCount);
        data.set(D_RIGHT_INDEX, view.rightIndex);
        data.set(D_RIGHT_COUNT, view.rightCount);
        data.set(D_CRUSH_MODE, encoder.getCrushMode());
        data.set(D_ETERNA, encoder.getEterna());
        data.set(D_QUANTA, encoder.getQuanta());
        data.set(D_ARCANA, encoder.getArcana());
        data.set(D_REQ_ETERNA, view.reqEterna10);
        data.set(D_REQ_QUANTA, view.reqQuanta10);
        data.set(D_REQ_ARCANA, view.reqArcana10);
        data.set(D_MAX_ETERNA, view.maxEterna10);
        data.set(D_MAX_QUANTA, view.maxQuanta10);
        data.set(D_MAX_ARCANA, view.maxArcana10);
        data.set(D_XP_COST, view.xpCost & 0xFFFF);
        data.set(D_XP_COST + 1, view.xpCost >>> 16 & 0xFFFF);
        data.set(D_PLAYER_MAX_ETERNA, view.playerMaxEterna);
        // Computed on the server because the client lacks the encoder inventory that canEncode
        // inspects.
        data.set(D_CAN_ENCODE, canEncode(view) ? 1 : 0);
        // Index 0 of the returned array is the lowest purity and index 1 the highest.
        Purity[] range = EncoderLogic.purityRange(encoder);
        data.set(D_PURITY_MIN, range[0].ordinal());
        data.set(D_PURITY_MAX, range[1].ordinal());

        preview.setItem(PREVIEW_INPUT, view.previewInput);
        preview.setItem(PREVIEW_LEFT, view.previewLeft);
        preview.setItem(PREVIEW_RIGHT, view.previewRight);
        preview.setItem(PREVIEW_RESULT, view.previewResult);
    }

    private boolean canEncode(EncoderLogic.View view) {
        // Needs an ok status and a built pattern.
        if (encoder == null || !view.status.isOk() || view.pattern == null) return false;
        InternalInventory inv = encoder.getInventory();
        ItemStack out = inv.getStackInSlot(SLOT_OUTPUT);
        // An empty output needs a blank pattern in the blank slot to consume.
        if (out.isEmpty()) return AEItems.BLANK_PATTERN.is(inv.getStackInSlot(SLOT_BLANK));
        // One of our patterns in the output may be overwritten
        return EncoderBlockEntity.isOurPattern(out);
    }

    /** Refreshes when the encoder's revision changes, and also periodically. */
    @Override
    public void broadcastChanges() {
        // The timer only counts down while the revision is unchanged, because || skips it
        // otherwise; after a refresh sets it to 20, checks see 20 down to 0, so a steady encoder
        // refreshes on every 21st call.
        if (this.encoder != null && (this.encoder.getRevision() != this.lastRevision || this.refreshTimer-- <= 0)) {
            this.refreshTimer = 20;
            this.refresh();
        }
        // Runs after refresh so the new data and preview items go out in the same broadcast.
        super.broadcastChanges();
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // The client copy accepts no buttons.
        if (encoder == null) return false;
        if (id >= BTN_MODE && id < BTN_MODE + 3) {
            encoder.setMode(id - BTN_MODE);
        } else if (id == BTN_PURITY_PREV || id == BTN_PURITY_NEXT) {
            // Purity steps go through EncoderLogic rather than a setter on the encoder.
            EncoderLogic.stepPurity(encoder, id == BTN_PURITY_NEXT ? 1 : -1);
        } else if (id == BTN_RECIPE_PREV || id == BTN_RECIPE_NEXT) {
            encoder.stepRecipe(id == BTN_RECIPE_NEXT ? 1 : -1);
        } else if (id == BTN_LEFT_PREV || id == BTN_LEFT_NEXT) {
            encoder.stepLeft(id == BTN_LEFT_NEXT ? 1 : -1);
        } else if (id == BTN_RIGHT_PREV || id == BTN_RIGHT_NEXT) {
            encoder.stepRight(id == BTN_RIGHT_NEXT ? 1 : -1);
        } else if (id == BTN_CRUSH_MODE) {
            encoder.cycleCrushMode();
        } else if (id >= BTN_STAT && id < BTN_STAT + 12) {
            // Example: id 27 gives offset 7, so stat 7 / 4 = 1 (quanta) and 7 % 4 = 3, a change of
            // +10.
            int stat = (id - BTN_STAT) / 4;
            int delta = switch ((id - BTN_STAT) % 4) {
                case 0 -> -1;
                case 1 -> 1;
                case 2 -> -10;
                default -> 10;
            };
            // Only the chosen stat changes; this adds no bounds, so for example 0 - 1 = -1 is
            // handed to setStats as it is.
            int eterna = encoder.getEterna() + (stat == 0 ? delta : 0);
            int quanta = encoder.getQuanta() + (stat == 1 ? delta : 0);
            int arcana = encoder.getArcana() + (stat == 2 ? delta : 0);
            encoder.setStats(eterna, quanta, arcana);
        } else if (id == BTN_AUTO_STATS) {
            EncoderLogic.requestAutoStats(encoder);
        } else if (id == BTN_ENCODE) {
            encode();
        } else if (id == BTN_ENCODE_CHAIN) {
            encodeChain(player);
        } else if (id >= BTN_PURITY_SET && id < BTN_PURITY_SET + 6) {
            // Six ids, 60..65, one per purity ordinal.
            EncoderLogic.setPurity(encoder, id - BTN_PURITY_SET);
        } else if (id >= BTN_CRUSH_SET && id < BTN_CRUSH_SET + 3) {
            // Three ids, 70..72, one per crush mode.
            encoder.setCrushMode(id - BTN_CRUSH_SET);
        } else if (id >= BTN_STAT_SET && id < BTN_STAT_SET + 3 * 101) {
            // Example: id 250 gives offset 150, so stat 150 / 101 = 1 (quanta) and value 150 % 101
            // = 49; the range ends at 402.
            int stat = (id - BTN_STAT_SET) / 101;
            int value = (id - BTN_STAT_SET) % 101;
            encoder.setStats(
                    stat == 0 ? value : encoder.getEterna(),
                    stat == 1 ? value : encoder.getQuanta(),
                    stat == 2 ? value : encoder.getArcana());
        } else return false;
        // Refreshes at once so the click shows in the next broadcast instead of waiting for a
        // revision check.
        refresh();
        return true;
    }

    private void encode() {
        // Recomputes the view at click time instead of trusting the synced D_CAN_ENCODE flag.
        if (encoder == null || !(player.level() instanceof ServerLevel level)) return;
        EncoderLogic.View view = EncoderLogic.compute(level, player, encoder);
        if (!canEncode(view) || view.pattern == null) return;
        InternalInventory inv = encoder.getInventory();
        // A blank is taken only when the output is empty; overwriting one of our patterns costs
        // none.
        if (inv.getStackInSlot(SLOT_OUTPUT).isEmpty()) inv.extractItem(SLOT_BLANK, 1, false);
        // Overwrite the existing pattern, or place a fresh one
        inv.setItemDirect(SLOT_OUTPUT, view.pattern.copy());
    }

    /** Encodes the upgrade chain for the current sample, one blank per
     * pattern, and puts the patterns into the player's inventory. */
    private void encodeChain(Player player) {
        // Only upgrade mode has a chain to encode.
        if (encoder == null || encoder.getMode() != EncoderBlockEntity.MODE_UPGRADE || !(player.level() instanceof ServerLevel level)) return;
        EncoderLogic.View view = EncoderLogic.compute(level, player, encoder);
        if (!view.status.isOk()) return;
        List<ItemStack> chain = EncoderLogic.upgradeChain(level, encoder, view);
        InternalInventory inv = encoder.getInventory();
        ItemStack blanks = inv.getStackInSlot(SLOT_BLANK);
        int available = AEItems.BLANK_PATTERN.is(blanks) ? blanks.getCount() : 0;
        // Players with infinite materials get the whole chain and use no blanks; otherwise the
        // chain is cut to the blank count, e.g. 5 patterns with 3 blanks gives the first 3 and
        // takes 3 blanks.
        int toEncode = player.hasInfiniteMaterials() ? chain.size() : Math.min(available, chain.size());
        // Returns with nothing taken when the chain is empty or no blanks are present.
        if (toEncode <= 0) return;
        if (!player.hasInfiniteMaterials()) inv.extractItem(SLOT_BLANK, toEncode, false);
        // Each pattern is copied before placement, and vanilla drops any that do not fit into the
        // inventory.
        for (int i = 0; i < toEncode; i++) player.getInventory().placeItemBackInInventory(chain.get(i).copy());
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Display slots (3..8) take no shift-clicks
        if (index >= MACHINE_SLOTS && index < PLAYER_START) return ItemStack.EMPTY;
        // Only machine and player slots get past the display-slot check above.
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();

        if (index < MACHINE_SLOTS) {
            // Machine items go to the player inventory, reverse order so the hotbar end is tried
            // first.
            if (!this.moveItemStackTo(stack, PLAYER_START, PLAYER_END, true)) return ItemStack.EMPTY;
        } else {
            // Route by item kind: blanks -> blank slot, our patterns -> output
            // slot, everything else -> sample
            int target = AEItems.BLANK_PATTERN.is(stack) ? SLOT_BLANK
                    : EncoderBlockEntity.isOurPattern(stack) ? SLOT_OUTPUT
                    : SLOT_SAMPLE;
            // Moves into the single routed slot only; if that slot rejects or is full the click
            // does nothing.
            if (!this.moveItemStackTo(stack, target, target + 1, false)) return ItemStack.EMPTY;
        }
        // Clearing through setByPlayer keeps slot change hooks consistent when the whole stack
        // moved.
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        return copy;
    }

    @Override
    public boolean stillValid(Player player) {
        // The client copy never closes itself; the server decides.
        if (this.encoder == null) return true;
        // 64 is 8 blocks squared, measured from the block's centre.
        return !encoder.isRemoved() && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64;
    }

    /**
     * Raw access to a data slot by its D_* index, for the screen.
     */
    public int get(int i) {
        return this.data.get(i);
    }

    public int mode() {
        return this.data.get(D_MODE);
    }

    public EncoderStatus status() {
        return EncoderStatus.byId(this.data.get(D_STATUS));
    }

    public int xpCost() {
        // Masking each half drops the sign extension a 16-bit value can gain in transit; e.g.
        // halves 4464 and 1 give 4464 | 65536 = 70000.
        return (this.data.get(D_XP_COST) & 0xFFFF) | (this.data.get(D_XP_COST + 1) & 0xFFFF) << 16;
    }

    /**
     * Reads the server's check; the client cannot run canEncode itself.
     */
    public boolean canEncode() {
        return this.data.get(D_CAN_ENCODE) != 0;
    }
}
