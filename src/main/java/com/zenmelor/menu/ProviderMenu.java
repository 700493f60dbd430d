/*
 * Builds the container menu for a pattern provider. It has a grid of one-item pattern slots that
 * accept only the pattern kinds matching the provider type, then the 36 player inventory slots,
 * then seven synced integers describing provider state. On the server the block entity is present:
 * its state is copied into the data array on a countdown, and button clicks are forwarded to it.
 * On the client the provider is null, the slots sit on an empty container, and the screen reads
 * state through the accessors at the end.
 */
package com.zenmelor.menu;

import com.zenmelor.blockentity.AbstractProviderBlockEntity;
import com.zenmelor.blockentity.InfusionProviderBlockEntity;
import com.zenmelor.blockentity.ProviderProblem;
import com.zenmelor.registry.ModRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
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
 * Menu of a pattern provider block entity: pattern slots, player inventory and the
 * status values the screen renders, synced by {@link ContainerData}.
 */
public class ProviderMenu extends AbstractContainerMenu {
    public static final int BUTTON_DEPOSIT_LEVEL = 0;
    public static final int BUTTON_DEPOSIT_ALL = 1;
    public static final int BUTTON_WITHDRAW_ALL = 2;

    /** {@link #D_FLAGS} flag: the provider is online. */
    public static final int FLAG_ONLINE = 1 << 8;

    /**
     * Indices into the synced data array. Each int XP value takes two consecutive 16-bit entries,
     * so stored XP uses 3 and 4, nearby XP uses 5 and 6, and D_SIZE covers all seven entries.
     */
    public static final int D_FLAGS = 0;
    public static final int D_PROBLEM = 1;
    public static final int D_PATTERNS = 2;
    private static final int D_XP_STORED = 3;
    private static final int D_XP_NEARBY = 5;
    private static final int D_SIZE = 7;

    /**
     * Null on the client, which is how the server-only branches below tell the two sides apart.
     */
    @Nullable
    private final AbstractProviderBlockEntity provider;
    private final BlockPos pos;
    private final boolean infusion;
    private final int patternSlots;
    /**
     * Pattern slots occupy menu indices 0 to slots-1, so the player inventory added after them
     * spans slots up to slots+36 exclusive; quickMoveStack relies on these bounds.
     */
    private final int playerStart;
    private final int playerEnd;
    private final ContainerData data = new SimpleContainerData(D_SIZE);
    /**
     * Counts broadcastChanges calls until the next refresh from the provider; it starts at 0, so
     * the first broadcast refreshes.
     */
    private int refreshTimer;

    /** Client-side constructor, data arrives over the wire. */
    public static ProviderMenu fromNetwork(int id, Inventory inv, RegistryFriendlyByteBuf buffer) {
        // Reads must follow the writer's order: position, infusion flag, then the optional slot
        // count.
        var pos = buffer.readBlockPos();
        boolean infusion = buffer.readBoolean();
        // The slot count is optional in the buffer; DEFAULT_PATTERN_SLOTS when absent.
        int slots = buffer.readableBytes() >= 4 ? buffer.readInt() : AbstractProviderBlockEntity.DEFAULT_PATTERN_SLOTS;
        // The client gets an empty container of the same size; slot contents arrive through normal
        // menu sync, and the null provider disables server-only logic.
        return new ProviderMenu(id, inv, pos, infusion, slots, null, new SimpleContainer(slots));
    }

    /** Server-side constructor, from the opening block entity. */
    public ProviderMenu(int id, Inventory inv, AbstractProviderBlockEntity provider) {
        this(id, inv, provider.getBlockPos(), provider instanceof InfusionProviderBlockEntity,
                provider.getPatternSlots(), provider, provider.getPatternInventory().toContainer());
    }

    private ProviderMenu(int id, Inventory inv, BlockPos pos, boolean infusion, int slots,
                         @Nullable AbstractProviderBlockEntity provider, Container container) {
        super(ModRegistry.PROVIDER_MENU.get(), id);
        this.provider = provider;
        this.pos = pos;
        this.infusion = infusion;
        this.patternSlots = slots;
        this.playerStart = slots;
        this.playerEnd = slots + 36;

        // Lays pattern slots out three per row, 18 pixels apart; slot 4, for example, sits in
        // column 1, row 1 at (26, 38). Each slot holds at most one item and takes only stacks that
        // acceptsPattern allows.
        for (int i = 0; i < slots; i++) {
            addSlot(new Slots.Filtered(container, i, 8 + (i % 3) * 18, 20 + (i / 3) * 18,
                    this::acceptsPattern, 1));
        }

        // Adds the 27 main and 9 hotbar slots right after the pattern slots, matching the
        // playerStart to playerEnd range.
        addStandardInventorySlots(inv, 8, 114);
        // Registers the seven entries for server-to-client sync; on the server updateData then
        // fills them once, so the screen has values from the start.
        addDataSlots(data);
        if (provider != null) {
            updateData();
        }
    }

    /**
     * Infusion providers take only infusion patterns; other providers take gem upgrade or gem
     * crush patterns, never infusion ones.
     */
    private boolean acceptsPattern(ItemStack stack) {
        return (infusion && stack.is(ModRegistry.INFUSION_PATTERN.get()))
                || (!infusion && (stack.is(ModRegistry.GEM_UPGRADE_PATTERN.get())
                || stack.is(ModRegistry.GEM_CRUSH_PATTERN.get())));
    }

    private void updateData() {
        if (provider == null) {
            return;
        }
        // The low 8 bits carry the provider's machine flags and bit 8 the online state;
        // machineFlags() on the client masks back to the low 8 bits.
        data.set(D_FLAGS, provider.machineFlags() | (provider.isOnline() ? FLAG_ONLINE : 0));
        // The problem travels as its enum ordinal, which problem() turns back with
        // ProviderProblem.byId.
        data.set(D_PROBLEM, provider.getLastProblem().ordinal());
        data.set(D_PATTERNS, provider.getPatternCount());
        // Only infusion providers report XP; for other providers entries 3 to 6 are never set and
        // stay 0.
        if (provider instanceof InfusionProviderBlockEntity infusion) {
            setInt(D_XP_STORED, infusion.getStoredXp());
            setInt(D_XP_NEARBY, infusion.getNearbyXp());
        }
    }

    /**
     * Splits an int into two 16-bit halves, low half first, to match the per-entry masking. For
     * example, 70000 (0x11170) is stored as 4464 at index and 1 at index+1.
     */
    private void setInt(int index, int value) {
        data.set(index, value & 0xFFFF);
        data.set(index + 1, value >>> 16 & 0xFFFF);
    }

    /**
     * Reverses setInt: 4464 | (1 << 16) gives back 70000. Because the high half lands in bits 16
     * to 31, negative values also round-trip, for example -1 as 0xFFFF and 0xFFFF.
     */
    private int getInt(int index) {
        return (data.get(index) & 0xFFFF) | (data.get(index + 1) & 0xFFFF) << 16;
    }

    @Override
    public void broadcastChanges() {
        // Post-decrement means a refresh happens once the counter has reached 0, and then it is
        // reset to 10. Without button clicks, the provider is therefore re-read on every eleventh
        // call.
        if (provider != null && refreshTimer-- <= 0) {
            refreshTimer = 10;
            updateData();
        }
        // Runs after updateData so any refreshed values go out in this same broadcast.
        super.broadcastChanges();
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Client-side menus have no provider to forward to, so the click is reported as not
        // handled.
        if (provider == null) {
            return false;
        }
        // The provider receives the raw button id together with the clicking player.
        provider.handleButton(player, id);
        refreshTimer = 0; // show the effect on the next sync
        return true;
    }

    /**
     * Shift-click moves a pattern slot's stack into the player inventory, hotbar end first. A
     * player slot's stack moves into the pattern slots only if acceptsPattern allows it. Returns a
     * copy of the original stack when anything moved and EMPTY when nothing did.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        // Taken before moving, because moveItemStackTo shrinks stack in place.
        ItemStack copy = stack.copy();
        if (index < patternSlots) {
            if (!moveItemStackTo(stack, playerStart, playerEnd, true)) {
                return ItemStack.EMPTY;
            }
        } else if (!acceptsPattern(stack) || !moveItemStackTo(stack, 0, patternSlots, false)) {
            return ItemStack.EMPTY;
        }
        // A fully moved stack clears the slot; a partial move leaves the remainder and only
        // notifies the slot.
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return copy;
    }

    public int getPatternSlots() {
        return patternSlots;
    }

    @Override
    public boolean stillValid(Player player) {
        // Client-side menus have no BE to check against.
        if (provider == null) {
            return true;
        }
        // 64 is 8 blocks squared, measured from the block's centre; the menu also becomes invalid
        // once the block entity is removed.
        return !provider.isRemoved()
                && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64;
    }

    // -- synced state accessors, for the screen ----------------------------------

    public boolean isInfusion() {
        return infusion;
    }

    /**
     * These accessors read the synced entries, so on the client they reflect the last sync rather
     * than live provider state.
     */
    public boolean isOnline() {
        return (data.get(D_FLAGS) & FLAG_ONLINE) != 0;
    }

    public int machineFlags() {
        return data.get(D_FLAGS) & 0xFF;
    }

    public ProviderProblem problem() {
        return ProviderProblem.byId(data.get(D_PROBLEM));
    }

    public int patternCount() {
        return data.get(D_PATTERNS);
    }

    public int storedXp() {
        // Reassembles the two 16-bit halves written by setInt.
        return getInt(D_XP_STORED);
    }

    public int nearbyXp() {
        return getInt(D_XP_NEARBY);
    }
}
