/*
 * Drives the claim mod end to end through a scripted console host. Each host.run line is one
 * action by a named player or by the server, and the assertions read the chat messages, experience
 * levels, claims and particles that result. startServer picks a free web port, writes a config
 * naming it, builds the host and joins Steve and Alex once for every test. reset runs before each
 * test to empty the claims, bring both players back to 0 64 0 in the overworld with empty hands
 * and drop their corner selections. The helpers say, select, claim and particleColours wrap the
 * action sequences used repeatedly.
 */
package com.example.claimmod;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

/** Runs the mod in the console host as a server does: loaded from fabric.mod.json, players acting line by line. */
class ClaimModTest {
    private static final Path CONFIG = Path.of("config/claimmod.properties");
    private static final Path CLAIMS = Path.of("config/claimmod_claims.json");
    private static Main host;
    private static ServerPlayer steve;
    private static ServerPlayer alex;
    private static int webPort;

    @BeforeAll
    static void startServer() throws Exception {
        Files.createDirectories(CONFIG.getParent());
        Files.deleteIfExists(CLAIMS);
        // Port 0 lets the system choose a free port. The socket is closed at once so the web panel
        // can bind that number.
        try (ServerSocket socket = new ServerSocket(0)) {
            webPort = socket.getLocalPort();
        }
        // Written before the host is built, so the panel port and the localhost-only bind are
        // already in the file.
        Files.writeString(CONFIG, "webPanelPort=" + webPort + "\nwebPanelHost=localhost\n");
        host = new Main();
        host.run("join Steve");
        host.run("join Alex");
        // Looked up once here and reused by every test, so both players have to stay online for
        // the whole run.
        steve = ClaimMod.serverInstance.getPlayerList().getPlayerByName("Steve");
        alex = ClaimMod.serverInstance.getPlayerList().getPlayerByName("Alex");
    }

    @AfterAll
    static void stopServer() {
        host.stop();
    }

    @BeforeEach
    void reset() throws IOException {
        // The file is deleted before loadClaims so the reload leaves each test starting with no
        // claims.
        Files.deleteIfExists(CLAIMS);
        ClaimManager.loadClaims();
        for (String name : List.of("Steve", "Alex")) {
            host.run(name + " tp 0 64 0 overworld");
            // Empty hands keep the claim tool from setting corners or showing particles in the
            // next test.
            host.run(name + " hold air");
        }
        ClaimManager.clearSelection(steve.getUUID());
        ClaimManager.clearSelection(alex.getUUID());
    }

    /** The player does one console action; returns the messages it brought, a line each. */
    private static String say(String name, String action) {
        ServerPlayer player = ClaimMod.serverInstance.getPlayerList().getPlayerByName(name);
        // Counting messages before the action limits the result to what this one action produced.
        // No messages gives "", which several tests compare against.
        int before = player.messages.size();
        host.run(name + " " + action);
        return player.messages.subList(before, player.messages.size()).stream().map(Component::getString).collect(Collectors.joining("\n"));
    }

    private static void select(String name, int x1, int z1, int x2, int z2) {
        // /claim pos1 and pos2 take the player's current position, so the corners are (x1, z1) and
        // (x2, z2).
        host.run(name + " tp " + x1 + " 64 " + z1);
        host.run(name + " /claim pos1");
        host.run(name + " tp " + x2 + " 64 " + z2);
        host.run(name + " /claim pos2");
    }

    private static Claim claim(String name, int x1, int z1, int x2, int z2) {
        select(name, x1, z1, x2, z2);
        // xp 100 sets 100 levels, which is enough for every claim these tests create.
        host.run(name + " xp 100");
        host.run(name + " /claim create");
        List<Claim> claims = ClaimManager.getPlayerClaims(ClaimMod.serverInstance.getPlayerList().getPlayerByName(name).getUUID());
        // The newest claim is taken to be the last one listed. If create was refused, this returns
        // an older claim, or throws when the player has none.
        return claims.get(claims.size() - 1);
    }

    private static Set<Integer> particleColours(ServerPlayer player) {
        // Ten ticks give the particle display time to run. Every received particle is cast to
        // DustParticleOptions, so any other kind would throw here.
        host.run("tick 10");
        return player.receivedParticles.stream().map(p -> ((DustParticleOptions) p.type()).color()).collect(Collectors.toSet());
    }

    @Test
    void claimToolSelectsCornersAndPricesTheArea() {
        host.run("Steve hold golden_shovel");
        assertTrue(say("Steve", "use 0 64 0").contains("Position 1 set to X: 0, Z: 0"));
        // Corners are inclusive: (0,0) to (9,9) is 10x10 = 100 blocks at level 1 for 10 levels.
        // (0,0) to (100,100) gives 101x101 = 10201 blocks, which is over the limit.
        assertTrue(say("Steve", "use 9 64 9").contains("Bounding Box: 10x10 (100 blocks) | Level: 1 | XP Cost: 10 levels"));
        assertTrue(say("Steve", "use 100 64 100").contains("Area of 10201 blocks exceeds maximum allowed claim size"));
    }

    @Test
    void createClaimsTheSelectionAndChargesXp() {
        Claim claim = claim("Steve", 0, 0, 9, 19);
        // 10x20 = 200 blocks is level 2, and the drop from 100 to 80 levels shows a cost of 20.
        assertEquals(List.of(0, 0, 9, 19, 2), List.of(claim.getMinX(), claim.getMinZ(), claim.getMaxX(), claim.getMaxZ(), claim.getLevel()));
        assertEquals(80, steve.experienceLevel);
        assertTrue(steve.messages.get(steve.messages.size() - 1).getString().contains("Successfully created Claim #" + claim.getId()));
    }

    @Test
    void createIsRefusedWithoutAFreshFreeAffordableSelection() {
        assertTrue(say("Steve", "/claim create").contains("Please select Position 1 and Position 2 first"));
        select("Steve", 0, 0, 9, 9);
        // Back-dating the selection by 31 seconds through posTimestampMap makes it stale without
        // waiting.
        ClaimManager.posTimestampMap.put(steve.getUUID(), System.currentTimeMillis() - 31_000);
        assertTrue(say("Steve", "/claim create").contains("Position selection expired"));
        select("Steve", 0, 0, 100, 100);
        assertTrue(say("Steve", "/claim create").contains("exceeds maximum allowed size of 4096 blocks"));
        // Alex's 2x2 claim at (5,5)–(6,6) lies inside Steve's next selection, so only the overlap
        // check can refuse it.
        claim("Alex", 5, 5, 6, 6);
        select("Steve", 0, 0, 9, 9);
        assertTrue(say("Steve", "/claim create").contains("Selection overlaps with an existing claim"));
        // (20,20)–(29,29) is 100 blocks, clear of Alex's claim and costing 10 levels. With 9
        // levels only the XP check fails, the level stays 9 and no claim is made.
        select("Steve", 20, 20, 29, 29);
        host.run("Steve xp 9");
        assertTrue(say("Steve", "/claim create").contains("Insufficient XP levels! Required: 10"));
        assertEquals(9, steve.experienceLevel);
        assertTrue(ClaimManager.getPlayerClaims(steve.getUUID()).isEmpty());
    }

    @Test
    void removeDeletesOnlyYourOwnClaim() {
        Claim claim = claim("Steve", 0, 0, 9, 9);
        assertTrue(say("Alex", "/claim remove " + claim.getId()).contains("not found or you do not own it"));
        assertTrue(say("Steve", "/claim remove 999").contains("Claim #999 not found"));
        assertTrue(say("Steve", "/claim remove " + claim.getId()).contains("removed successfully"));
        assertTrue(ClaimManager.getAllClaims().isEmpty());
    }

    @Test
    void trustAndUntrustApplyToAllYourClaims() {
        Claim first = claim("Steve", 0, 0, 1, 1);
        // The two claims are apart, and a single trust or untrust changes Alex's level on both.
        Claim second = claim("Steve", 10, 10, 11, 11);
        host.run("Steve /claim trust Alex 3");
        assertEquals(List.of(3, 3), List.of(first.getTrustLevel(alex.getUUID()), second.getTrustLevel(alex.getUUID())));
        host.run("Steve /claim untrust Alex");
        assertEquals(List.of(0, 0), List.of(first.getTrustLevel(alex.getUUID()), second.getTrustLevel(alex.getUUID())));
        assertTrue(say("Steve", "/claim trust Bob 1").contains("Player Bob is not online"));
        // Bob never joins, so trust refuses him. An entry set directly with setTrustLevel is still
        // removed by untrust using his name.
        UUID bob = UUID.randomUUID();
        first.setTrustLevel(bob, "Bob", 2);
        host.run("Steve /claim untrust Bob");
        assertEquals(0, first.getTrustLevel(bob));
    }

    @Test
    void untrustedPlayersAreStoppedInsideClaimsOnly() {
        claim("Steve", 0, 0, 9, 9);
        // The chest at (3,3) and the lever at (5,5) give Alex a container and a plain block to
        // try. (7,7) has no block placed by the test.
        host.run("setblock 3 64 3 chest");
        host.run("setblock 5 64 5 lever");
        assertTrue(say("Alex", "use 5 64 5").contains("Requires Trust Level 1"));
        assertTrue(say("Alex", "use 7 64 7 offhand").contains("Requires Trust Level 1"));
        assertTrue(say("Alex", "use 3 64 3").contains("open containers in this claim (Requires Trust Level 2)"));
        assertTrue(say("Alex", "break 5 64 5").contains("break blocks in this claim"));
        assertTrue(say("Alex", "attack 4 64 4").contains("attack entities in this claim"));
        assertEquals("", say("Steve", "use 3 64 3") + say("Steve", "break 5 64 5") + say("Steve", "attack 4 64 4"));
        // 10 and 20 lie outside the inclusive 0–9 claim, so nothing is blocked there, and the same
        // coordinates in the_nether are not claimed either.
        assertEquals("", say("Alex", "break 10 64 10") + say("Alex", "attack 10 64 10") + say("Alex", "use 20 64 20"));
        host.run("Alex tp 0 64 0 the_nether");
        assertEquals("", say("Alex", "break 3 64 3"));
    }

    @Test
    void trustLevelsUnlockInteractionThenContainersBreakingAndAttacks() {
        claim("Steve", 0, 0, 9, 9);
        host.run("setblock 3 64 3 chest");
        host.run("Steve /claim trust Alex 1");
        // Level 1 allows plain use only. Containers, breaking and attacks need level 2, which
        // allows them all.
        assertEquals("", say("Alex", "use 5 64 5"));
        assertTrue(say("Alex", "use 3 64 3").contains("Requires Trust Level 2"));
        assertTrue(say("Alex", "break 5 64 5").contains("Requires Trust Level 2"));
        assertTrue(say("Alex", "attack 5 64 5").contains("Requires Trust Level 2"));
        host.run("Steve /claim trust Alex 2");
        assertEquals("", say("Alex", "use 3 64 3") + say("Alex", "break 3 64 3") + say("Alex", "attack 5 64 5"));
    }

    @Test
    void particlesShowTheSelectionAndNearbyOwnOrTrustedClaimsToToolHolders() {
        claim("Steve", 0, 0, 9, 9);
        host.run("Steve hold golden_shovel");
        host.run("Alex hold golden_shovel");
        host.run("Steve tp 30 64 30");
        host.run("Steve /claim pos1");
        // Steve sees both colours while Alex, holding the tool without trust, sees none. Once
        // trusted, Alex gets only 0x00D2FF, so that colour marks claims and 0xFFDD00 comes from
        // Steve's selection.
        assertEquals(Set.of(0xFFDD00, 0x00D2FF), particleColours(steve));
        assertEquals(Set.of(), particleColours(alex));
        host.run("Steve /claim trust Alex 1");
        assertEquals(Set.of(0x00D2FF), particleColours(alex));
        host.run("Alex tp 200 64 200");
        assertEquals(Set.of(), particleColours(alex));
        host.run("Steve hold air");
        assertEquals(Set.of(), particleColours(steve));
    }

    @Test
    void configWritesDefaultsAndAppliesChangedValuesOnLoad() throws IOException {
        try {
            // With the file deleted, loadConfig writes the defaults. The colon in the tool id is
            // written as \: in properties-file escaping.
            Files.delete(CONFIG);
            ConfigManager.loadConfig();
            String written = Files.readString(CONFIG);
            assertTrue(written.contains("enableEconomy=true") && written.contains("claimTool=minecraft\\:golden_shovel") && written.contains("level6MaxBlocks=4096"));
            Files.writeString(CONFIG, "enableEconomy=false\nclaimTool=minecraft:stick\n");
            ConfigManager.loadConfig();
            host.run("Steve hold stick");
            assertTrue(say("Steve", "use 0 64 0").contains("Position 1 set"));
            host.run("Steve use 9 64 9");
            // With the economy off, creating at 0 levels still succeeds and charges 0.
            host.run("Steve xp 0");
            assertTrue(say("Steve", "/claim create").contains("XP Charged: 0"));
        } finally {
            // The finally block restores the economy and the tool, so later tests keep the golden
            // shovel and XP costs even when an assertion fails.
            Files.writeString(CONFIG, "enableEconomy=true\nclaimTool=minecraft:golden_shovel\n");
            ConfigManager.loadConfig();
        }
    }

    @Test
    void claimsComeBackOnLoadAndNewIdsContinueAfterTheHighest() throws IOException {
        Claim claim = claim("Steve", 0, 0, 9, 9);
        host.run("Steve /claim trust Alex 2");
        // The reload replaces the claims held in memory: the claim found is a new object with the
        // same id, and Alex's level 2 trust is kept.
        ClaimManager.loadClaims();
        Claim loaded = ClaimManager.getClaimAt("minecraft:overworld", 5, 5);
        assertNotSame(claim, loaded);
        assertEquals(claim.getId(), loaded.getId());
        assertEquals(2, loaded.getTrustLevel(alex.getUUID()));
        // A file with one claim of id 41 replaces Steve's claim. That is why the 0–1 claim below
        // is not refused as an overlap, and why its id continues at 42.
        Files.writeString(CLAIMS, "[{\"id\": 41, \"ownerName\": \"Herobrine\", \"dimension\": \"minecraft:overworld\", \"minX\": 50, \"minZ\": 50, \"maxX\": 51, \"maxZ\": 51, \"level\": 1}]");
        ClaimManager.loadClaims();
        assertEquals(42, claim("Steve", 0, 0, 1, 1).getId());
    }

    @Test
    void menuClicksSetTrustAndRemoveClaims() {
        Claim claim = claim("Steve", 0, 0, 9, 9);
        host.run("Steve /claim");
        host.run("Steve click 11"); // [1] trust players
        host.run("Steve click 0");  // Alex's head
        host.run("Steve click 13"); // level 2
        assertEquals(2, claim.getTrustLevel(alex.getUUID()));
        // Choosing a trust level closes the menu, while removing a claim leaves the menu open.
        assertNull(steve.containerMenu);
        host.run("Steve /claim");
        host.run("Steve click 13"); // [2] remove claims
        assertTrue(say("Steve", "click 0").contains("Claim #" + claim.getId() + " removed successfully"));
        assertTrue(ClaimManager.getAllClaims().isEmpty());
        assertInstanceOf(ClaimGUIMenu.class, steve.containerMenu);
    }

    @Test
    void webPanelNeedsThePasswordListsAndDeletesClaims() throws Exception {
        Claim claim = claim("Steve", 0, 0, 9, 9);
        HttpClient client = HttpClient.newHttpClient();
        HttpRequest.Builder panel = HttpRequest.newBuilder(URI.create("http://localhost:" + webPort + "/"));
        assertEquals(401, client.send(panel.build(), HttpResponse.BodyHandlers.ofString()).statusCode());
        String wrong = "Basic " + Base64.getEncoder().encodeToString("admin:wrong".getBytes());
        assertEquals(401, client.send(panel.copy().header("Authorization", wrong).build(), HttpResponse.BodyHandlers.ofString()).statusCode());
        // The header is set on panel itself rather than on a copy, so every later copy carries the
        // correct password; the user name is ignored.
        panel.header("Authorization", "Basic " + Base64.getEncoder().encodeToString("anyone:admin".getBytes()));
        assertTrue(client.send(panel.build(), HttpResponse.BodyHandlers.ofString()).body().contains("<td>#" + claim.getId() + "</td><td>Steve</td>"));
        // copy keeps the foreign Origin and the POST out of panel. The refused request must not
        // delete the claim, which the final removal shows.
        HttpRequest.Builder foreign = panel.copy().header("Origin", "http://elsewhere.example");
        assertEquals(403, client.send(foreign.POST(HttpRequest.BodyPublishers.ofString("id=" + claim.getId())).build(), HttpResponse.BodyHandlers.ofString()).statusCode());
        // The raw "<b>7</b>" is sent without an Origin, fails the digit check and has to come back
        // escaped.
        assertFalse(client.send(panel.copy().POST(HttpRequest.BodyPublishers.ofString("id=<b>7</b>")).build(), HttpResponse.BodyHandlers.ofString()).body().contains("<b>7</b>"));
        String deleted = client.send(panel.POST(HttpRequest.BodyPublishers.ofString("id=" + claim.getId())).build(), HttpResponse.BodyHandlers.ofString()).body();
        assertTrue(deleted.contains("Claim #" + claim.getId() + " removed."));
        assertTrue(ClaimManager.getAllClaims().isEmpty());
    }
}
