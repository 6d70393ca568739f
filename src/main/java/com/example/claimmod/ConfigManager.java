/*
 * Holds the mod's settings as mutable static fields, backed by a properties file in a config
 * folder resolved against the process working directory. loadConfig reads the file if it exists
 * and sets every field from it, using the hard-coded default for each missing key. It then calls
 * saveConfig, which writes every field back, so a first run produces a complete file. The level
 * methods turn a claim's block count into a tier from 1 to 6 and look up that tier's block limit
 * and XP cost. They read the static fields directly, so their results follow whatever loadConfig
 * last set.
 */
package com.example.claimmod;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class ConfigManager {
    private static final File CONFIG_FILE = new File("config/claimmod.properties");
    /**
     * Shared by load and save, so any keys read from the file that this class does not know stay
     * in it and are written back by saveConfig.
     */
    private static final Properties properties = new Properties();

    // Default configuration values
    public static boolean enableEconomy = true;
    public static String claimTool = "minecraft:golden_shovel";
    public static boolean enableWebPanel = true;
    public static int webPanelPort = 8080;
    public static String webPanelPassword = "admin";
    public static String webPanelHost = "auto";

    // Level requirements (block count thresholds)
    public static int level1MaxBlocks = 100;
    public static int level1XpCost = 10;
    public static int level2MaxBlocks = 400;
    public static int level2XpCost = 20;
    public static int level3MaxBlocks = 900;
    public static int level3XpCost = 30;
    public static int level4MaxBlocks = 1600;
    public static int level4XpCost = 40;
    public static int level5MaxBlocks = 2500;
    public static int level5XpCost = 50;
    public static int level6MaxBlocks = 4096;
    public static int level6XpCost = 100;

    /**
     * A missing or unreadable file leaves the properties empty, so every default applies. A
     * non-numeric value for an int key throws NumberFormatException out of this method; the fields
     * before that key are already updated, and the save is skipped.
     */
    public static void loadConfig() {
        if (!CONFIG_FILE.getParentFile().exists()) {
            CONFIG_FILE.getParentFile().mkdirs();
        }

        if (CONFIG_FILE.exists()) {
            try (FileInputStream in = new FileInputStream(CONFIG_FILE)) {
                properties.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Load configuration values with defaults
        enableEconomy = Boolean.parseBoolean(properties.getProperty("enableEconomy", "true"));
        claimTool = properties.getProperty("claimTool", "minecraft:golden_shovel");
        enableWebPanel = Boolean.parseBoolean(properties.getProperty("enableWebPanel", "true"));
        webPanelPort = Integer.parseInt(properties.getProperty("webPanelPort", "8080"));
        webPanelPassword = properties.getProperty("webPanelPassword", "admin");
        webPanelHost = properties.getProperty("webPanelHost", "auto");

        // Load level requirements
        level1MaxBlocks = Integer.parseInt(properties.getProperty("level1MaxBlocks", "100"));
        level1XpCost = Integer.parseInt(properties.getProperty("level1XpCost", "10"));
        level2MaxBlocks = Integer.parseInt(properties.getProperty("level2MaxBlocks", "400"));
        level2XpCost = Integer.parseInt(properties.getProperty("level2XpCost", "20"));
        level3MaxBlocks = Integer.parseInt(properties.getProperty("level3MaxBlocks", "900"));
        level3XpCost = Integer.parseInt(properties.getProperty("level3XpCost", "30"));
        level4MaxBlocks = Integer.parseInt(properties.getProperty("level4MaxBlocks", "1600"));
        level4XpCost = Integer.parseInt(properties.getProperty("level4XpCost", "40"));
        level5MaxBlocks = Integer.parseInt(properties.getProperty("level5MaxBlocks", "2500"));
        level5XpCost = Integer.parseInt(properties.getProperty("level5XpCost", "50"));
        level6MaxBlocks = Integer.parseInt(properties.getProperty("level6MaxBlocks", "4096"));
        level6XpCost = Integer.parseInt(properties.getProperty("level6XpCost", "100"));

        // Save to create default config file
        saveConfig();
    }

    /**
     * Copies every field into the shared properties and writes the whole set. Properties.store
     * does not keep the file's original key order or comments. IOExceptions are printed, not
     * thrown, so callers cannot tell whether the write succeeded.
     */
    public static void saveConfig() {
        properties.setProperty("enableEconomy", String.valueOf(enableEconomy));
        properties.setProperty("claimTool", claimTool);
        properties.setProperty("enableWebPanel", String.valueOf(enableWebPanel));
        properties.setProperty("webPanelPort", String.valueOf(webPanelPort));
        properties.setProperty("webPanelPassword", webPanelPassword);
        properties.setProperty("webPanelHost", webPanelHost);

        // Save level requirements
        properties.setProperty("level1MaxBlocks", String.valueOf(level1MaxBlocks));
        properties.setProperty("level1XpCost", String.valueOf(level1XpCost));
        properties.setProperty("level2MaxBlocks", String.valueOf(level2MaxBlocks));
        properties.setProperty("level2XpCost", String.valueOf(level2XpCost));
        properties.setProperty("level3MaxBlocks", String.valueOf(level3MaxBlocks));
        properties.setProperty("level3XpCost", String.valueOf(level3XpCost));
        properties.setProperty("level4MaxBlocks", String.valueOf(level4MaxBlocks));
        properties.setProperty("level4XpCost", String.valueOf(level4XpCost));
        properties.setProperty("level5MaxBlocks", String.valueOf(level5MaxBlocks));
        properties.setProperty("level5XpCost", String.valueOf(level5XpCost));
        properties.setProperty("level6MaxBlocks", String.valueOf(level6MaxBlocks));
        properties.setProperty("level6XpCost", String.valueOf(level6XpCost));

        try (FileOutputStream out = new FileOutputStream(CONFIG_FILE)) {
            properties.store(out, "ClaimMod Configuration File");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Thresholds are checked in ascending order and are inclusive, so they are expected to
     * increase from tier to tier. With the defaults, 401 blocks passes neither 100 nor 400 but
     * does pass 900, which gives tier 3. A count of 4096 gives 6 and 4097 gives -1. Zero or
     * negative counts give 1.
     */
    public static int getRequiredLevel(int totalBlocks) {
        if (totalBlocks <= level1MaxBlocks) return 1;
        if (totalBlocks <= level2MaxBlocks) return 2;
        if (totalBlocks <= level3MaxBlocks) return 3;
        if (totalBlocks <= level4MaxBlocks) return 4;
        if (totalBlocks <= level5MaxBlocks) return 5;
        if (totalBlocks <= level6MaxBlocks) return 6;
        return -1; // Larger than the highest level allows
    }

    /**
     * Any level outside 1 to 6, including the -1 that getRequiredLevel returns, costs 999.
     */
    public static int getXpCostForLevel(int level) {
        return switch (level) {
            case 1 -> level1XpCost;
            case 2 -> level2XpCost;
            case 3 -> level3XpCost;
            case 4 -> level4XpCost;
            case 5 -> level5XpCost;
            case 6 -> level6XpCost;
            default -> 999;
        };
    }

    /**
     * A level outside 1 to 6 allows 0 blocks.
     */
    public static int getMaxBlocksForLevel(int level) {
        return switch (level) {
            case 1 -> level1MaxBlocks;
            case 2 -> level2MaxBlocks;
            case 3 -> level3MaxBlocks;
            case 4 -> level4MaxBlocks;
            case 5 -> level5MaxBlocks;
            case 6 -> level6MaxBlocks;
            default -> 0;
        };
    }
}
