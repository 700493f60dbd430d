/*
 * Captures guide screenshots inside a running client. A client command or a startup system
 * property starts a tick-driven sequence that builds three small display scenes in the world,
 * moves the player to a fixed viewpoint for each scene and grabs the frame. The static fields hold
 * the sequence's state: startCapture arms it, onClientTick runs one step after each countdown, and
 * each screenshot callback builds the next scene and sets the next state. Frames are scaled with
 * Java2D, written as PNGs into guide asset folders, and the HUD comes back after the third shot.
 */
package com.zenmelor.client;

import com.zenmelor.registry.ModRegistry;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class GuideScreenshotCapture {
    /**
     * Step of the sequence: -1 is idle, 0 builds the first scene, and 1 to 3 each take one
     * screenshot. startCapture sets 0 and the last screenshot callback sets -1 again.
     */
    private static int captureState = -1;
    /**
     * Ticks still to skip before the next step runs; each step that moves the camera sets 30 so
     * the new blocks and view are rendered before the frame is grabbed.
     */
    private static int waitTicks = 0;
    /**
     * Counts ticks only while automatic capture is on and unfinished; the start fires when the
     * count equals exactly 100, so later ticks past 100 never restart it.
     */
    private static int autoTicks = 0;
    /**
     * Set when the third screenshot finishes, whether started manually or automatically, which
     * stops the automatic counter for the rest of the session.
     */
    private static boolean autoDone = false;
    /**
     * Screenshots in the current run whose saving threw; reset by startCapture and reported in the
     * closing chat message.
     */
    private static int failedShots = 0;

    public static void init() {
        NeoForge.EVENT_BUS.addListener(GuideScreenshotCapture::onRegisterCommands);
        NeoForge.EVENT_BUS.addListener(GuideScreenshotCapture::onClientTick);
    }

    private static void onRegisterCommands(RegisterClientCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("zenmelor")
                .then(Commands.literal("capture")
                        .executes(ctx -> {
                            startCapture();
                            return 1;
                        })
                )
        );
    }

    public static void startCapture() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return;

        captureState = 0;
        failedShots = 0;
        waitTicks = 20; // Wait 1 second for world and chunks to settle

        // Hide HUD and clear inventory
        mc.options.hideGui = true;
        mc.player.getInventory().clearContent();

        // The time change goes through the integrated server's command source, so it only happens
        // in singleplayer; on a remote server the time is left alone.
        if (mc.getSingleplayerServer() != null) {
            IntegratedServer server = mc.getSingleplayerServer();
            server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "time set day");
        }

        if (mc.gui != null && mc.gui.getChat() != null) {
            mc.gui.getChat().addClientSystemMessage(Component.literal("§d[ZenmeLor] Starting in-game screenshots capture..."));
        }
    }

    private static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return;

        // Check for automation flag (triggered by -Dzenmelor.autoCapture=true)
        if (!autoDone && Boolean.getBoolean("zenmelor.autoCapture")) {
            // Boolean.getBoolean reads a system property, and this counter grows once per tick
            // while a world is loaded; at 20 ticks per second, capture starts about five seconds
            // in.
            autoTicks++;
            if (autoTicks == 100) { // Give the world time to load before capturing
                startCapture();
            }
        }

        if (captureState < 0) return;

        // The countdown is checked before the switch, so each step runs on the first tick after
        // its wait reaches zero.
        if (waitTicks > 0) {
            waitTicks--;
            return;
        }

        ClientLevel level = mc.level;
        LocalPlayer player = mc.player;

        // Each scene sits 20 blocks further along X than the one before, and the camera moves with
        // it. The cleared boxes are X 96 to 105, 116 to 125 and 136 to 145, so the three builds
        // never overlap.
        switch (captureState) {
            case 0:
                // Build Encoder scene
                buildEncoderScene(level);
                // Position camera
                positionCamera(player, 98.2, 100.6, 98.0, -45f, 26f);
                // The camera at X 98.2, Z 98.0 with yaw -45 looks toward larger X and Z and, at
                // pitch 26, slightly down, aiming at the machine placed at 100, 100, 100.
                captureState = 1;
                waitTicks = 30;
                break;
            case 1:
                // The state changes only inside the callback, so the next scene is built after
                // this frame has been handed over, not before.
                takeAndSave("encoder_setup.png", () -> {
                    buildGemProviderScene(level);
                    positionCamera(player, 118.2, 100.6, 98.0, -45f, 26f);
                    captureState = 2;
                    waitTicks = 30;
                });
                break;
            case 2:
                takeAndSave("gem_provider_setup.png", () -> {
                    buildInfusionProviderScene(level);
                    positionCamera(player, 138.2, 100.6, 98.0, -45f, 26f);
                    captureState = 3;
                    waitTicks = 30;
                });
                break;
            case 3:
                takeAndSave("infusion_provider_setup.png", () -> {
                    // Going back to -1 stops the tick handler, and the HUD hidden by startCapture
                    // is shown again.
                    captureState = -1;
                    mc.options.hideGui = false;
                    autoDone = true;
                    if (mc.gui != null && mc.gui.getChat() != null) {
                        mc.gui.getChat().addClientSystemMessage(Component.literal(failedShots == 0
                                ? "§a[ZenmeLor] All 3 guide screenshots successfully captured and saved!"
                                : "§c[ZenmeLor] " + failedShots + " of 3 guide screenshots failed; see the log."));
                    }
                    // If running in automation mode, stop the client game loop cleanly
                    if (Boolean.getBoolean("zenmelor.autoCapture")) {
                        mc.stop();
                    }
                });
                break;
        }
    }

    /**
     * Also setting the previous-tick rotations yRotO and xRotO keeps the renderer, which blends
     * old and new angles, from swinging in from the last viewpoint.
     */
    private static void positionCamera(LocalPlayer player, double x, double y, double z, float yaw, float pitch) {
        player.setPos(x, y, z);
        player.setYRot(yaw);
        player.setXRot(pitch);
        player.yRotO = yaw;
        player.xRotO = pitch;
    }

    /**
     * Clears a 10 by 6 by 10 box from the origin first to remove leftovers from an earlier run. It
     * then lays a 7 by 7 floor at X and Z 97 to 103 and a three-high wall along Z 103, puts the
     * machine at the centre with a neighbour on each side, and adds a light three blocks above it.
     */
    private static void buildEncoderScene(Level level) {
        int ox = 96; // Origin X
        int oy = 99; // Origin Y (floor level)
        int oz = 96; // Origin Z

        clearArea(level, ox, oy, oz, ox + 9, oy + 5, oz + 9);

        // Floor (7x7 Smooth Stone Slabs)
        for (int x = 97; x <= 103; x++) {
            for (int z = 97; z <= 103; z++) {
                level.setBlock(new BlockPos(x, oy, z), Blocks.SMOOTH_STONE_SLAB.defaultBlockState(), 3);
            }
        }

        // Back wall
        for (int x = 97; x <= 103; x++) {
            for (int y = 100; y <= 102; y++) {
                level.setBlock(new BlockPos(x, y, oz + 7), Blocks.STONE_BRICKS.defaultBlockState(), 3);
            }
        }

        // Block placements
        level.setBlock(new BlockPos(ox + 4, oy + 1, oz + 4), ModRegistry.PATTERN_ENCODER.get().defaultBlockState(), 3);
        // Blocks from other mods fall back to vanilla blocks when those ids are not registered, so
        // the scene can still be built.
        level.setBlock(new BlockPos(ox + 3, oy + 1, oz + 4), getBlockOr("ae2:drive", Blocks.CHISELED_STONE_BRICKS), 3);
        level.setBlock(new BlockPos(ox + 5, oy + 1, oz + 4), getBlockOr("ae2:energy_cell", Blocks.CHISELED_QUARTZ_BLOCK), 3);
        level.setBlock(new BlockPos(ox + 4, oy + 4, oz + 4), Blocks.GLOWSTONE.defaultBlockState(), 3);
    }

    private static void buildGemProviderScene(Level level) {
        int ox = 116;
        int oy = 99;
        int oz = 96;

        clearArea(level, ox, oy, oz, ox + 9, oy + 5, oz + 9);

        for (int x = 117; x <= 123; x++) {
            for (int z = 97; z <= 103; z++) {
                level.setBlock(new BlockPos(x, oy, z), Blocks.POLISHED_ANDESITE.defaultBlockState(), 3);
            }
        }

        for (int x = 117; x <= 123; x++) {
            for (int y = 100; y <= 102; y++) {
                level.setBlock(new BlockPos(x, y, oz + 7), Blocks.STONE_BRICKS.defaultBlockState(), 3);
            }
        }

        level.setBlock(new BlockPos(ox + 4, oy + 1, oz + 4), ModRegistry.GEM_PROVIDER.get().defaultBlockState(), 3);
        level.setBlock(new BlockPos(ox + 5, oy + 1, oz + 4), getBlockOr("apotheosis:gem_case", Blocks.CHEST), 3);
        level.setBlock(new BlockPos(ox + 3, oy + 1, oz + 4), getBlockOr("ae2:drive", Blocks.CHISELED_STONE_BRICKS), 3);
        level.setBlock(new BlockPos(ox + 4, oy + 4, oz + 4), Blocks.GLOWSTONE.defaultBlockState(), 3);
    }

    /**
     * Same layout at origin 136, with shelves as the back wall and one extra block behind the
     * machine at Z 101, away from the camera.
     */
    private static void buildInfusionProviderScene(Level level) {
        int ox = 136;
        int oy = 99;
        int oz = 96;

        clearArea(level, ox, oy, oz, ox + 9, oy + 5, oz + 9);

        for (int x = 137; x <= 143; x++) {
            for (int z = 97; z <= 103; z++) {
                level.setBlock(new BlockPos(x, oy, z), Blocks.POLISHED_DEEPSLATE.defaultBlockState(), 3);
            }
        }

        for (int x = 137; x <= 143; x++) {
            for (int y = 100; y <= 102; y++) {
                level.setBlock(new BlockPos(x, y, oz + 7), getBlockOr("apothic_enchanting:infused_hellshelf", Blocks.BOOKSHELF), 3);
            }
        }

        level.setBlock(new BlockPos(ox + 4, oy + 1, oz + 4), ModRegistry.INFUSION_PROVIDER.get().defaultBlockState(), 3);
        level.setBlock(new BlockPos(ox + 5, oy + 1, oz + 4), getBlockOr("apothic_enchanting:raven_enchanting_table", Blocks.ENCHANTING_TABLE), 3);
        level.setBlock(new BlockPos(ox + 3, oy + 1, oz + 4), getBlockOr("ae2:drive", Blocks.CHISELED_STONE_BRICKS), 3);
        level.setBlock(new BlockPos(ox + 4, oy + 1, oz + 5), getBlockOr("ae2:sky_stone_tank", Blocks.LIME_STAINED_GLASS), 3);
        level.setBlock(new BlockPos(ox + 4, oy + 4, oz + 4), Blocks.GLOWSTONE.defaultBlockState(), 3);
    }

    /**
     * Sets every block in the inclusive box to air: 10 × 6 × 10 = 600 blocks per scene. Flag 3
     * combines neighbour updates with sending the change to clients.
     */
    private static void clearArea(Level level, int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    level.setBlock(new BlockPos(x, y, z), Blocks.AIR.defaultBlockState(), 3);
                }
            }
        }
    }

    /**
     * Looks the id up in the block registry and returns that block's default state, or the
     * fallback's default state when nothing is registered under it.
     */
    private static BlockState getBlockOr(String id, Block fallback) {
        return BuiltInRegistries.BLOCK.getOptional(Identifier.parse(id))
                .map(b -> b.defaultBlockState())
                .orElseGet(fallback::defaultBlockState);
    }

    /**
     * Receives the current frame as a native image and round-trips it through a temporary PNG to
     * get a BufferedImage that Java2D can scale.
     */
    private static void takeAndSave(String fileName, Runnable callback) {
        Minecraft mc = Minecraft.getInstance();
        Screenshot.takeScreenshot(mc.getMainRenderTarget(), nativeImage -> {
            try {
                Path tempFile = Files.createTempFile("ae2apoth_ss_", ".png");
                nativeImage.writeToFile(tempFile);
                nativeImage.close();

                BufferedImage original = ImageIO.read(tempFile.toFile());
                Files.deleteIfExists(tempFile);

                // The width is fixed at 560 and the height keeps the frame's aspect ratio. For
                // example, a 1920×1080 frame gives round(1080 × 560/1920) = 315.
                int targetWidth = 560;
                int targetHeight = (int) Math.round(original.getHeight() * ((double) targetWidth / original.getWidth()));

                // TYPE_INT_RGB has no alpha channel, so the scaled copy is opaque; the bicubic and
                // quality hints set how drawImage resamples.
                BufferedImage scaled = new BufferedImage(targetWidth, targetHeight, BufferedImage.TYPE_INT_RGB);
                Graphics2D g2d = scaled.createGraphics();
                g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2d.drawImage(original, 0, 0, targetWidth, targetHeight, null);
                g2d.dispose();

                saveToGuide(scaled, fileName);
            } catch (Exception e) {
                e.printStackTrace();
                failedShots++;
            }
            // The callback runs even when reading, scaling or saving failed, so one bad image
            // never stalls the sequence and the HUD still comes back at the end; the last
            // message counts the failures.
            callback.run();
        });
    }

    /**
     * Writes the same image into both the zenmelor asset folder and its _ru_ru copy. The base
     * directory comes from the zenmelor.outputDir property or a source-tree default, and mkdirs
     * creates any missing folders. A write failure propagates to the catch in takeAndSave.
     */
    private static void saveToGuide(BufferedImage image, String fileName) throws IOException {
        String baseDir = System.getProperty("zenmelor.outputDir", "src/main/resources/assets/ae2/ae2guide/");
        File primary = new File(baseDir, "zenmelor/assets/" + fileName);
        File localized = new File(baseDir, "_ru_ru/zenmelor/assets/" + fileName);

        primary.getParentFile().mkdirs();
        localized.getParentFile().mkdirs();

        ImageIO.write(image, "png", primary);
        ImageIO.write(image, "png", localized);

        System.out.println("[ZenmeLor] Saved in-game screenshot: " + primary.getAbsolutePath() + " (" + (primary.length() / 1024) + " KB)");
    }
}
