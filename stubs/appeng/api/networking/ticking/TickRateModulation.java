// Stand-in for AE2's TickRateModulation: a small working replacement written for this mod's calls.
package appeng.api.networking.ticking;

public enum TickRateModulation {
    /** Tick at the maximum interval. */
    IDLE,
    /** Lengthen the interval by one, up to the maximum. */
    SLOWER,
    SAME,
    /** Shorten the interval by two, down to the minimum. */
    FASTER,
    /** Tick at the minimum interval. */
    URGENT,
    /** Stop ticking until alertDevice. */
    SLEEP
}
