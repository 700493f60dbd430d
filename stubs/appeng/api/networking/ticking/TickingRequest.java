// Stand-in for AE2's TickingRequest: a small working replacement written for this mod's calls.
package appeng.api.networking.ticking;

public record TickingRequest(int minTickRate, int maxTickRate, boolean isSleeping) {
}
