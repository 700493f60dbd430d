// Stand-in for AE2's AECableType: a small working replacement written for this mod's calls.
package appeng.api.util;

public enum AECableType {
    GLASS, SMART
}
