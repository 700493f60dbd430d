// Stand-in for Minecraft's Holder: a value, optionally bound to a registry entry.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    /** Tag membership lives in the registry named by the tag. */
    default boolean is(TagKey<T> tag) {
        // Here a direct holder asks the tag's registry for membership, while in Minecraft a direct
        // holder belongs to no tag and this gives false.
        Registry<T> registry = BuiltInRegistries.get(tag.registry());
        return registry != null && registry.isInTag(tag, value());
    }

    default String getRegisteredName() {
        return "[unregistered " + value() + "]";
    }

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    record Direct<T>(T value) implements Holder<T> {
    }

    /** A registry entry: a key, bound to its value when registered. */
    class Reference<T> implements Holder<T> {
        private final Registry<T> owner;
        private final ResourceKey<T> key;
        private T value;

        public Reference(Registry<T> owner, ResourceKey<T> key) {
            this.owner = owner;
            this.key = key;
        }

        public ResourceKey<T> key() {
            return key;
        }

        public void bindValue(T value) {
            this.value = value;
        }

        @Override
        public T value() {
            if (value == null) {
                throw new IllegalStateException("Trying to access unbound value: " + key.identifier());
            }
            return value;
        }

        @Override
        public boolean is(TagKey<T> tag) {
            return owner.isInTag(tag, value());
        }

        @Override
        public String getRegisteredName() {
            return key.identifier().toString();
        }

        @Override
        public String toString() {
            return "Reference{" + key.identifier() + "=" + value + "}";
        }
    }
}
