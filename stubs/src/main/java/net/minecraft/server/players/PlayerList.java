// Stand-in for the host (Minecraft): the players online.
package net.minecraft.server.players;

import net.minecraft.server.level.ServerPlayer;

import java.util.ArrayList;
import java.util.List;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) {
            if (player.getName().getString().equalsIgnoreCase(name)) return player;
        }
        return null;
    }
}
