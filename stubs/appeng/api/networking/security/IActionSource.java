// Stand-in for AE2's IActionSource: a small working replacement written for this mod's calls.
package appeng.api.networking.security;

import java.util.Optional;

public interface IActionSource {
    Optional<IActionHost> machine();

    static IActionSource ofMachine(IActionHost host) { return () -> Optional.of(host); }
}
