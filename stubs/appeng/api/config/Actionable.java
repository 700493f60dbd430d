// Stand-in for AE2's Actionable: a small working replacement written for this mod's calls.
package appeng.api.config;

public enum Actionable {
    MODULATE, SIMULATE
}
