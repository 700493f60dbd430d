// Stand-in for Minecraft's ServerLevel: the server's level; tick() advances time and posts the level tick events.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    /** The first level made for a server becomes its overworld. */
    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
        if (server.overworld() == null) {
            server.setOverworld(this);
        }
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    /** One server tick: LevelTickEvent.Pre, game time +1, LevelTickEvent.Post. */
    public void tick() {
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(this));
        gameTime++;
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(this));
    }
}
