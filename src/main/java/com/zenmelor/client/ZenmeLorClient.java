/*
 * Client-only mod entry point: it registers a screen factory for each of the three mod menus on
 * the mod event bus. When either of two JVM system properties is true, it also starts the guide
 * screenshot helper.
 */
package com.zenmelor.client;

import com.zenmelor.registry.ModRegistry;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

@Mod(value = "zenmelor", dist = Dist.CLIENT)
public final class ZenmeLorClient {

    /**
     * @param bus mod event bus
     */
    public ZenmeLorClient(IEventBus bus) {
        bus.addListener(ZenmeLorClient::registerScreens);
        // Dev-only helpers, enabled through system properties.
        if (Boolean.getBoolean("zenmelor.devTools")
                || Boolean.getBoolean("zenmelor.autoCapture")) {
            // Boolean.getBoolean reads a system property, so this runs only when the game was
            // started with one of these properties set to true.
            GuideScreenshotCapture.init();
        }
    }

    private static void registerScreens(RegisterMenuScreensEvent event) {
        // Each menu type from ModRegistry is paired with the constructor of the screen that shows
        // it.
        event.register(ModRegistry.ENCODER_MENU.get(), EncoderScreen::new);
        event.register(ModRegistry.PROVIDER_MENU.get(), ProviderScreen::new);
        event.register(ModRegistry.GEM_PROVIDER_MENU.get(), GemProviderScreen::new);
    }
}
