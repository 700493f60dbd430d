// Stand-in for Minecraft's Screenshot: hands the render target's current frame to the consumer.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;
import java.util.function.Consumer;

public class Screenshot {
    public static void takeScreenshot(RenderTarget target, Consumer<NativeImage> consumer) {
        consumer.accept(new NativeImage(target.readFrame()));
    }
}
