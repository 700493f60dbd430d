// Stand-in for Minecraft's Player: experience, attributes, inventory and menus.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public class Player extends Entity {
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;
    public @Nullable AbstractContainerMenu containerMenu;
    private final Inventory inventory = new Inventory(this);
    private final AttributeMap attributes = new AttributeMap();
    private boolean creative;

    public Player(Level level) {
        this(level, "Player");
    }

    public Player(Level level, String name) {
        super(level);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public AttributeMap getAttributes() {
        return attributes;
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return attributes.getValue(attribute);
    }

    public void setCreative(boolean creative) {
        this.creative = creative;
    }

    public boolean hasInfiniteMaterials() {
        return creative;
    }

    /** Points from the current level to the next: 2L+7 up to 15, 5L-38 up to 30, then 9L-158. */
    public int getXpNeededForNextLevel() {
        if (experienceLevel >= 30) return 9 * experienceLevel - 158;
        if (experienceLevel >= 15) return 5 * experienceLevel - 38;
        return 2 * experienceLevel + 7;
    }

    /** Adds (or, when negative, takes) points, moving levels up or down; never below zero. */
    public void giveExperiencePoints(int amount) {
        totalExperience = (int) Math.clamp((long) totalExperience + amount, 0L, Integer.MAX_VALUE);
        double points = experienceProgress * (double) getXpNeededForNextLevel();
        if (Math.abs(points - Math.rint(points)) < 1e-3) points = Math.rint(points);
        points += amount;
        while (points < 0 && experienceLevel > 0) {
            experienceLevel--;
            points += getXpNeededForNextLevel();
        }
        if (points < 0) points = 0;
        while (points >= getXpNeededForNextLevel()) {
            points -= getXpNeededForNextLevel();
            experienceLevel++;
        }
        float progress = (float) (points / getXpNeededForNextLevel());
        // keep (int) (progress * needed) equal to the whole points held
        while (progress < 1f && (int) (progress * getXpNeededForNextLevel()) < (int) points) {
            progress = Math.nextUp(progress);
        }
        experienceProgress = progress;
    }

    /** Drops the stack at the player as an item entity in the level. */
    public @Nullable ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        if (stack.isEmpty()) return null;
        ItemEntity entity = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        level().addFreshEntity(entity);
        return entity;
    }

    /** Only a ServerPlayer opens menus; elsewhere nothing happens. */
    public OptionalInt openMenu(@Nullable MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        return OptionalInt.empty();
    }

    public void closeContainer() {
        if (containerMenu != null) containerMenu.removed(this);
        containerMenu = null;
    }
}
