/*
 * Defines two slot types for menus. One is a filtered slot with an item predicate, a per-slot
 * count limit and an optional visibility condition. The other is a display slot that refuses
 * placement and pickup and reports itself as fake.
 */
package com.zenmelor.menu;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** Slot variants used by the menus. */
final class Slots {
    private Slots() {
    }

    /**
     * A slot with an item predicate and a custom stack limit, optionally
     * shown only while a condition holds.
     */
    static final class Filtered extends Slot {
        private final Predicate<ItemStack> filter;
        private final int limit;
        /**
         * Null means the slot is always active; see isActive.
         */
        private final BooleanSupplier active;

        Filtered(Container container, int index, int x, int y, Predicate<ItemStack> filter, int limit) {
            // Without a condition the slot is always shown.
            this(container, index, x, y, filter, limit, null);
        }

        Filtered(Container container, int index, int x, int y, Predicate<ItemStack> filter,
                 int limit, BooleanSupplier active) {
            super(container, index, x, y);
            this.filter = filter;
            this.limit = limit;
            this.active = active;
        }

        @Override
        public boolean isActive() {
            return active == null || active.getAsBoolean();
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            // Governs placement only; taking items out keeps the default Slot behaviour.
            return filter.test(stack);
        }

        @Override
        public int getMaxStackSize() {
            return limit;
        }

        @Override
        public int getMaxStackSize(ItemStack stack) {
            // Uses the lower of the slot limit and the item's own maximum, so a limit of 1 keeps
            // even stackable items to one per slot, and a limit of 64 cannot raise an item that
            // stacks to 16.
            return Math.min(limit, stack.getMaxStackSize());
        }

        /**
         * Replaces the default notification: rather than marking the container changed, it writes
         * the current item back through setItem at this slot's container index.
         */
        @Override
        public void setChanged() {
            // Write the item back into the container.
            container.setItem(getContainerSlot(), getItem());
        }
    }

    /**
     * A read-only display slot: nothing can be placed into it or taken out of it.
     */
    static final class Display extends Slot {
        /**
         * Called without a null check in isActive, so a Display slot must always be given a
         * condition.
         */
        private final BooleanSupplier active;

        Display(Container container, int index, int x, int y, BooleanSupplier active) {
            super(container, index, x, y);
            this.active = active;
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return false;
        }

        @Override
        public boolean mayPickup(Player player) {
            return false;
        }

        @Override
        public boolean isActive() {
            return active.getAsBoolean();
        }

        @Override
        public boolean isFake() {
            return true;
        }
    }
}
