// Stand-in for Minecraft's client: one host instance with the client level, player, open screen and client commands.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.awt.image.BufferedImage;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.jspecify.annotations.Nullable;

public class Minecraft {
    public static final int WIDTH = 854, HEIGHT = 480;
    private static @Nullable Minecraft instance;

    public @Nullable ClientLevel level;
    public @Nullable LocalPlayer player;
    public @Nullable MultiPlayerGameMode gameMode;
    public final Options options = new Options();
    public final Gui gui = new Gui();
    public final Font font = new Font();
    public @Nullable Screen screen;
    private final IntegratedServer server;
    private final ServerPlayer serverPlayer;
    private final RenderTarget mainRenderTarget = new RenderTarget(WIDTH, HEIGHT);
    private final SoundManager soundManager = new SoundManager();
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private boolean shiftDown;
    private boolean running = true;

    private Minecraft(ClientLevel level, LocalPlayer player, IntegratedServer server, ServerPlayer serverPlayer) {
        this.level = level;
        this.player = player;
        this.server = server;
        this.serverPlayer = serverPlayer;
        this.gameMode = new MultiPlayerGameMode(serverPlayer);
    }

    /** Host entry: creates the client for a world, hooks menu opening and collects client commands. */
    public static Minecraft start(ClientLevel level, LocalPlayer player, IntegratedServer server, ServerPlayer serverPlayer) {
        if (instance != null) {
            instance.stop();
        }
        Minecraft mc = new Minecraft(level, player, server, serverPlayer);
        instance = mc;
        ServerPlayer.CLIENT_HOOK = new ServerPlayer.ClientHook() {
            @Override
            public void openMenu(AbstractContainerMenu serverMenu, AbstractContainerMenu clientMenu, Component title) {
                mc.openMenu(clientMenu, title);
            }

            @Override
            public Inventory clientInventory(ServerPlayer sp) {
                return mc.player.getInventory();
            }
        };
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(mc.commands));
        return mc;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** The client side of opening a menu: the client menu becomes the player's and its screen opens. */
    @SuppressWarnings("unchecked")
    private void openMenu(AbstractContainerMenu clientMenu, Component title) {
        MenuScreens.ScreenConstructor<AbstractContainerMenu, ?> constructor = MenuScreens.getConstructor(
                (net.minecraft.world.inventory.MenuType<AbstractContainerMenu>) clientMenu.getType());
        // A menu type with no registered screen throws here, whereas Minecraft's MenuScreens only
        // logs a warning and opens no screen.
        if (constructor == null) {
            throw new IllegalStateException("No screen registered for menu type " + clientMenu.getType());
        }
        player.containerMenu = clientMenu;
        setScreen(constructor.create(clientMenu, player.getInventory(), title));
    }

    /** The client closing its container menu, and the server player closing its own. */
    public void closeContainer() {
        if (player != null && player.containerMenu != null) {
            player.closeContainer();
        }
        if (serverPlayer.containerMenu != null) {
            serverPlayer.closeContainer();
        }
    }

    public void setScreen(@Nullable Screen next) {
        if (screen != null) {
            screen.removed();
        }
        screen = next;
        if (next != null) {
            // Screens are always initialised at a fixed 854 by 480, whereas Minecraft passes the
            // window's current GUI-scaled width and height, which change with resizing and GUI
            // scale.
            next.init(this, WIDTH, HEIGHT);
        }
    }

    /** Renders the open screen (and its tooltip) over a blank world frame. */
    public BufferedImage renderScreen(int mouseX, int mouseY) {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(mainRenderTarget.readFrame());
        if (screen != null) {
            screen.render(g, mouseX, mouseY, 0.0F);
            g.renderDeferredElements();
        }
        return g.image();
    }

    /** One client tick: menu sync from the server player, the screen's tick, then ClientTickEvent.Post. */
    public void tick() {
        if (!running) {
            return;
        }
        if (serverPlayer.containerMenu != null) {
            serverPlayer.containerMenu.broadcastChanges();
        }
        if (screen != null) {
            screen.tick();
        }
        // Only ClientTickEvent.Post is posted here, while NeoForge's client also posts
        // ClientTickEvent.Pre at the start of each tick; the world and the rest of the client are
        // not ticked.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Runs a chat command: client commands first, otherwise the integrated server's commands. */
    public void runCommand(String command) {
        String input = command.startsWith("/") ? command.substring(1) : command;
        CommandSourceStack source = server.createCommandSourceStack();
        try {
            commands.execute(input, source);
        } catch (CommandSyntaxException e) {
            server.getCommands().performPrefixedCommand(source, input);
        }
    }

    public @Nullable IntegratedServer getSingleplayerServer() {
        return server;
    }

    public RenderTarget getMainRenderTarget() {
        return mainRenderTarget;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    /**
     * Returns the flag set through setShiftDown instead of reading the keyboard state as Minecraft
     * does.
     */
    public boolean hasShiftDown() {
        return shiftDown;
    }

    /** Host call: the player holds or releases shift. */
    public void setShiftDown(boolean down) {
        shiftDown = down;
    }

    public boolean isRunning() {
        return running;
    }

    public void stop() {
        running = false;
    }
}
