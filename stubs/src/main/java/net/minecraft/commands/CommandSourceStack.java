// Stand-in for the host (Minecraft): who runs a command; on the console, always a player.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;

    public CommandSourceStack(ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        return player;
    }
}
