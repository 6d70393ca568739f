/*
 * Builds the chest-style claim management menus for a player and routes clicks on their buttons.
 * Each open method fills a fresh SimpleContainer with glass-pane filler, places buttons whose
 * custom data carries an action string and sometimes a claim id, target UUID, target name or trust
 * level, then opens a ClaimGUIMenu over that container. handleGuiClick reads those tags back from
 * a clicked stack and either opens another menu or changes claims through ClaimManager. Trust goes
 * main menu, player list, level choice, then applies; removal goes main menu, claim list, then
 * delete and reopen; info only displays.
 */
package com.example.claimmod;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemLore;

/**
 * Holds no state of its own: every menu is rebuilt from scratch on each open, so the claim and
 * player lists always show current ClaimManager and server data.
 */
public class ClaimMenu {

    /**
     * These keys are the contract between the menu builders, which write them into each button's
     * custom data, and handleGuiClick, which reads them back; a key changed on one side only
     * leaves buttons that silently do nothing.
     */
    public static final String ACTION_KEY = "ClaimAction";
    public static final String CLAIM_ID_KEY = "ClaimId";
    public static final String TARGET_UUID_KEY = "TargetUUID";
    public static final String TARGET_NAME_KEY = "TargetName";
    public static final String TRUST_LEVEL_KEY = "TrustLevel";

    /**
     * Resolves a vanilla item by prefixing "minecraft:" to the name. A null result, or any
     * exception from parsing or lookup, yields AIR, so a bad name produces an empty slot rather
     * than a crash while building a menu.
     */
    public static Item getItem(String name) {
        try {
            Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse("minecraft:" + name));
            return item != null ? item : Items.AIR;
        } catch (Throwable t) {
            return Items.AIR;
        }
    }

    public static void openMainMenu(ServerPlayer player) {
        // Three rows of nine; slots 11, 13 and 15 are the 3rd, 5th and 7th columns of the middle
        // row (9 + 2, 9 + 4, 9 + 6).
        SimpleContainer container = new SimpleContainer(27);
        ItemStack glass = createItem(getItem("gray_stained_glass_pane"), " ", null);
        for (int i = 0; i < 27; i++) {
            // Each slot gets its own copy so no two slots share one mutable ItemStack instance.
            container.setItem(i, glass.copy());
        }

        // 1. Trust Item
        List<Component> trustLore = new ArrayList<>();
        trustLore.add(Component.literal("§7Add trusted players to your claims").withStyle(ChatFormatting.GRAY));
        trustLore.add(Component.literal("§7Choose permission levels (1, 2, or 3)").withStyle(ChatFormatting.GRAY));
        trustLore.add(Component.literal("§e▶ Click to Manage Trust").withStyle(ChatFormatting.YELLOW));

        // A claimId of 0 means createGuiItem writes no ClaimId tag; navigation buttons only need
        // the action.
        container.setItem(11, createGuiItem(getItem("emerald"), "§a§l[1] TRUST PLAYERS", trustLore, "OPEN_TRUST_MENU", 0));

        // 2. Remove Item
        List<Component> removeLore = new ArrayList<>();
        removeLore.add(Component.literal("§7View all your owned claims").withStyle(ChatFormatting.GRAY));
        removeLore.add(Component.literal("§7Remove unnecessary claims to free slots").withStyle(ChatFormatting.GRAY));
        removeLore.add(Component.literal("§c▶ Click to Delete Claims").withStyle(ChatFormatting.RED));

        container.setItem(13, createGuiItem(getItem("tnt"), "§c§l[2] REMOVE CLAIMS", removeLore, "OPEN_REMOVE_MENU", 0));

        // 3. Info Item
        List<Component> infoLore = new ArrayList<>();
        infoLore.add(Component.literal("§7View detailed information about all your claims").withStyle(ChatFormatting.GRAY));
        infoLore.add(Component.literal("§7See boundary locations and trusted player lists").withStyle(ChatFormatting.GRAY));
        infoLore.add(Component.literal("§b▶ Click to View Claim Info").withStyle(ChatFormatting.BLUE));

        container.setItem(15, createGuiItem(getItem("book"), "§b§l[3] CLAIM INFO", infoLore, "OPEN_INFO_MENU", 0));

        // The factory lambda captures this container, so the opened menu shows exactly the stacks
        // placed above.
        player.openMenu(new SimpleMenuProvider(
            (id, inv, p) -> new ClaimGUIMenu(id, inv, container),
            Component.literal("§6§l🛡 Claim Management System")
        ));
    }

    public static void openTrustMenu(ServerPlayer player) {
        // Six rows: the first five (slots 0 to 44) list players, and slot 49 is the middle of the
        // bottom row (45 + 4) for the back button.
        SimpleContainer container = new SimpleContainer(54);
        ItemStack glass = createItem(getItem("gray_stained_glass_pane"), " ", null);
        for (int i = 0; i < 54; i++) {
            container.setItem(i, glass.copy());
        }

        int slot = 0;
        // With no server reference no heads are placed and the menu shows only filler and the back
        // button.
        MinecraftServer server = player.level().getServer();
        if (server != null) {
            for (ServerPlayer online : server.getPlayerList().getPlayers()) {
                // The viewer is skipped, so they can never pick themselves as a trust target.
                if (online.getUUID().equals(player.getUUID())) continue;
                // At most 45 other players are listed; anyone beyond that is left out of this
                // menu.
                if (slot >= 45) break;

                List<Component> lore = new ArrayList<>();
                lore.add(Component.literal("§7Click to select player to trust").withStyle(ChatFormatting.GRAY));
                lore.add(Component.literal("§e▶ Select Player").withStyle(ChatFormatting.YELLOW));

                ItemStack playerHead = createGuiItem(getItem("player_head"), "§e" + online.getName().getString(), lore, "SELECT_TRUST_PLAYER", 0);
                // UUID and name are stored on the head so the level-select menu and the final
                // SET_TRUST_LEVEL click need no player lookup; the name is the one current when
                // this menu was built.
                setTagString(playerHead, TARGET_UUID_KEY, online.getUUID().toString());
                setTagString(playerHead, TARGET_NAME_KEY, online.getName().getString());
                container.setItem(slot++, playerHead);
            }
        }

        // Back button
        container.setItem(49, createGuiItem(getItem("arrow"), "§c◀ Back to Main Menu", null, "OPEN_MAIN_MENU", 0));

        player.openMenu(new SimpleMenuProvider(
            (id, inv, p) -> new ClaimGUIMenu(id, inv, container),
            Component.literal("§a§lTrust Players - Select Player")
        ));
    }

    /**
     * All three level buttons carry the same target UUID and name and differ only in
     * TRUST_LEVEL_KEY (1, 2 or 3), which handleGuiClick passes straight to Claim.setTrustLevel.
     */
    public static void openTrustLevelSelect(ServerPlayer player, String targetUUID, String targetName) {
        SimpleContainer container = new SimpleContainer(27);
        ItemStack glass = createItem(getItem("gray_stained_glass_pane"), " ", null);
        for (int i = 0; i < 27; i++) {
            container.setItem(i, glass.copy());
        }

        // Level 1
        List<Component> l1Lore = new ArrayList<>();
        l1Lore.add(Component.literal("§7§lPermissions:").withStyle(ChatFormatting.GOLD));
        l1Lore.add(Component.literal("§a✔ Doors, Buttons, Levers & Pressure Plates").withStyle(ChatFormatting.GREEN));
        l1Lore.add(Component.literal("§c✘ Cannot open Chests or Containers").withStyle(ChatFormatting.RED));
        l1Lore.add(Component.literal("§c✘ Cannot Break or Place Blocks").withStyle(ChatFormatting.RED));
        l1Lore.add(Component.literal("§e▶ Click to Grant Level 1").withStyle(ChatFormatting.YELLOW));

        // The lore only describes the level to the player; this class enforces none of it and only
        // records the number.
        ItemStack l1 = createGuiItem(getItem("oak_door"), "§a§lLevel 1: Access / Interact", l1Lore, "SET_TRUST_LEVEL", 0);
        setTagString(l1, TARGET_UUID_KEY, targetUUID);
        setTagString(l1, TARGET_NAME_KEY, targetName);
        setTagInt(l1, TRUST_LEVEL_KEY, 1);
        container.setItem(11, l1);

        // Level 2
        List<Component> l2Lore = new ArrayList<>();
        l2Lore.add(Component.literal("§7§lPermissions:").withStyle(ChatFormatting.GOLD));
        l2Lore.add(Component.literal("§a✔ Doors, Buttons & Levers").withStyle(ChatFormatting.GREEN));
        l2Lore.add(Component.literal("§a✔ Open Chests, Barrels & Furnaces").withStyle(ChatFormatting.GREEN));
        l2Lore.add(Component.literal("§a✔ Break and Place Blocks").withStyle(ChatFormatting.GREEN));
        l2Lore.add(Component.literal("§c✘ Cannot Manage Claim or Untrust Players").withStyle(ChatFormatting.RED));
        l2Lore.add(Component.literal("§e▶ Click to Grant Level 2").withStyle(ChatFormatting.YELLOW));

        ItemStack l2 = createGuiItem(getItem("chest"), "§e§lLevel 2: Container & Build", l2Lore, "SET_TRUST_LEVEL", 0);
        setTagString(l2, TARGET_UUID_KEY, targetUUID);
        setTagString(l2, TARGET_NAME_KEY, targetName);
        setTagInt(l2, TRUST_LEVEL_KEY, 2);
        container.setItem(13, l2);

        // Level 3
        List<Component> l3Lore = new ArrayList<>();
        l3Lore.add(Component.literal("§7§lPermissions:").withStyle(ChatFormatting.GOLD));
        l3Lore.add(Component.literal("§a✔ FULL PERMISSIONS inside Claim").withStyle(ChatFormatting.GREEN));
        l3Lore.add(Component.literal("§a✔ Trust and Untrust other Players").withStyle(ChatFormatting.GREEN));
        l3Lore.add(Component.literal("§a✔ Delete / Disband Claim").withStyle(ChatFormatting.GREEN));
        l3Lore.add(Component.literal("§e▶ Click to Grant Level 3").withStyle(ChatFormatting.YELLOW));

        ItemStack l3 = createGuiItem(getItem("nether_star"), "§b§lLevel 3: Management / Co-Owner", l3Lore, "SET_TRUST_LEVEL", 0);
        setTagString(l3, TARGET_UUID_KEY, targetUUID);
        setTagString(l3, TARGET_NAME_KEY, targetName);
        setTagInt(l3, TRUST_LEVEL_KEY, 3);
        container.setItem(15, l3);

        // Back Button
        container.setItem(22, createGuiItem(getItem("arrow"), "§c◀ Back to Trust Menu", null, "OPEN_TRUST_MENU", 0));

        // The target name is appended raw to the title, so whatever name was stored on the clicked
        // head appears here.
        player.openMenu(new SimpleMenuProvider(
            (id, inv, p) -> new ClaimGUIMenu(id, inv, container),
            Component.literal("§eSelect Trust Level for " + targetName)
        ));
    }

    public static void openRemoveMenu(ServerPlayer player) {
        SimpleContainer container = new SimpleContainer(54);
        ItemStack glass = createItem(getItem("gray_stained_glass_pane"), " ", null);
        for (int i = 0; i < 54; i++) {
            container.setItem(i, glass.copy());
        }

        // Claims are shown in the order getPlayerClaims returns them, filling slots 0 to 44; any
        // claims past the 45th are not reachable from this menu.
        List<Claim> playerClaims = ClaimManager.getPlayerClaims(player.getUUID());
        int slot = 0;
        for (Claim c : playerClaims) {
            if (slot >= 45) break;

            List<Component> lore = new ArrayList<>();
            lore.add(Component.literal("§7ID: #" + c.getId()).withStyle(ChatFormatting.GRAY));
            lore.add(Component.literal("§7Bounds: X: " + c.getMinX() + "->" + c.getMaxX() + ", Z: " + c.getMinZ() + "->" + c.getMaxZ()).withStyle(ChatFormatting.GRAY));
            lore.add(Component.literal("§7Area: " + c.getTotalArea() + " blocks (Level " + c.getLevel() + ")").withStyle(ChatFormatting.GRAY));
            lore.add(Component.literal("§c▶ CLICK TO REMOVE THIS CLAIM").withStyle(ChatFormatting.RED));

            // The claim id goes into CLAIM_ID_KEY only when it is positive; e.g. claim #7 gets
            // ClaimId 7, which the DELETE_CLAIM handler reads back.
            ItemStack claimItem = createGuiItem(getItem("barrier"), "§cClaim #" + c.getId(), lore, "DELETE_CLAIM", c.getId());
            container.setItem(slot++, claimItem);
        }

        container.setItem(49, createGuiItem(getItem("arrow"), "§c◀ Back to Main Menu", null, "OPEN_MAIN_MENU", 0));

        player.openMenu(new SimpleMenuProvider(
            (id, inv, p) -> new ClaimGUIMenu(id, inv, container),
            Component.literal("§c§lRemove Claims")
        ));
    }

    public static void openInfoMenu(ServerPlayer player) {
        SimpleContainer container = new SimpleContainer(54);
        ItemStack glass = createItem(getItem("gray_stained_glass_pane"), " ", null);
        for (int i = 0; i < 54; i++) {
            container.setItem(i, glass.copy());
        }

        // Uses the same claim list and 45-slot limit as the remove menu, but buttons here are
        // display-only.
        List<Claim> playerClaims = ClaimManager.getPlayerClaims(player.getUUID());
        int slot = 0;
        for (Claim c : playerClaims) {
            if (slot >= 45) break;

            List<Component> lore = new ArrayList<>();
            lore.add(Component.literal("§7ID: #" + c.getId()).withStyle(ChatFormatting.GRAY));
            lore.add(Component.literal("§7Dimension: " + c.getDimension()).withStyle(ChatFormatting.GRAY));
            lore.add(Component.literal("§7Size: " + c.getWidth() + "x" + c.getLength() + " (" + c.getTotalArea() + " blocks)").withStyle(ChatFormatting.GRAY));
            lore.add(Component.literal("§7Claim Level: " + c.getLevel()).withStyle(ChatFormatting.GRAY));
            lore.add(Component.literal("§6Trusted Players:").withStyle(ChatFormatting.GOLD));
            
            // Trusted players are keyed by string; the display name comes from getTrustedNames
            // under the same key, falling back to the key itself when no name was recorded.
            if (c.getTrustedPlayers().isEmpty()) {
                lore.add(Component.literal(" §7(None)").withStyle(ChatFormatting.GRAY));
            } else {
                for (Map.Entry<String, Integer> entry : c.getTrustedPlayers().entrySet()) {
                    String tName = c.getTrustedNames().getOrDefault(entry.getKey(), entry.getKey());
                    lore.add(Component.literal(" §a✔ " + tName + " §7(Level " + entry.getValue() + ")").withStyle(ChatFormatting.GREEN));
                }
            }

            // The "NONE" action makes these books inert on click even though the claim id is still
            // stored on them.
            ItemStack claimItem = createGuiItem(getItem("book"), "§bClaim #" + c.getId(), lore, "NONE", c.getId());
            container.setItem(slot++, claimItem);
        }

        container.setItem(49, createGuiItem(getItem("arrow"), "§c◀ Back to Main Menu", null, "OPEN_MAIN_MENU", 0));

        player.openMenu(new SimpleMenuProvider(
            (id, inv, p) -> new ClaimGUIMenu(id, inv, container),
            Component.literal("§b§lClaim Information")
        ));
    }

    /**
     * Null name keeps the item's default name; null or empty lore leaves the LORE component unset.
     * No action tag is written, which is what makes filler panes ignored by handleGuiClick.
     */
    private static ItemStack createItem(Item item, String name, List<Component> lore) {
        ItemStack stack = new ItemStack(item);
        if (name != null) {
            stack.set(DataComponents.CUSTOM_NAME, Component.literal(name));
        }
        if (lore != null && !lore.isEmpty()) {
            stack.set(DataComponents.LORE, new ItemLore(lore));
        }
        return stack;
    }

    /**
     * Every GUI button gets an action tag; the claim id is added only when positive, so 0 or
     * negative ids produce a stack with no ClaimId at all.
     */
    private static ItemStack createGuiItem(Item item, String name, List<Component> lore, String action, int claimId) {
        ItemStack stack = createItem(item, name, lore);
        setTagString(stack, ACTION_KEY, action);
        if (claimId > 0) {
            setTagInt(stack, CLAIM_ID_KEY, claimId);
        }
        return stack;
    }

    /**
     * Reads any existing custom data, adds the key to a copied tag and stores a new CustomData, so
     * earlier keys on the same stack survive successive calls. A null value is stored as an empty
     * string, which readers treat the same as a missing key.
     */
    public static void setTagString(ItemStack stack, String key, String value) {
        CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag tag = customData.copyTag();
        tag.putString(key, value != null ? value : "");
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    /**
     * Same copy, modify and replace pattern as setTagString, so ints and strings can be layered on
     * one stack in any order.
     */
    public static void setTagInt(ItemStack stack, String key, int value) {
        CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag tag = customData.copyTag();
        tag.putInt(key, value);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    /**
     * Tries the getStringOr accessor first; if that throws (including when the method is absent at
     * runtime) it falls back to the Optional-returning getString. A missing key or a failure on
     * both paths yields an empty string.
     */
    public static String getTagString(ItemStack stack, String key) {
        CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        try {
            return customData.copyTag().getStringOr(key, "");
        } catch (Throwable t) {
            try {
                return customData.copyTag().getString(key).orElse("");
            } catch (Throwable e) {
                return "";
            }
        }
    }

    /**
     * Mirrors getTagString: a missing key or any failure on both accessors returns 0, which
     * callers treat as "no id" or "no level".
     */
    public static int getTagInt(ItemStack stack, String key) {
        CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        try {
            return customData.copyTag().getIntOr(key, 0);
        } catch (Throwable t) {
            try {
                return customData.copyTag().getInt(key).orElse(0);
            } catch (Throwable e) {
                return 0;
            }
        }
    }

    /**
     * Dispatches on the action tag of the clicked stack; every menu-opening case replaces the
     * current screen with a freshly built menu.
     */
    public static void handleGuiClick(ServerPlayer player, ItemStack stack) {
        if (stack == null || stack.isEmpty()) return;
        String action = getTagString(stack, ACTION_KEY);
        // Filler panes have no action tag and read back as an empty string, so clicks on them stop
        // here.
        if (action == null || action.isEmpty() || action.equals("NONE")) return;

        switch (action) {
            case "OPEN_MAIN_MENU":
                openMainMenu(player);
                break;
            case "OPEN_TRUST_MENU":
                openTrustMenu(player);
                break;
            // Braces scope the local variables to this case so later cases can reuse the same
            // names.
            case "SELECT_TRUST_PLAYER": {
                String targetUUID = getTagString(stack, TARGET_UUID_KEY);
                String targetName = getTagString(stack, TARGET_NAME_KEY);
                openTrustLevelSelect(player, targetUUID, targetName);
                break;
            }
            case "SET_TRUST_LEVEL": {
                String targetUUIDStr = getTagString(stack, TARGET_UUID_KEY);
                String targetName = getTagString(stack, TARGET_NAME_KEY);
                int trustLevel = getTagInt(stack, TRUST_LEVEL_KEY);

                // An empty UUID applies nothing but still closes the screen. A non-empty but
                // malformed string makes UUID.fromString throw, which is not caught here.
                if (targetUUIDStr != null && !targetUUIDStr.isEmpty()) {
                    UUID targetUUID = UUID.fromString(targetUUIDStr);
                    List<Claim> playerClaims = ClaimManager.getPlayerClaims(player.getUUID());
                    // The chosen level is applied to every claim the viewer owns, not a single
                    // claim; with no claims the loop does nothing, yet the success message below
                    // is still sent.
                    for (Claim c : playerClaims) {
                        c.setTrustLevel(targetUUID, targetName, trustLevel);
                    }
                    // Saved once after all claims are updated rather than once per claim.
                    ClaimManager.saveClaims();
                    player.sendSystemMessage(Component.literal("§a[ClaimMod] Set Trust Level " + trustLevel + " for " + targetName + " in all your claims.").withStyle(ChatFormatting.GREEN));
                }
                player.closeContainer();
                break;
            }
            case "OPEN_REMOVE_MENU":
                openRemoveMenu(player);
                break;
            case "DELETE_CLAIM": {
                int claimId = getTagInt(stack, CLAIM_ID_KEY);
                // removeClaim runs only for a positive id, and the success message only when it
                // returns true; the remove menu is reopened either way so the list reflects the
                // current claims.
                if (claimId > 0 && ClaimManager.removeClaim(claimId, player.getUUID())) {
                    player.sendSystemMessage(Component.literal("§a[ClaimMod] Claim #" + claimId + " removed successfully!").withStyle(ChatFormatting.GREEN));
                }
                openRemoveMenu(player);
                break;
            }
            case "OPEN_INFO_MENU":
                openInfoMenu(player);
                break;
            default:
                break;
        }
    }
}
