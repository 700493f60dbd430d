// Stand-in for the Apothic Enchanting mod class: a small working replacement written for this mod's calls.
package dev.shadowsoffire.apothic_enchanting;

import net.neoforged.bus.api.IEventBus;

public class ApothicEnchanting {
    public static final String MODID = "apothic_enchanting";

    public ApothicEnchanting(IEventBus modBus) {
        Ench.register(modBus);
    }
}
