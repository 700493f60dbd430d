// Stand-in for Minecraft's AttributeMap: per-entity base values over attribute defaults.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;

public class AttributeMap {
    private final Map<Attribute, Double> base = new HashMap<>();

    public void setBase(Holder<Attribute> attribute, double value) {
        base.put(attribute.value(), value);
    }

    public double getBaseValue(Holder<Attribute> attribute) {
        Attribute a = attribute.value();
        return base.getOrDefault(a, a.getDefaultValue());
    }

    /**
     * No modifiers here; Minecraft adds the attribute's modifiers before sanitizing.
     */
    public double getValue(Holder<Attribute> attribute) {
        return attribute.value().sanitizeValue(getBaseValue(attribute));
    }
}
