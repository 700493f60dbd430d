// Stand-in for Blaze3D's RenderTarget: the window framebuffer; with no world renderer it holds a sky-coloured frame.
package com.mojang.blaze3d.pipeline;

import java.awt.image.BufferedImage;

public class RenderTarget {
    public static final int SKY = 0xFF78A7FF;
    public final int width;
    public final int height;

    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** A fresh opaque frame of the target's size. */
    public BufferedImage readFrame() {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, SKY);
            }
        }
        return image;
    }
}
