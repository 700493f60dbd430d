/*
 * Mod entry point. Its constructor registers the mod's registry content on the mod event bus and
 * attaches the server config spec. id() builds identifiers in the mod's namespace.
 */
package com.zenmelor;

import com.zenmelor.registry.ModRegistry;
import com.mojang.logging.LogUtils;

import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

import org.slf4j.Logger;

@Mod(ZenmeLor.MODID)
public final class ZenmeLor {
    public static final String MODID = "zenmelor";
    public static final Logger LOGGER = LogUtils.getLogger();

    public ZenmeLor(IEventBus bus, ModContainer container) {
        ModRegistry.register(bus);
        container.registerConfig(ModConfig.Type.SERVER, ApotheoticConfig.SPEC);
    }

    /**
     * Builds an identifier in this mod's namespace, e.g. id("foo") gives zenmelor:foo.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MODID, path);
    }
}
