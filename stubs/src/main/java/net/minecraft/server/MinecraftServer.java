// Stand-in for the host (Minecraft): the server, its players and its tick counter.
package net.minecraft.server;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private int tickCount;

    public PlayerList getPlayerList() {
        return playerList;
    }

    public int getTickCount() {
        return tickCount;
    }

    public void tickServer() {
        tickCount++;
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }
}
