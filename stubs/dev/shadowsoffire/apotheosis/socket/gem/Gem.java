// Stand-in for Apotheosis' Gem: a small working replacement written for this mod's calls (gems are host data).
package dev.shadowsoffire.apotheosis.socket.gem;

public class Gem {
    private final Purity minPurity;

    public Gem(Purity minPurity) {
        this.minPurity = minPurity;
    }

    public Purity getMinPurity() {
        return minPurity;
    }
}
