// Stand-in for AE2's GenericStack: a small working replacement written for this mod's calls.
package appeng.api.stacks;

import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.Map;

public record GenericStack(AEKey what, long amount) {
    /** {"#t": "i" or "f", key fields..., "#": amount}. */
    public static final Codec<GenericStack> CODEC = Codec.of(stack -> {
        Map<String, Object> map = new LinkedHashMap<>();
        // Only item and fluid keys are handled here: any other key is cast to AEFluidKey and
        // fails, unlike AE2, which encodes every registered key type.
        boolean item = stack.what() instanceof AEItemKey;
        map.put("#t", item ? "i" : "f");
        map.putAll((Map<String, Object>) (item ? AEItemKey.CODEC.encode((AEItemKey) stack.what())
                : AEFluidKey.CODEC.encode((AEFluidKey) stack.what())));
        map.put("#", stack.amount());
        return map;
    }, tree -> {
        if (!(tree instanceof Map<?, ?> m) || !(m.get("#") instanceof Number n)) {
            throw new IllegalArgumentException("Not a generic stack: " + tree);
        }
        Map<Object, Object> rest = new LinkedHashMap<>(m);
        Object type = rest.remove("#t");
        rest.remove("#");
        AEKey key = switch (String.valueOf(type)) {
            case "i" -> AEItemKey.CODEC.decode(rest);
            case "f" -> AEFluidKey.CODEC.decode(rest);
            default -> throw new IllegalArgumentException("Unknown key type " + type);
        };
        return new GenericStack(key, n.longValue());
    });

    public GenericStack {
        if (what == null) throw new NullPointerException("what");
    }
}
