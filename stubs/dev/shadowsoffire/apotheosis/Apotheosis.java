// Stand-in for the Apotheosis mod class: a small working replacement written for this mod's calls.
package dev.shadowsoffire.apotheosis;

import dev.shadowsoffire.apotheosis.socket.gem.Gem;
import dev.shadowsoffire.apotheosis.socket.gem.GemRegistry;
import dev.shadowsoffire.apotheosis.socket.gem.Purity;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.IEventBus;

public class Apotheosis {
    public static final String MODID = "apotheosis";

    public Apotheosis(IEventBus modBus) {
        Apoth.register(modBus);
        // The gems this stand-in ships as its data, each with its minimum purity.
        GemRegistry.INSTANCE.register(Identifier.fromNamespaceAndPath(MODID, "ruby"), new Gem(Purity.CRACKED));
        GemRegistry.INSTANCE.register(Identifier.fromNamespaceAndPath(MODID, "sapphire"), new Gem(Purity.FLAWED));
        GemRegistry.INSTANCE.register(Identifier.fromNamespaceAndPath(MODID, "starlight"), new Gem(Purity.PERFECT));
    }
}
