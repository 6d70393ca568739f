/*
 * Represents one rectangular claimed area on the X/Z plane, bound to a dimension, with an owner
 * and per-player trust levels. The constructor puts the corners in order so every later bounds
 * check can assume min <= max, and both containment and overlap tests treat the bounds as
 * inclusive. Trust is kept in two maps keyed by the player's UUID string, which setTrustLevel
 * updates together. The owner always reads as level 3 regardless of those maps.
 */
package com.example.claimmod;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Claim {
    private int id;
    private UUID ownerUUID;
    private String ownerName;
    private String dimension;
    /**
     * Bounds are inclusive block coordinates, so a one-block claim has min equal to max on both
     * axes.
     */
    private int minX, minZ, maxX, maxZ; // Bloque inclusive
    private int level;
    private long creationTime;
    
    // Mapa de UUID del jugador confiado -> Nivel de confianza
    private Map<String, Integer> trustedPlayers = new HashMap<>();
    // Mapa de UUID del jugador confiado -> Nombre del jugador
    private Map<String, String> trustedNames = new HashMap<>();

    /**
     * Fields are filled by Gson after construction; the trust maps start empty from their
     * initializers unless the JSON supplies them.
     */
    public Claim() {
        // Constructor vacío para Gson
    }

    public Claim(int id, UUID ownerUUID, String ownerName, String dimension, int minX, int minZ, int maxX, int maxZ, int level) {
        this.id = id;
        this.ownerUUID = ownerUUID;
        this.ownerName = ownerName;
        this.dimension = dimension;
        
        // Asegurarnos de que minX <= maxX y minZ <= maxZ
        this.minX = Math.min(minX, maxX);
        this.minZ = Math.min(minZ, maxZ);
        this.maxX = Math.max(minX, maxX);
        this.maxZ = Math.max(minZ, maxZ);
        
        this.level = level;
        // Set only by this constructor; loaded claims keep whatever time the JSON holds.
        this.creationTime = System.currentTimeMillis();
    }

    public int getId() { return id; }
    public UUID getOwnerUUID() { return ownerUUID; }
    public String getOwnerName() { return ownerName; }
    public void setOwnerName(String ownerName) { this.ownerName = ownerName; }
    public String getDimension() { return dimension; }
    public int getMinX() { return minX; }
    public int getMinZ() { return minZ; }
    public int getMaxX() { return maxX; }
    public int getMaxZ() { return maxZ; }
    public int getLevel() { return level; }
    public long getCreationTime() { return creationTime; }

    /**
     * Counts blocks inclusively: minX 2 and maxX 10 give a width of 9.
     */
    public int getWidth() { return maxX - minX + 1; }
    public int getLength() { return maxZ - minZ + 1; }
    public int getTotalArea() { return getWidth() * getLength(); }

    /**
     * The live maps are returned, so edits made through them skip the paired update that
     * setTrustLevel keeps between levels and names.
     */
    public Map<String, Integer> getTrustedPlayers() { return trustedPlayers; }
    public Map<String, String> getTrustedNames() { return trustedNames; }

    /**
     * Returns false when either the stored owner or the argument is null.
     */
    public boolean isOwner(UUID playerUUID) {
        return ownerUUID != null && ownerUUID.equals(playerUUID);
    }

    /**
     * The owner check runs first, so the owner gets 3 even with no map entry; a null or unknown
     * player gets 0.
     */
    public int getTrustLevel(UUID playerUUID) {
        if (isOwner(playerUUID)) return 3; // El dueño tiene nivel 3 por defecto
        if (playerUUID == null) return 0;
        return trustedPlayers.getOrDefault(playerUUID.toString(), 0);
    }

    /**
     * A level of zero or less removes the player from both maps, so 0 means untrusted. A positive
     * level overwrites both the level and the stored name. A null UUID is ignored.
     */
    public void setTrustLevel(UUID playerUUID, String playerName, int level) {
        if (playerUUID == null) return;
        String key = playerUUID.toString();
        if (level <= 0) {
            trustedPlayers.remove(key);
            trustedNames.remove(key);
        } else {
            trustedPlayers.put(key, level);
            trustedNames.put(key, playerName);
        }
    }

    /**
     * The dimension comparison ignores case, and a claim with a null dimension matches every
     * dimension. Example: with X bounds 2..10, x = 10 is inside and x = 11 is not.
     */
    public boolean contains(String dim, int x, int z) {
        if (dimension != null && !dimension.equalsIgnoreCase(dim)) {
            return false;
        }
        return x >= minX && x <= maxX && z >= minZ && z <= maxZ;
    }

    /**
     * The other rectangle is put in order the same way as in the constructor. Because edges are
     * inclusive, rectangles that only share a border row still overlap: this maxX 10 and other
     * minX 10 returns true.
     */
    public boolean overlaps(String dim, int otherMinX, int otherMinZ, int otherMaxX, int otherMaxZ) {
        if (dimension != null && !dimension.equalsIgnoreCase(dim)) {
            return false;
        }
        int oMinX = Math.min(otherMinX, otherMaxX);
        int oMinZ = Math.min(otherMinZ, otherMaxZ);
        int oMaxX = Math.max(otherMinX, otherMaxX);
        int oMaxZ = Math.max(otherMinZ, otherMaxZ);

        // Dos rectángulos se superponen si y solo si no están completamente por encima, debajo, a la izquierda o a la derecha
        return this.maxX >= oMinX && this.minX <= oMaxX && this.maxZ >= oMinZ && this.minZ <= oMaxZ;
    }
}
