// Stand-in for AE2's GridFlags: a small working replacement written for this mod's calls.
package appeng.api.networking;

public enum GridFlags {
    REQUIRE_CHANNEL
}
