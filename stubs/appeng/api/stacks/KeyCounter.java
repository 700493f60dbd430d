// Stand-in for AE2's KeyCounter: a small working replacement written for this mod's calls.
package appeng.api.stacks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class KeyCounter implements Iterable<KeyCounter.Entry> {
    private final Map<AEKey, Long> amounts = new LinkedHashMap<>();

    public record Entry(AEKey getKey, long getLongValue) {
    }

    public void add(AEKey key, long amount) {
        long v = amounts.getOrDefault(key, 0L) + amount;
        if (v == 0) amounts.remove(key);
        else amounts.put(key, v);
    }

    public void remove(AEKey key, long amount) { add(key, -amount); }
    public void addAll(KeyCounter other) { other.amounts.forEach(this::add); }
    public long get(AEKey key) { return amounts.getOrDefault(key, 0L); }

    /** Iterates a snapshot, so the counter may change while iterating. */
    @Override
    public Iterator<Entry> iterator() {
        List<Entry> list = new ArrayList<>();
        amounts.forEach((k, v) -> list.add(new Entry(k, v)));
        return list.iterator();
    }

    @Override public String toString() { return amounts.toString(); }
}
