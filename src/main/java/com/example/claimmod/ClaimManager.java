/*
 * Keeps every claim in one static synchronized list, saved as pretty-printed JSON in the config
 * folder, and tracks each player's two-corner area selection with a 30-second timeout. loadClaims
 * replaces the list from the file and moves the id counter past the highest stored id. createClaim
 * and removeClaim change the list and then rewrite the whole file at once. Lookups walk the list
 * while holding its lock and return the first match. setPos1 starts a selection and setPos2
 * completes it. Both refresh the timestamp, and isSelectionExpired purges stale selections when
 * called.
 */
package com.example.claimmod;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ClaimManager {
    /**
     * The relative path resolves against the process working directory.
     */
    private static final File CLAIMS_FILE = new File("config/claimmod_claims.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The synchronized wrapper locks single calls only, so every loop below holds the list's lock
     * explicitly while iterating.
     */
    private static final List<Claim> claims = Collections.synchronizedList(new ArrayList<>());
    /**
     * Starts at 1 and is reset by loadClaims from the stored ids.
     */
    private static final AtomicInteger nextId = new AtomicInteger(1);

    // Mapas en memoria para la selección de los jugadores (UUID -> [x, z])
    public static final Map<UUID, int[]> pos1Map = new ConcurrentHashMap<>();
    public static final Map<UUID, int[]> pos2Map = new ConcurrentHashMap<>();
    public static final Map<UUID, Long> posTimestampMap = new ConcurrentHashMap<>();

    /**
     * Returns true only on the check that finds the entry stale, because that check removes the
     * timestamp; later calls return false. Example: set at time 0, checked at 30001 ms it is
     * expired, but at exactly 30000 ms it is not, since the test is strictly greater than.
     */
    public static boolean isSelectionExpired(UUID playerId) {
        if (playerId == null) return false;
        Long time = posTimestampMap.get(playerId);
        if (time == null) return false;
        if (System.currentTimeMillis() - time > 30000) {
            pos1Map.remove(playerId);
            pos2Map.remove(playerId);
            posTimestampMap.remove(playerId);
            return true;
        }
        return false;
    }

    /**
     * Clearing pos2 stops an older second corner from pairing with the new first corner.
     */
    public static void setPos1(UUID playerId, int x, int z) {
        pos1Map.put(playerId, new int[]{x, z});
        pos2Map.remove(playerId);
        posTimestampMap.put(playerId, System.currentTimeMillis());
    }

    /**
     * Does not require pos1 to exist. Refreshing the timestamp restarts the 30-second window.
     */
    public static void setPos2(UUID playerId, int x, int z) {
        pos2Map.put(playerId, new int[]{x, z});
        posTimestampMap.put(playerId, System.currentTimeMillis());
    }

    public static void clearSelection(UUID playerId) {
        pos1Map.remove(playerId);
        pos2Map.remove(playerId);
        posTimestampMap.remove(playerId);
    }

    /**
     * Clearing first keeps a reload from duplicating claims. Creating the folder lets saveClaims
     * write later. A missing or empty file leaves the list empty and nextId unchanged. An
     * IOException is printed and the list stays empty.
     */
    public static void loadClaims() {
        claims.clear();
        if (!CLAIMS_FILE.getParentFile().exists()) {
            CLAIMS_FILE.getParentFile().mkdirs();
        }

        if (CLAIMS_FILE.exists()) {
            try (FileReader reader = new FileReader(CLAIMS_FILE)) {
                Type listType = new TypeToken<ArrayList<Claim>>(){}.getType();
                List<Claim> loaded = GSON.fromJson(reader, listType);
                if (loaded != null) {
                    claims.addAll(loaded);
                    // Calcular el siguiente ID basado en el máximo actual
                    int maxId = 0;
                    for (Claim c : claims) {
                        if (c.getId() > maxId) {
                            maxId = c.getId();
                        }
                    }
                    // Example: stored ids 3 and 7 give nextId 8, so new claims never reuse a
                    // loaded id.
                    nextId.set(maxId + 1);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void saveClaims() {
        // FileWriter truncates the file, so each save replaces the whole file with the current
        // list.
        try (FileWriter writer = new FileWriter(CLAIMS_FILE)) {
            GSON.toJson(claims, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a copy of the list, but the Claim objects inside are the same shared instances.
     */
    public static List<Claim> getAllClaims() {
        return new ArrayList<>(claims);
    }

    public static List<Claim> getPlayerClaims(UUID playerUUID) {
        List<Claim> result = new ArrayList<>();
        if (playerUUID == null) return result;
        synchronized (claims) {
            for (Claim c : claims) {
                if (c.isOwner(playerUUID)) {
                    result.add(c);
                }
            }
        }
        return result;
    }

    /**
     * Returns the first claim in insertion order that contains the point, or null if none does.
     */
    public static Claim getClaimAt(String dimension, int x, int z) {
        synchronized (claims) {
            for (Claim c : claims) {
                if (c.contains(dimension, x, z)) {
                    return c;
                }
            }
        }
        return null;
    }

    public static boolean checkOverlap(String dimension, int minX, int minZ, int maxX, int maxZ) {
        synchronized (claims) {
            for (Claim c : claims) {
                if (c.overlaps(dimension, minX, minZ, maxX, maxZ)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The id is taken atomically before construction. This method does not call checkOverlap
     * itself, and it persists the new claim right away.
     */
    public static Claim createClaim(UUID ownerUUID, String ownerName, String dimension, int minX, int minZ, int maxX, int maxZ, int level) {
        int id = nextId.getAndIncrement();
        Claim claim = new Claim(id, ownerUUID, ownerName, dimension, minX, minZ, maxX, maxZ, level);
        claims.add(claim);
        saveClaims();
        return claim;
    }

    /**
     * A null ownerUUID removes the claim whatever its owner. A matching id owned by someone else
     * returns false. The file is saved while the lock is still held.
     */
    public static boolean removeClaim(int claimId, UUID ownerUUID) {
        synchronized (claims) {
            Iterator<Claim> it = claims.iterator();
            while (it.hasNext()) {
                Claim c = it.next();
                if (c.getId() == claimId) {
                    if (ownerUUID == null || c.isOwner(ownerUUID)) {
                        it.remove();
                        saveClaims();
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
