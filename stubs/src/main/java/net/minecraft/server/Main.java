// Stand-in for the host: the dedicated server with Fabric Loader, as a console. It loads the mod named in
// fabric.mod.json, starts the server, builds the command tree, then reads player actions from standard input
// (one a line, see README) until "stop" or the end of input, and stops the server.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Unlike Minecraft's Main, this stub ignores its arguments and hands CommandRegistrationCallback a
 * null build context, so reading registries from it fails. Each console line goes through run:
 * join, setblock and tick act on the server, and any other first word must name an online player,
 * whose rest of line is a slash command or an action. A RuntimeException from a line is printed
 * and reading goes on. Setblock only touches the overworld and adds a block entity just for a
 * chest, barrel or furnace. Tick clears each player's received particles first, then prints one
 * summary per colour, sorted, with total count and x and z range.
 */
public class Main {
    private final MinecraftServer server = new MinecraftServer();
    private final Map<String, ServerLevel> levels = new HashMap<>();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public static void main(String[] args) throws Exception {
        Main host = new Main();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            host.run(line);
        }
        host.stop();
    }

    public Main() throws Exception {
        for (String dimension : new String[]{"overworld", "the_nether", "the_end"}) {
            levels.put(dimension, new ServerLevel(server, new ResourceKey<>(Identifier.parse("dimension"), Identifier.parse(dimension))));
        }
        try (Reader reader = new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            for (JsonElement entrypoint : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray("main")) {
                ((ModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
            }
        }
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, Commands.CommandSelection.DEDICATED);
    }

    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
    }

    /** Carries out one console line (see README). */
    public void run(String line) {
        String[] w = line.trim().split("\\s+");
        try {
            switch (w[0]) {
                case "" -> { }
                case "join" -> join(w[1]);
                case "setblock" -> {
                    BlockPos pos = pos(w, 1);
                    BlockState state = new BlockState(new Block(Identifier.parse(w[4])));
                    levels.get("overworld").setBlock(pos, state, 3);
                    if (w[4].matches("(minecraft:)?(chest|barrel|furnace)")) levels.get("overworld").setBlockEntity(new BlockEntity(pos));
                }
                case "tick" -> tick(Integer.parseInt(w[1]));
                default -> act(server.getPlayerList().getPlayerByName(w[0]), line.trim().substring(w[0].length()).trim(), w);
            }
        } catch (RuntimeException e) {
            System.out.println("console: cannot do '" + line.trim() + "': " + e);
        }
    }

    private void join(String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(levels.get("overworld"), name, uuid);
        player.setPos(0, 64, 0);
        server.getPlayerList().getPlayers().add(player);
        System.out.println(name + " joined the game");
    }

    private void act(ServerPlayer player, String action, String[] w) {
        if (player == null) throw new IllegalArgumentException("no player " + w[0] + " online");
        Level level = player.level();
        if (action.startsWith("/")) {
            try {
                dispatcher.execute(action.substring(1), new CommandSourceStack(player));
            } catch (CommandSyntaxException e) {
                player.sendSystemMessage(Component.literal(e.getMessage()).withStyle(ChatFormatting.RED));
            }
            return;
        }
        switch (w[1]) {
            case "tp" -> {
                if (w.length > 5) player.setLevel(levels.get(w[5]));
                player.setPos(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
            }
            case "hold" -> player.setItemInHand(hand(w, 3), new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(w[2]))));
            case "xp" -> player.experienceLevel = Integer.parseInt(w[2]);
            case "use" -> System.out.println(w[0] + ": " + action + " -> "
                + UseBlockCallback.EVENT.invoker().interact(player, level, hand(w, 5), new BlockHitResult(pos(w, 2))));
            case "break" -> {
                BlockPos pos = pos(w, 2);
                boolean allowed = PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, player, pos, level.getBlockState(pos), level.getBlockEntity(pos));
                if (allowed) level.removeBlock(pos, false);
                System.out.println(w[0] + ": " + action + " -> " + (allowed ? "broken" : "cancelled"));
            }
            case "attack" -> {
                Entity target = new Entity(level, UUID.randomUUID());
                target.setPos(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
                System.out.println(w[0] + ": " + action + " -> "
                    + AttackEntityCallback.EVENT.invoker().interact(player, level, InteractionHand.MAIN_HAND, target, null));
            }
            case "click" -> {
                if (player.containerMenu == null) throw new IllegalStateException("no menu open");
                player.containerMenu.clicked(Integer.parseInt(w[2]), 0, ClickType.PICKUP, player);
            }
            default -> throw new IllegalArgumentException("unknown action " + w[1]);
        }
    }

    private void tick(int count) {
        server.getPlayerList().getPlayers().forEach(player -> player.receivedParticles.clear());
        for (int i = 0; i < count; i++) server.tickServer();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            Map<String, double[]> byColour = new TreeMap<>(); // colour -> count, min x, max x, min z, max z
            for (ServerLevel.Particle p : player.receivedParticles) {
                String colour = p.type() instanceof DustParticleOptions dust ? String.format("#%06X", dust.color()) : p.type().toString();
                double[] s = byColour.computeIfAbsent(colour, c -> new double[]{0, p.x(), p.x(), p.z(), p.z()});
                s[0] += p.count();
                s[1] = Math.min(s[1], p.x());
                s[2] = Math.max(s[2], p.x());
                s[3] = Math.min(s[3], p.z());
                s[4] = Math.max(s[4], p.z());
            }
            byColour.forEach((colour, s) -> System.out.printf("%s: %d particles %s, x %.0f..%.0f, z %.0f..%.0f%n",
                player.getName().getString(), (int) s[0], colour, s[1], s[2], s[3], s[4]));
        }
    }

    private static BlockPos pos(String[] w, int from) {
        return new BlockPos(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
    }

    // The main hand, unless the word at that place is "offhand"
    private static InteractionHand hand(String[] w, int at) {
        return w.length > at && w[at].equals("offhand") ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
    }
}
