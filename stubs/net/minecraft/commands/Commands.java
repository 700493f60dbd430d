// Stand-in for Minecraft's Commands: a server command dispatcher with "time set <day|noon|night|midnight>".
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /**
     * Only the time set subcommands are registered in this stub, while the game's dispatcher holds
     * every vanilla command.
     */
    public Commands() {
        LiteralArgumentBuilder<CommandSourceStack> set = literal("set");
        String[] names = {"day", "noon", "night", "midnight"};
        int[] times = {1000, 6000, 13000, 18000};
        for (int i = 0; i < names.length; i++) {
            int time = times[i];
            set.then(literal(names[i]).executes(ctx -> setTime(ctx.getSource(), time)));
        }
        dispatcher.register(literal("time").then(set));
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** Runs a command (leading '/' optional); failures are sent to the source as a red message. */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        String input = command.startsWith("/") ? command.substring(1) : command;
        try {
            dispatcher.execute(input, source);
        } catch (Exception e) {
            source.sendSystemMessage(Component.literal("Unknown or incomplete command: " + input + " (" + e.getMessage() + ")")
                    .withStyle(ChatFormatting.RED));
        }
    }

    private static int setTime(CommandSourceStack source, int time) {
        MinecraftServer server = source.getServer();
        ServerLevel level = server == null ? null : server.overworld();
        if (level == null) {
            source.sendSystemMessage(Component.literal("No level to set the time of").withStyle(ChatFormatting.RED));
            return 0;
        }
        // Only the overworld's time changes in this stub, while the game's time set command
        // changes it in every level.
        level.setDayTime(time);
        source.sendSystemMessage(Component.literal("Set the time to " + time));
        return time;
    }
}
