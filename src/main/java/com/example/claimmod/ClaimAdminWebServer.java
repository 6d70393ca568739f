/*
 * Serves an HTML admin page over the JDK's built-in HttpServer that lists every claim and deletes
 * one on request. start binds the configured host and port and sends every path to handle, and
 * stop releases the port so start can bind again. A request must pass isAuthorized before anything
 * else. A POST is then checked against its Origin header and its body is read as a claim id for
 * ClaimManager.removeClaim. Every allowed request ends with renderPage building the table from
 * ClaimManager.getAllClaims, which send writes out.
 */
package com.example.claimmod;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

public class ClaimAdminWebServer {
    private final int port;
    private final String password;
    /**
     * Null before a successful start and after stop, which lets stop do nothing when the panel
     * never started.
     */
    private HttpServer server;

    public ClaimAdminWebServer(int port, String password) {
        this.port = port;
        this.password = password;
    }

    public void start() {
        // "auto" listens on all interfaces, anything else is the host name or address to bind
        boolean allInterfaces = ConfigManager.webPanelHost.equalsIgnoreCase("auto");
        try {
            // A backlog of 0 leaves the queue length to the system. If creating or binding throws,
            // server is not assigned and the mod carries on without a panel.
            server = HttpServer.create(allInterfaces ? new InetSocketAddress(port) : new InetSocketAddress(ConfigManager.webPanelHost, port), 0);
            // One context at "/" matches every path, so any URL on this port reaches handle.
            server.createContext("/", this::handle);
            server.start();
            System.out.println("[ClaimMod] Web Panel running at http://" + (allInterfaces ? "localhost" : ConfigManager.webPanelHost) + ":" + port + "/");
        } catch (IOException e) {
            System.err.println("[ClaimMod] Could not start Web Panel on port " + port + ": " + e.getMessage());
        }
    }

    public void stop() {
        if (server != null) {
            // A delay of 0 closes the listener at once instead of waiting for exchanges still in
            // progress.
            server.stop(0);
            server = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        // The password is checked before the method is looked at, so GET and POST both need it.
        if (!isAuthorized(exchange.getRequestHeaders().getFirst("Authorization"))) {
            exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"ClaimMod Admin\"");
            send(exchange, 401, "<h1>401 Unauthorized</h1>");
            return;
        }

        String notice = "";
        if (exchange.getRequestMethod().equalsIgnoreCase("POST")) {
            // A form sent from another site names that site in Origin: refuse it
            String origin = exchange.getRequestHeaders().getFirst("Origin");
            if (origin != null && !origin.equals("http://" + exchange.getRequestHeaders().getFirst("Host"))) {
                send(exchange, 403, "<h1>403 Forbidden</h1>");
                return;
            }
            // The delete button posts id=<claim id>
            String id = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim().replaceFirst("^id=", "");
            // At most nine digits keeps parseInt inside int range. For any other text the && skips
            // removeClaim and removed is false.
            boolean removed = id.matches("\\d{1,9}") && ClaimManager.removeClaim(Integer.parseInt(id), null);
            // The failure notice puts the raw id into HTML. & is replaced first so the entities
            // added after it are not escaped twice; "<b>7</b>" becomes "&lt;b&gt;7&lt;/b&gt;".
            notice = removed ? "Claim #" + id + " removed." : "Claim #" + id.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + " not found.";
        }
        send(exchange, 200, renderPage(notice));
    }

    // HTTP Basic authentication: any user name, the configured password
    private boolean isAuthorized(String header) {
        if (header == null || !header.startsWith("Basic ")) return false;
        try {
            String credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
            // With no colon, indexOf returns -1 and the whole decoded text is compared, so a bare
            // password also passes. Only the first colon splits, so "anyone:ad:min" compares
            // "ad:min".
            return credentials.substring(credentials.indexOf(':') + 1).equals(password);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private String renderPage(String notice) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>ClaimMod Admin Panel</title></head><body>");
        html.append("<h1>ClaimMod Admin Panel</h1>");
        if (!notice.isEmpty()) html.append("<p><b>").append(notice).append("</b></p>");
        html.append("<table border=\"1\"><tr><th>ID</th><th>Owner</th><th>Dimension</th><th>Bounds</th><th>Size</th><th>Level</th><th>Trusted Players</th><th></th></tr>");
        for (Claim c : ClaimManager.getAllClaims()) {
            StringBuilder trusted = new StringBuilder();
            for (Map.Entry<String, Integer> entry : c.getTrustedPlayers().entrySet()) {
                // Shows the map key itself when getTrustedNames holds no name for it.
                String tName = c.getTrustedNames().getOrDefault(entry.getKey(), entry.getKey());
                trusted.append(tName).append(" (Level ").append(entry.getValue()).append(")<br>");
            }
            // Each row carries its own form whose button posts id=<claim id>, the exact body shape
            // that handle strips.
            html.append("<tr><td>#").append(c.getId())
                .append("</td><td>").append(c.getOwnerName())
                .append("</td><td>").append(c.getDimension())
                .append("</td><td>X: ").append(c.getMinX()).append(" -> ").append(c.getMaxX())
                .append(", Z: ").append(c.getMinZ()).append(" -> ").append(c.getMaxZ())
                .append("</td><td>").append(c.getWidth()).append("x").append(c.getLength()).append(" (").append(c.getTotalArea()).append(" blocks)")
                .append("</td><td>").append(c.getLevel())
                .append("</td><td>").append(trusted.length() > 0 ? trusted : "(None)")
                .append("</td><td><form method=\"post\"><button name=\"id\" value=\"").append(c.getId()).append("\">Delete</button></form></td></tr>");
        }
        return html.append("</table></body></html>").toString();
    }

    private void send(HttpExchange exchange, int status, String body) throws IOException {
        // Content-Length is the UTF-8 byte count, since the string length would be too short for
        // multi-byte characters.
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
