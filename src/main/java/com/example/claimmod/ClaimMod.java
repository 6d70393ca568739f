/*
 * Enforces land claims on a Fabric server: players mark two corners with a configured tool or
 * commands, pay XP levels to turn the rectangle into a claim, and the claim then gates breaking,
 * right-click use and attacks by per-player trust level. onInitialize loads config and claims
 * once, then registers lifecycle, command, tick and player-event handlers that all read
 * ConfigManager settings and ClaimManager's shared static state (claims plus the per-player
 * pos1Map/pos2Map selections). Every half second, players holding the tool see their selection and
 * nearby claims they own or are trusted in, drawn as dust particles. A web admin panel runs
 * alongside the server unless a LoginSystem class is found.
 */
package com.example.claimmod;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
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
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ClaimMod implements ModInitializer {
    public static final String MODID = "claimmod";

    /**
     * Only assigned when this mod starts its own panel, so it stays null when LoginSystem is
     * present or the panel is disabled; the stop handler checks for that.
     */
    private static ClaimAdminWebServer webServer;
    /**
     * Set when the server starts and cleared when it stops; the trust commands read it to find
     * online players by name and treat null as no player found.
     */
    public static MinecraftServer serverInstance;

    @Override
    public void onInitialize() {
        // Both loads run once at mod initialization, before any server starts, so every handler
        // registered below sees loaded config values and claims.
        ConfigManager.loadConfig();
        ClaimManager.loadClaims();

        // Start Web Panel when server starts
        ServerLifecycleEvents.SERVER_STARTING.register(server -> {
            // Stored before the panel starts so code running while the server is up can reach the
            // server through this field.
            serverInstance = server;
            boolean isLoginSystemPresent = isLoginSystemLoaded();
            // Three outcomes: no LoginSystem and the panel enabled starts this mod's own panel on
            // the configured port; LoginSystem present only logs; no LoginSystem with the panel
            // disabled does nothing.
            if (!isLoginSystemPresent && ConfigManager.enableWebPanel) {
                webServer = new ClaimAdminWebServer(ConfigManager.webPanelPort, ConfigManager.webPanelPassword);
                webServer.start();
            } else if (isLoginSystemPresent) {
                System.out.println("[ClaimMod] LoginSystem detected: Sharing unified Web Panel on LoginSystem's port.");
            }
        });

        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            if (webServer != null) {
                webServer.stop();
            }
            // Cleared after the panel stops so the trust commands fall back to "not online" rather
            // than using a stopped server.
            serverInstance = null;
        });

        // Register Commands
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            registerCommands(dispatcher);
        });

        // Particle visualizer tick task
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // getTickCount counts server ticks, so only ticks that are multiples of 10 do any work
            // below.
            if (server.getTickCount() % 10 != 0) return; // update particles every half second

            for (ServerPlayer sp : server.getPlayerList().getPlayers()) {
                ItemStack mainHand = sp.getMainHandItem();
                ItemStack offHand = sp.getOffhandItem();
                // Item registry keys such as a namespaced id string are compared without case
                // against ConfigManager.claimTool, so the tool counts in either hand.
                String mainTool = BuiltInRegistries.ITEM.getKey(mainHand.getItem()).toString();
                String offTool = BuiltInRegistries.ITEM.getKey(offHand.getItem()).toString();

                boolean holdingClaimTool = mainTool.equalsIgnoreCase(ConfigManager.claimTool) || offTool.equalsIgnoreCase(ConfigManager.claimTool);
                if (!holdingClaimTool) continue;

                // Show selection particles if pos1 is set
                ClaimManager.isSelectionExpired(sp.getUUID());
                // The return value is ignored; the call comes before these reads so whatever
                // expiry handling it does takes place first.
                int[] p1 = ClaimManager.pos1Map.get(sp.getUUID());
                int[] p2 = ClaimManager.pos2Map.get(sp.getUUID());

                if (p1 != null) {
                    // With only pos1 set, min and max collapse to the same coordinate, so a
                    // one-block square outlines the first corner; once pos2 exists the rectangle
                    // is normalized to min/max order.
                    int selMinX = p2 != null ? Math.min(p1[0], p2[0]) : p1[0];
                    int selMaxX = p2 != null ? Math.max(p1[0], p2[0]) : p1[0];
                    int selMinZ = p2 != null ? Math.min(p1[1], p2[1]) : p1[1];
                    int selMaxZ = p2 != null ? Math.max(p1[1], p2[1]) : p1[1];

                    renderBorderParticles(sp, selMinX, selMinZ, selMaxX, selMaxZ, true);
                }

                // Show claim borders if player is near any claim in current dimension
                String dim = getDimensionString(sp.level().dimension().toString());
                double px = sp.getX();
                double pz = sp.getZ();

                List<Claim> allClaims = ClaimManager.getAllClaims();
                for (Claim c : allClaims) {
                    if (!dim.equalsIgnoreCase(c.getDimension())) continue;

                    // Within 80 blocks of claim boundary or player in claim
                    if (px >= c.getMinX() - 80 && px <= c.getMaxX() + 80 &&
                        pz >= c.getMinZ() - 80 && pz <= c.getMaxZ() + 80) {
                        
                        // Only owners and trusted players see the borders
                        if (c.isOwner(sp.getUUID()) || c.getTrustLevel(sp.getUUID()) > 0) {
                            renderBorderParticles(sp, c.getMinX(), c.getMinZ(), c.getMaxX(), c.getMaxZ(), false);
                        }
                    }
                }
            }
        });

        // Protect block breaking
        PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, blockEntity) -> {
            // Only server-side players are checked; any other player object falls through to allow
            // the break.
            if (player instanceof ServerPlayer sp) {
                String dim = getDimensionString(sp.level().dimension().toString());
                Claim claim = ClaimManager.getClaimAt(dim, pos.getX(), pos.getZ());
                if (claim != null) {
                    int trustLevel = claim.getTrustLevel(sp.getUUID());
                    // Trust levels 0 and 1 are refused here; the same level-2 threshold guards
                    // containers and entity attacks below.
                    if (trustLevel < 2) {
                        sp.sendSystemMessage(Component.literal("§c[ClaimMod] You do not have permission to break blocks in this claim (Requires Trust Level 2).").withStyle(ChatFormatting.RED));
                        return false; // cancel break
                    }
                }
            }
            // Blocks outside any claim, and breaks by players with enough trust, are allowed.
            return true; // allow break
        });

        // Protect block interaction (Right-Click)
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            if (player instanceof ServerPlayer sp) {
                // The item is read from the hand that triggered this event, so main-hand and
                // off-hand uses are checked separately.
                ItemStack item = sp.getItemInHand(hand);
                String itemLoc = BuiltInRegistries.ITEM.getKey(item.getItem()).toString();
                BlockPos pos = hitResult.getBlockPos();

                // Handle selection tool actions (main hand only; the off hand goes through the claim checks)
                if (hand == InteractionHand.MAIN_HAND && itemLoc.equalsIgnoreCase(ConfigManager.claimTool)) {
                    UUID playerId = sp.getUUID();
                    // As in the tick handler, the result is unused; it runs before pos1Map is
                    // read.
                    ClaimManager.isSelectionExpired(playerId);
                    int[] p1 = ClaimManager.pos1Map.get(playerId);

                    // The first click with no pos1 sets corner 1; every later click while pos1
                    // exists overwrites corner 2, so a player can keep adjusting corner 2.
                    if (p1 == null) {
                        ClaimManager.setPos1(playerId, pos.getX(), pos.getZ());
                        sp.sendSystemMessage(Component.literal("§a[ClaimMod] Position 1 set to X: " + pos.getX() + ", Z: " + pos.getZ() + " §e(Select Pos 2 within 30s)").withStyle(ChatFormatting.GREEN));
                    } else {
                        ClaimManager.setPos2(playerId, pos.getX(), pos.getZ());
                        int[] p2 = {pos.getX(), pos.getZ()};
                        // Both ends count as blocks, so corners (0,0) and (9,4) give width 10,
                        // length 5 and an area of 50.
                        int width = Math.abs(p1[0] - p2[0]) + 1;
                        int length = Math.abs(p1[1] - p2[1]) + 1;
                        int totalArea = width * length;
                        // A level of -1 marks an area above the largest configured tier; the cost
                        // shown is computed whether or not the economy setting charges it.
                        int reqLevel = ConfigManager.getRequiredLevel(totalArea);
                        int xpCost = ConfigManager.getXpCostForLevel(reqLevel);

                        sp.sendSystemMessage(Component.literal("§a[ClaimMod] Position 2 set to X: " + pos.getX() + ", Z: " + pos.getZ()).withStyle(ChatFormatting.GREEN));
                        if (reqLevel != -1) {
                            sp.sendSystemMessage(Component.literal("§e[ClaimMod] Bounding Box: " + width + "x" + length + " (" + totalArea + " blocks) | Level: " + reqLevel + " | XP Cost: " + xpCost + " levels. Type §b/claim create §eto confirm §7(Expires in 30s).").withStyle(ChatFormatting.YELLOW));
                        } else {
                            sp.sendSystemMessage(Component.literal("§c[ClaimMod] Area of " + totalArea + " blocks exceeds maximum allowed claim size!").withStyle(ChatFormatting.RED));
                        }
                    }
                    // Returning FAIL for every tool click stops the held tool from acting on the
                    // block, and skips the claim permission check below.
                    return InteractionResult.FAIL; // prevent tool actions
                }

                // Check Claim Permissions
                String dim = getDimensionString(sp.level().dimension().toString());
                // Claims are looked up by the clicked block's X and Z only, so a claim covers its
                // full height.
                Claim claim = ClaimManager.getClaimAt(dim, pos.getX(), pos.getZ());
                if (claim != null) {
                    int trustLevel = claim.getTrustLevel(sp.getUUID());
                    BlockState state = sp.level().getBlockState(pos);
                    BlockEntity be = sp.level().getBlockEntity(pos);

                    // If block is a container (has BlockEntity or block id matches type), check trust >= 2
                    if (be != null || state.getBlock().toString().contains("chest") || state.getBlock().toString().contains("barrel") || state.getBlock().toString().contains("shulker")) {
                        if (trustLevel < 2) {
                            sp.sendSystemMessage(Component.literal("§c[ClaimMod] You do not have permission to open containers in this claim (Requires Trust Level 2).").withStyle(ChatFormatting.RED));
                            return InteractionResult.FAIL;
                        }
                    } else {
                        // Other interactions (buttons, doors, levers) require Trust >= 1
                        if (trustLevel < 1) {
                            sp.sendSystemMessage(Component.literal("§c[ClaimMod] You do not have permission to interact in this claim (Requires Trust Level 1).").withStyle(ChatFormatting.RED));
                            return InteractionResult.FAIL;
                        }
                    }
                }
                // Unclaimed blocks and permitted uses return PASS so vanilla and other handlers
                // still process the click.
                return InteractionResult.PASS;
            }
            return InteractionResult.PASS;
        });

        // Protect entity attacks
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            if (player instanceof ServerPlayer sp) {
                // The claim checked is the one at the target entity's position, not the
                // attacker's, so attacking from outside a claim into it is still guarded.
                BlockPos pos = entity.blockPosition();
                String dim = getDimensionString(sp.level().dimension().toString());
                Claim claim = ClaimManager.getClaimAt(dim, pos.getX(), pos.getZ());
                if (claim != null) {
                    int trustLevel = claim.getTrustLevel(sp.getUUID());
                    if (trustLevel < 2) {
                        sp.sendSystemMessage(Component.literal("§c[ClaimMod] You do not have permission to attack entities in this claim (Requires Trust Level 2).").withStyle(ChatFormatting.RED));
                        return InteractionResult.FAIL;
                    }
                }
            }
            return InteractionResult.PASS;
        });
    }

    /**
     * Draws the rectangle's outline at the player's height plus corner posts, sending each
     * particle to this one player only.
     */
    private void renderBorderParticles(ServerPlayer player, int minX, int minZ, int maxX, int maxZ, boolean isSelection) {
        // Particles are only sent from a ServerLevel; on any other level nothing is drawn.
        if (!(player.level() instanceof ServerLevel level)) return;
        
        double playerY = player.getY();
        DustParticleOptions particle;
        
        if (isSelection) {
            // Bright yellow/gold particles for selection
            particle = new DustParticleOptions(0xFFDD00, 1.2f);
        } else {
            // Bright cyan/aqua particles for claimed borders
            particle = new DustParticleOptions(0x00D2FF, 1.2f);
        }

        double step = 1.0; // Particle density (1 block apart)
        
        // Horizontal boundary walls along North (minZ) and South (maxZ)
        for (double x = minX; x <= maxX + 1; x += step) {
            level.sendParticles(player, particle, true, false, x, playerY + 0.3, minZ, 1, 0, 0, 0, 0);
            level.sendParticles(player, particle, true, false, x, playerY + 0.3, maxZ + 1, 1, 0, 0, 0, 0);
        }
        
        // Vertical boundary walls along West (minX) and East (maxX)
        for (double z = minZ; z <= maxZ + 1; z += step) {
            level.sendParticles(player, particle, true, false, minX, playerY + 0.3, z, 1, 0, 0, 0, 0);
            level.sendParticles(player, particle, true, false, maxX + 1, playerY + 0.3, z, 1, 0, 0, 0, 0);
        }

        // Render vertical rods at the 4 corners of the bounding box
        double[][] corners = {
            { minX, minZ },
            { maxX + 1, minZ },
            { minX, maxZ + 1 },
            { maxX + 1, maxZ + 1 }
        };

        for (double[] c : corners) {
            // dy runs -0.5 to 3.0 in steps of 0.5, giving 8 particles per corner post around the
            // player's feet and above.
            for (double dy = -0.5; dy <= 3.0; dy += 0.5) {
                level.sendParticles(player, particle, true, false, c[0], playerY + dy, c[1], 1, 0, 0, 0, 0);
            }
        }
    }

    private void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Running /claim with no subcommand opens the menu; every branch requires a player source
        // and throws for the console through getPlayerOrException.
        dispatcher.register(Commands.literal("claim")
            // Open Menu
            .executes(context -> {
                ServerPlayer player = context.getSource().getPlayerOrException();
                ClaimMenu.openMainMenu(player);
                return 1;
            })
            // Select pos1
            .then(Commands.literal("pos1")
                .executes(context -> {
                    ServerPlayer player = context.getSource().getPlayerOrException();
                    // The corner is the block the player stands in, unlike the tool path which
                    // uses the clicked block.
                    BlockPos pos = player.blockPosition();
                    ClaimManager.setPos1(player.getUUID(), pos.getX(), pos.getZ());
                    player.sendSystemMessage(Component.literal("§a[ClaimMod] Position 1 set to X: " + pos.getX() + ", Z: " + pos.getZ() + " §e(Select Pos 2 within 30s)").withStyle(ChatFormatting.GREEN));
                    return 1;
                }))
            // Select pos2
            .then(Commands.literal("pos2")
                .executes(context -> {
                    ServerPlayer player = context.getSource().getPlayerOrException();
                    BlockPos pos = player.blockPosition();
                    // Unlike the tool click, this path sets pos2 without checking that pos1 exists
                    // or showing the size and cost.
                    ClaimManager.setPos2(player.getUUID(), pos.getX(), pos.getZ());
                    player.sendSystemMessage(Component.literal("§a[ClaimMod] Position 2 set to X: " + pos.getX() + ", Z: " + pos.getZ()).withStyle(ChatFormatting.GREEN));
                    return 1;
                }))
            // Create Claim
            .then(Commands.literal("create")
                .executes(context -> {
                    ServerPlayer player = context.getSource().getPlayerOrException();
                    return createClaimFromPositions(player);
                }))
            // Remove Claim
            .then(Commands.literal("remove")
                .then(Commands.argument("id", IntegerArgumentType.integer(1))
                    .executes(context -> {
                        ServerPlayer player = context.getSource().getPlayerOrException();
                        int claimId = IntegerArgumentType.getInteger(context, "id");
                        if (ClaimManager.removeClaim(claimId, player.getUUID())) {
                            player.sendSystemMessage(Component.literal("§a[ClaimMod] Claim #" + claimId + " removed successfully.").withStyle(ChatFormatting.GREEN));
                        } else {
                            player.sendSystemMessage(Component.literal("§c[ClaimMod] Claim #" + claimId + " not found or you do not own it.").withStyle(ChatFormatting.RED));
                        }
                        // Returns 1 even when removal fails, so the command reports success to
                        // Brigadier either way.
                        return 1;
                    })))
            // Trust Player
            .then(Commands.literal("trust")
                .then(Commands.argument("target", StringArgumentType.string())
                    .then(Commands.argument("level", IntegerArgumentType.integer(1, 3))
                        .executes(context -> {
                            ServerPlayer player = context.getSource().getPlayerOrException();
                            String targetName = StringArgumentType.getString(context, "target");
                            int level = IntegerArgumentType.getInteger(context, "level");

                            ServerPlayer targetPlayer = serverInstance != null ? serverInstance.getPlayerList().getPlayerByName(targetName) : null;
                            // Granting trust needs the target online to get their UUID and current
                            // name.
                            if (targetPlayer == null) {
                                player.sendSystemMessage(Component.literal("§c[ClaimMod] Player " + targetName + " is not online.").withStyle(ChatFormatting.RED));
                                return 0;
                            }

                            List<Claim> claims = ClaimManager.getPlayerClaims(player.getUUID());
                            if (claims.isEmpty()) {
                                player.sendSystemMessage(Component.literal("§c[ClaimMod] You do not own any claims.").withStyle(ChatFormatting.RED));
                                return 0;
                            }

                            // Apply trust to all player claims
                            for (Claim c : claims) {
                                // The same level is written to every claim the player owns, and
                                // the target's current name is stored with the UUID so untrust can
                                // find them later while offline.
                                c.setTrustLevel(targetPlayer.getUUID(), targetPlayer.getName().getString(), level);
                            }
                            ClaimManager.saveClaims();
                            player.sendSystemMessage(Component.literal("§a[ClaimMod] Granted Level " + level + " trust to " + targetName + " in all your claims.").withStyle(ChatFormatting.GREEN));
                            return 1;
                        }))))
            // Untrust Player
            .then(Commands.literal("untrust")
                .then(Commands.argument("target", StringArgumentType.string())
                    .executes(context -> {
                        ServerPlayer player = context.getSource().getPlayerOrException();
                        String targetName = StringArgumentType.getString(context, "target");

                        // An online target supplies the UUID directly; otherwise it is found below
                        // from the names stored with trust entries.
                        ServerPlayer targetPlayer = serverInstance != null ? serverInstance.getPlayerList().getPlayerByName(targetName) : null;
                        UUID targetUUID = targetPlayer != null ? targetPlayer.getUUID() : null;

                        List<Claim> claims = ClaimManager.getPlayerClaims(player.getUUID());
                        for (Claim c : claims) {
                            // An offline player is found by the name kept with their trust
                            for (Map.Entry<String, String> entry : c.getTrustedNames().entrySet()) {
                                // Trust map keys are parsed as UUIDs and names compared without
                                // case; once a UUID is found in one claim, it is reused for the
                                // remaining claims.
                                if (targetUUID == null && entry.getValue().equalsIgnoreCase(targetName)) targetUUID = UUID.fromString(entry.getKey());
                            }
                            if (targetUUID != null) {
                                // Level 0 removes trust; claims are only touched once a UUID is
                                // known, and the success message is sent even if none matched.
                                c.setTrustLevel(targetUUID, targetName, 0);
                            }
                        }
                        ClaimManager.saveClaims();
                        player.sendSystemMessage(Component.literal("§a[ClaimMod] Removed trust for " + targetName + ".").withStyle(ChatFormatting.GREEN));
                        return 1;
                    })))
        );
    }

    // Helper to create from pos1/pos2 (checks XP and overlaps)
    private int createClaimFromPositions(ServerPlayer player) {
        // The steps run in a fixed order (expiry, both corners, size, overlap, XP, create, clear)
        // so XP is only taken after every check passes and a rejected request costs nothing.
        UUID playerId = player.getUUID();
        // An expired selection is rejected before the corners are read, so stale positions are
        // never turned into a claim.
        if (ClaimManager.isSelectionExpired(playerId)) {
            player.sendSystemMessage(Component.literal("§c[ClaimMod] Position selection expired (30 seconds limit). Please select again.").withStyle(ChatFormatting.RED));
            return 0;
        }

        int[] p1 = ClaimManager.pos1Map.get(playerId);
        int[] p2 = ClaimManager.pos2Map.get(playerId);
        if (p1 == null || p2 == null) {
            player.sendSystemMessage(Component.literal("§c[ClaimMod] Please select Position 1 and Position 2 first using the Golden Shovel or /claim pos1 & pos2.").withStyle(ChatFormatting.RED));
            return 0;
        }

        // Corners may be picked in any order; sorting into min and max gives the same inclusive
        // box either way.
        int minX = Math.min(p1[0], p2[0]);
        int minZ = Math.min(p1[1], p2[1]);
        int maxX = Math.max(p1[0], p2[0]);
        int maxZ = Math.max(p1[1], p2[1]);
        int width = maxX - minX + 1;
        int length = maxZ - minZ + 1;
        // Corners (5,5) and (-4,10) give X -4..5 and Z 5..10, width 10, length 6, so 60 blocks.
        int totalBlocks = width * length;

        int reqLevel = ConfigManager.getRequiredLevel(totalBlocks);
        // -1 means no configured tier covers the area; the message quotes the level-6 limit as the
        // maximum.
        if (reqLevel == -1) {
            player.sendSystemMessage(Component.literal("§c[ClaimMod] Claim size (" + width + "x" + length + " = " + totalBlocks + " blocks) exceeds maximum allowed size of " + ConfigManager.level6MaxBlocks + " blocks.").withStyle(ChatFormatting.RED));
            return 0;
        }

        String dim = getDimensionString(player.level().dimension().toString());

        // Check for overlap
        if (ClaimManager.checkOverlap(dim, minX, minZ, maxX, maxZ)) {
            player.sendSystemMessage(Component.literal("§c[ClaimMod] Selection overlaps with an existing claim!").withStyle(ChatFormatting.RED));
            return 0;
        }

        // Deduction of XP Levels
        int xpCost = ConfigManager.getXpCostForLevel(reqLevel);
        // With the economy disabled the claim is free and the success message reports 0 XP.
        if (ConfigManager.enableEconomy) {
            if (player.experienceLevel < xpCost) {
                player.sendSystemMessage(Component.literal("§c[ClaimMod] Insufficient XP levels! Required: " + xpCost + " XP levels (You have: " + player.experienceLevel + " XP levels).").withStyle(ChatFormatting.RED));
                return 0;
            }
            // Deduct XP
            player.giveExperienceLevels(-xpCost);
        }

        // The claim is stored at the computed level with the player's current name as owner name.
        Claim claim = ClaimManager.createClaim(playerId, player.getName().getString(), dim, minX, minZ, maxX, maxZ, reqLevel);
        player.sendSystemMessage(Component.literal("§a[ClaimMod] Successfully created Claim #" + claim.getId() + "! Dimensions: " + width + "x" + length + " (" + totalBlocks + " blocks), Level: " + reqLevel + ", XP Charged: " + (ConfigManager.enableEconomy ? xpCost + " levels" : "0")).withStyle(ChatFormatting.GREEN));

        // Clear selection
        ClaimManager.clearSelection(playerId);
        return 1;
    }

    /**
     * Maps any dimension text to one of three ids by substring, case-insensitively; null or
     * anything unmatched becomes the overworld. The nether test runs first, so text containing
     * both words maps to the nether, and any text containing "end" maps to the end.
     */
    public static String getDimensionString(String dim) {
        if (dim == null) return "minecraft:overworld";
        String s = dim.toLowerCase();
        if (s.contains("the_nether") || s.contains("nether")) return "minecraft:the_nether";
        if (s.contains("the_end") || s.contains("end")) return "minecraft:the_end";
        return "minecraft:overworld";
    }

    /**
     * Detects LoginSystem by loading its class by name; any Throwable, including linkage errors,
     * is treated as not loaded.
     */
    public static boolean isLoginSystemLoaded() {
        try {
            Class.forName("com.example.loginsystem.LoginSystem");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
