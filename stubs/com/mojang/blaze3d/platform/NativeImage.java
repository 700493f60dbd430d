// Stand-in for Blaze3D's NativeImage: pixels held in a BufferedImage, written as PNG.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private BufferedImage pixels;

    /**
     * Pixels live in a heap BufferedImage here, whereas Minecraft's NativeImage keeps them in
     * native memory.
     */
    public NativeImage(BufferedImage pixels) {
        this.pixels = pixels;
    }

    public void writeToFile(Path file) throws IOException {
        if (!ImageIO.write(live(), "png", file.toFile())) {
            throw new IOException("No PNG writer");
        }
    }

    @Override
    public void close() {
        pixels = null;
    }

    private BufferedImage live() {
        if (pixels == null) {
            throw new IllegalStateException("The image was closed");
        }
        return pixels;
    }
}
